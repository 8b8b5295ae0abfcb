/*
 * Android activity that hosts the libGDX game and connects it to ads, Google billing, Facebook
 * login, the advertising ID and revenue tracking. onCreate installs billing on the game, registers
 * this activity as the remote manager's listener, starts an advertising ID lookup and creates the
 * interstitial manager. Paid ad events from AppLovin MAX (onAdRevenuePaid) and from Google ads
 * (onPaidEvent) both go into onPurchase. onPurchase reports purchases to Adjust as events and
 * everything else as ad revenue, choosing by whether a transaction is present. Facebook login
 * results come back through onActivityResult and are delivered to the game on the render thread.
 */
package com.jalnetor.game;

import app.ads2.BaseGameActivity;
import app.ads2.LaunchConfig;

import app.ads.AdConfig;

import app.context.MainGame;

import adsmanager.InterstitialAdManager;

import adlisteners.InterstitialAdListener;

import adlisteners.RewardedAdListener;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling2;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalnerex.diamond.socket.handler.RemoteManager.PlatformListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.lite.apks.up;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import game.ui.Toast2;

public class DiamondQuestLauncher extends BaseGameActivity
        implements PlatformListener, MaxAdRevenueListener {

    /**
     * Cached advertising ID, written on the UI thread in onPostExecute; it is null until a lookup
     * finishes and stays null if the lookup fails.
     */
    private String advertisingId;
    /**
     * Created by the first loginFacebook call and then reused, so the login callback is registered
     * only once.
     */
    private CallbackManager facebookManager;
    /**
     * Created in onCreate; showOpenAppAds2 treats null as having no interstitial to try.
     */
    private InterstitialAdManager interstitialAd;

    /**
     * Builds an anchored adaptive banner size for the full screen width in density-independent
     * pixels.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The cast truncates, so a screen 1080 px wide at density 2.75 gives 392.7 and then 392
        // dp.
        int adWidth = (int)(adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads the Google advertising ID on a background thread and stores it in advertisingId. When
     * notification is true, a non-null result is also sent to the remote manager. Any failure
     * leaves the result null, including Play services being unavailable.
     */
    private void loadAdvertisingId(final boolean notification) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String advertId = null;
                // If the first lookup failed, adInfo is null, so getId throws here and this catch
                // turns that into a null result.
                try {
                    advertId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return advertId;
            }

            @Override
            protected void onPostExecute(String s) {
                advertisingId = s;
                if (notification) {
                    if (s != null) {
                        MainGame game = (MainGame) DiamondQuestLauncher.this.game;
                        game.remoteManager.updateAdvertisingId(s);
                    }
                }
            }
        }.execute();
    }

    /**
     * After the inherited step, adds one MAX interstitial to the game's ad controller.
     */
    @Override
    public void loadInterstitials() {
        super.loadInterstitials();
        MainGame game = (MainGame) this.game;
        game.adController.addInterstitial(new InterstitialAdListener(this, "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this));
    }

    /**
     * After the inherited step, adds one MAX rewarded ad to the game's ad controller.
     */
    @Override
    public void loadRewardedAds() {
        super.loadRewardedAds();
        MainGame game = (MainGame) this.game;
        game.adController.addRewarded(new RewardedAdListener(this, "YOUR_MAX_REWARDED_AD_UNIT_ID", this));
    }

    @Override
    public MainGame createGame() {
        return new MainGame();
    }

    /**
     * Posts the login to the libGDX render thread. It does nothing if Gdx.app is unset or there is
     * no current Facebook profile. It sends the profile ID, name, a 128x128 picture URI and the
     * access token.
     */
    private void sendFacebookLogin(final LoginResult loginResult) {
        Application app = Gdx.app;
        if (app != null) {
            app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {
                        MainGame game = (MainGame) DiamondQuestLauncher.this.game;
                        game.remoteManager.loginFacebook(profile.getId(), profile.getName(), profile.getProfilePictureUri(128, 128).toString(), loginResult.getAccessToken().getToken());
                    }
                }
            });
        }
    }

    /**
     * Shows a message when FacebookSdk.isInitialized() is false. Otherwise it reuses one callback
     * manager across calls.
     */
    @Override
    public void loginFacebook() {
        if (FacebookSdk.isInitialized()) {
            if (facebookManager == null) {
                facebookManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(facebookManager, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLogin((LoginResult) o);
                    }

                    public void handleLogin(LoginResult loginResult) {
                        sendFacebookLogin(loginResult);
                    }

                    // A cancelled login is ignored, and calling loginFacebook again starts a new
                    // attempt.
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Uses a generic message when the error is null.
                        Toast.makeText(DiamondQuestLauncher.this, error != null ? error.getMessage() : "Error! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Runs on every call, even when the callback manager already exists, and asks only for
            // public_profile.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        } else {
            showMessage("Unable to initialize Facebook. Please try again later!");
        }
    }

    /**
     * Any exception from Toast2 is swallowed, so showing a message never makes the caller fail.
     */
    private void showMessage(final String message) {
        try {
            Toast2.showText(message);
        } catch (Exception e) {
        }
    }

    /**
     * On the UI thread, tries the interstitial first. The app-open ad is shown only when
     * interstitialAd is null or showIfLoaded returns true, and then only if appOpenManager exists
     * and usingMaxBanner is set.
     */
    @Override
    public void showOpenAppAds2(final Runnable listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd == null || interstitialAd.showIfLoaded(DiamondQuestLauncher.this, listener)) {
                    if (appOpenManager != null && usingMaxBanner) {
                        appOpenManager.show(listener);
                    }
                }
            }
        });
    }

    /**
     * Milliseconds since boot, including deep sleep, so changes to the wall clock do not affect
     * it.
     */
    @Override
    public long elapsedRealtime2() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isRooted() {
        return CommonUtils.isRooted();
    }

    @Override
    public String getHash() {
        return super.getHash();
    }

    /**
     * A non-null transaction means an in-app purchase, tracked as an Adjust event deduplicated by
     * order ID so the same order counts once. A null transaction is tracked as AppLovin MAX ad
     * revenue. Exceptions are swallowed so reporting never fails the caller.
     */
    @Override
    public void onPurchase(double amount, String currency, Transaction transaction) {
        try {
            if (transaction != null) {
                AdjustEvent event = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                event.setRevenue(amount, currency);
                event.setDeduplicationId(transaction.getOrderId());
                Adjust.trackEvent(event);
            } else {
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
                adjustAdRevenue.setRevenue(amount, currency);
                Adjust.trackAdRevenue(adjustAdRevenue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached ID if there is one. Otherwise it starts a lookup that will send the ID to
     * the remote manager when done, and returns null this time, so callers must handle null. Each
     * call made before a lookup completes starts another lookup.
     */
    @Override
    public String getAdvertId() {
        if (advertisingId != null) return advertisingId;
        loadAdvertisingId(true);
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager exists only after loginFacebook has run once.
        if (facebookManager != null) facebookManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs each MAX impression to Firebase as ad_impression with its network, format, unit and
     * value in USD. It then forwards the same amount to onPurchase with no transaction, so Adjust
     * records it as ad revenue.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double revenue = ad.getRevenue();
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName()); // Sub-network in applovin
        params.putString("ad_format", ad.getFormat().getLabel());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        FirebaseAnalytics.getInstance(this).logEvent("ad_impression", params);
        onPurchase(revenue, "USD", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        up.process(this);
        super.onCreate(savedInstanceState);
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        MainGame game = (MainGame) this.game;
        // The game field is read only after super.onCreate has run.
        game.purchaseManager.install(new PurchaseManagerGoogleBilling2(this));

        game.remoteManager.setListener(this);

        // Passes false, so this first lookup only fills the cache and does not notify the remote
        // manager.
        loadAdvertisingId(false);

        interstitialAd = new InterstitialAdManager(this);
        interstitialAd.initialize(this);
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Converts micros to currency units, so 1,500,000 micros becomes 1.5.
        double revenue = adValue.getValueMicros() / 1000000f;
        onPurchase(revenue, adValue.getCurrencyCode(), null);
    }

    /**
     * Sets the ad unit IDs with an empty list of extra units, turns on immersive mode, sets
     * activateOnFetch and sets a minimum fetch interval of 6 hours (21600 seconds). It also places
     * a banner sized by getBannerAdSize at the bottom center.
     */
    @Override
    public void setLaunchConfig(LaunchConfig config) {
        AdConfig adConfig = config.adSettings;
        adConfig.bannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
        adConfig.interstitialUnitIds = new String[] {"YOUR_ADMOB_INTERSTITIAL_UNIT_ID"};
        adConfig.rewardUnitIds = new String[] {"YOUR_ADMOB_REWARDED_UNIT_ID"};
        adConfig.extraUnitIds = new String[0];

        config.appConfig.useImmersiveMode = true;

        config.activateOnFetch = true;

        config.minFetchIntervalSeconds = TimeUnit.HOURS.toSeconds(6);

        config.adSettings.bannerSize = getBannerAdSize();

        RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        config.adSettings.bannerLayoutParams = bannerLayout;
        // These rules are added after the params are assigned, but the config holds the same
        // object, so they still take effect.
        bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }
}
