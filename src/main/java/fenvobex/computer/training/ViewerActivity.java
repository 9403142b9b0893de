/*
 * Pages through the book in a ViewPager and offers three ways to jump: a session list, a thumbnail
 * grid started for a result, and an initial page passed in the launching intent. Each jump goes
 * through goToPage, which turns a 1-based page number into a 0-based pager index. A bottom banner
 * is loaded unless the "Disabled" preference is set. Interstitial ads are loaded at start and
 * again on every tenth page, and the loaded ad, or null, is stored in DashboardActivity's static
 * interstitialAd field.
 */
package fenvobex.computer.training;

import common.PagesPagerAdapter;
import common.PreferenceStore;
import common.Session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class ViewerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * The session list is kept in display order; a dialog choice index is used directly as the
     * list index, and each session's start page drives the jump.
     */
    private ArrayList<Session> sessions;
    private FirebaseAnalytics analytics;
    /**
     * Kept in a field so the last built session dialog stays referenced; each menu tap builds a
     * new one.
     */
    private AlertDialog sessionDialog;
    PreferenceStore settings;
    AdView adView;
    RelativeLayout adContainer;

    /**
     * The adaptive banner API wants a width in dp, so screen pixels are divided by density: 1080
     * px at density 2.625 gives 411 dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels/ density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Static bridge so the dialog listener can call the private openSession; that listener ignores
     * the returned flag.
     */
    static boolean onSessionPicked(ViewerActivity viewerActivity, int session) {
        return viewerActivity.openSession(session);
    }

    private boolean openSession(int position) {
        Session session = sessions.get(position);
        // Returns false, without moving the pager, for a null session or one without a start page;
        // a valid index is still required, since get throws past the end of the list.
        if (session != null && session.getStartPage() != null) {
            goToPage(session.getStartPage());
            return true;
        } else
            return false;
    }

    private void goToPage(int page_number) {
        // Page 9, the start of the second session, becomes pager item 8.
        viewPager.setCurrentItem(page_number - 1);
    }

    private void openPageGrid() {
        System.gc();
        Intent intent = new Intent(this, PagesThumbsActivity.class);
        // Starts the grid with request code 0; its result comes back through onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not compared. A grid closed through its up button sets no result, so
        // it gives no RESULT_OK and leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (data.getExtras() != null) {
                int page = data.getExtras().getInt("page");
                // A missing "page" extra reads as 0 and is skipped. The grid sends position+1, so
                // tapping its first cell comes back as page 1 and pager item 0.
                if (page > 0) {
                    goToPage(page);

                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        viewPager = findViewById(R.id.viewpager);
        PagesPagerAdapter adapter = new PagesPagerAdapter(ViewerActivity.this);

        viewPager.setAdapter(adapter);

        analytics = FirebaseAnalytics.getInstance(this);

        settings = new PreferenceStore(this);

        // chapters Thumbnails..
        sessions = new ArrayList<>();
        // The fourth argument is the 1-based start page used by openSession; list order is also
        // dialog order, so insertion order decides which row opens which session.
        sessions.add(new Session(1, getResources().getString(R.string.session_01),
                getResources().getString(R.string.chapter_01), 1,ContextCompat.getDrawable(this, R.drawable.a)));

        sessions.add(new Session(2, getResources().getString(R.string.session_02),
                getResources().getString(R.string.chapter_02), 9,ContextCompat.getDrawable(this, R.drawable.ab)));

        sessions.add(new Session(3, getResources().getString(R.string.session_03),
                getResources().getString(R.string.chapter_03), 18,ContextCompat.getDrawable(this, R.drawable.abc)));

        sessions.add(new Session(4, getResources().getString(R.string.session_04),
                getResources().getString(R.string.chapter_04), 24,ContextCompat.getDrawable(this, R.drawable.abcd)));

        sessions.add(new Session(5, getResources().getString(R.string.session_05),
                getResources().getString(R.string.chapter_05), 30,ContextCompat.getDrawable(this, R.drawable.a)));

        sessions.add(new Session(6, getResources().getString(R.string.session_06),
                getResources().getString(R.string.chapter_06), 37,ContextCompat.getDrawable(this, R.drawable.ab)));

        sessions.add(new Session(7, getResources().getString(R.string.session_07),
                getResources().getString(R.string.chapter_07), 43,ContextCompat.getDrawable(this, R.drawable.abc)));

        sessions.add(new Session(8, getResources().getString(R.string.session_08),
                getResources().getString(R.string.chapter_08), 48,ContextCompat.getDrawable(this, R.drawable.abcd)));

        sessions.add(new Session(9, getResources().getString(R.string.session_09),
                getResources().getString(R.string.chapter_09), 55,ContextCompat.getDrawable(this, R.drawable.a)));

        sessions.add(new Session(10, getResources().getString(R.string.session_10),
                getResources().getString(R.string.chapter_10), 63,ContextCompat.getDrawable(this, R.drawable.ab)));

        sessions.add(new Session(11, getResources().getString(R.string.session_11),
                getResources().getString(R.string.chapter_11), 76,ContextCompat.getDrawable(this, R.drawable.abc)));

        sessions.add(new Session(12, getResources().getString(R.string.session_12),
                getResources().getString(R.string.chapter_12), 80,ContextCompat.getDrawable(this, R.drawable.abcd)));

        sessions.add(new Session(13, getResources().getString(R.string.session_13),
                getResources().getString(R.string.chapter_13), 83,ContextCompat.getDrawable(this, R.drawable.ab)));

        sessions.add(new Session(14, getResources().getString(R.string.session_14),
                getResources().getString(R.string.chapter_14), 89,ContextCompat.getDrawable(this, R.drawable.abc)));

        sessions.add(new Session(15, getResources().getString(R.string.session_15),
                getResources().getString(R.string.chapter_15), 94,ContextCompat.getDrawable(this, R.drawable.abcd)));

        // Create an AdView and set the ad unit ID on it.

        adContainer = findViewById(R.id.adRelative);


        // One request object serves both the banner and the first interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);

        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        // The view is added even when ads are disabled; it then gets no size and no request.
        adContainer.addView(adView);


        if (!settings.getBoolean("Disabled")) {


            adView.setAdSize(createAdSize());


            adView.loadAd(adRequest);

        }

        // This first interstitial load repeats what loadInterstitialAd does, using the shared
        // request built above: success stores the ad and failure clears the static field.
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ADMOBSID", loadAdError.getMessage());
                        DashboardActivity.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd iad) {
                        DashboardActivity.interstitialAd = iad;
                        Log.i("ADMOBSID", "onAdLoaded");
                    }
                });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reload the interstitial on every tenth page
                if ((position + 1) % 10 == 0) {
                    requestInterstitial(ViewerActivity.this);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Open the required page...
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra gives -1 and skips the jump; the value is a 1-based page, like the
            // others passed to goToPage.
            int initialPage = intent.getIntExtra("getInitialPage", -1);
            if (initialPage > -1)
            {
                goToPage(initialPage);
            }
        }

    }

    /**
     * Each call replaces DashboardActivity.interstitialAd with the new ad, or with null if loading
     * fails, so a failed reload discards the previously loaded ad.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this,
                getResources().getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ADMOBSID", loadAdError.getMessage());
                        DashboardActivity.interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd iad) {
                        DashboardActivity.interstitialAd = iad;
                        Log.i("ADMOBSID", "onAdLoaded");

                    }
                });


    }

    static void requestInterstitial(ViewerActivity viewerActivity) {
        viewerActivity.loadInterstitialAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewer_menu, menu);

        // The session entry is added in code after the menu resource is inflated, so its id must
        // match the R.id.sessions branch in onOptionsItemSelected.
        MenuItem sessionItem = menu.add(0, R.id.sessions, 0,
                getResources().getString(R.string.sessions));
        sessionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        sessionItem.setIcon(R.drawable.ic_class_white_24dp);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            System.gc();
            return true;

        } else if (item.getItemId() == R.id.sessions) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.sessions));

            // Dialog rows are built from session titles in list order, so the row index passed to
            // onClick equals the list index.
            CharSequence[] item_array = new CharSequence[sessions.size()];

            for (int i = 0; i < sessions.size(); i++) {
                item_array[i] = sessions.get(i).getTitle();
            }

            // Picking a row jumps to that session's start page; a session whose start page is null
            // leaves the pager where it is.
            builder.setItems(item_array, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onSessionPicked(ViewerActivity.this, which);
                }

            });
            sessionDialog = builder.create();
            sessionDialog.show();
            return true;
        } else if (item.getItemId() == R.id.page_grid) {
            openPageGrid();
            return true;
        }else if (item.getItemId() == R.id.about){
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        else
            return false;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Shows the title here, unlike the thumbnail grid, which hides it.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
