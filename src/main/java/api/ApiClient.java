/*
 * Builds the Retrofit client for the web API. getService combines the address from baseUrl, a Gson
 * JSON converter and a callback executor that posts each callback to the main looper, then returns
 * an ApiService proxy whose calls use that setup. Each call to getService builds a new Retrofit
 * instance, so nothing is shared between callers.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The web API's base address: the system property "api.base.url", by default this machine.
     */
    public static String baseUrl() {
        return System.getProperty("api.base.url", "http://localhost:8080/");
    }

    public static ApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks touch views: deliver them on the main thread.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(ApiService.class);
    }
}
