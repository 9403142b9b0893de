/*
 * Boots the app as a launcher would and prints what the dashboard shows, without assertions. It
 * resolves the launcher through the package manager and waits for the activity that the launcher
 * starts. It builds that activity as DashboardActivity, waits for its data, then prints and draws
 * it. The finally block always stops any server it started.
 */
package fenvobex.computer.training;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * The start, not a test: starts the app in its host as Android does (the manifest's launcher,
 * MyApplication), with the web API replacement serving stubs/server/data (or -Dapi.data=DIR) on
 * this machine unless -Dapi.base.url names a web API; prints what the dashboard shows and saves
 * target/dashboard.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = null;
        if (System.getProperty("api.base.url") == null) {   // else the app uses the given web API
            server = ApiServer.start(Paths.get(System.getProperty("api.data", "stubs/server/data")), 0);
            System.setProperty("api.base.url", "http://localhost:" + server.getAddress().getPort() + "/");
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The resolved name is the fully qualified class name that Class.forName loads;
            // asSubclass throws if it is not an Activity.
            String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
            System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher);
            Robolectric.buildActivity(Class.forName(launcher).asSubclass(android.app.Activity.class), launch).setup();

            Intent next = null;
            // Polls every 100 ms with no upper bound, so the run waits here until the launcher
            // starts another activity.
            while (next == null) {   // the splash hands over after about 2.9 s
                Thread.sleep(100);
                next = shadowOf(app).getNextStartedActivity();
            }
            // The splash's intent is passed on, so the dashboard gets it as its own starting
            // intent.
            DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
            RecyclerView links = dashboard.findViewById(R.id.rvLinks);
            // Up to 100 rounds of 100 ms, about 10 s, until the links list has items and tvDesc1
            // has text; past that it prints whatever is there without failing.
            for (int i = 0; i < 100 && (links.getAdapter().getItemCount() == 0
                    || ((TextView) dashboard.findViewById(R.id.tvDesc1)).length() == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Featured: " + ((TextView) dashboard.findViewById(R.id.tvName)).getText());
            // Only rows the RecyclerView has laid out are children, so links beyond the screen are
            // not printed.
            for (int i = 0; i < links.getChildCount(); i++) {
                System.out.println("Link: " + ((TextView) links.getChildAt(i).findViewById(R.id.tvLinkName)).getText());
            }

            View root = dashboard.getWindow().getDecorView();
            // The class qualifiers give xhdpi, 2 px per dp, on a 360 by 640 dp screen; the bitmap
            // takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing yields real pixels because the class runs in native graphics mode.
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and its target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/dashboard.png");
        } finally {
            // Stops at once, without waiting for open exchanges.
            if (server != null) server.stop(0);
        }
    }
}
