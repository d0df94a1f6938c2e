/*
 * Plays one video picked from the static list that VideoList fills, and lets the user save it to
 * external storage and share the saved copy. onCreate reads the list index from the intent and
 * turns the thumbnail URL into a video URL. It then loads an interstitial ad behind a progress
 * overlay, and bindView wires the player and the four floating buttons. The download button, and
 * each share button while flagdownload is false, starts a ProgressBack task. That task runs
 * downloadFile on a worker thread, which stores the saved file in the shared file field. After a
 * successful copy flagdownload turns true, so later share taps send that file instead of
 * downloading again.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import talsavel.lyricalvideostatus.technology.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoActivity extends AppCompatActivity {
    private VideoView videoView;
    private String videoStr;
    private ProgressBar progress;
    private boolean isdownload = true;
    /**
     * Last saved video. downloadFile sets it after a complete copy, and openDownloadedAttachment
     * sets it for a file-scheme download. The share buttons read it to build the stream URI.
     */
    private File file;
    private Uri attachmentUri;
    private Uri urishare;
    private ProgressDialog mProgressDialog;
    private FloatingActionButton iv_download, iv_whatsapp, iv_facebook, iv_more;
    private FloatingActionMenu menu_float;
    /**
     * Turns true only in ProgressBack.onPostExecute after a successful copy. Until then every
     * share button downloads instead of sharing.
     */
    private boolean flagdownload;
    private InterstitialAd interstitialAd;
    /**
     * Overlay over the player. It is hidden by whichever comes first: the 5 second timer in
     * onCreate, 2 seconds after an ad error, or the moment the ad loads.
     */
    private RelativeLayout ll_Ad_Progress;
    /**
     * Handles DownloadManager completion broadcasts. The download id from the extra (0 when
     * absent) goes to openDownloadedAttachment, which records the file only if that download
     * succeeded, and then the progress dialog is closed.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                openDownloadedAttachment(context, downloadId);
                mProgressDialog.dismiss();
                Log.e("download Done", " yes");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Index into VideoList.listLatestData, put into the intent by the grid click. It is 0 when
        // the extra is missing, so the first list entry is used.
        int position = getIntent().getIntExtra("position", 0);
        String thumbnailUrl = VideoList.listLatestData.get(position);
        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);

        // Hides the overlay after 5 seconds whether or not the ad ever loads, so a slow or failed
        // ad request cannot keep the player covered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000);
        showFbFullAd();
        // The video URL is the thumbnail URL with .mp4 in place of .jpg, e.g. .../song1.jpg
        // becomes .../song1.mp4. String.replace swaps every occurrence of .jpg, not only the final
        // extension.
        videoStr = thumbnailUrl.replace(".jpg", ".mp4");
        Log.e("tk", "------videostr1-------" + thumbnailUrl);
        Log.e("tk", "------videostr-------" + videoStr);
        bindView();
    }

    /**
     * Starts streaming videoStr, which onCreate sets before this call, and attaches the button
     * handlers. They share one flow: download first, then share on a later tap.
     */
    private void bindView() {
        progress = findViewById(R.id.progress);
        videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(videoStr);
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        // The spinner stays on screen until the player reports it is prepared; only then is
        // playback started.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                videoView.start();
            }
        });

        menu_float = findViewById(R.id.menu_float);
        iv_download = findViewById(R.id.iv_download);
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_more = findViewById(R.id.iv_more);

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task and writes a new timestamped file. The dialog is not
                // cancelable, which blocks other taps while it shows, and after a success this
                // button is hidden.
                ProgressBack progress = new ProgressBack();
                progress.execute("");
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a copy is saved there is no file to attach, so the tap downloads instead
                // and the user has to tap again to share.
                if (flagdownload) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "FullScreen Video Status Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    if (attachmentUri != null) {
                        attachmentUri = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    }
                    // On API 23 and up the file is sent as a content URI from the FileProvider
                    // with this authority; older versions get a raw file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        urishare = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    } else {
                        urishare = Uri.fromFile(file);
                    }
                    sendIntent.putExtra(Intent.EXTRA_STREAM, urishare);

                    try {
                        // setPackage limits the intent to WhatsApp. If that app is missing,
                        // startActivity throws and the toast is shown instead.
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    } catch (Exception ex) {
                        Toast.makeText(VideoActivity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ProgressBack progress = new ProgressBack();
                    progress.execute("");
                }
            }
        });
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the WhatsApp button, aimed at the Facebook app package, with the
                // same toast when it cannot be started.
                if (flagdownload) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "FullScreen Video Status Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    if (attachmentUri != null) {
                        attachmentUri = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        urishare = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    } else {
                        urishare = Uri.fromFile(file);
                    }
                    sendIntent.putExtra(Intent.EXTRA_STREAM, urishare);

                    try {
                        sendIntent.setPackage("com.facebook.katana");
                        startActivity(sendIntent);
                    } catch (Exception ex) {
                        Toast.makeText(VideoActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ProgressBack progress = new ProgressBack();
                    progress.execute("");
                }
            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same attachment as the other share buttons, but sets no package and
                // wraps the intent in a chooser, so the user picks any app that accepts video.
                if (flagdownload) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "FullScreen Video Status Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    if (attachmentUri != null) {
                        attachmentUri = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        urishare = FileProvider.getUriForFile(VideoActivity.this, "talsavel.lyricalvideostatus.technology.provider", file);
                    } else {
                        urishare = Uri.fromFile(file);
                    }
                    sendIntent.putExtra(Intent.EXTRA_STREAM, urishare);
                    startActivity(Intent.createChooser(sendIntent, "Share Video using"));
                } else {
                    ProgressBack progress = new ProgressBack();
                    progress.execute("");
                }
            }
        });
    }

    /**
     * Looks up one DownloadManager entry by id. Only a row whose status is successful and that has
     * a local URI goes on to the URI overload. A missing row does nothing, and the cursor is
     * closed on both paths.
     */
    private void openDownloadedAttachment(final Context context, final long attachmentId) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(attachmentId);
        final Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            final int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            final String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            final String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    /**
     * Only file-scheme URIs are used: the path becomes the shared file and the download button is
     * hidden. Content URIs and null are ignored. flagdownload is not changed here, so the share
     * buttons still download on their next tap.
     */
    private void openDownloadedAttachment(final Context context, final Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            String scheme = attachmentUri.getScheme();
            if ("file".equals(scheme)) {
                file = new File(attachmentUri.getPath());
                iv_download.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs downloadFile off the UI thread with a blocking dialog around it. onPreExecute and
     * onPostExecute run on the UI thread, so they can touch views. The string given to execute is
     * ignored, because the URL comes from videoStr.
     */
    private class ProgressBack extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(VideoActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please Wait Until Video Is Download...");
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... aurl) {
            return downloadFile(videoStr);
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            mProgressDialog.dismiss();
            // downloadFile handles IOException itself and reports it here, so a failed copy
            // keeps the download button and records no file.
            if (!downloaded) {
                Toast.makeText(VideoActivity.this, "Video Download Failed", Toast.LENGTH_LONG).show();
                return;
            }
            // flagdownload is set last; from this point share taps use the file that downloadFile
            // stored.
            isdownload = false;
            Toast.makeText(VideoActivity.this, "Video Downloaded Successfully", Toast.LENGTH_LONG).show();
            iv_download.setVisibility(View.GONE);
            flagdownload = true;

        }
    }

    /**
     * Copies the HTTP response for videoUrl into a new file and registers it with the media
     * scanner. It returns false on any IOException. It does network I/O, so it must run off the
     * main thread, as ProgressBack does.
     */
    public boolean downloadFile(String videoUrl) {
        // Names follow the pattern yyyyMMdd_HHmmss plus .mp4. Two downloads started in the same
        // second get the same name, and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File direct = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/");
        // Creates the folder and any missing parents; an existing folder is left as it is.
        direct.mkdirs();
        File outputFile = new File(direct, timeStamp + ".mp4");
        try {

            URL url = new URL(videoUrl);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            // An HTTP error status such as 404 makes getInputStream throw after the output file
            // has been opened. That lands in the catch below, which removes the empty file.
            c.connect();
            try (FileOutputStream fos = new FileOutputStream(outputFile);
                 InputStream is = c.getInputStream()) {

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop
                // stops exactly when the data ends.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
            } finally {
                // Runs on success and failure alike so the connection is released;
                // try-with-resources has already closed both streams.
                c.disconnect();
            }

            // Set only after the full copy, so a failed download leaves the previous value in
            // place.
            file = outputFile;


        } catch (IOException e) {
            // A partial or empty file is removed, and the scan drops it from the index.
            outputFile.delete();
            Log.d("Error....", e.toString());
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(outputFile));
            sendBroadcast(mediaScanIntent);
            return false;
        }


        // Registers the finished file with the media scanner so gallery apps can list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
        return true;
    }


    /**
     * Loads an interstitial with the placement id from resources and shows it as soon as it has
     * loaded. An error only hides the overlay after 2 seconds, and no retry is made.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                // Show the ad
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();

    }

}
