/*
 * Hosts a libGDX game in an Android activity and connects it to Android services. onCreate asks
 * the subclass for a game and a LaunchConfig, registers the activity as listener on the game's
 * keyboard, services, input, remote config, purchase and ad parts, and lays out the game view, a
 * hidden EditText and at most one banner in a RelativeLayout. Game text fields are edited through
 * that hidden EditText: typed text flows back on the GL thread, and keyboard heights from
 * KeyboardHeightProvider set the game's keyboard height. Analytics, crash keys and remote config
 * values go to Firebase, and ads use AdMob or AppLovin MAX depending on the ad settings.
 */
package app.ads2;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalnetor.game.max.MaxAppOpenManager;

import app.adtools.AdManager;
import app.ads.AdListener2;
import app.callbacks.Callbacks;
import app.config.AnalyticsTracker;
import app.core.Game;
import app.events.AppEventListener;
import app.platform.PlatformServices;
import app.revenue.AdRevenueListener;
import app.ui.Enemy2;
import app.ui.Switch;
import resource_ids.ResourceIdsA;
import resource_ids.ResourceIdsB;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class BaseGameActivity extends AndroidApplication
        implements PlatformServices, TextWatcher, KeyboardHeightListener, Switch.Listener, AppEventListener, Enemy2,
        AdListener2, Callbacks, AnalyticsTracker, OnPaidEventListener {
    /**
     * Built in onCreate; most callbacks dereference it without null checks, so they rely on
     * onCreate having assigned it.
     */
    public Game game;
    public RelativeLayout rootLayout;
    public View gameView;
    public AdView bannerAd;
    public MaxAdView maxBannerAd;
    /**
     * A 1x1 EditText at the bottom of rootLayout that receives the real keyboard input; it is GONE
     * whenever no game field is being edited.
     */
    private EditText hiddenInput;
    /**
     * The game field currently being edited, or null; set by onTextInputChanged and cleared by
     * hideTextInput.
     */
    private Switch activeTextField;
    private LaunchConfig launchConfig;
    private KeyboardHeightProvider keyboardPopup;
    private AdManager adManager;
    /**
     * Last keyboard height in pixels, including the navigation bar height added in
     * onKeyboardHeightChanged; read by adjustForKeyboard.
     */
    private int keyboardHeight;
    protected MaxAppOpenManager appOpenManager;
    /**
     * Scratch vector reused for the coordinate conversions in adjustForKeyboard, so no vector is
     * allocated per call.
     */
    private Vector2 stageOffset = new Vector2();
    /**
     * Runs whenever a banner's layout changes and passes the visible banner's pixel height to the
     * stage through setKeyboardHeight, so the game can reserve that strip; the AdMob banner is
     * checked first, and a hidden banner passes nothing.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(game != null && game.stage != null) {
                if (bannerAd != null && bannerAd.getVisibility() == View.VISIBLE) {
                    game.stage.setKeyboardHeight(bannerAd.getHeight());
                } else if (maxBannerAd != null && maxBannerAd.getVisibility() == View.VISIBLE) {
                    game.stage.setKeyboardHeight(maxBannerAd.getHeight());
                }
            }
        }
    };
    /**
     * Called once in onCreate; the result is wrapped by Game.create before any listener is
     * attached.
     */
    public abstract Game createGame ();
    /**
     * Set to true once setupBannerAd picks the MAX banner; onAdsStateChanged branches on it.
     */
    protected boolean usingMaxBanner = false;
    /**
     * Receives the fresh LaunchConfig at the start of onCreate; subclasses fill it in place, and
     * everything later in onCreate reads those values.
     */
    public abstract void setLaunchConfig (LaunchConfig config);

    /**
     * Writes each byte as two lowercase hex digits; Formatter treats a Byte as unsigned, so {0x0A,
     * -1} gives "0aff".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for(byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b));
        }
        return builder.toString();
    }

    /**
     * Returns false when Play services are not usable. A user-resolvable error shows a dialog
     * whose OK button finishes the activity; any other error finishes it at once.
     */
    private boolean checkPlayServices() {
        boolean b = true;
        GoogleApiAvailabilityLight googleAPI = GoogleApiAvailabilityLight.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if(result != ConnectionResult.SUCCESS) {
            b = false;
            if(googleAPI.isUserResolvableError(result)) {
                final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Google Play Service")
                        .setMessage(googleAPI.getErrorString(result)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                dialog.show();
            } else {
                finish();
            }
        }
        return b;
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels; returns 0 when
     * hasNavigationBar says no, when the resource id is missing, or when reading fails.
     */
    public int getNavigationBarHeight() {
        int r;
        try {
            if(hasNavigationBar()) {
                Resources resources = getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if(resourceId > 0) {
                    r = resources.getDimensionPixelSize(resourceId);
                } else {
                    r = 0;
                }
            } else {
                r = 0;
            }
        } catch (Exception ex) {
            r = 0;
        }
        return r;
    }

    /**
     * Falls back to true when the platform's config_showNavigationBar resource is absent or
     * unreadable, so getNavigationBarHeight still tries to read a height in that case.
     */
    public boolean hasNavigationBar() {
        boolean r;
        try {
            Resources resources = getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                r = resources.getBoolean(id);
            } else {
                r = true;
            }
        } catch (Exception ex) {
            r = true;
        }
        return r;
    }

    /**
     * Adds at most one banner to rootLayout, so rootLayout and launchConfig must exist first.
     * AdMob is used when a banner unit id is set and MAX is off, and that banner is loaded later
     * in onCreate; with MAX enabled the banner loads at once; with neither, no banner is made.
     */
    public void setupBannerAd() {
        if (launchConfig.adSettings.bannerUnitId != null && !launchConfig.adSettings.maxBannerEnabled) {
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(launchConfig.adSettings.bannerUnitId);
            bannerAd.setAdSize(launchConfig.adSettings.bannerSize);
            bannerAd.setId(ResourceIdsB.resourceId);
            bannerAd.setOnPaidEventListener(this);
            // The shared layout listener reports this banner's height to the stage each time it is
            // laid out.
            bannerAd.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            rootLayout.addView(bannerAd, launchConfig.adSettings.bannerLayoutParams);
        } else if(launchConfig.adSettings.maxBannerEnabled) {
            usingMaxBanner = true;
            maxBannerAd = new MaxAdView("YOUR_MAX_AD_UNIT_ID" /*ad unit id*/, /*activity*/this);
            maxBannerAd.setId(ResourceIdsB.resourceId /*unique view id*/);
            maxBannerAd.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            int heightPx = getResources().getDimensionPixelSize(ResourceIdsA.resourceId);
            // Full width, fixed height from a dimension resource, pinned to the bottom edge of
            // rootLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rootLayout.addView(maxBannerAd, params);
            maxBannerAd.setRevenueListener(new AdRevenueListener(this));
            maxBannerAd.loadAd();
        }
    }

    /**
     * One interstitial per configured unit id, in array order. Needs adManager and game.adController,
     * so it must run after both exist.
     */
    public void loadInterstitials () {
        if (launchConfig.adSettings.interstitialUnitIds != null) {
            boolean testMode = launchConfig.adSettings.testMode;
            for (int i = 0; i < launchConfig.adSettings.interstitialUnitIds.length; i++) {
                game.adController.addInterstitial(adManager.createInterstitial(this, launchConfig.adSettings.interstitialUnitIds[i], testMode, this));
            }
        }
    }

    /**
     * Mirrors loadInterstitials for rewarded units: one rewarded ad per id in rewardUnitIds, in
     * array order, with the same adManager and game.adController preconditions; a null array adds
     * nothing.
     */
    public void loadRewardedAds () {
        if (launchConfig.adSettings.rewardUnitIds != null) {
            boolean testMode = launchConfig.adSettings.testMode;
            for (int i = 0; i < launchConfig.adSettings.rewardUnitIds.length; i++) {
                game.adController.addRewarded(adManager.createReward(this, launchConfig.adSettings.rewardUnitIds[i], testMode, this));
            }
        }
    }

    /**
     * Works out how far the keyboard covers the active field and passes that overlap, in stage
     * units, to game.keyboard on the GL thread, or 0 when there is no overlap. Callers run it on
     * the UI thread, which is why game.keyboard is only touched inside posted runnables.
     */
    protected void adjustForKeyboard () {
        Actor textField = activeTextField;
        if (textField != null) {
            final Stage stage = textField.getStage();
            if (stage != null) {
                float rootActorY = stage.getRoot().getY();
                final int adHeight = 0;
                // adHeight is 0, so measuring happens with the root unshifted; its earlier Y is
                // put back at the end so a previous shift does not skew the result.
                stage.getRoot().setY(adHeight);
                if (stageOffset == null) stageOffset = new Vector2();
                stageOffset.set(0, 0);
                textField.localToStageCoordinates(stageOffset);
                // stageOffset now holds the field's origin in screen pixels, with y counted down
                // from the top.
                stage.stageToScreenCoordinates(stageOffset);
                float intersectionY = stageOffset.y;
                // Pixels between the field's origin and the bottom screen edge, the strip the
                // keyboard must not cover.
                float spaceAboveIntersection = Gdx.graphics.getHeight() - intersectionY;
                // 5 px padding. Example: screen height 1920 and field at screen y 1200 give 720;
                // with keyboardHeight 800 the field is covered, and the overlap is 805 - 720 = 85
                // px.
                if (spaceAboveIntersection < keyboardHeight + 5) {
                    int keyboardPadding = 5;
                    int overlappingDist = (keyboardHeight + keyboardPadding);
                    stageOffset.set(0, (int) (overlappingDist - spaceAboveIntersection));
                    // Screen y 85 from the top becomes a stage y measured from the bottom; with a
                    // stage matching the screen 1:1 that is 1835, and the posted stage.getHeight()
                    // - 1835 gives back 85 in stage units.
                    stage.screenToStageCoordinates(stageOffset);
                    final float stageOffsetY = stageOffset.y;
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            game.keyboard.setHeight(stage.getHeight() - stageOffsetY);
                        }
                    });
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            game.keyboard.setHeight(0);
                        }
                    });
                }
                stage.getRoot().setY(rootActorY);
            }
        }
    }

    /**
     * Adds "ext" with the Application class name, then one "sha<index>" entry per signing
     * certificate holding that certificate's lowercase hex SHA-1, to both cfg and Crashlytics
     * custom keys. It stops early, keeping whatever it already added, if the package manager,
     * package info, signatures or SHA-1 are unavailable.
     */
    public void addSignatureInfo (ObjectMap cfg) {
        Application app = getApplication();
        if(app != null) {
            cfg.put("ext", app.getClass().toString());
        }
        PackageManager pm = getPackageManager();
        if(pm == null) {
            return;
        }
        String packageName = getPackageName();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            return;
        }
        if (info.signatures == null || info.signatures.length == 0) {
            return;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            return;
        }

        for (int x = 0; x < info.signatures.length; x++) {
            // A failure on one certificate skips only that entry.
            try {
                md.update(info.signatures[x].toByteArray());
                // digest() resets the MessageDigest, so each certificate is hashed on its own
                // rather than chained onto the previous one.
                String val = toHex(md.digest());
                String key = "sha" + x;
                cfg.put(key, val);
                FirebaseCrashlytics.getInstance().setCustomKey(key, val);
            } catch (Exception ex) {

            }
        }
        // The class of the object read by getPackageManagerService goes to Crashlytics under key
        // "sha"; nothing is set when that read returns null.
        Object packageManagerService = getPackageManagerService();
        if(packageManagerService != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("sha", "" + packageManagerService.getClass());
        }

    }

    /**
     * Reads the private "mPM" field of the PackageManager instance by reflection; any failure,
     * such as the field not existing on this platform build, returns null.
     */
    @Override
    public final Object getPackageManagerService() {
        try {
            PackageManager pm = this.getPackageManager();
            Field field = pm.getClass().getDeclaredField("mPM");
            field.setAccessible(true);
            return field.get(pm);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Mirrors the hidden EditText into the active game field. The field is captured now, so a
     * later focus change does not redirect this text, while the selection is read only when the
     * runnable runs on the GL thread.
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        final Switch field = activeTextField;
        if (field != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    field.setText(editable.toString());
                    field.setCursorPosition(hiddenInput.getSelectionStart());
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextInputChanged (final boolean show, final Switch textField, int cursor) {
        // Compared before activeTextField is reassigned below, which would make it false on every
        // show.
        final boolean focusChanged = activeTextField != textField;
        activeTextField = show ? textField : null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hiddenInput.getVisibility() == View.GONE && show) {
                    hiddenInput.setVisibility(View.VISIBLE);
                } else if(!show && hiddenInput.getVisibility() == View.VISIBLE) {
                    hiddenInput.setVisibility(View.GONE);
                }
                if(show) {
                    // Seeds the hidden EditText with the field's text and cursor so typing
                    // continues from there; setText fires afterTextChanged, which writes the same
                    // text back to the field.
                    hiddenInput.setText(textField.getText());
                    hiddenInput.setSelection(textField.getCursorPosition());
                    hiddenInput.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    lManager.showSoftInput(hiddenInput, 1);
                    // Re-measures only for a newly focused field; later keyboard height changes
                    // reach adjustForKeyboard through onKeyboardHeightChanged.
                    if (focusChanged) {
                        adjustForKeyboard();
                    }
                }
            }
        });
    }

    /**
     * Fed by KeyboardHeightProvider while the activity is resumed. Height 0 means the keyboard
     * closed and ends editing; otherwise the navigation bar height is added, e.g. 700 + 126 = 826
     * px, before re-measuring the overlap.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height == 0) {
            hideTextInput();
        } else {
            keyboardHeight = height + getNavigationBarHeight();
            adjustForKeyboard();
        }
    }

    @Override
    public void onPurchase(double price, String priceString, Transaction transaction) {}

    /**
     * Shows or hides the banner in use and updates the stage's reserved height. With no ads the
     * height goes to 0 and the banner is hidden. A banner is reloaded only when it goes from
     * hidden to visible, except the AdMob banner with hasLowerBanner, which requests a "bottom" ad
     * on every call and returns early. If the chosen banner was never created, only the
     * zero-height step can run.
     */
    @Override
    public void onAdsStateChanged(boolean hasAds, boolean hasLowerBanner) {
        if (!hasAds) {
            game.stage.setKeyboardHeight(0);
        }

        if(usingMaxBanner) {
            if (maxBannerAd == null) return;
            int vis = hasAds ? View.VISIBLE : View.GONE;
            if(maxBannerAd.getVisibility() != vis) {
                maxBannerAd.setVisibility(vis);
                if(hasAds) {
                    maxBannerAd.loadAd();
                }
            }
            if (hasAds) {
                // getHeight is 0 before the banner is laid out; the layout listener supplies the
                // real height afterwards.
                game.stage.setKeyboardHeight(maxBannerAd.getHeight());
            }
        } else {
            if (bannerAd == null) return;
            if (hasAds) {
                game.stage.setKeyboardHeight(bannerAd.getHeight());
            }
            if (hasAds && hasLowerBanner) {
                if(bannerAd.getVisibility() != View.VISIBLE) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
                bannerAd.loadAd(AdManager.createRequest("bottom"));
                return;
            }
            int vis = hasAds ? View.VISIBLE : View.GONE;
            if(bannerAd.getVisibility() != vis) {
                bannerAd.setVisibility(vis);
                if (hasAds) {
                    bannerAd.loadAd(AdManager.createRequest());
                }
            }
        }
    }

    @Override
    public void setUserId (String userId) {
        try {
            FirebaseAnalytics.getInstance(this).setUserId(userId);
        } catch (Exception ex) {
        }
    }

    /**
     * Converts data to a Bundle and logs it as the Firebase event id. Only Integer, Float, Double,
     * String and Boolean values are copied; null values and any other type, such as Long, are
     * dropped without notice, and any exception is printed and the event lost.
     */
    @Override
    public void log(final String id, final ObjectMap data) {
        try {
            Bundle bundle = new Bundle();
            if(data != null) {
                Iterator<String> keys = data.keys().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object val = data.get(key);
                    if (val != null) {
                        Class rt = val.getClass();
                        if(rt == int.class || rt == Integer.class) {
                            bundle.putInt(key, (Integer) val);
                        } else if(rt == float.class || rt == Float.class) {
                            bundle.putFloat(key, (Float) val);
                        } else if(rt == double.class || rt == Double.class) {
                            bundle.putDouble(key, (Double) val);
                        } else if(rt == String.class) {
                            bundle.putString(key, (String) val);
                        } else if(rt == boolean.class || rt == Boolean.class) {
                            bundle.putBoolean(key, (Boolean) val);
                        }
                    }
                }
            }
            FirebaseAnalytics.getInstance(this).logEvent(id, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * data is read as key/value pairs set as Crashlytics custom keys; an odd count ignores all of
     * them, e.g. ("level","3","mode") sets nothing, and a pair with a null side is skipped. The
     * keys are set before the exception is recorded so they go with it.
     */
    @Override
    public void recordError (Throwable exception, String... data) {
        if(data != null && data.length % 2 == 0) {
            for(int i = 0; i < data.length; i += 2) {
                if(data[i] != null && data[i+1] != null) {
                    FirebaseCrashlytics.getInstance().setCustomKey(data[i], data[i+1]);
                }
            }
        }
        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }


    @Override
    public void trackScreen (final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
                    FirebaseAnalytics.getInstance(BaseGameActivity.this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Every text field shares the activity as its listener, so only one activeTextField exists at
     * a time.
     */
    @Override
    public Switch.Listener getInputListener (Switch textField) {
        return this;
    }

    @Override
    public boolean getBoolean (String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * Remote config stores whole numbers as long; the cast keeps the low 32 bits, so values beyond
     * the int range wrap.
     */
    @Override
    public int getInt (String key) {
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    @Override
    public float getFloat (String key) {
        // The double is narrowed to float, so precision beyond float is lost.
        return (float) FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    @Override
    public String getString (String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * Same value as getKeyHash, including null when it cannot be computed.
     */
    @Override
    public String getHash () {
        return getKeyHash();
    }

    /**
     * Copies the remote config keys returned for a null prefix into a libGDX ObjectSet.
     */
    @Override
    public ObjectSet getKeys () {
        Set<String> keys = FirebaseRemoteConfig.getInstance().getKeysByPrefix(null);
        ObjectSet<String> keySet = new ObjectSet<>();
        for (String s : keys) keySet.add(s);
        return keySet;
    }

    /**
     * The order matters: launch config, remote config, the game and its listeners, the view tree,
     * ad settings from remote config, ad SDKs, the banner, the keyboard popup, then interstitials
     * and rewarded ads, and a launch analytics event last.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppEventsLogger.activateApp(this.getApplication());
        } catch (Exception ageEx) {
        }
        // Assigns the field and hands the same object to the subclass, so its edits are what the
        // rest of onCreate sees.
        setLaunchConfig(launchConfig = new LaunchConfig());
        try {
            FirebaseAnalytics.getInstance(this);
        } catch (Exception ex1) {
        }
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // -1, the LaunchConfig default, leaves the SDK's default minimum fetch interval.
            if(launchConfig.minFetchIntervalSeconds != -1) {
                remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(launchConfig.minFetchIntervalSeconds).build());
            }
            // With activateOnFetch, fresh values are fetched and activated now; otherwise values
            // fetched on an earlier launch are activated and a new fetch is stored for a later
            // activation. Either way game.remoteConfig.apply() runs only on success and reads
            // game, which is assigned further below.
            if (launchConfig.activateOnFetch) {
                remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task.isSuccessful()) {
                            game.remoteConfig.apply();
                        }
                    }
                });
            } else {
                remoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            game.remoteConfig.apply();
                        }
                    }
                });
                remoteConfig.fetch();
            }
        } catch (Exception ex) {
        }

        AndroidApplicationConfiguration config = launchConfig.appConfig;
        // The game must exist before the listener wiring and initializeForView below.
        game = Game.create(createGame());
        game.keyboard.setListener(this);
        game.services.setListener(this);
        game.input.setListener(this);
        game.remoteConfig.setListener(this);
        game.purchaseManager.setListener(this);
        game.adController.setListener(this);
        game.setPlatform(this);
        // The libGDX render view goes into rootLayout first, so views added later draw above it.
        gameView = this.initializeForView(game, config);

        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(gameView, params);

        final EditText text = new EditText(this);
        hiddenInput = text;
        // NO_EXTRACT_UI keeps the full-screen extract editor from covering the game in landscape;
        // ACTION_DONE sets the keyboard's action key.
        text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        text.setSingleLine();
        // 1x1 px lets it hold focus without being seen; -1 is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(1, 1);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        text.setVisibility(View.GONE);
        rootLayout.addView(text, textParams);
        text.addTextChangedListener(this);

        // Needs game.remoteConfig, and must run before setupBannerAd and the ad loading below,
        // which read these settings.
        launchConfig.adSettings.load(game.remoteConfig);

        try {
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(
                    "YOUR_APPLOVIN_SDK_KEY", this
            ).setMediationProvider("max").build();
            // appOpenManager stays null until the AppLovin SDK reports initialization.
            AppLovinSdk.getInstance(this).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // AppLovin SDK is initialized
                    appOpenManager = new MaxAppOpenManager(BaseGameActivity.this);
                }
            });
        } catch (Exception ex) {
        }

        game.adController.setIntervalSeconds(launchConfig.adSettings.interstitialIntervalSeconds);
        // MobileAds is initialized only when some AdMob unit is configured; once done,
        // extraUnitIds become the test device ids for every request.
        if (launchConfig.adSettings.bannerUnitId != null || launchConfig.adSettings.interstitialUnitIds != null || launchConfig.adSettings.rewardUnitIds != null) {
            try {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        List<String> testDeviceIds = Arrays.asList(launchConfig.adSettings.extraUnitIds);
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);
                    }
                });
            } catch (Exception ex) {
            }
        }
        // Runs after adSettings.load and before setContentView; the MAX branch starts loading
        // here, the AdMob banner a few lines below.
        setupBannerAd();

        setContentView(rootLayout);
        keyboardPopup = new KeyboardHeightProvider(this);
        // The popup needs the content view's window token, which is not there yet in onCreate;
        // after 500 ms show() checks for it and does nothing if it is still missing.
        rootLayout.postDelayed(new Runnable() {
            public void run() {
                keyboardPopup.show();
            }
        }, 500);

        // Must exist before loadInterstitials and loadRewardedAds, which call it.
        adManager = new AdManager();
        if (bannerAd != null) {
            bannerAd.loadAd(AdManager.createRequest());
        }

        loadInterstitials();
        loadRewardedAds();

        // A failure ends the activity, either now or from the dialog's OK button, after the setup
        // above has already run.
        checkPlayServices();

        // The "launch_game" event carries the package name, key hash and signature info; any
        // failure is swallowed so it cannot break startup.
        try {
            ObjectMap map = new ObjectMap();
            map.put("package", getPackageName());
            map.put("keyHash", getKeyHash());
            addSignatureInfo(map);
            log("launch_game", map);
        } catch (Exception ex) {

        }
    }

    /**
     * Releases whichever banner exists after the libGDX teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (maxBannerAd != null) {
            maxBannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Keyboard height callbacks stop while paused; onResume reattaches the listener.
        keyboardPopup.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardPopup.setListener(this);
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

    /**
     * Runs the runnable on the Android UI thread; callers on the GL thread use this for view work.
     */
    @Override
    public void post (Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Called from onKeyboardHeightChanged on the UI thread. Zeroes the game's keyboard height only
     * if a field was active, then clears the field and hides the EditText.
     */
    protected void hideTextInput () {
        if (activeTextField != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.keyboard.setHeight(0);
                }
            });
        }
        activeTextField = null;
        hiddenInput.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() { super.onStart(); }


    /**
     * Paid events from the AdMob banner arrive here and are ignored.
     */
    @Override
    public void onPaidEvent(AdValue adValue) {
    }

    /**
     * SHA-1 of the first signing certificate, Base64 URL-safe without padding, so the 20 digest
     * bytes give 27 characters. Returns null if the package info, signatures or SHA-1 cannot be
     * obtained.
     */
    public String getKeyHash() {
        PackageManager pm = getPackageManager();
        if(pm == null) {
            return null;
        }
        String packageName = getPackageName();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
        if (info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
        md.update(info.signatures[0].toByteArray());
        // Without NO_WRAP the encoder appends a line break, which trim removes.
        return Base64.encodeToString(md.digest(), Base64.NO_PADDING | Base64.URL_SAFE).trim();

    }
}
