/*
 * Checks start-up. The manifest's launcher is SplashActivity, which shows an indeterminate
 * spinner, finishes after at least 2.8 s and opens DashboardActivity. Back during the splash opens
 * nothing, and creating MyApplication starts a native ad load that completes on the main looper.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import common.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherSplashOpensTheDashboardAfterAboutThreeSeconds() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(((ProgressBar) splash.findViewById(R.id.progressbar_splash)).isIndeterminate());

        // Host.waitFor drains the main looper for up to about 5 s until the splash finishes.
        Host.waitFor(splash::isFinishing);
        // Nanoseconds divided by a million give milliseconds; 2800 leaves a margin under the
        // roughly 2.9 s handover.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 2800);
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Waits longer than the handover in the first test, so a start that was only delayed would
        // still be seen.
        Thread.sleep(3500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void applicationStartPreloadsTheNativeAd() {
        assertTrue(app instanceof MyApplication);
        // Clearing the static first means only a delivery run by the idle below can set it again.
        AdManager.nativeAd = null;   // the load that MyApplication started is still on its way
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdManager.nativeAd);
    }
}
