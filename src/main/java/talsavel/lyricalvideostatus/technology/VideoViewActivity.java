/*
 * Shows one video item passed in the launching intent, lets the user play it, lists related items
 * fetched from the remote API, and downloads or shares its file. onCreate binds the views and
 * attaches every click handler, then setDownloadStatusListener registers the callback that
 * ManagerDW uses to report progress and completion. The click handlers and that callback share
 * state through a few fields. video and downloadImageFileName identify the item and its local
 * file, imageAction names the share to run once a download finishes, and fileDownloaded decides
 * whether playback uses the local file or the remote URL. Rotation swaps the header between a
 * width-based strip in portrait and full screen in landscape.
 */
package talsavel.lyricalvideostatus.technology;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.lyricalvideostatus.technology.database.Database;
import talsavel.lyricalvideostatus.technology.model.ModelVideoList;
import talsavel.lyricalvideostatus.technology.support.Helper;
import talsavel.lyricalvideostatus.technology.support.ImageStorage;
import talsavel.lyricalvideostatus.technology.support.ManagerDW;
import talsavel.lyricalvideostatus.technology.support.Preferance;
import talsavel.lyricalvideostatus.technology.support.RequestHandlerText;
import talsavel.lyricalvideostatus.technology.support.RequestHandlerUpdate;
import talsavel.lyricalvideostatus.technology.support.RequestListenerText;
import talsavel.lyricalvideostatus.technology.support.RequestListenerUpdate;
import talsavel.lyricalvideostatus.technology.support.RoundedTransformation;
import talsavel.lyricalvideostatus.technology.support.SharingImage;
import talsavel.lyricalvideostatus.technology.support.SingleMediaScanner;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadStatusListener, but the three overrides near the end have empty bodies.
 * Progress for this screen arrives through ManagerDW's DownloadStatusIndication and through the
 * listener built inside downloadFileDownloadManager.
 */
public class VideoViewActivity extends AppCompatActivity implements DownloadStatusListener {

    /**
     * Request code passed to every requestPermissions call below and matched in
     * onRequestPermissionsResult. Both places must use the same value for the result to be
     * recognised.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * Relative folder built with the platform separator, which on Android gives Video/Video Status
     * App. The file paths in this class are built from the literal Video/VideoStatus folder
     * instead.
     */
    public static final String DIRECTORY_DOWNLOAD = "Video" + File.separator + "Video Status App";
    ImageView thumbImageView, downloadViewButton, playButton, downloadVideoButton, cancelDownloadButton,
            whatsappShareButton, facebookActionButton, messengerActionButton, instagramActionButton,
            hikeActionButton, shareActionButton, whatsappActionButton;
    VideoView videoView;
    /**
     * Holds the id that ThinDownloadManager.add returns in downloadFileDownloadManager.
     */
    int downloadId;
    RelativeLayout sharedDownloadLayout;
    ProgressBar relatedProgressBar;
    LinearLayout progressLayout;
    NumberProgressBar downloadProgressBar;

    TextView titleTextView;
    SharingImage sharingImage;

    private View layoutHeaderContainer;
    /**
     * Local file name: the video name with path separators replaced, plus the extension taken from
     * the video URL. For example, name "My/Song" and URL ending "clip.mp4" give "My_Song.mp4". It
     * stays "" when onCreate cannot build it. Every local path in this class joins it to
     * Video/VideoStatus under external storage.
     */
    private String downloadImageFileName = "";
    /**
     * Names the share to run after a download completes: "whatsapp", "instagram", "facebook",
     * "messagner", "hike" or "share". The empty string means a plain download, and the completion
     * handlers match no branch for it.
     */
    private String imageAction = "";
    private String imagePath = "";
    /**
     * Starts at 0, which is the value of ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE. The first
     * portrait reading from the orientation listener therefore counts as a change.
     */
    private int savedOrientation;
    private OrientationEventListener orientationEventListener;
    /**
     * Set to true only by updateDownloadButtons when the local file is found, and nothing in this
     * class sets it back to false. The play and thumbnail taps read it to choose between the local
     * file and the remote URL.
     */
    boolean fileDownloaded = false;

    ModelVideoList video;
    Database database;

    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerViewRelated;
    private RelatedVideoListAdapter relatedVideoListAdapter;
    /**
     * Backing list shared with relatedVideoListAdapter. serverRequest appends parsed items to it
     * and then notifies the adapter, so the adapter sees the same list object.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();

    /**
     * Runs when the activity handles a rotation itself instead of being recreated. It changes the
     * action bar, the window fullscreen flags and the header height together.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("myOri", newConfig.orientation + "");
        // Portrait shows the action bar, clears the fullscreen flag and forces the window out of
        // fullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // Sizes the header from the screen width at about a 16:9 ratio. For example, 1080 px
            // wide gives (int)(1080 / 1.78) = 606 px. The LayoutParams object is edited in place.
            params.height = (int) (metrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the action bar and switches the window to fullscreen so the header
            // can fill the display.
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // MATCH_PARENT in both directions lets the header holding the player take the whole
            // screen.
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // All of the setup below runs inside one try. An exception at any step skips the rest of
        // the wiring and is dropped, and setDownloadStatusListener still runs after the block.
        try {
            isNetworkConnected();
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            database = new Database(this);
            // The item arrives as the Serializable extra "array", the same key used when this
            // screen opens itself for a related item or from a notification. If the extra is
            // missing, the first use of video outside the inner try throws and ends setup.
            video = (ModelVideoList) getIntent().getSerializableExtra("array");
            try {
                // Builds downloadImageFileName from the URL's extension. If the URL has no dot,
                // lastIndexOf returns -1 and substring(-1) throws. A URL of four characters or
                // fewer makes getFileNameFromUrl return "", which throws the same way. Either case
                // is caught and the name stays "".
                String fileName = getFileNameFromUrl(video.getVideourl());
                downloadImageFileName = toFileName(video.getName()) + fileName.substring(fileName.lastIndexOf("."));
            } catch (Exception e) {

            }
            sharingImage = new SharingImage(this);
            /*Related List*/
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
            recyclerViewRelated.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerViewRelated.setLayoutManager(layoutManager);
            relatedVideoListAdapter = new RelatedVideoListAdapter(this, modelVideoListList);
            recyclerViewRelated.setAdapter(relatedVideoListAdapter);
            progressLayout = findViewById(R.id.layoutProgress);
            sharedDownloadLayout = findViewById(R.id.RRsharedownload);
            downloadProgressBar = findViewById(R.id.progressBarDownloadNumber);
            cancelDownloadButton = findViewById(R.id.imgCancelDownload);

            // Colours the status bar on Lollipop and later. Drawing the system bar background
            // requires the translucent status flag to be cleared, which is why the flags change
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }

            layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
            thumbImageView = findViewById(R.id.imageViewThumbDetails);
            downloadVideoButton = findViewById(R.id.imgDownloadVideoDetails);
            downloadViewButton = findViewById(R.id.imgdownloadview);
            whatsappShareButton = findViewById(R.id.imgShareWhatsandroid);
            // First refresh of the download and view buttons. Only those two views are needed, so
            // it can run before the rest are bound. It runs again after all handlers are attached.
            updateDownloadButtons(downloadVideoButton, downloadViewButton);
            playButton = findViewById(R.id.imgPlayIco);
            videoView = findViewById(R.id.video_view);
            titleTextView = findViewById(R.id.txtVideoTitleDetails);
            // Underscores in stored names are shown as spaces.
            titleTextView.setText(video.getName().replace("_", " "));

            whatsappActionButton = findViewById(R.id.imgWhtasandroidAction);
            instagramActionButton = findViewById(R.id.imgInstragramAction);
            facebookActionButton = findViewById(R.id.imgFacebookAction);
            messengerActionButton = findViewById(R.id.imgMessengerAction);
            hikeActionButton = findViewById(R.id.imgHikeAction);
            shareActionButton = findViewById(R.id.imgShareAction);

            relatedProgressBar = findViewById(R.id.progressBarRelatednew);
            // The related spinner shows only when a network is reported. serverRequest hides it
            // when a response arrives.
            if (isNetworkConnected()) {
                relatedProgressBar.setVisibility(relatedProgressBar.VISIBLE);
            } else {
                relatedProgressBar.setVisibility(relatedProgressBar.GONE);
            }

            // Related-items request. The tag is URL-encoded with Uri.encode and the id is appended
            // as it is.
            String urlRelated = "http://videoapi.example/videostatus/api/api.php?req=relatedstatus" + "&tag=" + Uri.encode(video.getTag()) + "&id=" + video.getId();
            serverRequest(urlRelated);

            cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel first deletes the local file, whether partial or complete, so
                    // updateDownloadButtons then finds nothing and shows the download button
                    // again.
                    File localFile = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                    updateDownloadButtons(downloadVideoButton, downloadViewButton);
                    // Preferance returns the download id stored for this video. A value of 0 means
                    // no download is recorded, and then only the file deletion and button refresh
                    // take place.
                    int currentDownloadid = Preferance.getDownloadFileValue(VideoViewActivity.this, video.getId());
                    if (currentDownloadid != 0) {
                        ManagerDW.getInstance().cancleSpecifiedFile(currentDownloadid);
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Clears the notification whose id is the video id parsed as an int, the
                        // same id used when the completion notification is posted.
                        notificationManager.cancel(Integer.parseInt(video.getId()));
                        // After 200 ms, swaps the progress row back to the share and download row.
                        // This happens only when a recorded download was cancelled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(progressLayout.GONE);
                                sharedDownloadLayout.setVisibility(sharedDownloadLayout.VISIBLE);
                            }
                        }, 200);
                    }
                }
            });

            // Spaces in the thumbnail URL are encoded as %20 before Picasso loads it. The same
            // drawable serves as the placeholder and the error image.
            Picasso.with(this).load(video.getImgurl().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity).into(thumbImageView);

            // Starts playback. If the local file is known to exist it plays that file. Otherwise
            // it streams the remote URL and first sends the viewstatus request.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // reset clears the previous source before a new URI is set, so a second
                        // tap restarts playback instead of stacking sources.
                        videoView.reset();
                        thumbImageView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        // Local file path: external storage, then Video/VideoStatus, then
                        // downloadImageFileName. Spaces are encoded before parsing.
                        File path = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                        videoView.setVideoURI(Uri.parse(path.toString().replace(" ", "%20")));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        // Playback starts only once the player reports it is prepared, whether the
                        // source is a file or a stream.
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }

                        // Streaming reports a view to the API with req=viewstatus before the
                        // player starts loading.
                        String url = "http://videoapi.example/videostatus/api/api.php?req=viewstatus" + "&id=" + video.getId();
                        serverRequestVideoView(url);
                        videoView.reset();
                        thumbImageView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(video.getVideourl().replace(" ", "%20")));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });
            // On a playback error, shows a toast and calls onBackPressed, which by default
            // finishes the screen. It then restores the thumbnail and play button. Any exception
            // inside is dropped, and false is returned to the player.
            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                        VideoViewActivity.this.onBackPressed();
                        thumbImageView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {

                    }
                    return false;
                }
            });
            // When playback ends, the thumbnail and play button come back and the player is hidden
            // again.
            videoView.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    thumbImageView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.INVISIBLE);
                }
            });

            // Watches the device angle. When the reading crosses between portrait and non-portrait
            // compared with savedOrientation, it records the new side and hands orientation back
            // to the user setting so the activity can rotate.
            orientationEventListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    final boolean isPortrait = isPortrait(orientation);
                    // Acts only on a change of side, so repeated readings on the same side do
                    // nothing.
                    if (isPortrait == false && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else if (isPortrait == true && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            };
            // The listener is enabled only on devices that can report orientation. onDestroy
            // disables it.
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }

            // Tapping the thumbnail does exactly what the play button does, with the same
            // local-or-remote choice based on fileDownloaded.
            findViewById(R.id.imageViewThumbDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileDownloaded) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        videoView.reset();
                        thumbImageView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        File path = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                        videoView.setVideoURI(Uri.parse(path.toString().replace(" ", "%20")));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    } else {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }

                        String url = "http://videoapi.example/videostatus/api/api.php?req=viewstatus" + "&id=" + video.getId();
                        serverRequestVideoView(url);
                        videoView.reset();
                        thumbImageView.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setVideoURI(Uri.parse(video.getVideourl().replace(" ", "%20")));
                        videoView.setMeasureBasedOnAspectRatioEnabled(true);
                        videoView.setScaleType(ScaleType.FIT_CENTER);
                        videoView.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                videoView.start();
                            }
                        });
                    }
                }
            });

            // Share button for the "whatsapp" key. Without storage permission it only asks for it,
            // and the user must tap again once it is granted. With permission it prepares
            // SharingImage, reports a share with req=sharestatus, and then either shares the
            // existing file or sets imageAction and starts a ManagerDW download. The completion
            // callback then runs the share.
            whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //requesting permission
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //Permission is not already granted
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        // inilizeOnShare runs before the share or the download, so SharingImage is
                        // prepared whichever branch follows.
                        sharingImage.inilizeOnShare(video);
                        String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                        serverRequestVideoView(url);
                        //checking if permission granted even after permission grant if else will run and do rest of task
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                            //if image present only call the intent
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                        } else {
                            //image is not present
                            imageAction = "whatsapp";
                            //call the downlaod file and after download call the intent itself
                            ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                        }
                    }
                }
            });
            // Same flow as the share button above, keyed "whatsapp". Here the share report is sent
            // before SharingImage is prepared.
            whatsappActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //Permission is not already granted
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                        serverRequestVideoView(url);
                        sharingImage.inilizeOnShare(video);
                        //checking if permission granted even after permission grant if else will run and do rest of task
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                            //if image present only call the intent
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                        } else {
                            //image is not present
                            imageAction = "whatsapp";
                            //call the downlaod file and after download call the intent itself
                            ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                        }
                    }
                }
            });
            // Same permission, report, then share-or-download flow, keyed "instagram". The whole
            // body sits in a try, so any exception from these calls is dropped.
            instagramActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //Permission is not already granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                            serverRequestVideoView(url);
                            sharingImage.inilizeOnShare(video);
                            //checking if permission granted after permission grant if else will run and do rest of task
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Permission is not granted
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                //if image present only call the intent
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                //image is not present
                                imageAction = "instagram";
                                //call the downlaod file and after download call the intent itself
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Same flow keyed "facebook", wrapped in a try that drops exceptions.
            facebookActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //Permission is not already granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                            serverRequestVideoView(url);
                            sharingImage.inilizeOnShare(video);
                            //checking if permission granted after permission grant if else will run and do rest of task
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //we still dont have permission
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                //image is not present
                                imageAction = "facebook";
                                //call the downlaod file and after download call the intent itself
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Same flow keyed "messagner", which is the spelling the completion handlers compare
            // against.
            messengerActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //Permission is not already granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                            serverRequestVideoView(url);
                            sharingImage.inilizeOnShare(video);
                            //checking if permission granted after permission grant if else will run and do rest of task
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //we still dont have permission
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                //image is not present
                                imageAction = "messagner";
                                //call the downlaod file and after download call the intent itself
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Same flow keyed "hike", wrapped in a try that drops exceptions.
            hikeActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //Permission is not already granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                            serverRequestVideoView(url);
                            sharingImage.inilizeOnShare(video);
                            //checking if permission granted after permission grant if else will run and do rest of task
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //we still dont have permission
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                //image is not present
                                imageAction = "hike";
                                //call the downlaod file and after download call the intent itself
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Same flow keyed "share", which runs SharingImage.generalShare once the file exists.
            shareActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            //Permission is not already granted
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            String url = "http://videoapi.example/videostatus/api/api.php?req=sharestatus" + "&id=" + video.getId();
                            serverRequestVideoView(url);
                            sharingImage.inilizeOnShare(video);
                            //checking if permission granted after permission grant if else will run and do rest of task
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                //we still dont have permission
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                //image is not present
                                imageAction = "share";
                                //call the downlaod file and after download call the intent itself
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Plain download. It reports the download with req=downlodsstatus, clears imageAction
            // so completion shares nothing, and starts a ManagerDW download only if the file is
            // not already present and a network is reported.
            downloadVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //Permission is not already granted
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        String url = "http://videoapi.example/videostatus/api/api.php?req=downlodsstatus" + "&id=" + video.getId();
                        serverRequestVideoView(url);
                        sharingImage.inilizeOnShare(video);
                        // A plain download shares nothing when it completes.
                        imageAction = "";
                        if (!ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                            if (isNetworkConnected()) {
                                // The progress row replaces the share and download row right away,
                                // before the first progress callback arrives.
                                progressLayout.setVisibility(progressLayout.VISIBLE);
                                sharedDownloadLayout.setVisibility(sharedDownloadLayout.GONE);
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, video.getId(), video.getVideourl().replace(" ", "%20"), downloadImageFileName, video);
                            } else {
                                Toast.makeText(VideoViewActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                            }
                        }
                        // This toast shows on every permitted tap, including when the file already
                        // exists or no network was found.
                        Toast.makeText(VideoViewActivity.this, "Download Process", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Opens the saved file in another app through a content URI from FileProvider.
            downloadViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent mediaIntent = new Intent();
                        // The file opened here is the one ManagerDW saved, named by
                        // downloadImageFileName.
                        File file = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                        // The authority string must match a provider declared for this app;
                        // otherwise getUriForFile throws and the outer catch drops the exception.
                        Uri requestFile = FileProvider.getUriForFile(getApplicationContext(),
                                "talsavel.lyricalvideostatus.technology.provider",
                                file);
                        mediaIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // Lets the receiving app read the content URI. Without this flag it could
                        // not open the file.
                        mediaIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The MIME type is fixed as video/mp4 whatever the file's extension is.
                        mediaIntent.setDataAndType(requestFile, "video/mp4");
                        try {
                            startActivity(mediaIntent);
                        } catch (ActivityNotFoundException anf) {
                            Toast.makeText(VideoViewActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Second refresh, once every view and handler is set. This also sets fileDownloaded
            // before the first play tap.
            updateDownloadButtons(downloadVideoButton, downloadViewButton);
        } catch (Exception e) {

        }
        // Runs outside the try, so the callback is registered even when setup stopped early.
        setDownloadStatusListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen's callback again when it returns to the foreground, so ManagerDW's
        // reports reach this instance after another screen may have set its own.
        setDownloadStatusListener();
    }

    /**
     * The callback passed to the shared ManagerDW instance. Progress and completion events carry a
     * context id, which is compared with this screen's video id.
     */
    void setDownloadStatusListener() {
        ManagerDW.getInstance().setDownloadStatusIndicationInterface(new ManagerDW.DownloadStatusIndication() {
            @Override
            public void onDownloadUpdate(String contextId, String downloadContext, int progress) {
                // Only events for this screen's video update its progress row. Events for other
                // downloads are ignored here.
                if (contextId.equals(video.getId())) {
                    progressLayout.setVisibility(progressLayout.VISIBLE);
                    sharedDownloadLayout.setVisibility(sharedDownloadLayout.GONE);
                    // Progress is treated as a percentage, so the bar maximum is 100.
                    downloadProgressBar.setMax(100);
                    downloadProgressBar.setProgress(progress);
                    downloadProgressBar.getProgress();
                }
            }

            @Override
            public void onDownloadComplete(String contextId, String downloadContext) {
                // Scanning runs before the id check. It therefore happens on every completion
                // event and always uses this screen's file path.
                File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName);
                new SingleMediaScanner(VideoViewActivity.this, downloadedFile);
                MediaScannerConnection.scanFile(VideoViewActivity.this,
                        new String[]{downloadedFile.toString()}, null, null);
                // The button refresh, the row swap and any pending share run only for this video's
                // download.
                if (contextId.equals(video.getId())) {
                    updateDownloadButtons(downloadVideoButton, downloadViewButton);
                    progressLayout.setVisibility(progressLayout.GONE);
                    sharedDownloadLayout.setVisibility(sharedDownloadLayout.VISIBLE);
                    String fileName = downloadImageFileName;
                    // If the file is missing when completion is reported, the row has already been
                    // reset, but no share is attempted.
                    if (!downloadedFile.exists()) {
                        return;
                    }
                    // Runs the share that was deferred when its button started the download. When
                    // imageAction is "" nothing matches and the download simply finishes.
                    if (imageAction.equals("share")) {
                        sharingImage.generalShare(ImageStorage.getDownloadedImage(fileName));
                    } else if (imageAction.equals("whatsapp")) {
                        sharingImage.whatsappShare(ImageStorage.getDownloadedImage(fileName));
                    } else if (imageAction.equals("hike")) {
                        sharingImage.hikeShare(ImageStorage.getDownloadedImage(fileName));
                    } else if (imageAction.equals("messagner")) {
                        sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(fileName));
                    } else if (imageAction.equals("instagram")) {
                        sharingImage.instagramShare(ImageStorage.getDownloadedImage(fileName));
                    } else if (imageAction.equals("facebook")) {
                        sharingImage.facebookShare(ImageStorage.getDownloadedImage(fileName));
                    }
                }
            }
        });
    }

    /**
     * A granted result does nothing further; the user has to tap the action again. A denied or
     * cancelled request, which gives an empty results array, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Returns true when ConnectivityManager reports any active network, and false when there is
     * none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Downloads the video through a ThinDownloadManager created in this method. It shows progress
     * in both the progress row and a notification with id 0. On completion it runs the pending
     * share and posts a notification that reopens this screen for the same item.
     */
    private void downloadFileDownloadManager(String url) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This builder is reused for every progress update, so each update replaces the same
        // notification with id 0.
        final NotificationCompat.Builder progressBuilder = new NotificationCompat.Builder(this);
        progressBuilder.setContentTitle("Picture Download").setContentText("Download in progress")
                .setSmallIcon(R.drawable.image_roteate);
        ImageStorage.createDir();
        progressLayout.setVisibility(progressLayout.VISIBLE);
        sharedDownloadLayout.setVisibility(sharedDownloadLayout.GONE);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
        // The destination is the Video/VideoStatus folder plus downloadImageFileName, the same
        // path the player and the view button read.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/");
        Uri downloadUri = Uri.parse(url);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setDestinationURI(Uri.parse(folder + "/" + downloadImageFileName))
                .setPriority(DownloadRequest.Priority.LOW).setRetryPolicy(retryPolicy).setDownloadContext(video.getId())
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        progressLayout.setVisibility(progressLayout.GONE);
                        sharedDownloadLayout.setVisibility(sharedDownloadLayout.VISIBLE);
                        // Resets the bar to 0 of 0 so a later download starts from an empty bar.
                        downloadProgressBar.setMax(0);
                        downloadProgressBar.setProgress(0);
                        new SingleMediaScanner(VideoViewActivity.this,
                                new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName));
                        // The existence check and the share here look up the file by the URL's
                        // last path segment, not by downloadImageFileName.
                        String fileName = getFileNameFromUrl(video.getVideourl());
                        if (ImageStorage.checkifImageExistsInDownload(fileName)) {
                            if (imageAction.equals("share")) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(fileName));
                            } else if (imageAction.equals("whatsapp")) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(fileName));
                            } else if (imageAction.equals("hike")) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(fileName));
                            } else if (imageAction.equals("messagner")) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(fileName));
                            } else if (imageAction.equals("instagram")) {
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(fileName));
                            } else if (imageAction.equals("facebook")) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(fileName));
                            }
                        }
                        // The current time makes the action and data strings unique. PendingIntent
                        // matching compares action and data but not extras, so each completion
                        // gets its own intent carrying its own video. The time is cast to int for
                        // the request code.
                        long notifyKey = System.currentTimeMillis();
                        Intent result_intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
                        result_intent.setAction("myString" + notifyKey);
                        result_intent.setData(Uri.parse("mystring" + notifyKey));
                        result_intent.putExtra("array", video);
                        // CLEAR_TOP and NEW_TASK make a tap on the notification reuse the task,
                        // with this screen on top, showing the item in the "array" extra.
                        result_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        result_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // cancelAll removes every notification this app has posted, including the
                        // progress notification with id 0, before the completion notice is posted.
                        notificationManager.cancelAll();
                        PendingIntent resultIntent = PendingIntent.getActivity(VideoViewActivity.this, (int) notifyKey, result_intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(VideoViewActivity.this);
                        builder.setContentTitle(video.getName() + "")
                                .setContentText("Download complete")
                                .setSmallIcon(R.drawable.ic_notication)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                .setContentIntent(resultIntent)
                                .setProgress(0, 0, false).setAutoCancel(true);
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The completion notification uses the video id as its id, which the
                        // cancel button clears with the same parsed value.
                        mNotifyMgr.notify(Integer.parseInt(video.getId()), builder.build());
                        updateDownloadButtons(downloadVideoButton, downloadViewButton);
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                        downloadProgressBar.setMax(100);
                        downloadProgressBar.setProgress(progress);
                        downloadProgressBar.getProgress();
                        progressBuilder.setProgress(100, progress, false);
                        // Each progress call updates both the on-screen bar and the notification
                        // with id 0.
                        notificationManager.notify(0, progressBuilder.build());
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

                    }
                });
        // The constructor argument is the library's thread pool size. A new manager is created on
        // every call.
        ThinDownloadManager downloadManager = new ThinDownloadManager(10);
        // The request is added only when the manager reports STATUS_NOT_FOUND for the video id.
        // The id it returns is kept in downloadId.
        if (downloadManager.query(Integer.parseInt(video.getId())) == ThinDownloadManager.STATUS_NOT_FOUND) {
            downloadId = downloadManager.add(downloadRequest);
        }
    }


    /*RelatedVideoListAdapter*/
    public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.MainViewHolder> {
        /**
         * A non-null entry shows as an item row. VIEW_PROG rows come from null entries in the
         * list.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        Activity activity;
        private Context mContext;
        private ArrayList<ModelVideoList> modelVideoLists;

        /**
         * The context is cast to Activity, so callers must pass an Activity. It is used for
         * inflating rows, loading images and starting screens. The list is kept by reference, so
         * appends made by serverRequest become visible after notifyDataSetChanged.
         */
        public RelatedVideoListAdapter(Context mContext, ArrayList<ModelVideoList> modelVideoLists) {
            activity = (Activity) mContext;
            this.modelVideoLists = modelVideoLists;
        }

        @Override
        public void onBindViewHolder(MainViewHolder mainViewHolder, final int i) {
            switch (mainViewHolder.getItemViewType()) {
                case VIEW_ITEM:
                    // video here shadows the outer field and refers to the row's own item.
                    final ModelVideoList video = modelVideoLists.get(i);
                    /*ItemViewHeader*/
                    ItemViewHeader itemViewHeader = (ItemViewHeader) mainViewHolder;
                    itemViewHeader.txtVideoTitle.setText(video.getName().replace("_", " "));

                    int corners = 15;
                    int margin = 5;
                    // Picasso applies this transformation with corner value 15 and margin value 5
                    // to the thumbnail.
                    RoundedTransformation transformation = new RoundedTransformation(corners, margin);

                    String orgurl = video.getImgurl().replace(" ", "%20");
                    String smlurl = getUrlDirectory(orgurl) + "200x200_" + getFileNameFromUrl(orgurl);

                    Picasso.with(activity).load(smlurl).placeholder(R.drawable.bg_default_album_art_empity)
                            .error(R.drawable.bg_default_album_art_empity).transform(transformation).into(itemViewHeader.thumbImage);
                    itemViewHeader.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pauses the current video before leaving it for another item.
                            videoView.pause();
                            // For items with status "3", the tag field is opened as a URI with
                            // ACTION_VIEW, after a downlodsstatus report. Every other status opens
                            // this screen again for the tapped item.
                            if (video.getStatus().equals("3")) {
                                String urlRelated = "http://videoapi.example/videostatus/api/api.php?req=downlodsstatus" + "&id=" + video.getId();
                                serverRequestVideoView(urlRelated);
                                String tag = video.getTag();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(tag));
                                activity.startActivity(intent);
                                activity.overridePendingTransition(-300, -300);
                            } else {
                                Intent intent = new Intent(activity, VideoViewActivity.class);
                                // Passes the item under the same "array" key that onCreate reads,
                                // along with its position.
                                intent.putExtra("array", modelVideoLists.get(i));
                                intent.putExtra("position", i);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(-300, -300);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count includes null entries, which are shown as progress rows.
            return modelVideoLists.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry maps to VIEW_PROG and anything else to VIEW_ITEM.
            return (modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG);
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // getItemViewType only yields these two values, so one of the two cases always returns
            // a holder.
            switch (viewType) {
                case VIEW_PROG:
                    return new ProgressViewHolder(LayoutInflater.from(activity)
                            .inflate(R.layout.spical_screen_progress, viewGroup, false));
                case VIEW_ITEM:
                    return new ItemViewHeader(LayoutInflater.from(activity)
                            .inflate(R.layout.list_item_grid_video, viewGroup, false));
            }
            return null;
        }

        /**
         * Common base so a single adapter type can hold both row kinds. onBindViewHolder casts to
         * ItemViewHeader only for VIEW_ITEM rows.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View view) {
                super(view);
            }
        }

        public class ProgressViewHolder extends MainViewHolder {

            public ProgressBar progressBar;

            /**
             * Holds the progress bar from the spinner row layout, which is shown for null entries.
             */
            public ProgressViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
            }
        }

        public class ItemViewHeader extends MainViewHolder {
            public TextView txtVideoTitle;
            ImageView thumbImage;
            LinearLayout itemLayout;

            /**
             * Binds the title, the thumbnail and the clickable layout of a grid item row.
             */
            public ItemViewHeader(View view) {
                super(view);
                txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
                thumbImage = view.findViewById(R.id.imgThumbVideo);
                itemLayout = view.findViewById(R.id.layoutItemClicked);
            }
        }

        /**
         * Unlike the outer method of the same name, this one has no length check. A URL with no
         * slash is returned whole, since lastIndexOf gives -1 and substring starts at 0. A null
         * URL returns "".
         */
        String getFileNameFromUrl(String url) {
            String fileName = "";
            try {
                fileName = url.substring(url.lastIndexOf('/') + 1);
                return fileName;
            } catch (Exception e) {
                return fileName;
            }
        }

        String getUrlDirectory(String url) {
            String directory = "";
            try {
                int i = url.lastIndexOf('/');
                directory = url.substring(0, i + 1);
                return directory;
            } catch (Exception e) {
                e.printStackTrace();
                return directory;
            }
        }
    }

/*Related List ends*/

    void updateDownloadButtons(ImageView downloadVideoButton, ImageView downloadViewButton) {
        // The video URL must yield a file name, but the existence check uses
        // downloadImageFileName. When the file is found, the view button replaces the download
        // button, fileDownloaded becomes true, and the item is passed to
        // Database.addFavouriteStatus. That call is repeated on every refresh that finds the file.
        try {
            String fileName = getFileNameFromUrl(video.getVideourl());
            if (!fileName.equals("")) {
                boolean exist = ImageStorage.checkifImageExistsInDownload(downloadImageFileName);
                if (exist) {
                    downloadVideoButton.setVisibility(View.INVISIBLE);
                    downloadViewButton.setVisibility(View.VISIBLE);
                    fileDownloaded = true;
                    database.addFavouriteStatus(video);
                } else {
                    // When no file is found the download button is shown, but fileDownloaded keeps
                    // whatever value it already had.
                    downloadViewButton.setVisibility(View.INVISIBLE);
                    downloadVideoButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces both path separators so the name stays a single path segment. For example, "a/b\c"
     * becomes "a_b_c". A null name throws, and onCreate's inner try catches it.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    String getFileNameFromUrl(String url) {
        // returns the last path segment of the url, e.g. "MyImage.jpg"
        if (url.length() <= 4) {
            // Any URL of four characters or fewer gives "". A null URL throws at length(), before
            // the try is reached.
            return "";
        }
        String fileName = "";
        try {
            fileName = url.substring(url.lastIndexOf('/') + 1);
            return fileName;
        } catch (Exception e) {
            return fileName;
        }
    }

    /**
     * Requests the related list and fills the adapter when the response arrives. It requires
     * Helper's network check to pass. Otherwise nothing is sent and the spinner keeps the state
     * onCreate gave it.
     */
    public void serverRequest(String dataUrl) {
        try {
            if (dataUrl != "") {
                Helper.getInstance().customeLog("Restorent", dataUrl);
                if (Helper.getInstance().isNetworkAvailable(VideoViewActivity.this)) {
                    if (isNetworkConnected()) {
                        relatedProgressBar.setVisibility(relatedProgressBar.VISIBLE);
                    }
                    // The request completes asynchronously. Only a success callback is supplied,
                    // so a failed request leaves the spinner as it is.
                    RequestHandlerText.getInstance().makeRequest(dataUrl, new RequestListenerText() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // The spinner is hidden as soon as any successful response arrives,
                            // before it is parsed.
                            relatedProgressBar.setVisibility(relatedProgressBar.GONE);
                            Helper.getInstance().customeLog("Res ", response);
                            if (response != "") {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only a top-level "data" array is read. A response without it
                                    // adds nothing and shows no toast.
                                    if (jsonObject.has("data")) {
                            /*Fetching data from json object*/
                                        JSONArray data = new JSONArray();
                                        if (jsonObject.has("data"))
                                            data = jsonObject.getJSONArray("data");
                                        ArrayList<ModelVideoList> dataList = new ArrayList<>();
                                        // Each element becomes one item. Any key missing from the
                                        // element leaves its field as "", and values are read as
                                        // strings.
                                        for (int i = 0; i < data.length(); i++) {
                                            ModelVideoList videoList = new ModelVideoList();
                                            JSONObject obj = data.getJSONObject(i);
                                            String id = "";
                                            String name = "";
                                            String imgurl = "";
                                            String videourl = "";
                                            String tag = "";
                                            String downloads = "";
                                            String view = "";
                                            String share = "";
                                            String status = "";
                                            String datetime = "";

                                            if (obj.has("id"))
                                                id = obj.getString("id");
                                            if (obj.has("name"))
                                                name = obj.getString("name");
                                            if (obj.has("imgurl"))
                                                imgurl = obj.getString("imgurl");
                                            if (obj.has("videourl"))
                                                videourl = obj.getString("videourl");
                                            if (obj.has("tag"))
                                                tag = obj.getString("tag");
                                            if (obj.has("downloads"))
                                                downloads = obj.getString("downloads");
                                            if (obj.has("view"))
                                                view = obj.getString("view");
                                            if (obj.has("share"))
                                                share = obj.getString("share");
                                            if (obj.has("status"))
                                                status = obj.getString("status");
                                            if (obj.has("datetime"))
                                                datetime = obj.getString("datetime");

                                /*Setting data for each id*/
                                            videoList.setId(id);
                                            videoList.setName(name);
                                            videoList.setImgurl(imgurl);
                                            videoList.setVideourl(videourl);
                                            videoList.setTag(tag);
                                            videoList.setDownloads(downloads);
                                            videoList.setView(view);
                                            videoList.setShare(share);
                                            videoList.setStatus(status);
                                            videoList.setDatetime(datetime);
                                            dataList.add(videoList);
                                        }
                                        // Appends rather than replaces, so another call on the
                                        // same screen adds its items after the existing ones.
                                        modelVideoListList.addAll(dataList);
                                        relatedVideoListAdapter.notifyDataSetChanged();
                                        // The toast shows only when the list is still empty after
                                        // this response has been appended.
                                        if (modelVideoListList.isEmpty()) {
                                            relatedProgressBar.setVisibility(relatedProgressBar.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (final JSONException e) {
                                    // A malformed body is only logged; the list and the spinner
                                    // stay as they are.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Sends a report request whose req parameter names the action, such as view, share or
     * download. The reply is only logged, and nothing on screen depends on it.
     */
    public void serverRequestVideoView(String dataUrl) {
        try {
            if (dataUrl != "") {
                Helper.getInstance().customeLog("REGISTER", dataUrl);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate.getInstance().makeRequest(dataUrl, new RequestListenerUpdate() {


                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                            if (response.toString() != "") {

                                try {
                                    // Reads the "sucess" field and discards the value. If the key
                                    // is missing, the resulting JSONException is printed.
                                    response.getString("sucess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                }
            }
        } catch (final Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener lives on the application context, so it is turned off with the screen.
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * Treats readings within 45 degrees of 0 as portrait. For example, 30 or 350 counts as
     * portrait and 90 or 270 does not. ORIENTATION_UNKNOWN is -1, which is below 45 and so also
     * counts as portrait.
     */
    private boolean isPortrait(int orientation) {
        return (orientation < 45 || orientation > 315);
    }

    /**
     * Required by DownloadStatusListener. Completion for this screen is handled by the ManagerDW
     * callback and by downloadFileDownloadManager's own listener.
     */
    @Override
    public void onDownloadComplete(int id) {

    }

    /**
     * Failures reported to this interface are not acted on.
     */
    @Override
    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

    }

    /**
     * Progress reported to this interface is not shown; the ManagerDW callback updates the bar
     * instead.
     */
    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

    }
    public void onProgress(int id, long totalBytes, int progress) {
    }


    /**
     * An AsyncTask whose hooks delegate to named helper methods. downloadInBackground returns
     * null, so onPostExecute always receives null, and the finishing work in onDownloadFinished
     * does not depend on the result.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            return downloadInBackground(sUrl);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            handleProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }


        @Override
        protected void onCancelled() {

        }


        /**
         * The constructor touches views, so an instance has to be created on the main thread. The
         * progress row appears at construction time, before execute is called.
         */
        private DownloadFile() {
            ImageStorage.createDir();
            progressLayout.setVisibility(progressLayout.VISIBLE);
            sharedDownloadLayout.setVisibility(sharedDownloadLayout.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Passes the values to AsyncTask's own onProgressUpdate, which has an empty body, so the
         * on-screen bar is not updated from here.
         */
        protected void handleProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Follows the same steps as the completion listener in downloadFileDownloadManager: reset
         * the bar, scan the file, run the pending share, and post a notification with the video id
         * that reopens this screen. It does not call cancelAll first.
         */
        protected void onDownloadFinished(String result) {

            progressLayout.setVisibility(progressLayout.GONE);
            sharedDownloadLayout.setVisibility(sharedDownloadLayout.VISIBLE);
            downloadProgressBar.setMax(0);
            downloadProgressBar.setProgress(0);
            File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/" + downloadImageFileName);
            new SingleMediaScanner(VideoViewActivity.this, downloadedFile);
            String fileName = getFileNameFromUrl(video.getVideourl());
            // As in downloadFileDownloadManager, the share runs only if a file named by the URL's
            // last path segment is found.
            if (ImageStorage.checkifImageExistsInDownload(fileName)) {
                if (imageAction.equals("share")) {
                    sharingImage.generalShare(ImageStorage.getDownloadedImage(fileName));
                } else if (imageAction.equals("whatsapp")) {
                    sharingImage.whatsappShare(ImageStorage.getDownloadedImage(fileName));
                } else if (imageAction.equals("hike")) {
                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(fileName));
                } else if (imageAction.equals("messagner")) {
                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(fileName));
                } else if (imageAction.equals("instagram")) {
                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(fileName));
                } else if (imageAction.equals("facebook")) {
                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(fileName));
                }
            }
            // The time-based action and data keep each completion's PendingIntent separate, so its
            // "array" extra is not replaced by a later one.
            long notifyKey = System.currentTimeMillis();
            Intent result_intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
            result_intent.setAction("myString" + notifyKey);
            result_intent.setData(Uri.parse("mystring" + notifyKey));
            result_intent.putExtra("array", video);
            result_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            result_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultIntent = PendingIntent.getActivity(VideoViewActivity.this, (int) notifyKey, result_intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(VideoViewActivity.this);
            builder.setContentTitle(video.getName() + "")
                    .setContentText("Download complete")
                    .setSmallIcon(R.drawable.ic_notication)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(resultIntent)
                    .setProgress(0, 0, false).setAutoCancel(true);
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(Integer.parseInt(video.getId()), builder.build());

            // Refreshes the buttons last, after the file has been scanned and any share has
            // started, so the view button and fileDownloaded reflect the finished file.
            updateDownloadButtons(downloadVideoButton, downloadViewButton);
            super.onPostExecute(result);
        }

        /**
         * Returns null without doing any work, so doInBackground finishes immediately.
         */
        protected String downloadInBackground(String... sUrl) {
            return null;
        }
    }

}
