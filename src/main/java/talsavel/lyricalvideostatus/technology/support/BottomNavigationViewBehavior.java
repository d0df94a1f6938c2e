/*
 * Hides a BottomNavigationView while nested content scrolls down and shows it again on scroll up.
 * onLayoutChild records the bar's height on every layout pass. onStartNestedScroll accepts
 * vertical scrolls only. onNestedScroll then picks the direction, and the bar slides to that
 * offset or back to zero over 200 ms.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    /**
     * Height in pixels from the latest layout; translating by this amount puts the bar just below
     * its resting place. It stays zero until the first layout, so a slide before then does not
     * move the bar.
     */
    private int height;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView
            child, int layoutDirection) {
        height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       BottomNavigationView child, View directTargetChild, View target, int axes) {
        // Horizontal nested scrolls are refused here, so they never reach onNestedScroll and never
        // move the bar.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               BottomNavigationView child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Positive consumed dy hides the bar and negative dy shows it. Zero leaves it where it is,
        // so a scroll that consumed only horizontal distance has no effect.
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }

    private void slideUp(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200);
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(height).setDuration(200);
    }
}
