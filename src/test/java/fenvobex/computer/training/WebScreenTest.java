/*
 * Exercises MyCompany, the WebView screen, through Robolectric's ShadowWebView. The shadow records
 * loads, reloads and back calls but renders nothing, so the tests call the screen's WebViewClient,
 * WebChromeClient, download listener and script bridge directly. The page address depends on the
 * locale and the loader style on the pref_webview_loader_list default preference. File choices
 * return through onActivityResult with request code 1, and the native ad and the reward offer
 * depend on the Disabled flag and on connectivity.
 */
package fenvobex.computer.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.ads.nativetemplates.TemplateView;

import common.PreferenceStore;
import common.Urls;
import fenvobex.computer.training.ui.OnlineEdu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** MyCompany and the course screens built on it. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MyCompany open() {
        return Robolectric.buildActivity(MyCompany.class).setup().get();
    }

    /**
     * Shadow of the screen's webView field, used to read and preset its recorded state.
     */
    private static ShadowWebView web(MyCompany screen) {
        return shadowOf(screen.webView);
    }

    @Test
    public void pageLoadsThePrimaryAddressInThePrimaryRegionAndTheFallbackElsewhere() {
        // Robolectric's default locale is en-US, so the fallback loads; after en-rIN is set, a
        // newly opened screen loads the primary address.
        assertEquals(Urls.fallbackUrl, web(open()).getLastLoadedUrl());
        RuntimeEnvironment.setQualifiers("en-rIN");
        assertEquals(Urls.primaryUrl, web(open()).getLastLoadedUrl());
    }

    @Test
    public void courseScreenLoadsItsOwnAddress() {
        OnlineEdu screen = Robolectric.buildActivity(OnlineEdu.class).setup().get();
        assertEquals(Urls.onlineEduUrl, web(screen).getLastLoadedUrl());
    }

    @Test
    public void loaderFollowsTheSettingAndPullToRefreshReloads() {
        MyCompany screen = open();
        // The loader dialog shows until onPageFinished, which is called here by hand because the
        // shadow never finishes a page.
        assertTrue(screen.loader.isShowing());
        web(screen).getWebViewClient().onPageFinished(screen.webView, Urls.fallbackUrl);
        assertFalse(screen.loader.isShowing());

        // With pull chosen, the swipe indicator stands in for the loader dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_webview_loader_list", "pull").apply();
        MyCompany pull = open();
        assertFalse(pull.loader.isShowing());
        assertTrue(pull.swipeRefresh.isRefreshing());
        // The count is taken first so only the refresh's own reload is measured; the listener
        // comes from SwipeRefreshLayout's private mListener field.
        int reloads = web(pull).getReloadInvocations();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull.swipeRefresh, "mListener")).onRefresh();
        assertEquals(reloads + 1, web(pull).getReloadInvocations());
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        MyCompany screen = open();
        // With history, back calls goBack once and keeps the screen; without it, back finishes the
        // screen.
        web(screen).setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, web(screen).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        web(screen).setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkSchemesDialMessageOpenOutsideOrLoadInPlace() {
        MyCompany screen = open();
        WebView view = screen.webView;
        WebViewClient client = web(screen).getWebViewClient();

        // The screen handles tel: itself, returning true, and opens the dialer with the same URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());
        client.shouldOverrideUrlLoading(view, "sms:123");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        // The [external] marker, bare or after the asset base address, is cut off, and the rest is
        // opened in another app.
        client.shouldOverrideUrlLoading(view, "[external]https://example.com/a");
        assertEquals(Uri.parse("https://example.com/a"), shadowOf(app).getNextStartedActivity().getData());
        client.shouldOverrideUrlLoading(view, "file:///android_asset/[external]https://example.com/b");
        assertEquals(Uri.parse("https://example.com/b"), shadowOf(app).getNextStartedActivity().getData());

        // A plain https link loads in the same WebView.
        client.shouldOverrideUrlLoading(view, "https://example.com/c");
        assertEquals("https://example.com/c", web(screen).getLastLoadedUrl());
        // Error -2 is ERROR_HOST_LOOKUP; the page is replaced by the bundled error page.
        client.onReceivedError(view, -2, "offline", "https://example.com/c");
        assertEquals("file:///android_asset/error.html", web(screen).getLastLoadedUrl());

        // A download opens its URL in another app instead of saving the file.
        web(screen).getDownloadListener().onDownloadStart("https://example.com/f.pdf", "", "", "application/pdf", 1);
        assertEquals(Uri.parse("https://example.com/f.pdf"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void fileChooserHandsThePickOrTheCameraPhotoBackToThePageAndACancelAsNothing() {
        MyCompany screen = open();
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        // True tells the WebView that the callback will be answered; null chooser parameters must
        // be accepted.
        assertTrue(web(screen).getWebChromeClient().onShowFileChooser(screen.webView, callback, null));
        // Each pick is answered through onActivityResult with request code 1, as the calls below
        // pass it.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result's data URI goes back as a one-element array.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), answers.get(0)[0]);

        web(screen).getWebChromeClient().onShowFileChooser(screen.webView, callback, null);
        // A cancel still answers the callback, with null, so each opened chooser gets exactly one
        // answer.
        screen.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // With a camera app, a photo comes back as a result without data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera());
        // Made first so the Pictures folder exists in Robolectric's file system when the chooser
        // opens.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        web(screen).getWebChromeClient().onShowFileChooser(screen.webView, callback, null);
        // The capture intent is offered as the chooser's first initial intent and carries its
        // output URI.
        Intent capture = (Intent) shadowOf(screen).getNextStartedActivityForResult().intent
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // With no data in the result, the answer is the capture's output location; only the paths
        // are compared.
        assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), answers.get(2)[0].getPath());
    }

    /**
     * Just enough for the package manager to list an activity for the capture intent.
     */
    private static ResolveInfo camera() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.camera";
        info.activityInfo.name = "com.example.camera.Capture";
        return info;
    }

    @Test
    public void pageScriptsNotifyToastSnackAndVibrate() {
        MyCompany screen = open();
        // The bridge is registered under the script name WebAppInterface.
        MyCompany.JsBridge bridge = (MyCompany.JsBridge) web(screen).getJavascriptInterface("WebAppInterface");
        bridge.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        bridge.newNotification("Title", "Text");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        bridge.vibrate(200);
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        bridge.snakBar("Saved");
        // The snackbar only appears after the main looper runs, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Saved", snack.getText().toString());
    }

    @Test
    public void nativeAdShowsOnlineWhileAdsAreOnAndTheDashboardButtonCloses() {
        MyCompany screen = open();
        // Runs the delivered native ad load.
        shadowOf(Looper.getMainLooper()).idle();
        TemplateView ad = screen.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Child 0 is the headline text that the TemplateView stub adds.
        assertNotNull(ad.getChildAt(0));
        // With ads off the ad is hidden; with ads on but offline it is hidden as well.
        new PreferenceStore(app).putBoolean("Disabled", true);
        assertEquals(View.GONE, open().findViewById(R.id.my_template).getVisibility());
        Host.offline();
        new PreferenceStore(app).putBoolean("Disabled", false);
        assertEquals(View.GONE, open().findViewById(R.id.my_template).getVisibility());

        // The first screen is still open, and its dashboard button finishes it.
        screen.findViewById(R.id.ll_dahboard).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adFreeButtonOffersTheRewardWhileAdsAreOn() {
        MyCompany screen = open();
        screen.findViewById(R.id.ll_ads).performClick();
        // Accepting the reward, once the looper runs, stores Disabled as true; a second tap then
        // only shows the enjoy_full_app toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PreferenceStore(app).getBoolean("Disabled"));
        screen.findViewById(R.id.ll_ads).performClick();
        assertEquals(app.getString(R.string.enjoy_full_app), ShadowToast.getTextOfLatestToast());
    }
}
