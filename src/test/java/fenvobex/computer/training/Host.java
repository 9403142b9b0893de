/*
 * Shared test plumbing: starts the local ApiServer and publishes its address in the api.base.url
 * system property, takes the shadowed network away, and polls a condition while draining the main
 * looper. The property is process-wide, so it outlasts the test that set it.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** What the tests share: the web API replacement on this machine, the network state, waiting. */
final class Host {
    private Host() {
    }

    /** Serves stubs/server/data and points the app at it. */
    static HttpServer serve() throws IOException {
        return serve(Paths.get("stubs/server/data"));
    }

    static HttpServer serve(Path data) throws IOException {
        // Port 0 lets the server pick a free port; the real one is read back from its address.
        HttpServer server = ApiServer.start(data, 0);
        System.setProperty("api.base.url", "http://localhost:" + server.getAddress().getPort() + "/");
        return server;
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo returns null to the app.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until done holds (replies come from other threads), or fails. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s, before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
