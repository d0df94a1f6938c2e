/*
 * Runs VideoViewActivity end to end under Robolectric. Each test opens the screen with a
 * ModelVideoList in the "array" extra, and the screen talks to the local API server that
 * TestSupport starts. The tests cover the title and related list, playback from the stream or from
 * a saved file, downloading with progress, notification and database record, cancelling, sharing
 * through a FileProvider URI with and without a saved file, the storage permission prompt, the
 * view button, clicks on related items, the landscape layout and the orientation sensor. Saved
 * videos are looked up under Video/VideoStatus in external storage by the video's name. The
 * server's counters confirm that each action reported its view, download or share.
 */
package talsavel.lyricalvideostatus.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talsavel.lyricalvideostatus.technology.TestSupport.waitUntil;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import talsavel.lyricalvideostatus.technology.database.Database;
import talsavel.lyricalvideostatus.technology.model.ModelVideoList;
import talsavel.lyricalvideostatus.technology.support.ImageStorage;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {
    /**
     * The base address for media. video() builds both the image URL and the video URL from it, and
     * the share test also uses it as a path segment inside the image cache folder.
     */
    private static final String MEDIA = "http://videoapi.example/videostatus/media/";
    /**
     * The authority that the app's FileProvider must put into share and view URIs.
     */
    private static final String PROVIDER = "talsavel.lyricalvideostatus.technology.provider";

    @Rule
    public TestSupport api = new TestSupport();

    @Test
    public void showsTheTitleAndTheRelatedVideos() throws Exception {
        final VideoViewActivity activity = open(ganesh());

        // The video's name is Jai_Ganesh_Deva, yet the title reads "Jai Ganesh Deva", so the
        // screen turns underscores into spaces before display.
        assertEquals("Jai Ganesh Deva", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        // Related items arrive asynchronously from the server. The test waits for exactly one and
        // then expects the loading spinner to be gone.
        waitUntil(() -> related.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarRelatednew).getVisibility());
    }

    @Test
    public void playStreamsTheVideoAndCountsAView() throws Exception {
        VideoViewActivity activity = open(ganesh());

        activity.findViewById(R.id.imgPlayIco).performClick();
        // With no saved file, the player is given the remote videourl.
        assertEquals(MEDIA + "ganesh.mp4", shadowOf(videoView(activity)).getVideoURIString());
        // The play click also reports a view. The wait polls the server's view counter for id 101
        // until it reads 121.
        waitUntil(() -> api.server.count("101", "view") == 121);
    }

    @Test
    public void playWithTheFileSavedPlaysTheLocalFile() throws Exception {
        // A file named after the video, with its underscores kept, in Video/VideoStatus makes the
        // screen treat the video as already downloaded.
        File saved = saveFile("Jai_Ganesh_Deva.mp4");
        VideoViewActivity activity = open(ganesh());

        activity.findViewById(R.id.imgPlayIco).performClick();
        // The local file path, not the URL, is handed to the player.
        assertEquals(saved.getPath(), shadowOf(videoView(activity)).getVideoURIString());
    }

    @Test
    public void downloadShowsProgressThenSavesNotifiesAndRecords() throws Exception {
        VideoViewActivity activity = open(ganesh());
        download(activity);

        // After the download, the progress bar stays at 100, the view button appears, and the
        // download button becomes invisible rather than gone.
        assertEquals(100, ((NumberProgressBar) activity.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgdownloadview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        // The completion notification uses the video id, 101, as its notification id.
        Notification done = shadowOf(notifications()).getNotification(101);
        assertEquals("Download complete", shadowOf(done).getContentText().toString());
        // Tapping the notification reopens this screen with the same video in the "array" extra.
        Intent reopen = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoViewActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("101", ((ModelVideoList) reopen.getSerializableExtra("array")).getId());
        // A finished download also writes the video into the favourite table as one row for id
        // 101.
        assertEquals(1, new Database(activity).getReadableDatabase()
                .rawQuery("SELECT name FROM favourite WHERE id = ?", new String[]{"101"}).getCount());
        // The download is reported to the server, whose downloads counter for 101 must reach 31.
        waitUntil(() -> api.server.count("101", "downloads") == 31);
    }

    @Test
    public void cancelDeletesTheFileAndTheNotification() throws Exception {
        VideoViewActivity activity = open(ganesh());
        File saved = download(activity);

        // Cancelling must delete the saved file, remove notification 101 and show the download
        // button again.
        activity.findViewById(R.id.imgCancelDownload).performClick();
        assertFalse(saved.exists());
        assertNull(shadowOf(notifications()).getNotification(101));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
    }

    @Test
    public void shareWithTheFileSavedStartsTheAppWithTheProvidersUri() throws Exception {
        saveFile("Jai_Ganesh_Deva.mp4");
        // The cached thumbnail path is the image_catch folder followed by the whole media URL used
        // as a relative path. With both the video and this image in place, sharing needs no
        // download.
        File cached = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/image_catch/" + MEDIA + "ganesh");
        cached.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/api/media/ganesh.jpg"), cached.toPath());
        // The permission is granted before the screen opens, so the share click goes ahead without
        // a prompt.
        grantStorage();
        VideoViewActivity activity = open(ganesh());

        activity.findViewById(R.id.imgInstragramAction).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // This share button aims at one specific app by package and sends the video as a content
        // URI from the app's provider.
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(PROVIDER, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Sharing is reported to the server, whose share counter for 101 must reach 15.
        waitUntil(() -> api.server.count("101", "share") == 15);
        // ImageStorage.getImage maps the media path, given with a leading slash, to the cached
        // file prepared above.
        assertEquals(cached, ImageStorage.getImage("/" + MEDIA + "ganesh"));
        // The share also leaves a copy with .mp4 appended, next to the cached image.
        assertTrue(new File(cached.getPath() + ".mp4").exists());
    }

    @Test
    public void shareWithoutTheFileDownloadsFirstThenShares() throws Exception {
        grantStorage();
        final VideoViewActivity activity = open(ganesh());

        // Nothing is saved yet, so the click downloads first, and the share intent appears only
        // after the download ends. The array lets the lambda store the intent, because a lambda
        // can only assign through an effectively final reference.
        activity.findViewById(R.id.imgWhtasandroidAction).performClick();
        final Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp", share[0].getPackage());
        Uri stream = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points at the file that the download has just saved.
        assertTrue(stream.getPath().endsWith("/Video/VideoStatus/Jai_Ganesh_Deva.mp4"));
    }

    @Test
    public void withoutStoragePermissionItAsksAndARefusalShowsAToast() {
        VideoViewActivity activity = open(ganesh());

        // Without a grant, the share click asks for write-storage permission instead of sharing.
        activity.findViewById(R.id.imgShareAction).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer the request by itself, so the result is delivered by hand
        // with request code 3, and a denial must lead to the toast below.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We Need Permission to this action", ShadowToast.getTextOfLatestToast());
        
    }

    @Test
    public void viewButtonOpensTheSavedFile() throws Exception {
        saveFile("Jai_Ganesh_Deva.mp4");
        VideoViewActivity activity = open(ganesh());

        // A saved file makes the view button visible as soon as the screen opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgdownloadview).getVisibility());
        activity.findViewById(R.id.imgdownloadview).performClick();
        // The view intent opens the saved file through a content URI from the provider, not
        // through a file path.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER, view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/Video/VideoStatus/Jai_Ganesh_Deva.mp4"));
    }

    @Test
    public void relatedItemsOpenTheirDetailsOrTheirLink() throws Exception {
        VideoViewActivity activity = open(ganesh());
        // The first related item of an ordinary video is another video, so clicking it opens this
        // screen with id 102.
        Intent details = clickFirstRelated(activity);
        assertEquals(VideoViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", ((ModelVideoList) details.getSerializableExtra("array")).getId());

        // Here the tag argument carries the apps page address, and the first related item must
        // open that same address with ACTION_VIEW instead of a details screen.
        VideoViewActivity apps = open(video("104", "Apps_For_Devotees", "http://status-api.example/videostatus/apps.html", "apps"));
        Intent link = clickFirstRelated(apps);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://status-api.example/videostatus/apps.html"), link.getData());
    }

    @Test
    public void landscapeHidesTheToolbarAndFillsTheScreenWithTheHeader() {
        VideoViewActivity activity = open(ganesh());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // onConfigurationChanged is called directly. Landscape must hide the action bar and set
        // the header height to -1, which is MATCH_PARENT.
        activity.onConfigurationChanged(landscape);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(-1, activity.findViewById(R.id.layoutHeaderContainer).getLayoutParams().height);
    }

    @Test
    public void closingTheScreenTurnsTheOrientationSensorOff() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow sensor manager so the screen has a sensor to
        // register its listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("array", ganesh());
        // The screen is built through a controller, unlike open(), so that the same screen can be
        // destroyed later.
        ActivityController<VideoViewActivity> screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        screen.destroy();
        // Destroying the screen must unregister every sensor listener it added.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Video 101 with tag bhakti. Its name gives both the saved file name Jai_Ganesh_Deva.mp4 and
     * the displayed title.
     */
    private static ModelVideoList ganesh() {
        return video("101", "Jai_Ganesh_Deva", "bhakti", "ganesh");
    }

    /**
     * Builds a video whose image and video URLs are MEDIA plus file, with .jpg and .mp4 appended.
     * status is "1", and downloads, view, share and datetime stay null.
     */
    private static ModelVideoList video(String id, String name, String tag, String file) {
        ModelVideoList video = new ModelVideoList();
        video.setId(id);
        video.setName(name);
        video.setTag(tag);
        video.setStatus("1");
        video.setImgurl(MEDIA + file + ".jpg");
        video.setVideourl(MEDIA + file + ".mp4");
        return video;
    }

    private static VideoViewActivity open(ModelVideoList video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("array", video);
        // setup() takes the screen through create, start, resume and visible, so the returned
        // activity is ready for clicks.
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static com.devbrackets.android.exomedia.ui.widget.VideoView videoView(VideoViewActivity activity) {
        return activity.findViewById(R.id.video_view);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes 2048 zero bytes to the saved-video path under external storage, creating the folders
     * as needed.
     */
    private static File saveFile(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    /**
     * Grants storage, starts a download and waits until the progress layout is gone. The saved
     * file must then have the same byte count as the media file the server serves.
     */
    private File download(final VideoViewActivity activity) throws InterruptedException {
        grantStorage();
        activity.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutProgress).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        File saved = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Jai_Ganesh_Deva.mp4");
        assertEquals(new File("stubs/api/media/ganesh.mp4").length(), saved.length());
        return saved;
    }

    /**
     * Creates and binds a view holder for position 0 by hand, instead of relying on laid-out
     * children, then clicks its item view and returns the intent that was started.
     */
    private static Intent clickFirstRelated(final VideoViewActivity activity) throws InterruptedException {
        final RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        waitUntil(() -> related.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = related.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(related, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
