package talsavel.lyricalvideostatus.technology;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import talsavel.lyricalvideostatus.technology.support.BottomNavigationViewBehavior;
import talsavel.lyricalvideostatus.technology.support.OnClearFromRecentService;
import talsavel.lyricalvideostatus.technology.tktest.activity.FragmentDownload;
import talsavel.lyricalvideostatus.technology.tktest.activity.StatusCategoryList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen: the category grid and the downloads list as two tabs of a bottom bar that
 * slides away while the content scrolls down.
 */
public class MainActivity extends AppCompatActivity {
    private final StatusCategoryList statusCategoryList = new StatusCategoryList();
    private final FragmentDownload fragmentDownload = new FragmentDownload();
    private Fragment activeFragment;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startService(new Intent(this, OnClearFromRecentService.class));

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The behavior has no (Context, AttributeSet) constructor, so it is set here, not in the layout.
        ((CoordinatorLayout.LayoutParams) navigation.getLayoutParams()).setBehavior(new BottomNavigationViewBehavior());
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_download) {
                    // Files saved since the tab was last shown are listed again.
                    fragmentDownload.refreshDownloadManagerFragment();
                    showFragment(fragmentDownload);
                } else {
                    showFragment(statusCategoryList);
                }
                return true;
            }
        });
        showFragment(statusCategoryList);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Both tabs stay added once shown, so switching keeps their state.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.frame_container, fragment);
        }
        transaction.commit();
        activeFragment = fragment;
    }

    public void showAdmobIntrestitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
