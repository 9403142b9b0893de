/*
 * Home screen activity that binds a set of cards, sends taps to other screens, to installed apps
 * or to their Play Store pages, and loads three content sets (links, info and header items) from a
 * remote API through Retrofit. Each set is cached in AppPreferences, and cached data is shown
 * first when present. It also runs the ad logic: one shared native ad shown in the exit dialog, an
 * interstitial requested on each resume, and a rewarded video that sets a two-hour ad-free window
 * kept in PreferenceStore under "Disabled" and "startTime". onCreate has to set up views, stores,
 * the progress dialog and the adapter before any loader or click handler uses them, and it also
 * starts the in-app update and review checks.
 */
package fenvobex.computer.training;

import common.AdManager;
import common.PreferenceStore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import api.ApiClient;

import model.ContentItem;
import model.ContentResponse;
import model.HeaderResponse;
import model.InfoResponse;

import listener.OnOffsetChangedListener;

import data.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import fenvobex.computer.training.ui.AptitudeTest;
import fenvobex.computer.training.ui.ClassTrial;
import fenvobex.computer.training.ui.EducationCorner;
import fenvobex.computer.training.ui.OnlineEdu;


import java.util.Date;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private CardView webCard, upCard, refreshCard, adsFreeCard;
    private CardView ads2Card, ads3Card;
    private CardView shareCard;
    private CardView qrCard, ads1Card;
    private CardView mainMenuCard;
    private AppBarLayout appBar;
    /**
     * Holds the ad-free state: the "Disabled" flag and, under "startTime", the millisecond time at
     * which the ad-free window ends.
     */
    private PreferenceStore prefs;
    private ImageView adImage, itemHandleImage, item1Image;
    private TextView nameText, descText1, descText2, descText3;
    /**
     * Cache for the links, info and header items from the API, plus the featured index ("1" or
     * "2") and the last switch time as a string of epoch milliseconds.
     */
    private AppPreferences dataStore;
    /**
     * Set in onCreate and read only by isPackageInstalled.
     */
    PackageManager packageManager;
    private RecyclerView linksRecycler;
    private AppListAdapter linksAdapter;
    /**
     * One dialog shared by the three loaders and the rewarded-ad flow, so whichever of them
     * finishes first hides it.
     */
    private ProgressDialog progressDialog;
    private NestedScrollView scrollView;
    private TextView appNameText, homeText;
    TemplateView templateView;
    private RewardedAd rewardedAd;
    private Animation bottomAnimation;

    /**
     * Static, so the last loaded interstitial outlives this instance and other classes can read
     * it; onResume sets it after each load attempt, and a failed load sets it to null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Counts native ad displays in the exit dialog and goes back to 0 on the third one, which
     * triggers a fresh load.
     */
    public static int adsShownCount = 0;
    // Failed native ad loads in a row; a loaded ad resets it.
    private int nativeAdRetries;


    /**
     * Request code passed to the update flow and matched again in onActivityResult.
     */
    private int updateRequestCode = 11;


    /**
     * The unused View parameter gives this the shape of a click-listener lambda body.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }



    /**
     * Must run after bindViews, since every field here is null until then; all of these listeners
     * send taps to onClick, which branches on the view id.
     */
    private void setClickListeners() {
        webCard.setOnClickListener(this);
        upCard.setOnClickListener(this);
        refreshCard.setOnClickListener(this);
        adsFreeCard.setOnClickListener(this);
        itemHandleImage.setOnClickListener(this);
        item1Image.setOnClickListener(this);
        mainMenuCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        qrCard.setOnClickListener(this);
        ads1Card.setOnClickListener(this);
        ads2Card.setOnClickListener(this);
        ads3Card.setOnClickListener(this);
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, startActivity throws
     * ActivityNotFoundException and the https store page opens instead.
     */
    private void openInPlayStore(final String packageName) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * Asks the Play review API for a ReviewInfo and launches the in-app review flow only if that
     * request succeeds. Otherwise nothing happens, and the outcome of the flow itself is not used.
     */
    private void requestReview() {
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(DashboardActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Nothing to do once the review flow ends.
                        }
                    })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Failures are ignored.
                                }
                            });
                }
            }
        });
    }

    /**
     * Needs setContentView to have run first, or every lookup returns null.
     */
    private void bindViews() {
        webCard = findViewById(R.id.cvWeb);
        ads1Card = findViewById(R.id.cvAds1);
        adImage = findViewById(R.id.ivAdImage);
        itemHandleImage = findViewById(R.id.ivItemHandle);
        item1Image = findViewById(R.id.ivItem1);
        nameText = findViewById(R.id.tvName);
        descText1 = findViewById(R.id.tvDesc1);
        descText2 = findViewById(R.id.tvDesc2);
        descText3 = findViewById(R.id.tvDesc3);
        appBar = findViewById(R.id.app_bar);
        linksRecycler = findViewById(R.id.rvLinks);
        upCard = findViewById(R.id.cvUp);
        homeText = findViewById(R.id.texthome);
        mainMenuCard = findViewById(R.id.mainMenu);
        refreshCard = findViewById(R.id.cvRefresh);
        scrollView = findViewById(R.id.nsView);
        adsFreeCard = findViewById(R.id.cvAdsFree);
        appNameText = findViewById(R.id.tvAppName);
        shareCard = findViewById(R.id.cvShare);
        qrCard = findViewById(R.id.qrCode);
        ads2Card = findViewById(R.id.cvAds2);
        ads3Card = findViewById(R.id.cvAds3);

    }

    /**
     * show confirmation dialog before closing the App
     */
    private void showExitDialog() {

        // Custom exit confirmation; a banner area inside it is filled with the shared native ad.
        final Dialog dialog = new Dialog(this, R.style.UploadDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.setCancelable(true);
        dialog.show();
        templateView = dialog.findViewById(R.id.my_template);
        TextView btnNegative = dialog.findViewById(R.id.btnNegative);
        TextView btnPositive = dialog.findViewById(R.id.btnPositive);
        LinearLayout linearLayout = dialog.findViewById(R.id.linearAdsBanner);
        loadBannerAd(linearLayout, this);
        // Only the positive button finishes the activity; the negative button and a cancel just
        // close the dialog.
        btnPositive.setOnClickListener(v -> dismissAndFinish(dialog, v));
        btnNegative.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Does nothing when offline. Otherwise it counts the display and, if a native ad is held,
     * inflates a fresh ad view for it and swaps it into the container; with no ad held, the
     * container keeps its layout content. On the third display the counter resets and a new native
     * ad is requested, so it replaces the shared ad for later displays. Example: counts 1, 2, 3 →
     * reload at 3 → counter 0.
     */
    private void loadBannerAd(final LinearLayout linearLayout, final Context context) {
        if (AdManager.isNetworkAvailable(context)) {
            adsShownCount++;
            try {
                if (AdManager.nativeAd != null) {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateNativeAdView(AdManager.nativeAd, adView);
                    linearLayout.removeAllViews();
                    linearLayout.addView(adView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fetch a fresh native ad after every third display
            if (adsShownCount == 3) {
                adsShownCount = 0;
                if (AdManager.isNetworkAvailable(DashboardActivity.this)) {

                    loadNativeAd();
                }
            }
        }
    }

    /**
     * Has three outcomes: offline gives a toast, an active ad-free window gives a toast, and
     * otherwise a non-cancelable Yes/No dialog offers a rewarded video.
     */
    private void showRewardDialog() {

        if (AdManager.isNetworkAvailable(this)) {
            if (!prefs.getBoolean("Disabled")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Watch a video ad and disable ads for 2 hours").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The progress dialog covers the load and is dismissed in both load
                        // callbacks before the ad is shown.
                        progressDialog.show();

                        RewardedAd.load(DashboardActivity.this, getString(R.string.rewards_ad_unit_id), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.e("ZEDADMOB", "onAdFailedToLoad");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                progressDialog.dismiss();
                                DashboardActivity.this.rewardedAd = rewardedAd;
                                Log.e("ZEDADMOB", "onAdLoaded");
                                DashboardActivity.this.rewardedAd.show(DashboardActivity.this, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(RewardItem rewardItem) {
                                        // Sets the expiry to now + 2 × 3600 × 1000 = 7,200,000 ms;
                                        // onCreate later compares the current time to this value
                                        // to clear the flag.
                                        long time = new Date().getTime();
                                        time = time + (2 * 3600 * 1000);
                                        prefs.putLong("startTime", time);
                                        prefs.putBoolean("Disabled", true);
                                        Toast.makeText(DashboardActivity.this, "great You got 2 hour adsfree", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });


                    }
                }).setNegativeButton("No", null).show();

            } else {
                Toast.makeText(this, getResources().getString(R.string.enjoy_full_app), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.connect_to_internet), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Requests both read and write storage access under request code 1234, but only when read
     * access is not already granted.
     */
    private void requestStoragePermission() {
        int readStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Log.d("System out", "permission check " + readStoragePermission);
        if (readStoragePermission == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.i("System out", "location permission granted..");
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1234);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, and that
     * exception is turned into false; flags 0 asks for no extra details.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Only one native ad is held at a time, in the static AdManager field that every reader
     * shares. The previous ad gets its destroy() call before the new one replaces it.
     */
    private static void replaceNativeAd(NativeAd nativeAd) {
        if (AdManager.nativeAd != null) {
            AdManager.nativeAd.destroy();
        }
        AdManager.nativeAd = nativeAd;

    }

    /**
     * Acts only when an update is available and the immediate type is allowed; the flow's result
     * comes back to onActivityResult under updateRequestCode.
     */
    private void startUpdateFlow(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode);


            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter position indexes the cached links list, so the adapter and the cache must hold
     * the same list in the same order; loadLinks and onCreate keep them aligned.
     */
    private void onLinkItemClicked(int position) {

        if (isPackageInstalled(dataStore.getLinks().get(position).getPackageName()))
            launchInstalledApp(dataStore.getLinks().get(position).getPackageName());
        else
            openInPlayStore(dataStore.getLinks().get(position).getPackageName());

    }

    /**
     * Title alpha = |offset| / total scroll range. Offset 0 (expanded) gives 0, fully collapsed
     * gives 1, and with a range of 300 an offset of -150 gives 0.5.
     */
    private void onAppBarScrolled(AppBarLayout appBarLayout, int verticalOffset) {
        appNameText.setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
    }

    private void dismissAndFinish(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    /**
     * Builds a new AdLoader on each call. A loaded ad resets the retry counter and replaces the
     * shared ad. Failures retry while the counter, checked before its increment, is below 3:
     * counter 0, 1, 2 → retry, and at 3 → stop, so four attempts in all. Because the counter is
     * reset only by a success, later calls that fail after that point are not retried. A click on
     * the ad also starts a new load.
     */
    public void loadNativeAd() {
        if (AdManager.isNetworkAvailable(DashboardActivity.this)) {

            AdLoader.Builder builder = null;
            try {
                builder = new AdLoader.Builder(DashboardActivity.this, getResources().getString(R.string.native_ad_unit_id));
                builder.forNativeAd(nativeAd -> { nativeAdRetries = 0; replaceNativeAd(nativeAd); });
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Retry a failed load, at most three times in a row
                        if (nativeAdRetries++ < 3) loadNativeAd();
                    }

                    @Override
                    public void onAdClicked() {
                        loadNativeAd();
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A package with no launcher activity returns a null intent, and the tap is then ignored.
     */
    void launchInstalledApp(String packagename) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
        if (launchIntent != null)
            startActivity(launchIntent);
    }

    /**
     * Registers each asset view with the ad view, then fills it from the ad. A missing asset hides
     * its view: INVISIBLE keeps the space, while the icon uses GONE and collapses. The ad is
     * attached last, after every asset view is set.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);


    }

    /**
     * Empties the list and the cache, then fires three requests at once; each one shows the shared
     * progress dialog, and the first to finish dismisses it.
     */
    void refreshAll() {
        linksAdapter.clearItems();
        dataStore.clear();
        loadHeader();
        loadLinks();
        loadInfo();
    }

    /**
     * Called when the links load fails; enableCards undoes it on success. The web, refresh, share,
     * menu and QR cards are not affected.
     */
    void disableCards() {

        ads1Card.setEnabled(false);
        itemHandleImage.setEnabled(false);
        item1Image.setEnabled(false);
        ads2Card.setEnabled(false);
        ads3Card.setEnabled(false);

    }

    void enableCards() {
        itemHandleImage.setEnabled(true);
        item1Image.setEnabled(true);
        ads1Card.setEnabled(true);
        ads2Card.setEnabled(true);
        ads3Card.setEnabled(true);

    }

    /**
     * The toast appears for any result under the update request code, including a cancel; a result
     * other than RESULT_OK is also logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == updateRequestCode) {
            Toast.makeText(this, "Start Download", Toast.LENGTH_SHORT).show();
            if (resultCode != RESULT_OK) {
                Log.d("mmm", "Updating Failed");
            }
        }
    }

    /**
     * Replaces the default back behaviour; the activity closes only through the exit dialog's
     * positive button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * Branches that set an intent start it at the end, and the rest act directly. A web-card tap
     * with no cached header items matches no later id, so the intent stays null and the method
     * returns.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.cvUp) {
            scrollView.fullScroll(NestedScrollView.FOCUS_UP);
            appBar.setExpanded(true, true);
        } else if (v.getId() == R.id.cvWeb && dataStore.getHeaderItems() != null) {
            // Needs cached header items with at least two entries; until then (offline, or during a
            // refresh) a tap does nothing. Featured index "1" selects entry 0, and any other value
            // selects entry 1.
            if (dataStore.getFeaturedIndex().equals("1")) {
                if (isPackageInstalled(dataStore.getHeaderItems().get(0).getPackageName()))
                    launchInstalledApp(dataStore.getHeaderItems().get(0).getPackageName());
                else
                    openInPlayStore(dataStore.getHeaderItems().get(0).getPackageName());
            } else {
                if (isPackageInstalled(dataStore.getHeaderItems().get(1).getPackageName()))
                    launchInstalledApp(dataStore.getHeaderItems().get(1).getPackageName());
                else
                    openInPlayStore(dataStore.getHeaderItems().get(1).getPackageName());
            }
        } else if (v.getId() == R.id.cvRefresh) {
            refreshAll();
        } else if (v.getId() == R.id.ivItemHandle || v.getId() == R.id.ivItem1) {
            intent = new Intent(this, OnlineEdu.class);
        } else if (v.getId() == R.id.cvAds1) {
            intent = new Intent(this, ClassTrial.class);
        } else if (v.getId() == R.id.cvAds2) {
            intent = new Intent(this, AptitudeTest.class);
        } else if (v.getId() == R.id.cvAds3) {
            intent = new Intent(this, EducationCorner.class);
        } else if (v.getId() == R.id.mainMenu) {
            intent = new Intent(this, IndexActivity.class);
        } else if (v.getId() == R.id.cvShare) {
            // Plain-text share of the store link for this app's own package id.
            String shareBody = "Hey check out my app at: https://play.google.com/store/apps/details?id=fenvobex.computer.training";
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            intent.setType("text/plain");
        } else if (v.getId() == R.id.cvAdsFree) {
            showRewardDialog();
        } else if (v.getId() == R.id.qrCode) {
            intent = new Intent(this, MyCompany.class);
        }
        if (intent == null) return;
        startActivity(intent);
    }

    /**
     * Order matters: views and listeners, then the stores, then the ad-free check, then
     * cached-or-fetched content, and the native ad preload last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Makes the status bar transparent on API 21 and above so the header can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        bindViews();
        setClickListeners();
        // The preferences file name is the app name followed by "pref".
        dataStore = new AppPreferences(getApplicationContext(), getString(R.string.app_name) + "pref");
        packageManager = getApplicationContext().getPackageManager();


        getSupportActionBar().hide();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                requestStoragePermission();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.frombottom);

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // The update check runs asynchronously; only a successful result reaches startUpdateFlow.
        appUpdateInfoTask.addOnSuccessListener(result -> startUpdateFlow(appUpdateManager, result));

        // Re-enable ads once the ad-free period has run out
        prefs = new PreferenceStore(this);
        // Defaults to -1 when no window was ever earned, so any current time is later and the flag
        // is cleared. During an active window newTime is below the expiry and the flag stays set.
        long oldTime = prefs.getLong("startTime", -1);
        long newTime = new Date().getTime();
        if (newTime > oldTime) {
            prefs.putBoolean("Disabled", false);
        }

        requestReview();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        linksAdapter = new AppListAdapter(this, this::onLinkItemClicked);
        linksRecycler.setAdapter(linksAdapter);
        appBar.addOnOffsetChangedListener(this::onAppBarScrolled);
        // Cached links are shown with no network call; a fetch is made only when nothing is cached
        // and the device is online.
        if (dataStore.getLinks() != null) {
            linksAdapter.setItems(dataStore.getLinks());
        } else {
            if (AdManager.isNetworkAvailable(this)) {
                loadLinks();
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();

            }
        }

        if (dataStore.getInfo() == null) {
            if (AdManager.isNetworkAvailable(this)) {
                loadInfo();
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();

            }
        }

        // The featured index starts at "1" when unset; an empty string is also reset below.
        if (dataStore.getFeaturedIndex() == null) {
            dataStore.setFeaturedIndex("1");
        }


        // Seeds the switch timer with the current time when none is stored, so isSwitchDue has a
        // reference point.
        if (dataStore.getLastSwitchTime() == null) {
            long unixTime = System.currentTimeMillis();
            dataStore.setLastSwitchTime(Long.toString(unixTime));
        }


        if (dataStore.getFeaturedIndex().equals("")) {
            dataStore.setFeaturedIndex("1");
        }

        // Alternate the featured item between the first and second entry
        if (dataStore.isSwitchDue()) {
            // Each switch restarts the timer and toggles the index; "1" becomes "2", and any other
            // value becomes "1".
            long unixTime = System.currentTimeMillis();
            dataStore.setLastSwitchTime(Long.toString(unixTime));
            if (dataStore.getFeaturedIndex().equals("1")) {
                dataStore.setFeaturedIndex("2");
            } else {
                dataStore.setFeaturedIndex("1");
            }
        }

        // Index "1" shows header entry 0 and any other value shows entry 1, matching the web-card
        // click in onClick.
        if (dataStore.getHeaderItems() != null) {
            if (dataStore.getFeaturedIndex().equals("1"))
                showFeaturedItem(dataStore.getHeaderItems().get(0));
            else
                showFeaturedItem(dataStore.getHeaderItems().get(1));
        } else {
            if (AdManager.isNetworkAvailable(this)) {
                loadHeader();
            } else {
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();

            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Lets the window extend under the status bar while the header is expanded and restores
        // normal limits once it collapses.
        appBar.addOnOffsetChangedListener(new OnOffsetChangedListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, OnOffsetChangedListener.AppBarState state) {

                if (state == OnOffsetChangedListener.AppBarState.COLLAPSED) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else if (state == OnOffsetChangedListener.AppBarState.EXPANDED) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });
        // Preloads the shared native ad so the exit dialog usually has one to show.
        loadNativeAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new interstitial on every resume, unless the ad-free flag is set.
        if (!prefs.getBoolean("Disabled")) {
            InterstitialAd.load(DashboardActivity.this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {

                                Log.i("ADMOBZED", loadAdError.getMessage());
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                DashboardActivity.interstitialAd = interstitialAd;
                                Log.i("ADMOBZED", "onAdLoaded");
                            }
                        });

        }
    }

    void showFeaturedItem(ContentItem item) {
        // Glide loads the image asynchronously into the header view; the text fields are set at
        // once.
        Glide.with(this).load(item.getImageUrl()).into(adImage);
        nameText.setText(item.getName());
        descText1.setText(item.getDescription1());
        descText2.setText(item.getDescription2());
        descText3.setText(item.getDescription3());
    }


    /**
     * An error status gets the same treatment as a network failure: the cards are disabled and a
     * toast is shown.
     */
    void loadLinks() {
        progressDialog.show();
        ApiClient.getService().getLinks().enqueue(new Callback<ContentResponse>() {
            @Override
            public void onResponse(final Call<ContentResponse> call, final Response<ContentResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ContentResponse status = response.body();
                // An error status leaves no body: it counts as a failure.
                if (status == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The adapter and the cache get the same list, which keeps positions aligned for
                // onLinkItemClicked.
                linksAdapter.setItems(status.getItems());
                dataStore.setLinks(status.getItems());
                enableCards();
                Log.d("Response: ", "> " + status);
            }

            @Override
            public void onFailure(final Call<ContentResponse> call, final Throwable error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                disableCards();
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Only caches the info payload; this screen doesn't display it.
     */
    void loadInfo() {
        progressDialog.show();
        ApiClient.getService().getInfo().enqueue(new Callback<InfoResponse>() {
            @Override
            public void onResponse(final Call<InfoResponse> call, final Response<InfoResponse> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                InfoResponse status = response.body();
                if (status == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                dataStore.setInfo(status.getData());
                Log.d("Response: ", "> " + status);
            }

            @Override
            public void onFailure(final Call<InfoResponse> call, final Throwable error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }


    void loadHeader() {
        progressDialog.show();
        ApiClient.getService().getHeader().enqueue(new Callback<HeaderResponse>() {
            @Override
            public void onResponse(final Call<HeaderResponse> call, final Response<HeaderResponse> response) {
                // The web card is shown on any response, and onFailure hides it again if the body
                // is missing or has fewer than two items.
                webCard.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                HeaderResponse status = response.body();
                // No body, or fewer than the two items that the featured index picks from, counts
                // as a failure.
                if (status == null || status.getItems().size() < 2) {
                    // Calling onFailure directly reuses its hide-dismiss-toast path for bad
                    // responses.
                    onFailure(call, new HttpException(response));
                    return;
                }
                dataStore.setHeaderItems(status.getItems());

                // Relies on the featured index that onCreate has already set to "1" or "2".
                if (dataStore.getFeaturedIndex().equals("1"))
                    showFeaturedItem(dataStore.getHeaderItems().get(0));
                else
                    showFeaturedItem(dataStore.getHeaderItems().get(1));

                Log.d("Response: ", "> " + status);
            }

            @Override
            public void onFailure(final Call<HeaderResponse> call, final Throwable error) {
                webCard.setVisibility(View.GONE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "An error has occurred", Toast.LENGTH_LONG).show();
            }
        });
    }


}
