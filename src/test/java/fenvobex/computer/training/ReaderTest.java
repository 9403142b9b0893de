/*
 * Drives the reading screens through Robolectric. IndexActivity starts ViewerActivity with a
 * one-based page in the getInitialPage extra, and the viewer's ViewPager holds that page at index
 * page minus one. Ads are switched by the Disabled flag in PreferenceStore, and the page grid
 * hands a tapped page back as an activity result.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The chapter index, the viewer, the page grid and About. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ViewerActivity openViewer(int page) {
        // The viewer reads its starting page from this extra; 94 ends up as ViewPager item 93.
        Intent intent = new Intent(app, ViewerActivity.class).putExtra("getInitialPage", page);
        return Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
    }

    private static int currentPage(ViewerActivity viewer) {
        // ViewPager items count from zero and pages from one, hence the plus one.
        return ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem() + 1;
    }

    @Test
    public void indexListsTheSessionsAndATapOpensTheViewerAtTheSessionsStartPage() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView list = index.findViewById(R.id.listView);
        // Fifteen sessions; the sessions dialog test below reaches the fifteenth at index 14.
        assertEquals(15, list.getAdapter().getItemCount());
        // Read by reflection, so renaming the adapter's private field fails this test at run time,
        // not at compile time.
        assertNotNull(ReflectionHelpers.getField(list.getAdapter(), "interstitialAd"));   // loaded after the list was built
        // Child 1 is the second laid-out row, session 2, so setup must have laid out at least two
        // rows.
        View row = list.getChildAt(1);
        assertEquals(app.getString(R.string.session_02), ((TextView) row.findViewById(R.id.tvSessionTitle)).getText().toString());
        assertEquals(app.getString(R.string.chapter_02), ((TextView) row.findViewById(R.id.tvSessionChapter)).getText().toString());
        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), opened.getComponent().getClassName());
        // Session 2 starts on page 9, sent as the one-based initial page.
        assertEquals(9, opened.getIntExtra("getInitialPage", -1));

        // Up finishes the index rather than opening another screen.
        shadowOf(index).clickMenuItem(android.R.id.home);
        assertTrue(index.isFinishing());
    }

    @Test
    public void viewerOpensAtTheInitialPageWithABannerWhileAdsAreOn() {
        ViewerActivity viewer = openViewer(94);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(94, currentPage(viewer));
        // While ads are on, the banner reserves height; after Disabled is stored, the next viewer
        // keeps it at zero.
        assertTrue(viewer.adView.getMinimumHeight() > 0);

        new PreferenceStore(app).putBoolean("Disabled", true);
        ViewerActivity adFree = openViewer(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, currentPage(adFree));
        assertEquals(0, adFree.adView.getMinimumHeight());
    }

    @Test
    public void everyTenthPageLoadsAnInterstitial() {
        ViewerActivity viewer = openViewer(1);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared first so that only a load caused by the page changes below can make it non-null.
        DashboardActivity.interstitialAd = null;
        // Item 8 is page 9 and loads nothing; item 9 is page 10, the tenth, and the interstitial
        // is loaded.
        pager.setCurrentItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DashboardActivity.interstitialAd);
        pager.setCurrentItem(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(DashboardActivity.interstitialAd);
    }

    @Test
    public void sessionsMenuJumpsToTheSessionsStartPage() {
        ViewerActivity viewer = openViewer(1);
        shadowOf(viewer).clickMenuItem(R.id.sessions);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists session titles in order; index 14 is session 15, which starts on page
        // 94.
        assertEquals(app.getString(R.string.session_15), dialog.getItems()[14].toString());
        dialog.clickOnItem(14);
        assertEquals(94, currentPage(viewer));
    }

    @Test
    public void pageGridReturnsTheTappedPageAndTheViewerJumpsToIt() {
        ViewerActivity viewer = openViewer(1);
        shadowOf(viewer).clickMenuItem(R.id.page_grid);
        // Robolectric records the started intent without launching it, so the grid is built by
        // hand from that same intent.
        Intent gridIntent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        PagesThumbsActivity grid = Robolectric.buildActivity(PagesThumbsActivity.class, gridIntent).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        // One cell per viewer page.
        assertEquals(((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount(), cells.getCount());
        cells.performItemClick(cells.getChildAt(4), 4, 4);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // Position 4 comes back as page 5, one-based like the viewer's extra.
        assertEquals(5, shadowOf(grid).getResultIntent().getIntExtra("page", 0));

        // receiveResult matches the request by its intent and delivers the grid's result to the
        // viewer's onActivityResult.
        shadowOf(viewer).receiveResult(gridIntent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        assertEquals(5, currentPage(viewer));
    }

    @Test
    public void aboutOpensFromTheMenuAndUpCloses() {
        ViewerActivity viewer = openViewer(1);
        shadowOf(viewer).clickMenuItem(R.id.about);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        shadowOf(aboutActivity).clickMenuItem(android.R.id.home);
        assertTrue(aboutActivity.isFinishing());

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }
}
