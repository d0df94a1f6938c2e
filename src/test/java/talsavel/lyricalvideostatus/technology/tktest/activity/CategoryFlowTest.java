/*
 * Robolectric tests that walk the app from the category grid in MainActivity to a VideoList of
 * thumbnails and on to VideoActivity, against the API that the TestSupport rule exposes as
 * api.server. Replies arrive asynchronously, so each test polls with waitUntil for an adapter
 * count, or for the rel_screen_loder loader to become GONE, before it asserts. The static
 * Utils.strCategory is set before each VideoList is built, and the static VideoList.listLatestData
 * is read directly, so the tests lean on state shared between activities. Stopping api.server
 * before an activity or download starts is how the failure paths are reached.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talsavel.lyricalvideostatus.technology.TestSupport.waitUntil;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import talsavel.lyricalvideostatus.technology.MainActivity;
import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.TestSupport;
import talsavel.lyricalvideostatus.technology.tktest.Utilities.Utils;

@RunWith(RobolectricTestRunner.class)
public class CategoryFlowTest {
    /**
     * Prefix that every expected thumbnail and video URL begins with; a media name such as
     * tumhiho.jpg is appended.
     */
    private static final String MEDIA = "http://status-api.example/videostatus/media/";

    /**
     * JUnit runs this rule around each test; the failure tests call stop on its server field to
     * make the API unreachable.
     */
    @Rule
    public TestSupport api = new TestSupport();

    @Test
    public void categoriesFillTheGridAndATapOpensVideoList() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final GridView grid = activity.findViewById(R.id.grid_category);
        // The adapter is polled for rather than read at once, because the categories come from a
        // network reply; eight is the count the catalogue yields.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);

        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("Friendship Day Special", ((TextView) cell.findViewById(R.id.txt_videoname)).getText().toString());

        // The view passed is the cell from position 4, but the position is 2 and Romantic is
        // expected, so the chosen category follows the position argument, not the view.
        grid.performItemClick(cell, 2, 2);
        assertEquals("Romantic", Utils.strCategory);
        // getNextStartedActivity returns the intent the click started without running the new
        // activity.
        assertEquals(VideoList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoListShowsTheCategorysEntriesAndTitle() throws Exception {
        VideoList list = openVideoList("Romantic");

        assertEquals("Romantic", ((TextView) list.findViewById(R.id.textmain)).getText().toString());
        GridView grid = list.findViewById(R.id.gridLatest);
        // Romantic has two entries, and the adapter's items are thumbnail URLs, the first being
        // tumhiho.jpg.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(MEDIA + "tumhiho.jpg", grid.getAdapter().getItem(0));

        // A second list built in the same test must show the new category and its own first
        // thumbnail, not what Romantic left behind.
        VideoList friendship = openVideoList("Friendship Day Special");
        assertEquals("Friendship Day Special", ((TextView) friendship.findViewById(R.id.textmain)).getText().toString());
        assertEquals(MEDIA + "pehla.jpg", ((GridView) friendship.findViewById(R.id.gridLatest)).getAdapter().getItem(0));
    }

    @Test
    public void aSecondVideoListOpenedBeforeTheFirstRepliesListsEachEntryOnce() throws Exception {
        Utils.strCategory = "Romantic";
        // create() alone, without start or resume, builds both activities before either request is
        // answered.
        final VideoList first = Robolectric.buildActivity(VideoList.class).create().get();
        final VideoList second = Robolectric.buildActivity(VideoList.class).create().get();

        waitUntil(() -> first.findViewById(R.id.rel_screen_loder).getVisibility() == View.GONE
                && second.findViewById(R.id.rel_screen_loder).getVisibility() == View.GONE);
        // listLatestData is static and shared by both activities; a size of two rather than four
        // shows that the second load did not add to the first one's entries.
        assertEquals(2, VideoList.listLatestData.size());
        assertEquals(2, ((GridView) second.findViewById(R.id.gridLatest)).getAdapter().getCount());
    }

    @Test
    public void videoListWithTheServerDownShowsTheErrorAndHidesTheLoader() throws Exception {
        // Stopping the server before the activity is set up makes its category request fail.
        api.server.stop();
        Utils.strCategory = "Romantic";
        final VideoList list = Robolectric.setupActivity(VideoList.class);

        waitUntil(() -> list.findViewById(R.id.rel_screen_loder).getVisibility() == View.GONE);
        assertNotNull(ShadowToast.getLatestToast());
        // On failure the loader must still end up hidden, and the shared list must stay empty.
        assertEquals(0, VideoList.listLatestData.size());
    }

    @Test
    public void aTappedEntryPlaysItsVideoBehindTheAdOverlay() throws Exception {
        VideoList list = openVideoList("Devotional");
        GridView grid = list.findViewById(R.id.gridLatest);
        // null is passed as the view, so the click handler must work from the position alone;
        // position 1 of Devotional is expected to be shiva.mp4.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals(MEDIA + "shiva.mp4", shadowOf((android.widget.VideoView) video.findViewById(R.id.videoView)).getVideoPath());
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_Ad_Progress).getVisibility());
        // The overlay is visible at first and must be gone after two seconds of main-looper time;
        // idleFor runs the delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, video.findViewById(R.id.ll_Ad_Progress).getVisibility());
    }

    @Test
    public void downloadSavesTheVideoAndHidesTheButton() throws Exception {
        // The English list is loaded first and VideoActivity is then built with no intent; the
        // video it saves is expected to match perfect.mp4.
        openVideoList("English");
        final VideoActivity video = Robolectric.setupActivity(VideoActivity.class);

        video.findViewById(R.id.iv_download).performClick();
        // The download button turning GONE is taken as the sign that the download finished.
        waitUntil(() -> video.findViewById(R.id.iv_download).getVisibility() == View.GONE);

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        // Comparing the byte length with the served file shows that the whole body was written.
        assertEquals(new File("stubs/api/media/perfect.mp4").length(), saved[0].length());
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsTheButton() throws Exception {
        openVideoList("English");
        // The server is stopped after the list has loaded, so only the download fails.
        api.server.stop();
        final VideoActivity video = Robolectric.setupActivity(VideoActivity.class);

        video.findViewById(R.id.iv_download).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Video Download Failed", ShadowToast.getTextOfLatestToast());
        // assertNotEquals accepts VISIBLE or INVISIBLE; only GONE would mean the button had been
        // hidden as if the download had succeeded.
        assertNotEquals(View.GONE, video.findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void whatsappDownloadsFirstThenSharesThroughTheProvider() throws Exception {
        openVideoList("English");
        final VideoActivity video = Robolectric.setupActivity(VideoActivity.class);

        video.findViewById(R.id.iv_whatsapp).performClick();
        waitUntil(() -> video.findViewById(R.id.iv_download).getVisibility() == View.GONE);
        // The first tap only downloads: the button hides and no activity is started.
        assertEquals(null, shadowOf(video).getNextStartedActivity());

        // With the file now saved, a second tap shares it straight to WhatsApp through a content
        // URI from the app's provider.
        video.findViewById(R.id.iv_whatsapp).performClick();
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("talsavel.lyricalvideostatus.technology.provider", stream.getAuthority());
    }

    private static VideoList openVideoList(String category) throws InterruptedException {
        Utils.strCategory = category;
        final VideoList list = Robolectric.setupActivity(VideoList.class);
        // A hidden loader is taken as the sign that the category reply has been handled.
        waitUntil(() -> list.findViewById(R.id.rel_screen_loder).getVisibility() == View.GONE);
        return list;
    }
}
