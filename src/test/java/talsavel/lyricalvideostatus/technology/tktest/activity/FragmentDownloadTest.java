/*
 * Robolectric tests of the downloads tab that MainActivity shows when its bottom navigation
 * selects navigation_download. Each test writes files straight into Video/VideoStatus under
 * external storage, opens the tab, and checks the RecyclerView rv_mycreation, the static
 * FragmentDownload.videoPaths and the txt_novideo text. Every navigation change and dialog answer
 * is followed by idling the main looper, so the fragment and list work that was posted runs before
 * the assertions. Row buttons are reached by binding a view holder through the adapter, and the
 * confirm dialog is answered through ShadowAlertDialog.
 */
package talsavel.lyricalvideostatus.technology.tktest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import talsavel.lyricalvideostatus.technology.MainActivity;
import talsavel.lyricalvideostatus.technology.R;
import talsavel.lyricalvideostatus.technology.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FragmentDownloadTest {
    @Rule
    public TestSupport api = new TestSupport();

    /**
     * The folder that the tab lists and the tests fill; save creates it on demand.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus");

    @Test
    public void listsTheSavedVideosOverOneKilobyteInDescendingOrder() throws IOException {
        File clip = save("a_clip.mp4", 2048);
        File gif = save("b_loop.gif", 2048);
        // c_small.mp4 is exactly 1024 bytes and is left out, so only files above 1024 bytes count;
        // d_notes.txt is 2048 bytes but is left out by its type.
        save("c_small.mp4", 1024);
        save("d_notes.txt", 2048);

        RecyclerView list = openDownloads(Robolectric.setupActivity(MainActivity.class));
        assertEquals(2, list.getAdapter().getItemCount());
        // b_loop.gif, written after a_clip.mp4 and later by name, is expected first, so GIFs count
        // as videos and the newer or higher-named file comes first.
        assertEquals(gif.getPath(), FragmentDownload.videoPaths.get(0));
        assertEquals(clip.getPath(), FragmentDownload.videoPaths.get(1));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyText() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = openDownloads(activity);

        // With no files, the list itself is hidden and the empty text shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());
    }

    @Test
    public void aRowOpensSharesAndAfterConfirmingDeletesItsFile() throws IOException {
        File clip = save("a_clip.mp4", 2048);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = openDownloads(activity);
        View row = bindRow(list, 0);

        row.findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(clip), open.getData());
        assertEquals("video/*", open.getType());

        row.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, and the real share intent is its EXTRA_INTENT, carrying
        // a provider content URI whose path ends in the folder and file name.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("talsavel.lyricalvideostatus.technology.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Video/VideoStatus/a_clip.mp4"));

        row.findViewById(R.id.ll_delete).performClick();
        // Cancelling the confirm dialog must leave both the file and its row in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(clip.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        row.findViewById(R.id.ll_delete).performClick();
        // The same row view is clicked again; confirming deletes the file, empties the list and
        // brings back the empty text.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(clip.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_novideo).getVisibility());
    }

    @Test
    public void showingTheTabAgainListsNewFiles() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = openDownloads(activity);
        assertEquals(0, list.getAdapter().getItemCount());

        File clip = save("a_clip.mp4", 4096);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Switching to the category tab and back is what makes the fragment rescan the folder, so
        // the file saved after the first scan appears.
        navigation.setSelectedItemId(R.id.navigation_category);
        navigation.setSelectedItemId(R.id.navigation_download);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(clip.getPath(), FragmentDownload.videoPaths.get(0));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Fills the file with size zero bytes, since only its name and size matter to the listing;
     * mkdirs runs on every call and does nothing once the folder exists.
     */
    private File save(String name, int size) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static RecyclerView openDownloads(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_download);
        // Idling runs the fragment transaction and the work it posts, so rv_mycreation exists and
        // is filled when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.rv_mycreation);
    }

    private static View bindRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder by hand gives a row view wired for that position without
        // relying on a layout pass to produce one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling after the click lets whatever the button's handler posts run before the test
        // checks the file and the list.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
