/*
 * Hosts a libGDX game on Android and hands the activity to Game as its services host,
 * analytics sink, remote-config source, error handler and ads platform, backed by Firebase
 * Analytics, Remote Config, Crashlytics and the ad SDKs. onCreate runs a fixed order: subclass
 * configuration, remote config fetch, core creation and wiring, view tree with game view and
 * banner, then SdkHelper start, whose callback initializes the ads SDK on a background thread.
 * Banner loads asked for before that init are parked in pendingAdPosition and replayed by
 * onAdsInitialized, which also creates interstitials and rewarded ads. The banner's pixel height
 * is pushed to core.banner both from updateBannerVisibility and from a layout listener.
 */
package com.synefen.android;

import app.core.Game;

import ads.AdsCallback;

import platform.PlatformListener;

import launch.SdkHelper;

import host.AudioHost;

import external.ExternalHost;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdValue;
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalnetor.game.max.MaxAppOpenManager;

import client.ClientCallbacks;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import admob.AdCallbacks;
import admob.AdConfig;
import admob.AdHelper;
import ads.AdSettings;
import ads.AnalyticsSink;
import launch.LaunchConfig;
import audio.AndroidAudioImpl;
import revenue.RevenueListener;
import res.Dimens;
import res.ViewIds;

/**
 * Superclass for Android launchers with integrated ad support, Firebase Analytics,
 * Remote Config and Crashlytics.
 *
 * <p>Manages the {@link Game} lifecycle, banner ad display (AdMob or AppLovin MAX),
 * interstitial and rewarded ad loading, and remote config fetching.</p>
 *
 * @param <T> the game type, must extend {@link Game}
 */
abstract public class BaseAndroidLauncher<T extends Game> extends AndroidApplication implements ExternalHost, ClientCallbacks, AnalyticsSink, PlatformListener, AudioHost, AdCallbacks, AdsCallback {
    /**
     * Filled once in onCreate by applyConfig; every ad and remote-config step afterwards reads it.
     */
    private LaunchConfig config;

    /**
     * Created in onCreate; loadInterstitials and loadRewardedAds use it and run only from
     * onAdsInitialized, which comes later.
     */
    private AdHelper adHelper;
    protected MaxAppOpenManager appOpenManager;
    /**
     * Its start and restart callbacks are what trigger initAds, and isAdReady reports its
     * readiness.
     */
    private SdkHelper lifecycleHelper;

    /**
     * Assigned in onCreate; layoutListener, the remote-config callbacks and updateBannerVisibility
     * all read it.
     */
    public Game core;

    public RelativeLayout rootLayout;
    public View gameView;

    /**
     * At most one of the two banner views is created, by setupBanner; both stay null when neither
     * an AdMob unit id nor MAX is configured.
     */
    public AdView bannerAdView;
    public MaxAdView maxBannerView;
    /**
     * Set only on the MAX branch of setupBanner; updateBannerVisibility uses it to pick which
     * banner view to drive.
     */
    protected boolean useMaxBanner = false;

    /**
     * Set on the UI thread once the ads SDK reports initialization; until then loadBannerAd only
     * records the requested position.
     */
    private boolean adsInitialized;
    /**
     * Latest banner position requested before init, replayed by onAdsInitialized; cleared when the
     * banner is hidden, so a later init doesn't reuse it.
     */
    private String pendingAdPosition;

    /**
     * Creates the game instance to render on this launcher.
     */
    abstract public Game createGame();

    /**
     * Applies platform-specific configuration before setup.
     */
    abstract public void applyConfig(LaunchConfig config);

    /**
     * Runs after each layout pass of the banner view it is attached to and copies the visible
     * banner's measured height in pixels to core.banner. getHeight is 0 until layout has happened,
     * so this corrects the value set earlier by updateBannerVisibility.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout can fire before core is assigned or when the game has no banner component.
            if (core == null || core.banner == null) return;
            if (bannerAdView != null && bannerAdView.getVisibility() == View.VISIBLE) {
                core.banner.setHeight(bannerAdView.getHeight());
            } else if (maxBannerView != null && maxBannerView.getVisibility() == View.VISIBLE) {
                core.banner.setHeight(maxBannerView.getHeight());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each third-party setup step is wrapped so a failure there doesn't abort launch.
        try {
            AppEventsLogger.activateApp(getApplication());
        } catch (Exception e) {
        }

        config = new LaunchConfig();
        // The subclass fills config here; everything below reads it, so this call has to come
        // first.
        applyConfig(config);

        try {
            FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
        }

        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // -1 keeps the SDK's default minimum fetch interval; any other value, e.g. 3600,
            // becomes the minimum number of seconds between fetches.
            FirebaseRemoteConfigSettings configSettings = config.minimumFetchInterval != -1L ? new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(config.minimumFetchInterval).build() : null;
            if (configSettings != null) firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // fetchAndActivate applies fresh values in this session; the else branch activates
            // values fetched in an earlier run and starts a fetch whose results take effect only
            // at a later activate.
            if (config.fetchAndActivate) {
                firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // core is assigned further down in onCreate; this works because completion
                        // listeners are posted to the main thread, which is still busy running
                        // onCreate.
                        if (task.isSuccessful()) core.remoteConfig.onUpdated();
                    }
                });
            } else {
                firebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) core.remoteConfig.onUpdated();
                    }
                });
                firebaseRemoteConfig.fetch();
            }
        } catch (Exception e) {
        }

        AndroidApplicationConfiguration configuration = config.appConfig;
        // The subclass's game is passed through Game.create, and the setters that follow give
        // this activity to each core service, so those services call back into the methods below.
        this.core = Game.create(createGame());
        this.core.services.setHost(this);
        this.core.analytics.setSink(this);
        this.core.remoteConfig.setSource(this);
        this.core.errorReporter.setHandler(this);
        this.core.ads.setPlatform(this);

        // The libGDX surface is put inside a RelativeLayout instead of being passed straight to
        // setContentView, so the banner view can be placed over it.
        gameView = initializeForView(core, configuration);

        rootLayout = new RelativeLayout(this);
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(gameView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(1, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // Ad timing settings are copied into core.ads after applyRemoteConfig has seen
        // core.remoteConfig; the asynchronous fetch started above may not have finished by this
        // point.
        config.adConfig.applyRemoteConfig(core.remoteConfig);
        core.ads.setInterstitialInterval(config.adConfig.interstitialInterval);
        core.ads.setAdsFreeTime(config.adConfig.adsFreeTime);
        core.ads.setBannerRefresh(config.adConfig.bannerRefresh);

        // setupBanner adds its view to rootLayout, so it needs rootLayout to exist.
        setupBanner();

        setContentView(rootLayout);

        adHelper = new AdHelper();
        lifecycleHelper = new SdkHelper(this);

        this.core.ads.setAdsCallback(this);

        // Ads SDK initialization waits for SdkHelper to call back; restartAds goes through the
        // same path.
        lifecycleHelper.start(() -> {
            initAds();
        });

        // A missing Play services install shows a dialog or finishes the activity; the return
        // value is ignored and the launch event below is still logged.
        checkPlayServices();

        try {
            // The launch event carries the package name, the signing hash and the fields added by
            // addAppInfo; any failure just skips the event.
            ObjectMap<String, Object> keyValues = new ObjectMap<>();
            keyValues.put("package", this.getPackageName());
            keyValues.put("keyHash", getSigningHash());
            addAppInfo(keyValues);
            log("launch_game", keyValues);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the ads init config and calls MobileAds.initialize off the UI thread, then returns to
     * the UI thread to run onAdsInitialized.
     */
    private void initAds() {
        Context context = getApplicationContext();

        final String[] testDeviceIds = config.adConfig.testDeviceIds;

        BaseAndroidLauncher<T> launcher = this;

        new Thread(() -> {
            try {
                InitializationConfig.Builder builder = new InitializationConfig.Builder("ca-app-pub-0000000000000000~0000000000");

                // Test devices are registered only when at least one id is given; null or an empty
                // array leaves the default request configuration.
                if (testDeviceIds != null && testDeviceIds.length > 0) {
                    RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                            .setTestDeviceIds(Arrays.asList(testDeviceIds))
                            .build();
                    builder.setRequestConfiguration(requestConfiguration);
                }

                MobileAds.initialize(launcher, builder.build(), initSettings -> {
                    runOnUiThread(() -> {
                        // Init can finish after the activity is closed; skipping onAdsInitialized
                        // then avoids touching views of a dead activity.
                        if (!isFinishing() && !isDestroyed()) {
                            onAdsInitialized();
                        }
                    });
                });
            } catch (Exception e) {
                // Initialization failures go to Crashlytics through logError, and adsInitialized
                // stays false.
                logError(e);
            }
        }).start();
    }

    /**
     * Runs on the UI thread. A banner is loaded only if its view is already visible; the AdMob
     * banner gets the position parked by an earlier loadBannerAd, or null if none was parked. Each
     * completed init, including one started by restartAds, calls addInterstitial and addRewarded
     * again.
     */
    protected void onAdsInitialized() {
        adsInitialized = true;
        if (bannerAdView != null && bannerAdView.getVisibility() == View.VISIBLE) {
            loadBannerAd(pendingAdPosition);
        } else if (maxBannerView != null && maxBannerView.getVisibility() == View.VISIBLE) {
            maxBannerView.loadAd();
        }
        loadInterstitials();
        loadRewardedAds();
    }

    private void loadBannerAd(String adPosition) {
        // Before init only the latest position is kept, so of several early calls only the last
        // one counts.
        if (!adsInitialized) {
            pendingAdPosition = adPosition;
            return;
        }

        // The request is built from the banner unit id, the collapsible flag and the position;
        // callers check that bannerAdView is non-null first.
        bannerAdView.loadAd(AdHelper.buildRequest(config.adConfig.bannerAdUnitId, config.adConfig.collapsible, adPosition), new AdLoadCallback<BannerAd>() {

            @Override
            public void onAdLoaded(BannerAd ad) {
                bindPaidCallback(ad);
            }

            // Each loaded banner gets a paid-event callback that forwards revenue to onAdPaid2,
            // which does nothing in this class.
            private void bindPaidCallback(BannerAd ad) {
                ad.setAdEventCallback(new BannerAdEventCallback() {
                    @Override
                    public void onAdPaid(AdValue value) {
                        BaseAndroidLauncher.this.onAdPaid2(value);
                    }
                });
            }
        });
    }

    /**
     * Takes focus away from the view and blocks its children from taking it, so an ad view doesn't
     * capture focus.
     */
    private static void disableFocus(View view) {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Converts a byte array to a hex string.
     */
    private static String toHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, e.g. byte -1 gives "ff" and 10 gives "0a";
        // Locale.US keeps the digits ASCII in every locale.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
    }

    /**
     * Returns true only when Play services report SUCCESS; a resolvable error shows a dialog whose
     * OK button closes the activity, and any other error closes it at once.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailabilityLight apiAvailabilityLight = GoogleApiAvailabilityLight.getInstance();
        int resultCode = apiAvailabilityLight.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailabilityLight.isUserResolvableError(resultCode)) {
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle("Google Play Service")
                        .setMessage(apiAvailabilityLight.getErrorString(resultCode))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the app signing certificate SHA-1 hash as a URL-safe Base64 string.
     */
    public String getSigningHash() {
        // Hashes only the first signing certificate; the 20-byte SHA-1 digest encodes to 27
        // URL-safe characters. Returns null when the package manager, package info, signatures or
        // algorithm is unavailable.
        PackageManager pm = getPackageManager();
        if (pm == null) return null;

        String packageName = getPackageName();

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (packageInfo.signatures == null || packageInfo.signatures.length == 0)
            return null;

        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        messageDigest.update(packageInfo.signatures[0].toByteArray());

        String hashString = Base64.encodeToString(messageDigest.digest(), Base64.NO_PADDING | Base64.URL_SAFE);
        // Without NO_WRAP the encoder ends its output with a newline, which trim removes.
        return hashString.trim();
    }

    public void setupBanner() {
        // Three outcomes: MAX creates a fixed-height MaxAdView at the bottom; no AdMob unit id and
        // no MAX leaves both banner fields null, so updateBannerVisibility does nothing; otherwise
        // an AdMob AdView is added using the layout params from config.
        AdSettings a = config.adConfig;

        if (a.bannerAdUnitId == null || a.useMax) {
            if (a.useMax) {
                useMaxBanner = true;
                maxBannerView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", this);
                maxBannerView.setId(ViewIds.bannerView);

                disableFocus(maxBannerView);

                // Keeps core.banner's height in step with the laid-out view.
                maxBannerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

                // Height comes from a dimension resource, converted to pixels for the device's
                // density.
                int heightPx = getResources().getDimensionPixelSize(Dimens.bannerHeight);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                rootLayout.addView(maxBannerView, layoutParams);

                // Ad revenue from the MAX banner is reported through a RevenueListener built with
                // this launcher.
                maxBannerView.setRevenueListener(new RevenueListener(this));
            }
            return;
        }

        bannerAdView = new AdView(this);
        bannerAdView.setId(ViewIds.bannerView);

        disableFocus(bannerAdView);

        bannerAdView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Position and size come entirely from config.adConfig.bannerLayoutParams. No ad is
        // requested here; loading waits for the view to be visible and ads to be initialized.
        rootLayout.addView(bannerAdView, config.adConfig.bannerLayoutParams);
    }

    /**
     * Adds one interstitial per configured unit id, in array order, with the same demo flag for
     * each; a null array adds nothing.
     */
    public void loadInterstitials() {
        AdConfig a = config.adConfig;
        if (a.interstitialAdUnitIds != null) {
            boolean demo = a.demo;
            for (int i = 0; i < a.interstitialAdUnitIds.length; i++) {
                core.ads.addInterstitial(adHelper.createInterstitial(this, a.interstitialAdUnitIds[i], demo, this));
            }
        }
    }

    /**
     * Same pattern as loadInterstitials, for rewarded ad unit ids.
     */
    public void loadRewardedAds() {
        AdConfig a = config.adConfig;
        if (a.rewardedAdUnitIds != null) {
            boolean demo = a.demo;
            for (int i = 0; i < a.rewardedAdUnitIds.length; i++) {
                core.ads.addRewarded(adHelper.createRewarded(this, a.rewardedAdUnitIds[i], demo, this));
            }
        }
    }

    /**
     * Puts the application class name under "ext" first, so it is kept even when an early return
     * below skips the signature hashes.
     */
    public void addAppInfo(ObjectMap<String, Object> values) {
        Application application = getApplication();
        if (application != null) {
            values.put("ext", application.getClass().toString());
        }

        PackageManager pm = getPackageManager();
        if (pm == null) return;

        String packageName = getPackageName();

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (packageInfo.signatures == null || packageInfo.signatures.length == 0)
            return;

        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return;
        }

        // One MessageDigest is reused; digest() resets it, so each certificate gets its own hash,
        // stored under "sha" plus its index, e.g. the second certificate under "sha1", in both the
        // map and Crashlytics.
        for (int i = 0; i < packageInfo.signatures.length; i++) {
            try {
                messageDigest.update(packageInfo.signatures[i].toByteArray());
                String hashString = toHexString(messageDigest.digest());
                String key = "sha" + i;
                values.put(key, hashString);
                FirebaseCrashlytics.getInstance().setCustomKey(key, hashString);
            } catch (Exception ee) {

            }
        }

        // Only Crashlytics gets this key; the map passed in doesn't receive it.
        Object packageManagerImpl = getPackageManagerImpl();
        if (packageManagerImpl != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("sha", "" + packageManagerImpl.getClass());
        }
    }

    @Override
    protected void onDestroy() {
        // A failure in super.onDestroy is swallowed so the banner views below are still destroyed.
        try {
            super.onDestroy();
        } catch (Exception e) {
        }

        if (rootLayout != null) rootLayout.clearFocus();

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (maxBannerView != null) {
            maxBannerView.destroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void trackScreen(String screenName) {
        // Posts to the UI thread, so any thread can call it; the name is logged as a Firebase
        // screen_view event.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                    FirebaseAnalytics.getInstance(BaseAndroidLauncher.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
                } catch (Exception e) {
                }
            }

        });
    }

    @Override
    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void logError(Throwable exception, String... keyValues) {
        if (keyValues != null) {
            if (keyValues.length % 2 == 0) {
                for (int i = 0; i < keyValues.length; i += 2) {
                    if (keyValues[i] != null && keyValues[i + 1] != null) {
                        FirebaseCrashlytics.getInstance().setCustomKey(keyValues[i], keyValues[i + 1]);
                    }
                }
            }
        }
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Returns the {@code mPM} field of the package manager, read by reflection.
     *
     * @return the object instance, if obtained, or null if an exception occurs
     */
    @Override
    public final Object getPackageManagerImpl() {
        try {
            PackageManager pm = getPackageManager();
            // The field is looked up on the package manager's runtime class; any failure,
            // including a missing field, returns null, and addAppInfo then leaves out its "sha"
            // key.
            Field a = pm.getClass().getDeclaredField("mPM");
            a.setAccessible(true);
            return a.get(pm);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isAdReady() {
        // False until onCreate has created lifecycleHelper.
        return lifecycleHelper != null && lifecycleHelper.isReady();
    }

    @Override
    public void restartAds() {
        // Reruns SdkHelper and then initAds from the UI thread; adsInitialized is not reset, so
        // banner loads go out right away during the new init.
        runOnUiThread(() -> {
            lifecycleHelper.restart(() -> {
                initAds();
            });
        });
    }

    @Override
    public void onPurchase(double amount, String currency, Transaction transaction) {

    }

    @Override
    public int getInt(String key) {
        // The remote long is narrowed to int, so values outside the int range wrap, e.g.
        // 4294967297 becomes 1.
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public float getFloat(String key) {
        // The remote double is narrowed to float and loses precision beyond about seven digits.
        return (float) FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    @Override
    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    @Override
    public ObjectSet<String> getKeys() {
        // A null prefix asks Firebase for every key; a new set is built on each call.
        ObjectSet<String> keys = new ObjectSet<>();
        for (String key : FirebaseRemoteConfig.getInstance().getKeysByPrefix(null)) {
            keys.add(key);
        }
        return keys;
    }

    @Override
    public String getHash() {
        return getSigningHash();
    }

    @Override
    public void log(String event, ObjectMap<String, Object> keyValues) {
        try {
            Bundle bundle = new Bundle();
            if (keyValues != null) {
                String key;
                Object value;
                Class aClass;
                for (ObjectMap.Keys<String> keys = keyValues.keys(); keys.hasNext; ) {
                    key = keys.next();
                    value = keyValues.get(key);
                    if (value != null) {
                        aClass = value.getClass();
                        if (aClass == int.class || aClass == Integer.class) {
                            bundle.putInt(key, (int) value);
                        } else if (aClass == float.class || aClass == Float.class) {
                            bundle.putFloat(key, (float) value);
                        } else if (aClass == double.class || aClass == Double.class) {
                            bundle.putDouble(key, (double) value);
                        } else if (aClass == String.class) {
                            bundle.putString(key, (String) value);
                        } else if (aClass == boolean.class || aClass == Boolean.class) {
                            bundle.putBoolean(key, (boolean) value);
                        }
                    }
                }
            }

            FirebaseAnalytics.getInstance(this).logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration configuration) {
        return new AndroidAudioImpl(context, configuration);
    }

    @Override
    public void setUserId(String id) {
        try {
            FirebaseAnalytics.getInstance(this).setUserId(id);
        } catch (Exception e) {

        }
    }

    @Override
    public void onAdPaid2(AdValue value) {
    }

    @Override
    public void updateBannerVisibility(boolean show, boolean top) {
        if (!show) {
            pendingAdPosition = null;
            core.banner.setHeight(0);
        }

        if (useMaxBanner) {
            if (maxBannerView != null) {
                int visibility = show ? View.VISIBLE : View.GONE;
                if (maxBannerView.getVisibility() != visibility) {
                    maxBannerView.setVisibility(visibility);
                    if (show && adsInitialized) maxBannerView.loadAd();
                }
                if (show) core.banner.setHeight(maxBannerView.getHeight());
            }
        } else if (bannerAdView != null) {
            // getHeight can still be 0 before layout; layoutListener corrects the height once the
            // view is laid out.
            if (show) core.banner.setHeight(bannerAdView.getHeight());

            // With top set, the banner is reloaded on every call even when already visible, and
            // the toggle below is skipped.
            if (show && top) {
                if (bannerAdView.getVisibility() != View.VISIBLE)
                    bannerAdView.setVisibility(View.VISIBLE);
                loadBannerAd("bottom");
                return;
            }

            int visibility = show ? View.VISIBLE : View.GONE;
            // A plain show loads a banner only on a switch from hidden to shown, with no position;
            // repeated shows don't reload.
            if (bannerAdView.getVisibility() != visibility) {
                bannerAdView.setVisibility(visibility);
                if (show) loadBannerAd(null);
            }
        }
    }

}
