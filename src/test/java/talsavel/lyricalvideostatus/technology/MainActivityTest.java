/*
 * Checks MainActivity's starting state and its tab switching under Robolectric, with TestSupport
 * running the API server around the test. The categories fragment must be the visible one in the
 * container, the recent-task service must have been started, and the bottom bar must carry the
 * behavior that is set in code. Selecting the downloads item must then hide the categories
 * fragment and show a FragmentDownload.
 */
package talsavel.lyricalvideostatus.technology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talsavel.lyricalvideostatus.technology.support.BottomNavigationViewBehavior;
import talsavel.lyricalvideostatus.technology.support.OnClearFromRecentService;
import talsavel.lyricalvideostatus.technology.tktest.activity.FragmentDownload;
import talsavel.lyricalvideostatus.technology.tktest.activity.StatusCategoryList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestSupport api = new TestSupport();

    @Test
    public void startsOnCategoriesAndSwitchesToDownloads() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Fragment transactions are committed asynchronously, so the main looper is drained before
        // the container is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof StatusCategoryList);
        assertTrue(shown.isVisible());
        assertEquals(OnClearFromRecentService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(((CoordinatorLayout.LayoutParams) navigation.getLayoutParams()).getBehavior()
                instanceof BottomNavigationViewBehavior);

        // setSelectedItemId fires the same listener as a tap, which refreshes the downloads list
        // and then shows it.
        navigation.setSelectedItemId(R.id.navigation_download);
        shadowOf(Looper.getMainLooper()).idle();

        // Both fragments stay added after switching, so the categories fragment is hidden rather
        // than removed. The download fragment is looked for among all the manager's fragments and
        // must be visible.
        assertFalse(shown.isVisible());
        boolean downloadsShown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            downloadsShown |= fragment instanceof FragmentDownload && fragment.isVisible();
        }
        assertTrue(downloadsShown);
    }
}
