/*
 * Hosts a WebView page below a native ad, with a button that earns a temporary ad-free period.
 * onCreate reads the cache, JavaScript and loader settings from the default SharedPreferences,
 * loads the primary or fallback URL depending on region, and installs PageClient plus a
 * WebChromeClient. The chosen loader, a pull spinner or a dialog, is shown before each navigation
 * and hidden in onPageFinished. Page script reaches JsBridge as WebAppInterface. File inputs open
 * a chooser with request code 1, and onActivityResult answers the saved filePathCallback. The
 * reward flow writes "Disabled" and "startTime" into PreferenceStore, which loadNativeAd and
 * IndexActivity read.
 */
package fenvobex.computer.training;

import common.AdManager;
import common.FileUtils;
import common.PreferenceStore;
import common.RegionChecker;
import common.Urls;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCompany extends AppCompatActivity implements android.view.View.OnClickListener {
    /**
     * Page script calls these methods as WebAppInterface.name(...). The WebView runs them on a
     * background thread, not on the UI thread.
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void newNotification(String title, String text) {
            // Tapping the notification opens DashboardActivity.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getActivity(MyCompany.this, 0, new Intent(MyCompany.this, DashboardActivity.class), 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyCompany.this).setSmallIcon(R.drawable.default_icon).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setContentText(text);
            builder.setContentIntent(pendingIntent);
            // The fixed id 1 means each new notification replaces the one before it instead of
            // stacking.
            notificationManager.notify(1, builder.build());
        }

        @JavascriptInterface
        public void playSound() { }

        @JavascriptInterface
        public void showToast(String text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void snakBar(String text) {
            Snackbar.make(webView, text, Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

        @JavascriptInterface
        public void stopSound() { }

        @JavascriptInterface
        public void vibrate(int milliseconds) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
        }
    }

    /**
     * Decides how each navigation is handled and keeps the loader indicators in step with page
     * loads.
     */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            // Both indicators are cleared whatever the mode, so whichever one was shown gets
            // hidden.
            if (loader.isShowing()) {
                loader.dismiss();
            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Any load error replaces the page with a bundled asset, whose file name comes from a
            // string resource.
            MyCompany.this.webView.loadUrl("file:///android_asset/" + getString(R.string.error_page));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Intent intent;
            // The loader is started before the URL is examined, so it shows for every branch
            // below.
            if (loaderMode.equals("pull")) {
                swipeRefresh.setRefreshing(true);
            } else if (loaderMode.equals("dialog")) {
                if (!loader.isShowing()) {
                    loader.show();
                }
            } else if (loaderMode.equals("never")) {
                Log.d("WebView", "No Loader selected");
            }
            // tel: and sms: links go to the dialer or messaging app. Returning true stops the
            // WebView from trying to open them itself.
            if (url != null && url.startsWith("tel:")) {
                intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                startActivity(intent);
                webView.reload();
                return true;
            } else if (url != null && url.startsWith("sms:")) {
                intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
                startActivity(intent);
                webView.reload();
                return true;
            } else if (url != null && url.startsWith("[external]http")) {
                webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.replace("[external]", ""))));
                return true;
            } else if (url == null || !url.startsWith("file:///android_asset/[external]http")) {
                webView.loadUrl(url);
                return true;
            } else {
                webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.replace("file:///android_asset/[external]", ""))));
                return true;
            }
        }
    }

    LinearLayout adsButton;
    public NotificationManager notificationManager;
    LinearLayout dashboardButton;
    /**
     * Takes the values "pull", "dialog" or "never". Any other value shows no loader at all.
     */
    public String loaderMode;
    public ProgressDialog loader;
    TemplateView nativeAdView;
    private RewardedAd rewardedAd;
    PreferenceStore settingsStore;
    public SwipeRefreshLayout swipeRefresh;
    private SharedPreferences prefs;
    public WebView webView;
    private ValueCallback<Uri> uploadMessage;
    /**
     * The WebView's pending file-chooser callback. It is kept until onActivityResult answers it,
     * or until a new chooser replaces it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * A "file:" URI string pointing to the latest temporary photo file. It is returned when the
     * camera replies without data.
     */
    private String cameraImagePath;

    /**
     * Creates an empty .jpg in the public Pictures folder, named roughly
     * JPEG_yyyyMMdd_HHmmss_<random digits>.jpg. createTempFile adds the random part to keep names
     * unique.
     */
    private File createImageFile() throws IOException {
        return File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Needs a network connection. If ads are already disabled, it only shows a toast. Otherwise it
     * asks for confirmation, loads a rewarded ad, shows it, and records the ad-free period once
     * the reward is earned.
     */
    private void offerAdFreeReward() {
        if (!AdManager.isNetworkAvailable(MyCompany.this)) {
            Toast.makeText(MyCompany.this, getResources().getString(R.string.connect_to_internet), Toast.LENGTH_LONG).show();
            return;
        }
        if (settingsStore.getBoolean("Disabled")) {
            Toast.makeText(MyCompany.this, getResources().getString(R.string.enjoy_full_app), Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(MyCompany.this).setTitle("Watch a video ad and disable ads for 2 hours").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//open rewarded ad video
                    loader.show();
                    RewardedAd.load(MyCompany.this, getString(R.string.rewards_ad_unit_id),
                            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd ad) {
                                    // The loading dialog is closed before the ad is shown, so it
                                    // does not sit over the video.
                                    loader.dismiss();
                                    rewardedAd = ad;
                                    Log.e("SIDADMOB", "onAdLoaded");
//give reward
                                    rewardedAd.show(MyCompany.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem item) {
                                            long ms = new Date().getTime();
                                            // 3600 * 1000 * 2 = 7,200,000 ms is added to the
                                            // current time. The product fits in an int before it
                                            // is added to the long.
                                            ms += (3600 * 1000) * 2;//add 2 hour
// Set a preference.
                                            settingsStore.putLong("startTime", ms);
                                            // loadNativeAd and IndexActivity both check this flag
                                            // to skip loading ads.
                                            settingsStore.putBoolean("Disabled", true);
                                            Toast.makeText(MyCompany.this, "great You got 2 hour adsfree", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // On failure the dialog simply closes; apart from the log
                                    // line, the user gets no message.
                                    loader.dismiss();
                                    Log.e("SIDADMOB", "onAdFailedToLoad");
                                }
                            });

                }

            })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    /**
     * The second setCacheMode overrides the first, so LOAD_DEFAULT is the mode that stays in
     * effect.
     */
    private void configureWebCache() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Hides the template when offline or when ads are disabled. Otherwise it shows the template
     * and sends a request, and the loaded ad fills the template once it arrives.
     */
    private void loadNativeAd() {

        if (!AdManager.isNetworkAvailable(MyCompany.this)) {
            nativeAdView.setVisibility(View.GONE);

        } else {
            nativeAdView.setVisibility(View.VISIBLE);
            AdLoader.Builder builder = new AdLoader.Builder(MyCompany.this, getString(R.string.native_ad_unit_id))
                    .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                            nativeAdView.setNativeAd(unifiedNativeAd);
                        }
                    });

            AdLoader adLoader = builder.build();
            if (!settingsStore.getBoolean("Disabled")) {
                //load the native ad
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                nativeAdView.setVisibility(View.GONE);

            }
        }

    }


    /**
     * Request code 1 is the file chooser started in onShowFileChooser. Its answer is an array with
     * one Uri, or null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data.getData() != null) {
                    Uri fileUri = Uri.fromFile(new File(FileUtils.getPath(this, data.getData())));
                    uploadMessage.onReceiveValue(fileUri);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }
            if (requestCode == 1) {
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    // A camera answers with no intent, or with one that holds no data.
                    if (data == null || data.getDataString() == null) {
                        if (cameraImagePath != null) {
                            // The camera wrote its image to the file named in the "output" extra,
                            // so that file's URI is returned.
                            results = new Uri[]{Uri.parse(cameraImagePath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The WebView waits for this call; without it the page's file input would not
                // respond to a later chooser.
                filePathCallback.onReceiveValue(results);
            }
            // Both callbacks are cleared after any successful result, so a later result cannot
            // answer a request that has already been answered.
            uploadMessage = null;
            filePathCallback = null;
            return;
        }
        // A cancelled chooser answers the page with nothing, so that its file input works again.
        if (requestCode == 1 && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        // Only results that were not RESULT_OK reach the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first, and only leaves the activity when there
        // is no page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // ll_ads starts the reward flow. ll_dahboard finishes this activity, returning to
        // whichever screen opened it.
        switch (view.getId()) {

            case R.id.ll_ads:
                offerAdFreeReward();
                break;
            case R.id.ll_dahboard:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        // These are the default SharedPreferences that hold the WebView settings. They are
        // separate from the PreferenceStore that holds the ad flags.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        nativeAdView = findViewById(R.id.my_template);
        dashboardButton = findViewById(R.id.ll_dahboard);
        adsButton = findViewById(R.id.ll_ads);
        settingsStore = new PreferenceStore(this);
        loadNativeAd();
        loader = new ProgressDialog(this);
        loader.setMessage("Loading");

        webView = findViewById(R.id.webView);
        swipeRefresh = findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        WebSettings settings = webView.getSettings();
        // Both WebView options are treated as on when the setting has never been saved.
        if (prefs.getBoolean("pref_webview_cache", true)) {
            configureWebCache();
        }
        if (prefs.getBoolean("pref_webview_javascript", true)) {
            settings.setJavaScriptEnabled(true);
            // The bridge is exposed only when JavaScript is enabled, under the name page script
            // uses.
            webView.addJavascriptInterface(new JsBridge(this), "WebAppInterface");
        }
        loader = new ProgressDialog(this);
        loader.setMessage("Please wait Loading...");
        // Defaults to "dialog". The indicator started here is cleared by onPageFinished once the
        // first page has loaded.
        loaderMode = prefs.getString("pref_webview_loader_list", "dialog");
        if (loaderMode.equals("pull")) {
            swipeRefresh.setRefreshing(true);
        } else if (loaderMode.equals("dialog")) {
            loader.show();
        } else if (loaderMode.equals("never")) {
            Log.d("WebView", "No Loader selected");
        }
        // Downloads are not saved in the app; the URL is passed to another app through a VIEW
        // intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);
        // Loading is asynchronous, so the clients set further down in this method are in place
        // before any page callbacks arrive.
        if (RegionChecker.isPrimaryRegion(this)) {
            webView.loadUrl(Urls.primaryUrl);
        } else {
            webView.loadUrl(Urls.fallbackUrl);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                // Alerts are logged and confirmed at once, so no dialog appears and page script
                // carries on.
                Log.d("LogTag", message);
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            // Builds the optional camera entry for the chooser. A camera intent is included only
            // when some app can handle it and a temporary file could be created for its output.
            private Intent[] createCaptureIntents() {
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File imageFile = null;
                    try {
                        imageFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    } catch (IOException e) {
                        Log.e("FragmentWeb", "Unable to create Image File", e);
                    }
                    if (imageFile != null) {
                        // Recorded so that onActivityResult can return this file when the camera
                        // replies without data.
                        cameraImagePath = "file:" + imageFile.getAbsolutePath();
                        takePictureIntent.putExtra("output", Uri.fromFile(imageFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
                if (takePictureIntent == null) {
                    return new Intent[0];
                }
                return new Intent[]{takePictureIntent};
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A request still waiting is answered with null first, so the WebView is never
                // left waiting on a replaced callback.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = valueCallback;
                // Only images are offered. The chooser pairs this picker with the camera intents,
                // and its request code 1 is the one onActivityResult matches.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                Intent[] captureIntents = createCaptureIntents();
                Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
                chooserIntent.putExtra("android.intent.extra.INTENT", intent);
                chooserIntent.putExtra("android.intent.extra.TITLE", "Select Fuente");
                chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", captureIntents);
                startActivityForResult(chooserIntent, 1);
                // Returning true tells the WebView that filePathCallback will be answered later.
                return true;
            }
        });
        webView.setWebViewClient(new PageClient());

        dashboardButton.setOnClickListener(this);
        adsButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing pause and resume on to the WebView suspends and restarts its page activity along
        // with the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
