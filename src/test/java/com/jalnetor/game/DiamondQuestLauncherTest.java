/*
 * Drives DiamondQuestLauncher under Robolectric, checking one platform duty per test: view tree
 * and banner layout, remote config, ad fallbacks, revenue and purchase tracking, advertising id,
 * Facebook login, root detection and signing hashes. Results the launcher posts are released
 * either by idling the main looper (idle) or by running the queued game-thread runnables
 * (runGameThread), and tests do that before asserting. Calls meant for the game server are caught
 * by swapping MainGame.remoteManager for a recording subclass.
 */
package com.jalnetor.game;

import static com.jalnetor.game.LauncherTestSupport.giveStage;
import static com.jalnetor.game.LauncherTestSupport.idle;
import static com.jalnetor.game.LauncherTestSupport.launch;
import static com.jalnetor.game.LauncherTestSupport.runGameThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.ads.AdCallback;
import app.ads.AdConfig;
import app.ads.AdListener;
import app.ads.RewardListener;
import app.context.MainGame;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ObjectMap;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalnerex.diamond.socket.handler.RemoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import resource_ids.ResourceIdsB;

/**
 * The libGDX Android backend is not part of the SDK, so its package must be instrumented for
 * ShadowAndroidGraphics to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class DiamondQuestLauncherTest {

    /** Records what the launcher hands to the game server. */
    static class RecordingRemoteManager extends RemoteManager {
        /**
         * Holds one entry per server call, in arrival order, so a test can assert both the value
         * and that it was sent once.
         */
        final List<String> calls = new ArrayList<>();

        RecordingRemoteManager(MainGame game) {
            super(game);
        }

        @Override
        public void updateAdvertisingId(String id) {
            calls.add("advert " + id);
        }

        @Override
        public void loginFacebook(String facebookId, String name, String avatar, String accessToken) {
            calls.add("facebook " + facebookId + " " + name + " " + avatar + " " + accessToken);
        }
    }

    /**
     * These are static or singleton state, so each test resets them: no ad fill, nothing sent and
     * no config defaults. A test that needs fill sets it before launching.
     */
    @Before
    public void resetStandIns() {
        MobileAds.fill = false;
        AppLovinSdk.fill = false;
        Adjust.sent.clear();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    /**
     * Each logged event is a name with its parameters. The loop keeps the last match's parameters,
     * so an event that was never logged gives null.
     */
    private static Object lastEvent(DiamondQuestLauncher activity, String name) {
        Object found = null;
        for (Object[] event : FirebaseAnalytics.getInstance(activity).events) {
            if (event[0].equals(name)) found = event[1];
        }
        return found;
    }

    @Test
    public void launchBuildsTheViewTreeAndHandsItselfToTheGame() {
        DiamondQuestLauncher activity = launch();

        RelativeLayout root = activity.rootLayout;
        // The root layout is the content view's first child, and its children come in a fixed
        // order: game view at 0, hidden text field at 1, banner at 2.
        assertSame(root, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity.gameView, root.getChildAt(0));
        assertEquals(View.GONE, ((EditText) root.getChildAt(1)).getVisibility());
        assertSame(activity.bannerAd, root.getChildAt(2));
        assertEquals(ResourceIdsB.resourceId, activity.bannerAd.getId());
        assertTrue(activity.bannerAd.getLastRequest() != null);

        MainGame game = (MainGame) activity.game;
        assertSame(activity, game.platform);
        assertEquals(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, game.purchaseManager.storeName());
        Bundle launchEvent = (Bundle) lastEvent(activity, "launch_game");
        assertEquals(activity.getPackageName(), launchEvent.getString("package"));
    }

    @Test
    public void launchConfigSetsUnitIdsFetchIntervalAndBottomCentreBanner() {
        DiamondQuestLauncher activity = launch();

        assertEquals("YOUR_ADMOB_BANNER_UNIT_ID", activity.bannerAd.getAdUnitId());
        assertEquals(21600, FirebaseRemoteConfig.getInstance().getConfigSettings().getMinimumFetchIntervalInSeconds());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The adaptive banner width is the screen width in dp, truncated: 1080 px at density 3.0
        // gives 360.
        assertEquals((int) (metrics.widthPixels / metrics.density), activity.bannerAd.getAdSize().getWidth());
        int[] rules = ((RelativeLayout.LayoutParams) activity.bannerAd.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
    }

    @Test
    public void fetchedRemoteConfigIsAppliedToTheGame() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("adInterstitialTime", "30"));
        com.badlogic.gdx.utils.GdxNativesLoader.disableNativesLoading = true;
        // Only create() runs and the looper is not idled, so the fetch result is still pending and
        // AdConfig holds its built-in 60.
        DiamondQuestLauncher activity = org.robolectric.Robolectric.buildActivity(DiamondQuestLauncher.class).create().get();
        AdConfig ads = activity.game.remoteConfig.get(AdConfig.class);
        assertEquals(60, ads.interstitialIntervalSeconds);

        // Idling delivers the fetch, and the string default "30" becomes the int 30.
        idle();

        assertEquals(30, ads.interstitialIntervalSeconds);
    }

    @Test
    public void bannerHidesWhenAdsAreDisabledAndComesBackCollapsible() throws Exception {
        DiamondQuestLauncher activity = launch();
        // Supplies the stage that create() would otherwise make before the ads state is changed.
        giveStage(activity);

        activity.game.adController.setAdsDisabled(true);
        assertEquals(View.GONE, activity.bannerAd.getVisibility());

        activity.onAdsStateChanged(true, true);
        assertEquals(View.VISIBLE, activity.bannerAd.getVisibility());
        assertEquals("bottom", activity.bannerAd.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("collapsible"));
    }

    @Test
    public void interstitialFallsBackToMaxThenIsThrottled() {
        // Only the MAX side has fill, so the interstitial must come from the fallback.
        AppLovinSdk.fill = true;
        DiamondQuestLauncher activity = launch();
        final int[] completed = {0};
        AdCallback callback = new AdCallback() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        };

        activity.game.adController.showInterstitialThrottled(callback);
        // Showing is asynchronous: the count stays 0 until the looper runs and the posted
        // completion is taken off the game-thread queue.
        assertEquals(0, completed[0]);
        idle();
        runGameThread(activity);
        assertEquals(1, completed[0]);

        idle();
        // A second request inside the throttle interval completes the callback at once, with no
        // looper or game-thread step.
        activity.game.adController.showInterstitialThrottled(callback);
        assertEquals(2, completed[0]);
    }

    @Test
    public void interstitialWithNoFillAnywhereReportsFalse() {
        DiamondQuestLauncher activity = launch();
        final List<Boolean> results = new ArrayList<>();

        activity.game.adController.showInterstitialNow(new AdListener() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        }, null);

        // With neither network filled, the listener gets exactly one false, synchronously.
        assertEquals(Collections.singletonList(false), results);
    }

    @Test
    public void rewardedAdRewardsThenCloses() {
        MobileAds.fill = true;
        DiamondQuestLauncher activity = launch();
        final List<String> calls = new ArrayList<>();

        activity.game.adController.showRewarded(new RewardListener() {
            @Override
            public void onReward(float amount) {
                calls.add("reward " + amount);
            }

            @Override
            public void onClosed() {
                calls.add("closed");
            }
        });
        idle();
        runGameThread(activity);

        assertEquals(java.util.Arrays.asList("reward 1.0", "closed"), calls);
    }

    @Test
    public void adRevenueAndPurchasesAreTracked() {
        DiamondQuestLauncher activity = launch();

        // AdValue is in micro-units, so 1,500,000 becomes a revenue of 1.5.
        activity.onPaidEvent(new AdValue(1500000, "EUR"));
        AdjustAdRevenue revenue = (AdjustAdRevenue) Adjust.sent.get(0);
        assertEquals(1.5, revenue.revenue, 1e-9);
        assertEquals("EUR", revenue.currency);

        activity.onAdRevenuePaid(new MaxAd() {
            public double getRevenue() { return 0.02; }
            public String getNetworkName() { return "net"; }
            public MaxAdFormat getFormat() { return MaxAdFormat.INTERSTITIAL; }
            public String getAdUnitId() { return "unit"; }
        });
        Bundle impression = (Bundle) lastEvent(activity, "ad_impression");
        assertEquals(0.02, impression.getDouble("value"), 1e-9);
        // One MAX revenue event feeds both trackers: the ad_impression value and the second Adjust
        // entry are both 0.02.
        assertEquals(0.02, ((AdjustAdRevenue) Adjust.sent.get(1)).revenue, 1e-9);

        // A store that takes the payment (test only): the purchase reaches Adjust with its order id.
        activity.game.purchaseManager.install(new PayingStore());
        activity.game.purchaseManager.install(new NoOpObserver(), new PurchaseManagerConfig(), false);
        activity.game.purchaseManager.purchase("gems");
        AdjustEvent event = (AdjustEvent) Adjust.sent.get(2);
        // The cost 199 arrives as 1.99, divided by 100, and the order id becomes the deduplication
        // id.
        assertEquals(1.99, event.revenue, 1e-9);
        assertEquals("order-gems", event.deduplicationId);
    }

    @Test
    public void advertisingIdIsNullFirstThenPushedToTheServer() {
        final List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is captured rather than run, so no advertising id exists at
        // the first assertion.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                background.add(command);
            }
        });
        DiamondQuestLauncher activity = launch();
        RecordingRemoteManager server = new RecordingRemoteManager((MainGame) activity.game);
        ((MainGame) activity.game).remoteManager = server;

        assertNull(activity.getAdvertId());
        // A copy is iterated so that work queued while a task runs does not disturb the loop; idle
        // then delivers results on the main thread.
        for (Runnable r : new ArrayList<>(background)) r.run();
        idle();

        String id = activity.getAdvertId();
        assertTrue(id != null && !id.isEmpty());
        assertEquals(Collections.singletonList("advert " + id), server.calls);
    }

    @Test
    public void facebookLoginHandsProfileAndTokenToTheServer() {
        DiamondQuestLauncher activity = launch();
        MainGame game = (MainGame) activity.game;
        // The manager created at launch is kept: its loginFacebook starts the flow, while the
        // replacement records what reaches the server.
        RemoteManager registered = game.remoteManager;
        RecordingRemoteManager server = new RecordingRemoteManager(game);
        game.remoteManager = server;

        registered.loginFacebook();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        FacebookSdk.sdkInitialize(activity);
        registered.loginFacebook();
        assertEquals(LoginManager.REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent result = new Intent().putExtra("id", "42").putExtra("name", "Ann").putExtra("token", "tok");
        // The profile comes back as extras through onActivityResult, and the server call is posted
        // to the game thread.
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, result);
        runGameThread(activity);

        assertEquals(Collections.singletonList("facebook 42 Ann https://graph.facebook.com/42/picture?width=128&height=128 tok"), server.calls);
    }

    @Test
    public void rootedWhenTheBuildIsSignedWithTestKeys() {
        DiamondQuestLauncher activity = launch();

        // isRooted follows the build tags: release-keys gives false and test-keys gives true.
        ShadowBuild.setTags("release-keys");
        assertFalse(activity.isRooted());
        ShadowBuild.setTags("test-keys");
        assertTrue(activity.isRooted());
    }

    @Test
    public void signingHashesComeFromTheSigningCertificates() throws Exception {
        DiamondQuestLauncher activity = launch();
        byte[] cert = {1, 2, 3, 4};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {new Signature(cert)};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(cert);

        // getHash is the SHA-1 of the certificate bytes in URL-safe Base64 without padding, which
        // is 27 characters for the 20-byte digest.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(sha1), activity.getHash());
        ObjectMap map = new ObjectMap();
        activity.addSignatureInfo(map);
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1) hex.append(String.format("%02x", b));
        // addSignatureInfo stores the same digest as 40 lowercase hex digits under the key sha0.
        assertEquals(hex.toString(), map.get("sha0"));
    }

    /** Test store that pays every purchase. */
    static class PayingStore implements PurchaseManager {
        private PurchaseObserver observer;

        public String storeName() { return "test"; }
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetch) { this.observer = observer; }
        public boolean installed() { return observer != null; }
        public void dispose() { }
        /**
         * Every purchase succeeds at once: a transaction with order id order-<identifier>, cost
         * 199 and currency USD goes straight to the installed observer.
         */
        public void purchase(String identifier) {
            Transaction t = new Transaction();
            t.setIdentifier(identifier);
            t.setOrderId("order-" + identifier);
            t.setPurchaseCost(199);
            t.setPurchaseCostCurrency("USD");
            observer.handlePurchase(t);
        }
        public void purchaseRestore() { }
        public Information getInformation(String identifier) { return Information.UNAVAILABLE; }
    }

    /**
     * Ignores every callback; it exists only so the purchase manager can be installed before
     * purchasing.
     */
    static class NoOpObserver implements PurchaseObserver {
        public void handleInstall() { }
        public void handleInstallError(Throwable e) { }
        public void handleRestore(Transaction[] transactions) { }
        public void handleRestoreError(Throwable e) { }
        public void handlePurchase(Transaction transaction) { }
        public void handlePurchaseError(Throwable e) { }
        public void handlePurchaseCanceled() { }
    }
}
