/*
 * Drives DashboardActivity under Robolectric against a local HTTP server that Host starts fresh
 * for each test, checking what the dashboard shows, stores and launches. The tests read and seed
 * the same two stores the activity uses: the default preferences through PreferenceStore and the
 * named file through AppPreferences. This lets them arrange ad-free time, featured index and
 * switch time before a start and check the writes afterwards. Static ad state on AdManager and
 * DashboardActivity outlives activities, so it is reset before every test. Tests that need the
 * fetched data start through startLoaded, which waits for all three replies.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import common.AdManager;
import common.PreferenceStore;
import data.AppPreferences;
import fenvobex.computer.training.ui.AptitudeTest;
import fenvobex.computer.training.ui.ClassTrial;
import fenvobex.computer.training.ui.EducationCorner;
import fenvobex.computer.training.ui.OnlineEdu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Uses the same file name as the dashboard's own store, so the cache the activity writes is
     * visible here and values seeded here reach the activity.
     */
    private final AppPreferences store = new AppPreferences(app, "Computer Trainingpref");

    @Before
    public void serve() throws Exception {
        // A fresh server for each test, because some tests stop it or swap in one that serves
        // another directory.
        server = Host.serve();
        // These statics survive from one test's activity to the next, so each test begins with no
        // cached native ad, no interstitial and an adsShownCount of zero.
        AdManager.nativeAd = null;
        DashboardActivity.interstitialAd = null;
        DashboardActivity.adsShownCount = 0;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private DashboardActivity start() {
        // setup runs create, start, post-create, resume and visible, so both onCreate and onResume
        // have run when this returns.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private DashboardActivity startLoaded() throws InterruptedException {
        DashboardActivity activity = start();
        RecyclerView links = activity.findViewById(R.id.rvLinks);
        // Three link rows, a stored info text and stored header items appear only after all three
        // replies have been handled; waiting on all of them keeps the later assertions from racing
        // the callbacks.
        Host.waitFor(() -> links.getChildCount() == 3 && store.getInfo() != null && store.getHeaderItems() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click started, or null when the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package and then a launcher activity for it, so a launcher query for this
        // package finds a component and the dashboard's open-the-app branch can run.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void featuredItemLinksAndInfoComeFromTheApiAndAreCached() throws Exception {
        DashboardActivity activity = startLoaded();
        // Header item 1 is featured: its name and first description fill the card, and the stored
        // index becomes "1".
        assertEquals("Typing Tutor", text(activity, R.id.tvName));
        assertEquals("Learn to type with all ten fingers", text(activity, R.id.tvDesc1));
        assertEquals("Keyboard Shortcuts", ((TextView) ((RecyclerView) activity.findViewById(R.id.rvLinks))
                .getChildAt(0).findViewById(R.id.tvLinkName)).getText().toString());
        // After successful replies the first course card is enabled.
        assertTrue(activity.findViewById(R.id.cvAds1).isEnabled());
        assertEquals("1", store.getFeaturedIndex());

        // The next start shows the cache without a request: the server is gone.
        server.stop(0);
        DashboardActivity next = start();
        assertEquals("Typing Tutor", text(next, R.id.tvName));
        // All three link rows come back from the cached JSON alone.
        assertEquals(3, ((RecyclerView) next.findViewById(R.id.rvLinks)).getAdapter().getItemCount());
    }

    @Test
    public void featuredIndexFlipsOnceADayHasPassed() throws Exception {
        // Seeds index 1 with a switch 25 h old: 90,000,000 ms exceeds the 86,400,000 ms interval,
        // so this start flips the index to 2 and features header item 2.
        store.setFeaturedIndex("1");
        store.setLastSwitchTime(Long.toString(System.currentTimeMillis() - 25 * 3600 * 1000L));
        DashboardActivity activity = startLoaded();
        assertEquals("2", store.getFeaturedIndex());
        assertEquals("Spreadsheet Basics", text(activity, R.id.tvName));
        // The flip also writes a fresh switch time, so the next switch is not due yet.
        assertFalse(store.isSwitchDue());
    }

    @Test
    public void failedRepliesHideTheFeaturedCardAndDisableTheCourseCards() throws Exception {
        // With the server gone every request fails. The dashboard hides the featured card,
        // disables the course cards and its images, and toasts the error.
        server.stop(0);
        DashboardActivity activity = start();
        Host.waitFor(() -> activity.findViewById(R.id.cvWeb).getVisibility() == View.GONE
                && !activity.findViewById(R.id.cvAds1).isEnabled());
        assertFalse(activity.findViewById(R.id.ivItem1).isEnabled());
        assertEquals("An error has occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusRepliesAndAOneItemHeaderCountAsFailures() throws Exception {
        server.stop(0);
        Path data = Files.createTempDirectory("api");   // no links.json or info.json: both answer 404
        // A header list with only one item. The assertions show it is rejected like the 404
        // replies: neither header items nor info are cached, and three toasts appear, one for each
        // reply.
        Files.writeString(data.resolve("header.json"), "{\"items\":[{\"packageName\":\"com.example.typing\"}]}");
        server = Host.serve(data);
        DashboardActivity activity = start();
        Host.waitFor(() -> activity.findViewById(R.id.cvWeb).getVisibility() == View.GONE
                && !activity.findViewById(R.id.cvAds1).isEnabled() && ShadowToast.shownToastCount() == 3);
        assertNull(store.getHeaderItems());
        assertNull(store.getInfo());
    }

    @Test
    public void offlineStartRequestsNothingAndToasts() {
        // After Host.offline the start sends no request, toasts the missing connection, leaves the
        // featured card visible and caches no links.
        Host.offline();
        DashboardActivity activity = start();
        // Runs the main-looper tasks posted during the start, so any queued toast has been shown
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvWeb).getVisibility());
        assertNull(store.getLinks());
    }

    @Test
    public void featuredCardOpensTheStorePageOrItsWebPageOrTheInstalledApp() throws Exception {
        DashboardActivity activity = startLoaded();
        // The first tap opens the featured package's market details page.
        assertEquals(Uri.parse("market://details?id=com.example.typing"), click(activity, R.id.cvWeb).getData());

        shadowOf(app).checkActivities(true);   // nothing handles market: links now
        // With market links unresolvable, a browser is registered for the web store page, so the
        // dashboard's fallback intent to that page resolves and is started.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.typing"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo() {{
            activityInfo = new ActivityInfo();
            activityInfo.packageName = "com.example.browser";
            activityInfo.name = "Browser";
        }});
        assertEquals(web.getData(), click(activity, R.id.cvWeb).getData());

        // Once the package is installed, the tap launches the app itself instead of any store
        // page.
        install("com.example.typing");
        assertEquals("com.example.typing", click(activity, R.id.cvWeb).getComponent().getPackageName());
    }

    @Test
    public void linkTapOpensTheInstalledAppOrItsStorePage() throws Exception {
        DashboardActivity activity = startLoaded();
        RecyclerView links = activity.findViewById(R.id.rvLinks);
        // Row 1 is the word-processor link: while it is not installed the tap opens its store
        // page, and after installing, the same tap launches the app.
        links.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.wordproc"), shadowOf(app).getNextStartedActivity().getData());
        install("com.example.wordproc");
        links.getChildAt(1).performClick();
        assertEquals("com.example.wordproc", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void refreshClearsAndReloadsEverythingButKeepsTheFeaturedIndex() throws Exception {
        DashboardActivity activity = startLoaded();
        // Set between the load and the refresh, to show that refreshing keeps the featured index.
        store.setFeaturedIndex("2");
        activity.findViewById(R.id.cvRefresh).performClick();
        // The refresh empties the list and drops the cached links and info immediately, before any
        // reply arrives.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvLinks)).getAdapter().getItemCount());
        assertNull(store.getLinks());
        assertNull(store.getInfo());
        activity.findViewById(R.id.cvWeb).performClick();   // no header items until the reply: nothing happens
        Host.waitFor(() -> store.getLinks() != null && store.getInfo() != null
                && "Spreadsheet Basics".equals(text(activity, R.id.tvName)));
        // The reloaded card shows header item 2 because the index survived the clear.
        assertEquals("2", store.getFeaturedIndex());
    }

    @Test
    public void cardsOpenTheirScreens() {
        DashboardActivity activity = start();
        // The handle and the first card image both open the online-education screen; each course
        // card, the main menu and the QR code map to one screen class.
        assertEquals(OnlineEdu.class.getName(), click(activity, R.id.ivItemHandle).getComponent().getClassName());
        assertEquals(OnlineEdu.class.getName(), click(activity, R.id.ivItem1).getComponent().getClassName());
        assertEquals(ClassTrial.class.getName(), click(activity, R.id.cvAds1).getComponent().getClassName());
        assertEquals(AptitudeTest.class.getName(), click(activity, R.id.cvAds2).getComponent().getClassName());
        assertEquals(EducationCorner.class.getName(), click(activity, R.id.cvAds3).getComponent().getClassName());
        assertEquals(IndexActivity.class.getName(), click(activity, R.id.mainMenu).getComponent().getClassName());
        assertEquals(MyCompany.class.getName(), click(activity, R.id.qrCode).getComponent().getClassName());
        // Share starts a send intent whose text includes this app's package id.
        Intent share = click(activity, R.id.cvShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=fenvobex.computer.training"));
    }

    @Test
    public void appBarStatesDriveTheAppNameAndTheStatusBarFlags() {
        DashboardActivity activity = start();
        AppBarLayout appBar = activity.findViewById(R.id.app_bar);
        View appName = activity.findViewById(R.id.tvAppName);
        // The bar must be able to scroll; with a zero range it could never be collapsed.
        int range = appBar.getTotalScrollRange();
        assertTrue(range > 0);

        // Collapsing without animation makes the app name fully visible and clears
        // FLAG_LAYOUT_NO_LIMITS.
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, appName.getAlpha(), 0.01f);
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // cvUp scrolls the content back to the top and expands the bar. Two seconds let the
        // animations finish, after which the name is hidden, the flag is set again and the scroll
        // position is 0.
        activity.findViewById(R.id.cvUp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, appName.getAlpha(), 0.01f);
        flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        assertEquals(0, activity.findViewById(R.id.nsView).getScrollY());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bottomBarSlidesOutWhileScrollingDownAndBackWhileScrollingUp() {
        DashboardActivity activity = start();
        // The bottom bar is found by type among the coordinator's children, and its behavior is
        // driven directly with nested-scroll calls.
        CoordinatorLayout root = (CoordinatorLayout) activity.findViewById(R.id.nsView).getParent();
        BottomNavigationView bar = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BottomNavigationView) bar = (BottomNavigationView) root.getChildAt(i);
        }
        CoordinatorLayout.Behavior<BottomNavigationView> behavior =
                ((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior();
        View content = activity.findViewById(R.id.nsView);
        assertTrue(behavior.onStartNestedScroll(root, bar, content, content, View.SCROLL_AXIS_VERTICAL));
        // A 30 px downward pre-scroll slides the bar out by its full height; the half-pixel
        // tolerance absorbs float rounding.
        behavior.onNestedPreScroll(root, bar, content, 0, 30, new int[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        // A 30 px upward pre-scroll brings the bar back to translation 0.
        behavior.onNestedPreScroll(root, bar, content, 0, -30, new int[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    @Test
    public void rewardTurnsAdsOffForTwoHours() {
        DashboardActivity activity = start();
        // Accepting the offer sets Disabled and stores in startTime a moment two hours ahead, so
        // startTime marks the end of the ad-free time.
        activity.findViewById(R.id.cvAdsFree).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("Disabled"));
        long twoHours = System.currentTimeMillis() + 2 * 3600 * 1000L;
        // The 5000 ms tolerance covers the time between the click and this line.
        assertEquals(twoHours, prefs.getLong("startTime", 0), 5000);

        // While ads are off, a second tap only toasts and offers nothing.
        activity.findViewById(R.id.cvAdsFree).performClick();
        assertEquals(app.getString(R.string.enjoy_full_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardOfferOfflineAsksForAConnection() {
        DashboardActivity activity = start();
        // The device goes offline only after the start, so the offer tap is the check that sees no
        // connection.
        Host.offline();
        activity.findViewById(R.id.cvAdsFree).performClick();
        assertEquals(app.getString(R.string.connect_to_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsComeBackOnceTheAdFreeTimeHasPassed() {
        // With startTime a minute ahead, a start keeps ads off.
        prefs.putBoolean("Disabled", true);
        prefs.putLong("startTime", System.currentTimeMillis() + 60_000);
        start();
        assertTrue(prefs.getBoolean("Disabled"));
        // Once startTime has passed, the next start clears Disabled, so the expiry is checked on
        // each start.
        prefs.putLong("startTime", System.currentTimeMillis() - 1);
        start();
        assertFalse(prefs.getBoolean("Disabled"));
    }

    @Test
    public void backShowsTheExitDialogWithTheCachedAdAndEveryThirdFetchesANewOne() {
        DashboardActivity activity = start();
        // Starting preloads the shared native ad; idling lets the load callback store it.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd cached = AdManager.nativeAd;
        assertNotNull(cached);

        // The first back press shows the exit dialog with the cached ad's headline; No dismisses
        // it and keeps the activity running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout banner = dialog.findViewById(R.id.linearAdsBanner);
        assertEquals("Stand-in native ad", ((TextView) banner.findViewById(R.id.ad_headline)).getText().toString());
        dialog.findViewById(R.id.btnNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The second back press still uses the same ad, and the third replaces AdManager.nativeAd
        // with a newly loaded one.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, AdManager.nativeAd);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(cached, AdManager.nativeAd);

        // Yes on the exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdViewShowsItsAssetsAndHidesTheMissingOnes() {
        DashboardActivity activity = start();
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        // An ad with only a headline: views for missing text assets become INVISIBLE and keep
        // their space, while a missing icon becomes GONE.
        activity.populateNativeAdView(new NativeAd("Headline", null), adView);
        assertEquals("Headline", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(View.INVISIBLE, adView.getBodyView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getCallToActionView().getVisibility());
        assertEquals(View.GONE, adView.getIconView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getStarRatingView().getVisibility());
        assertEquals(View.INVISIBLE, adView.getAdvertiserView().getVisibility());
    }

    @Test
    public void interstitialIsPreloadedOnResumeOnlyWhileAdsAreOn() {
        // With ad-free time still running, resume loads no interstitial.
        prefs.putBoolean("Disabled", true);
        prefs.putLong("startTime", System.currentTimeMillis() + 60_000);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DashboardActivity.interstitialAd);
        // A startTime of 0 is long past, so ads come back and resume preloads an interstitial.
        prefs.putLong("startTime", 0);
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DashboardActivity.interstitialAd);
    }

    @Test
    public void updateResultToastsStartDownload() {
        DashboardActivity activity = start();
        // A cancelled result for request code 11 toasts "Start Download".
        activity.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertEquals("Start Download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionIsRequestedOnlyWhenNotGranted() {
        DashboardActivity activity = start();
        // The first start requests storage permission with code 1234.
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Once the permission is granted, a new start requests nothing.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
