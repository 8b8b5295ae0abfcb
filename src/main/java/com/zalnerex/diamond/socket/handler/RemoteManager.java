/*
 * Connects the game to its server: outgoing requests are built as CS* messages and passed to
 * Connectivity, and incoming SC* messages arrive through the on* handlers. The handlers update the
 * persisted UserData (syncPreference), PlayerData, remote settings and on-screen UI. Because this
 * is a scene2d Actor, act() runs every frame and fires timed requests (daily levels refresh, VIP
 * recheck) and a one-shot cheat report. init() must run before any handler that reads
 * syncPreference, and ready() marks the point from which UI may be shown; until then some messages
 * are queued in pendings and replayed, while others apply only their data and skip dialogs.
 * Request/response pairs such as gift code, chest open, daily claim and social login show a pooled
 * LoadingDialog that the matching response removes, while IAP and restore keep a callback that is
 * invoked with the server reply.
 */
package com.zalnerex.diamond.socket.handler;

import analytics.EventLogger;

import app.context.MainGame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalnerex.diamond.remote.data.RestoreTransaction;
import com.zalnerex.diamond.remote.message.base.CSCheat;
import com.zalnerex.diamond.remote.message.base.CSInitSession;
import com.zalnerex.diamond.remote.message.base.CSLog;
import com.zalnerex.diamond.remote.message.base.CSSyncTime;
import com.zalnerex.diamond.remote.message.base.SCAdConfig;
import com.zalnerex.diamond.remote.message.base.SCEnableGiftCode;
import com.zalnerex.diamond.remote.message.base.SCEnableHint;
import com.zalnerex.diamond.remote.message.base.SCLock;
import com.zalnerex.diamond.remote.message.base.SCReward;
import com.zalnerex.diamond.remote.message.base.SCSessionConnected;
import com.zalnerex.diamond.remote.message.base.SCSessionInfo;
import com.zalnerex.diamond.remote.message.base.SCShowMessage;
import com.zalnerex.diamond.remote.message.daily.CSDailyLevels;
import com.zalnerex.diamond.remote.message.daily.CSTopDailyUsers;
import com.zalnerex.diamond.remote.message.daily.CSUserLevels;
import com.zalnerex.diamond.remote.message.daily.SCDailyLevels;
import com.zalnerex.diamond.remote.message.daily.SCTopDailyUsers;
import com.zalnerex.diamond.remote.message.daily.SCUserLevels;
import com.zalnerex.diamond.remote.message.game.CSRequestSync;
import com.zalnerex.diamond.remote.message.game.CSUpdateAdvert;
import com.zalnerex.diamond.remote.message.game.CSUpdateName;
import com.zalnerex.diamond.remote.message.game.CSUpdateSetting;
import com.zalnerex.diamond.remote.message.game.SCComingSoon;
import com.zalnerex.diamond.remote.message.game.SCDownloadMap;
import com.zalnerex.diamond.remote.message.game.SCRequestSync;
import com.zalnerex.diamond.remote.message.game.SCSetScore;
import com.zalnerex.diamond.remote.message.game.SCSyncNextTime;
import com.zalnerex.diamond.remote.message.leaderboard.CSLeaderBoard;
import com.zalnerex.diamond.remote.message.leaderboard.CSMyRank;
import com.zalnerex.diamond.remote.message.leaderboard.SCLeaderBoard;
import com.zalnerex.diamond.remote.message.leaderboard.SCMyRank;
import com.zalnerex.diamond.remote.message.leaderboard.SCRankNotify;
import com.zalnerex.diamond.remote.message.leaderboard.SCUpdateRank;
import com.zalnerex.diamond.remote.message.reward.CSClaimDailyReward;
import com.zalnerex.diamond.remote.message.reward.CSGiftCode;
import com.zalnerex.diamond.remote.message.reward.CSOpenChest;
import com.zalnerex.diamond.remote.message.reward.SCAddItem2;
import com.zalnerex.diamond.remote.message.reward.SCClaimDailyReward;
import com.zalnerex.diamond.remote.message.reward.SCGiftCode;
import com.zalnerex.diamond.remote.message.reward.SCOpenChest;
import com.zalnerex.diamond.remote.message.reward.SCShowDailyReward;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotion;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotionBanner;
import com.zalnerex.diamond.remote.message.shop.CSIAP;
import com.zalnerex.diamond.remote.message.shop.CSRestore;
import com.zalnerex.diamond.remote.message.shop.CSVip;
import com.zalnerex.diamond.remote.message.shop.SCIAP;
import com.zalnerex.diamond.remote.message.shop.SCRestore;
import com.zalnerex.diamond.remote.message.shop.SCUpdateData;
import com.zalnerex.diamond.remote.message.shop.SCVip;
import com.zalnerex.diamond.remote.message.social.CSLoginFacebook;
import com.zalnerex.diamond.remote.message.social.SCLoginFacebook;
import com.zalnerex.diamond.remote.message.social.SCShowUrlButton;

import app.catalog.PremiumChestData;
import app.chestopen.ChestOpenView;
import app.daily.DailyRewardDialog;
import app.daily.PromotionBanner;
import app.daily.PromotionDialog;
import app.daily2.DailyScreen;
import app.daily2.SyncScreen;
import app.daily2.UserLevelsScreen;
import app.game.GameData;
import app.game.MapSaveData;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.game.UserData;
import app.holder.JourneyMenuTab;
import app.util.TextUtils2;
import app.util.TimeUtils2;

import app.event.EventBus;

import app.util.Counter;

import gameconfig.RemoteSettings;

import network.Connectivity;

import game.ui.ClickSoundListener;
import game.ui.RankNotifyGroup;
import game.ui.Toast2;

import billing.IapCallback;
import billing.RestoreCallback;

import dialog.ButtonListener;
import dialog.ConfirmDialog;
import dialog.Dialogs;
import dialog.LoadingDialog;
import dialog.NetworkDialog;

/**
 * Also implements EventLogger, so analytics events handed to log() are forwarded to the server as
 * CSLog messages.
 */
public class RemoteManager extends Actor implements EventLogger {
    private LoadingDialog dlgGiftCode;
    private LoadingDialog dlgDaily;
    private LoadingDialog dlgCheck;
    private LoadingDialog dlgFacebook;
    private NetworkDialog dlgNetwork;
    private PromotionBanner dlgPromotionBanner;
    private MainGame game;
    private PlatformListener listener;
    private IapCallback callback;
    private RestoreCallback restoreCallback;
    /**
     * Starts from the value given in session info; requestSync pre-increments it, so each sync
     * request carries the next number after the last one seen.
     */
    private long syncSequence;
    /**
     * Set only by onEnableGiftCode.
     */
    public boolean showGiftCode;
    /**
     * hintEnable and the two price counters below are filled only by onEnableHint.
     */
    public int hintEnable;
    public Counter hintDiamond = new Counter();
    public Counter hintGem = new Counter();
    /**
     * Last daily reward offer from the server; its waitTime holds an absolute millisecond
     * timestamp once onDailyReward or onClaimDailyReward has adjusted it.
     */
    public SCShowDailyReward dailyReward = null;
    public SCShowUrlButton showUrlButton;
    /**
     * Null when the server sends show == 0, which onPromotionPack turns into a cleared pack.
     */
    public SCShowPromotion promotionPack = null;
    /**
     * Screen that receives level board results in onLevelBoard when it is non-null; it is assigned
     * from outside this class.
     */
    public UserLevelsScreen layer;
    /**
     * True while the privacy consent dialog opened by ready() is waiting for the accept button.
     */
    public boolean privacyShowing = false;
    /**
     * Deadline on the TimeUtils2.nowNanos scale after which act() requests fresh daily levels; 0
     * means no request is scheduled.
     */
    public long dailyLevelTime = 0L;

    /**
     * Holds messages that arrive before ready(), replayed there in arrival order; only
     * SCShowMessage, SCShowPromotionBanner and SCSetScore are ever added.
     */
    private Array<Object> pendings = new Array<>();
    /**
     * Shared by every loading dialog this class opens; the dialog's error callback only shows the
     * connect-error toast and leaves the dialog field as it is.
     */
    private LoadingDialog.Listener socketListener = new LoadingDialog.Listener() {
        @Override
        public void onError() {
            Toast2.showFormatted("message/connect-error");
        }
    };

    /**
     * Banner waiting to be shown; checkPromotionBanner consumes it and sets it back to null.
     */
    private SCShowPromotionBanner showPromotionBanner;
    /**
     * Loaded in init(); most handlers use it without a null check, so init() must run before
     * messages are dispatched here.
     */
    private UserData syncPreference;

    public RemoteManager(MainGame game) {
        this.game = game;
    }

    public void init() {
        // Fetches the shared UserData instance from the data store; later setters on it are the
        // ones that persist session, lock and sync state.
        syncPreference = game.dataStore.get(UserData.PREF_NAME, UserData.class);
    }

    // items are packed as (type, id, amount) triples
    private void addItem(int[] items) {
        // A null list is ignored and nothing is saved. Each step of 3 reads one triple, so {2, 5,
        // 10, 3, -3, 20} adds 10 of consumable 5, then changes energy by 20. Ids missing from the
        // GameData catalog are skipped, unknown types are ignored, and a length that is not a
        // multiple of 3 would index past the end on the last partial triple.
        if (items != null) {
            // PlayerData is fetched once, and every change in the loop is persisted by the single
            // save after it.
            PlayerData playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
            for (int i = 0; i < items.length; i += 3) {
                int type = items[i];
                int id = items[i + 1];
                int amount = items[i + 2];
                switch (type) {
                    case 1: {
                        if (GameData.getInstance().getEquipment(id) != null) {
                            playerData.addEquipment(id, amount);
                        }
                        break;
                    }
                    case 2: {
                        if (GameData.getInstance().getConsumable(id) != null) {
                            playerData.addConsumable(id, amount);
                        }
                        break;
                    }
                    case 3: {
                        // Under type 3 the id -3 is routed to the energy overlay instead of the
                        // material inventory, and it is not checked against the catalog.
                        if (id == -3) {
                            game.overlay.changeEnergy(amount);
                        } else if (GameData.getInstance().getMaterial(id) != null) {
                            playerData.addResource(id, amount);
                        }
                        break;
                    }
                    case 4: {
                        // Skins are added without a catalog lookup, unlike the other item types.
                        playerData.addSkin(id);
                        break;
                    }
                    case -2: {
                        // Types -2 and -1 switch ads back on or off; both the stored player flag
                        // and the live ad controller are updated, so the change lasts across
                        // restarts and also applies at once.
                        playerData.setDisableAds(false);
                        game.adController.setAdsDisabled(false);
                        break;
                    }
                    case -1: {
                        playerData.setDisableAds(true);
                        game.adController.setAdsDisabled(true);
                        break;
                    }
                }
            }
            // Saves once for the whole list, after all triples have been applied.
            game.dataStore.save();
        }
    }

    private String requestAdvertId() {
        // Returns null when no PlatformListener has been set, and onSessionConnected then leaves
        // the advert id empty.
        if (listener != null) {
            return listener.getAdvertId();
        }
        return null;
    }

    private void setChestRemain(String key, long remain) {
        // Only the first chest whose key matches is updated; with no match nothing changes. The
        // key must be non-null because equals is called on it.
        for (PremiumChestData chestData : (Array<PremiumChestData>) GameData.getInstance().getChests()) {
            if (key.equals(chestData.key)) {
                // Stamps the moment of the update in System.nanoTime, then stores the remaining
                // time in seconds: 90000 ms becomes 90.0, and any negative remain becomes -1.
                chestData.expiry = System.nanoTime();
                if (remain >= 0) chestData.sortWeight = remain / 1000f;
                else {
                    chestData.sortWeight = -1f;
                }
                break;
            }
        }
    }

    private void showLock(String title, String message, String okText, final String url) {
        // The dialog cannot be dismissed. Its button opens the url when one is given and returns
        // false, unlike the onMessage buttons that return true.
        Dialogs.show(title, message, okText, new ButtonListener() {
            @Override
            public boolean onClick() {
                if (url != null) Gdx.net.openURI(url);
                return false;
            }
        }).setDismissable(false);
    }

    @Override
    public void log(String event, ObjectMap<String, Object> keyValues) {
        // Two high-frequency event names are dropped, compared case-insensitively. Other events
        // are sent only while connected, and nothing is queued for later when offline.
        if (!"collect_pink_diamond".equalsIgnoreCase(event) && !"collect_tile".equalsIgnoreCase(event) && Connectivity.getInstance().isConnected()) {
            CSLog message = new CSLog();
            message.event = event;
            message.keyValues = keyValues;
            Connectivity.getInstance().send(message);
        }
    }

    public void updateAdvertisingId(String id) {
        // Does nothing before init() or for a null id; otherwise the id is persisted and sent to
        // the server.
        if (syncPreference != null) {
            if (id != null) {
                syncPreference.setAdvertId(id);
                CSUpdateAdvert message = new CSUpdateAdvert();
                message.advertId = id;
                Connectivity.getInstance().send(message);
            }
        }
    }

    /**
     * Set by the PlayerData listener that ready() installs, and cleared by pause() when it sends a
     * sync.
     */
    private boolean changed = false;
    /**
     * Taken from session info; when true, ready() skips the rooted-device lock.
     */
    private boolean pass = false;
    /**
     * Wall-clock milliseconds at which act() asks the server for VIP status again; 0 means no
     * check is scheduled.
     */
    private long vipExpired;

    @Override
    public void act(float delta) {
        // Runs the base Actor update first, so any attached actions advance before the timed
        // checks.
        super.act(delta);
        if (dailyLevelTime > 0 && TimeUtils2.nowNanos() >= dailyLevelTime) {
            // Reset before sending, so one deadline produces exactly one request; onDailyLevels
            // sets the next deadline.
            dailyLevelTime = 0;
            CSDailyLevels message = new CSDailyLevels();
            Connectivity.getInstance().send(message);
        }
        if (MainGame.debugMode) {
            // Clearing the static flag first makes this block run once per time the flag is set.
            // The cheat mark is persisted and later reported in CSInitSession.
            MainGame.debugMode = false;
            syncPreference.setCheat(true);
            CSCheat message = new CSCheat();
            Connectivity.getInstance().send(message);
            RemoteSettings settings = game.remoteConfig.get(RemoteSettings.class);
            // With cheatLock on in remote settings, a lock message is built locally and passed
            // through onLock, the same path a server lock takes.
            if (settings.cheatLock) {
                SCLock sc = new SCLock();
                sc.lock = true;
                sc.title = "Locked";
                sc.message = "Your game is locked! Contact us for more information!";
                sc.okText = "OK";
                sc.url = "https://www.facebook.com/groups/example-group/";
                onLock(sc);
            }
            // The warning toast is shown only once ready() has run.
            if (ready) {
                Toast2.showText("Any action try to hack will be recorded and punished!");
            }
        }
        // This deadline uses System.currentTimeMillis, unlike dailyLevelTime, which uses
        // nanoseconds.
        if (vipExpired > 0 && System.currentTimeMillis() >= vipExpired) {
            vipExpired = 0;
            CSVip message = new CSVip();
            Connectivity.getInstance().send(message);
        }
    }

    public void pause() {
        // Sends a type 1 sync only if PlayerData changed since the last pause; the flag is cleared
        // before requestSync is called.
        if (changed) {
            changed = false;
            requestSync(1);
        }
    }

    public void onSessionConnected(SCSessionConnected message) {
        // Resetting the launch time to 0 means the check at the end of ready() will not find a
        // launch time in the future.
        syncPreference.setLastLaunchTime(0);
        // Only sessionStatus 0 is answered with CSInitSession; other statuses send nothing.
        if (message.sessionStatus == 0) {
            CSInitSession response = new CSInitSession();
            PlayerPrefs playerPrefs = game.dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
            if (playerPrefs.locale != null) {
                response.locale = playerPrefs.locale;
            }
            Object backend = game.platform.getPackageManagerService();
            if (backend != null) {
                // Sends the class name of whatever object the platform returns for its package
                // manager service, and leaves sha unset when that is null.
                response.sha = backend.getClass().getName();
            }
            response.accessToken = syncPreference.accessToken;
            // Platform codes: 2 for Android, 1 for iOS, and 0 for any other application type.
            int platform = 0;
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                platform = 2;
            } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                platform = 1;
            }
            response.cheat = syncPreference.cheat;
            // The listener must be set before this runs, because isRooted is called without a null
            // check.
            response.rooted = listener.isRooted();
            response.platform = platform;
            // The same constant 114 is compared with syncPreference.last in ready() to decide
            // whether to demand an upgrade.
            response.version = 114;
            response.advertId = syncPreference.advertId;
            if (syncPreference.userInfo != null) {
                response.name = syncPreference.userInfo.name;
            }
            // When no advert id is stored, the platform is asked for one, and a non-null result is
            // both sent and cached.
            if (response.advertId == null) {
                String advertId = requestAdvertId();
                if (advertId != null) {
                    response.advertId = advertId;
                    syncPreference.setAdvertId(advertId);
                }
            }
            Connectivity.getInstance().send(response);
        }
    }

    private boolean ready = false;

    public void ready() {
        ready = true;
        // Replays the queued messages; ready is already true, so the handlers act on them instead
        // of queueing them again.
        if (pendings.size > 0) {
            for (Object object : pendings) {
                if (object instanceof SCShowMessage) {
                    onMessage((SCShowMessage) object);
                } else if (object instanceof SCShowPromotionBanner) {
                    onPromotionBanner((SCShowPromotionBanner) object);
                } else if (object instanceof SCSetScore) {
                    onSetScore((SCSetScore) object);
                }
            }
            // Clears the queue after the loop, so each message is replayed once.
            pendings.clear();
        }
        RemoteSettings settings = game.remoteConfig.get(RemoteSettings.class);
        // syncPreference.last comes from SCShowMessage type 0. When it exceeds 114, an upgrade
        // lock pointing at the store URL for this platform takes priority. Only the first matching
        // reason in this chain is shown.
        if (114 < syncPreference.last) {
            String upgrade = game.locale.get("plain/up");
            showLock(upgrade, game.locale.get("message/up"),
                    upgrade, Gdx.app.getType() == Application.ApplicationType.iOS ? game.getConfig().iosStoreUrl : game.getConfig().androidStoreUrl);
        } else if (syncPreference.lock) {
            showLock("Locked", "Your game is locked! Contact us for more information!",
                    "OK", Gdx.app.getType() == Application.ApplicationType.iOS ? game.getConfig().iosStoreUrl : game.getConfig().androidStoreUrl);
        } else if (listener.isRooted() && !settings.enableR && !pass) {
            showLock("Unsupported Device", "This game does not support rooted device. Thank you!",
                    "OK", null);
        }
        PlayerData playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        // Any PlayerData change sets changed, which pause() turns into a sync request.
        playerData.addListener(new EventBus.EventHandler() {
            @Override
            public void handle(EventBus source, String key, Object oldValue, Object newValue) {
                changed = true;
            }
        });
        // Seeds the VIP recheck time from saved data; the subscription below keeps it in step with
        // later vipExpired changes.
        vipExpired = playerData.vipExpired;
        playerData.subscribe("vipExpired", new EventBus.EventHandler() {
            @Override
            public void handle(EventBus source, String key, Object oldValue, Object newValue) {
                onVipChanged(source, key, (Long) oldValue, (Long) newValue);
            }

            public void onVipChanged(EventBus source, String key, Long oldValue, Long newValue) {
                vipExpired = newValue;
            }
        });
        // Consent is asked on every platform except iOS until it has been accepted. Accepting
        // persists the flag and clears privacyShowing.
        if (Gdx.app.getType() != Application.ApplicationType.iOS && !syncPreference.privacyAccept) {
            privacyShowing = true;
            Dialogs dialogs = Dialogs.show("plain/Welcome", "message/privacy-accept", "plain/Accept",
                    new ButtonListener() {
                        @Override
                        public boolean onClick() {
                            syncPreference.setPrivacyAccept(true);
                            privacyShowing = false;
                            return true;
                        }
                    });
            dialogs.setDismissable(false);
            // A click on the dialog actor plays the click sound and opens the privacy policy URL
            // when remote settings provide one.
            dialogs.getActor().addListener(new ClickSoundListener() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    super.onClick(event, x, y);
                    RemoteSettings settings = game.remoteConfig.get(RemoteSettings.class);
                    String privacyPolicyUrl = settings.privacyPolicyUrl;
                    if (privacyPolicyUrl != null) {
                        Gdx.net.openURI(privacyPolicyUrl);
                    }
                }
            });
        }
        // A stored launch time later than now means the clock is behind the last launch, so the
        // network dialog is checked instead of recording a new time.
        if (syncPreference.lastLaunchTime > System.currentTimeMillis()) {
            checkShowDialogNetwork();
        } else {
            syncPreference.setLastLaunchTime(System.currentTimeMillis());
        }
    }

    public void checkShowDialogNetwork() {
        // The NetworkDialog is created lazily and reused, and it is shown only while disconnected.
        if (!Connectivity.getInstance().isConnected()) {
            if (dlgNetwork == null) {
                dlgNetwork = new NetworkDialog();
            }
            dlgNetwork.show();
        }
    }

    public void onSessionInfo(SCSessionInfo message) {
        // Only status 0 is applied. Pass, time sync, lock, access token and user info are then
        // taken from the server as given, even when they are null.
        if (message.status == 0) {
            pass = message.pass;
            game.overlay.sync(message.lastClientTime, message.timeDiff);
            syncPreference.setLock(message.lock);
            syncPreference.setAccessToken(message.accessToken);
            syncPreference.setUserInfo(message.userInfo);
            // VIP is copied into PlayerData only after ready(); ads stay off when either the ad
            // purchase flag or VIP is set.
            if (message.userInfo != null && ready) {
                PlayerData playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
                playerData.setVip(message.userInfo.vip, message.userInfo.vipExpired);
                game.adController.setAdsDisabled(playerData.isDisableAds() || playerData.isVip());
            }
            setChestRemain("chest1", message.chest1Remain);
            setChestRemain("chest2", message.chest2Remain);
            // Adopts the server's sequence, so the next requestSync sends this value plus 1.
            syncSequence = message.syncSequence;
            // Stored old data is saved for SyncScreen, with the time difference converted from ms
            // to seconds (1500 becomes 1.5). The screen opens only after ready(); before that the
            // data just stays saved.
            if (message.oldData != null) {
                syncPreference.setSyncData(message.oldData);
                syncPreference.setTimeDiff(message.timeDiff / 1000f);
                game.dataStore.save();
                if (ready) {
                    SyncScreen syncScreen = game.screens.show(SyncScreen.class);
                    syncScreen.sync();
                }
            }
            // Before ready(), ready() itself checks syncPreference.lock, so the lock is still
            // shown once UI is available.
            if (syncPreference.lock && ready) {
                showLock("Locked", "Your game is locked! Contact us for more information!",
                        "OK", Gdx.app.getType() == Application.ApplicationType.iOS ? game.getConfig().iosStoreUrl : game.getConfig().androidStoreUrl);
            }
        }
    }

    public void onMessage(final SCShowMessage showMessage) {
        // Queued until ready(), which replays it.
        if (!ready) {
            pendings.add(showMessage);
            return;
        }
        // Types differ in how the dialog closes. 0 is non-dismissable and returns false, 1 has no
        // URL, 2 opens a URL, 3 adds a cancel button, and 4 is non-dismissable but returns true.
        // Types 5 and 6 are toasts whose bonus is applied at once, and any other type is ignored.
        switch (showMessage.type) {
            case 0: {
                // A positive last is stored and feeds the upgrade check in ready() on later
                // launches.
                if (showMessage.last > 0) {
                    syncPreference.setLast(showMessage.last);
                }
                Dialogs dialogs = Dialogs.show(showMessage.title, showMessage.message, showMessage.okText,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                if (showMessage.bonus) {
                                    // The bonus is applied on click by passing negated amounts, so
                                    // a 50-diamond bonus calls spend(-50, ...).
                                    game.spend(-showMessage.diamond, -showMessage.gem);
                                }
                                if (showMessage.url != null) {
                                    Gdx.net.openURI(showMessage.url);
                                }
                                return false;
                            }
                        });
                dialogs.setDismissable(false);
                break;
            }
            case 1: {
                Dialogs.show(showMessage.title, showMessage.message, showMessage.okText,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                if (showMessage.bonus) {
                                    game.spend(-showMessage.diamond, -showMessage.gem);
                                }
                                return true;
                            }
                        });
                break;
            }
            case 2: {
                Dialogs.show(showMessage.title, showMessage.message, showMessage.okText,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                if (showMessage.bonus) {
                                    game.spend(-showMessage.diamond, -showMessage.gem);
                                }
                                if (showMessage.url != null) {
                                    Gdx.net.openURI(showMessage.url);
                                }
                                return true;
                            }
                        });
                break;
            }
            case 3: {
                ConfirmDialog.show(showMessage.title, showMessage.message, showMessage.okText,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                if (showMessage.bonus) {
                                    game.spend(-showMessage.diamond, -showMessage.gem);
                                }
                                if (showMessage.url != null) {
                                    Gdx.net.openURI(showMessage.url);
                                }
                                return true;
                            }
                        }, showMessage.cancelText, null);
                break;
            }
            case 4: {
                Dialogs.show(showMessage.title, showMessage.message, showMessage.okText,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                if (showMessage.bonus) {
                                    game.spend(-showMessage.diamond, -showMessage.gem);
                                }
                                if (showMessage.url != null) {
                                    Gdx.net.openURI(showMessage.url);
                                }
                                return true;
                            }
                        }).setDismissable(false);
                break;
            }
            case 5: {
                Toast2.showText(showMessage.message);
                if (showMessage.bonus) {
                    game.spend(-showMessage.diamond, -showMessage.gem);
                }
                break;
            }
            case 6: {
                // Uses the Toast2 from the app.ui2 package rather than the imported game.ui one.
                app.ui2.Toast2.showToast(showMessage.message);
                if (showMessage.bonus) {
                    game.spend(-showMessage.diamond, -showMessage.gem);
                }
                break;
            }
        }
    }

    public void onIAP(SCIAP message) {
        // On success the purchased items are granted. On failure the server text is toasted if
        // there is any. The stored callback receives the reply in both cases.
        if (message.status == 0) {
            addItem(message.items);
        } else if (message.message != null) {
            Toast2.showText(message.message);
        }
        if (callback != null) {
            callback.onResult(message);
        }
    }

    public void onOpenChest(SCOpenChest message) {
        // The loading dialog opened by openChest is removed first, whatever the status.
        if (dlgCheck != null) {
            dlgCheck.remove();
            dlgCheck = null;
        }
        if (message.status == 0) {
            setChestRemain(message.key, message.remainTime);
            // The chest view is shown only if the cost in the reply can be spent.
            if (game.trySpend(message.diamond, message.gem, true)) {
                ChestOpenView.show(message.items, message.skin);
            }
        } else if (message.status == 2) {
            // The cooldown is converted from ms to whole seconds for formatting, so 125000 becomes
            // 125, and the chest timer is refreshed too.
            Toast2.showFormatted("message/free-open", TextUtils2.formatTime((int) (message.remainTime / 1000L)));
            setChestRemain(message.key, message.remainTime);
        } else if (message.status == 1) {
            Toast2.showFormatted("message/ad-not-ready");
        }
    }

    public void onLoginFacebook(SCLoginFacebook message) {
        // Closes the login loading dialog before the result is handled.
        if (dlgFacebook != null) {
            dlgFacebook.remove();
            dlgFacebook = null;
        }
        if (message.status != 0) {
            Toast2.showText(message.message);
        } else {
            setChestRemain("chest1", message.chest1Remain);
            setChestRemain("chest2", message.chest2Remain);
            syncPreference.setLock(message.lock);
            // Unlike onSessionInfo, a null token or null user info leaves the stored values in
            // place; the lock flag is overwritten on every success.
            if (message.accessToken != null) {
                syncPreference.setAccessToken(message.accessToken);
            }
            if (message.userInfo != null) {
                syncPreference.setUserInfo(message.userInfo);
            }
            if (message.oldData != null) {
                syncPreference.setSyncData(message.oldData);
                syncPreference.setTimeDiff(message.timeDiff / 1000f);
                game.dataStore.save();
                if (ready) {
                    SyncScreen syncScreen = game.screens.show(SyncScreen.class);
                    syncScreen.sync();
                }
            }
            if (syncPreference.lock && ready) {
                showLock("Locked", "Your game is locked! Contact us for more information!", "OK",
                        Gdx.app.getType() == Application.ApplicationType.iOS ? game.getConfig().iosStoreUrl : game.getConfig().androidStoreUrl);
            }
        }
    }

    public void onDownload(SCDownloadMap message) {
        // Replaces the stored maps and passes the same list to the progress tracker.
        MapSaveData saveData = game.dataStore.get("maps", MapSaveData.class);
        saveData.setMaps(message.maps);
        game.progressTracker.update(message.maps);
    }

    public void onRanking(SCUpdateRank updateRank) {
        // Only a successful reply updates the stored rank and player total.
        if (updateRank.status == 0) {
            syncPreference.setRanking(updateRank.rank);
            syncPreference.setTotal(updateRank.total);
        }
    }

    public void onLeaderboard(SCLeaderBoard leaderBoard) {
        if (leaderBoard.status == 0) {
            // Type 0 fills the overall board and types 1 to 3 the Day, Week and Month boards, each
            // with its own update time; any other type is ignored.
            if (leaderBoard.type == 0) {
                syncPreference.setLeaderBoard(leaderBoard.userInfos);
                syncPreference.setLastUpdateLeaderBoard(leaderBoard.lastUpdateLeaderBoard);
            } else if (leaderBoard.type == 1) {
                syncPreference.setLeaderBoardDay(leaderBoard.userInfos);
                syncPreference.setLastUpdateLeaderBoardDay(leaderBoard.lastUpdateLeaderBoard);
            } else if (leaderBoard.type == 2) {
                syncPreference.setLeaderBoardWeek(leaderBoard.userInfos);
                syncPreference.setLastUpdateLeaderBoardWeek(leaderBoard.lastUpdateLeaderBoard);
            } else if (leaderBoard.type == 3) {
                syncPreference.setLeaderBoardMonth(leaderBoard.userInfos);
                syncPreference.setLastUpdateLeaderBoardMonth(leaderBoard.lastUpdateLeaderBoard);
            }
        }
    }

    public void onMyRank(SCMyRank myRank) {
        if (myRank.status == 0) {
            // Uses the same type numbering as onLeaderboard; other types are ignored.
            if (myRank.type == 0) {
                syncPreference.setMyRank(myRank.userInfos);
            } else if (myRank.type == 1) {
                syncPreference.setMyRankDay(myRank.userInfos);
            } else if (myRank.type == 2) {
                syncPreference.setMyRankWeek(myRank.userInfos);
            } else if (myRank.type == 3) {
                syncPreference.setMyRankMonth(myRank.userInfos);
            }
        }
    }

    public void onRankNotify(SCRankNotify rankNotify) {
        // Rank notifications that arrive before ready() are dropped, not queued.
        if (!ready) {
            return;
        }
        RankNotifyGroup.show(rankNotify);
    }

    public void onPromotionPack(SCShowPromotion message) {
        // show == 0 hides an open promotion dialog and clears the stored pack.
        if (message.show == 0) {
            if (PromotionDialog.instance != null && PromotionDialog.instance.getParent() != null) {
                PromotionDialog.instance.hide();
            }
            message = null;
        }
        this.promotionPack = message;
        if (message != null) {
            if (message.waitTime > 0) {
                // A relative wait in ms becomes an absolute nanosecond deadline, so 60000 becomes
                // now plus 60,000,000,000 ns; a wait of 0 or less is kept as is.
                message.waitTime = TimeUtils2.nowNanos() + TimeUtils2.millisToNanos(message.waitTime);
            }
            if (PromotionDialog.instance != null) {
                PromotionDialog.instance.remove();
            }
        }
        // The menu tab receives the current pack, which is null after a hide.
        if (JourneyMenuTab.instance != null) {
            JourneyMenuTab.instance.showPromotion(promotionPack);
        }
    }

    public void onAdConfig(SCAdConfig message) {
        RemoteSettings settings = game.remoteConfig.get(RemoteSettings.class);

        // enableR feeds the rooted-device check in ready().
        settings.enableR = message.enableRoot;
        settings.levelAds = message.levelAds;
        settings.levelCPAds = message.levelCPAds;
        settings.cpAdsThreshold = message.cpAdsThreshold;
        settings.cpAdsNumber = message.cpAdsNumber;
        settings.freeDuration = message.freeDuration;
        settings.freeType = message.freeType;
        settings.freeCount = message.freeCount;
        settings.freeFood = message.freeFood;
        settings.freeVisible = message.freeVisible;
        // skipFreeAds is forced to true whatever the message contains.
        settings.skipFreeAds = true;
    }

    public void onDailyReward(SCShowDailyReward message) {
        dailyReward = message;
        // The relative wait is turned in place into an absolute millisecond time; here the clock
        // is milliseconds, not nanoseconds as in onPromotionPack.
        message.waitTime += TimeUtils2.nowMillis();
        if (JourneyMenuTab.instance != null) {
            JourneyMenuTab.instance.refresh();
        }
    }

    public void onLevelBoard(SCUserLevels levels) {
        // Failed replies leave both the stored values and the screen unchanged.
        if (levels.status == 0) {
            syncPreference.setUserLevelsTotalRed(levels.totalRed);
            syncPreference.setNearestUserLevel(levels.nearest);
            if (layer != null) {
                layer.showLevels(levels);
            }
        }
    }

    public void onEnableHint(SCEnableHint message) {
        // Overwrites the hint switch and both prices every time the message arrives.
        hintEnable = message.enable;
        hintDiamond.set(message.priceDiamond);
        hintGem.set(message.priceGem);
    }

    public void onClaimDailyReward(SCClaimDailyReward message) {
        // Closes the claim loading dialog before handling the result.
        if (dlgDaily != null) {
            dlgDaily.remove();
            dlgDaily = null;
        }
        if (message.status == 0) {
            if (dailyReward != null) {
                // On success the next reward is rescheduled relative to now, its index is
                // advanced, and the rewards are granted.
                dailyReward.waitTime = TimeUtils2.nowMillis() + message.waitTime;
                dailyReward.rewardIndex = message.nextReward;
            }
            addItem(message.rewards);
        }
        DailyRewardDialog dialog = DailyRewardDialog.getInstance();
        // The open reward dialog is told the result in every case, failures included.
        if (dialog != null) {
            dialog.onClaimResult(message);
        }
    }

    public void onDailyLevels(SCDailyLevels message) {
        MapSaveData saveData = game.dataStore.get("maps", MapSaveData.class);
        saveData.setDailyLevels(message.levels);
        // A positive remaining time schedules the refresh in act(); otherwise no new deadline is
        // set.
        if (message.timeRemain > 0) {
            dailyLevelTime = TimeUtils2.nowNanos() + TimeUtils2.millisToNanos(message.timeRemain);
        }
        if (JourneyMenuTab.instance != null) {
            JourneyMenuTab.instance.showMaps(message.levels);
        }
    }

    public void onPromotionBanner(SCShowPromotionBanner message) {
        // Queued until ready(). After that, type 1 is shown at once, and other types wait for a
        // later checkPromotionBanner call.
        if (!ready) {
            pendings.add(message);
            return;
        }
        showPromotionBanner = message;
        if (message.type == 1) {
            checkPromotionBanner();
        }
    }

    public void checkPromotionBanner() {
        // Consumes the pending banner, so each message is shown at most once; one PromotionBanner
        // is created lazily and reused.
        if (showPromotionBanner == null) return;
        SCShowPromotionBanner message = showPromotionBanner;
        showPromotionBanner = null;
        if (dlgPromotionBanner == null) dlgPromotionBanner = new PromotionBanner();
        dlgPromotionBanner.showBanner(message.promotionPackage, message.okText, message.timeRemain);
    }

    public void onComingSoon(SCComingSoon message) {
        syncPreference.setComingSoonVersion(message.version);
    }

    public void onEnableGiftCode(SCEnableGiftCode message) {
        showGiftCode = message.enable;
    }

    public void onGiftCode(SCGiftCode message) {
        // Only failures are reported here; a successful code produces no message in this method.
        if (dlgGiftCode != null) {
            dlgGiftCode.remove();
            dlgGiftCode = null;
        }
        if (message.status != 0) {
            Toast2.showText(message.message);
        }
    }

    public void sendGiftCode(String giftCode) {
        // When offline only a toast is shown, and no request or loading dialog is created.
        if (Connectivity.getInstance().isConnected()) {
            CSGiftCode message = new CSGiftCode();
            message.giftCode = giftCode;
            Connectivity.getInstance().send(message);
            dlgGiftCode = game.pools.obtain(LoadingDialog.class);
            dlgGiftCode.show("message/loading", true, socketListener);
        } else {
            Toast2.showFormatted("message/connect-error");
        }
    }

    public void onShowFB(SCShowUrlButton showUrlButton) {
        // The button data is kept so the menu tab can use it when it is created later.
        this.showUrlButton = showUrlButton;
        if (JourneyMenuTab.instance != null) {
            JourneyMenuTab.instance.showUrlButtons(showUrlButton);
        }
    }

    public void onSyncRequest(SCRequestSync message) {

    }

    public void restore(Transaction[] transactions, RestoreCallback callback) {
        // The callback replaces any earlier one. Each store transaction is wrapped in a
        // RestoreTransaction, and a null array sends the request without transactions.
        restoreCallback = callback;
        CSRestore request = new CSRestore();
        if (transactions != null) {
            request.transactions = new RestoreTransaction[transactions.length];
            for (int i = 0; i < request.transactions.length; i++) {
                request.transactions[i] = new RestoreTransaction(transactions[i]);
                if ("diamond.quest.vip".equals(request.transactions[i].identifier)) {
                }
            }
        }
        Connectivity.getInstance().send(request);
    }

    public void onRestore(SCRestore message) {
        // Failure text is toasted when present; the callback gets the reply in every case.
        if (message.status != 0 && message.message != null) {
            Toast2.showText(message.message);
        }
        if (restoreCallback != null) {
            restoreCallback.onResult(message);
        }
    }

    public void onSetScore(SCSetScore message) {
        // Queued until ready(), then stores the score as the collected diamonds for that chapter
        // map.
        if (!ready) {
            pendings.add(message);
            return;
        }
        PlayerData playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        playerData.getChapter(message.chapterId).setCollectedDiamonds(message.mapId, message.score);
    }

    public void onTopDailyUsers(SCTopDailyUsers topDaily) {
        // Ignored when no daily screen instance exists.
        if (DailyScreen.instance != null) DailyScreen.instance.onTopDailyUsers(topDaily);
    }

    public void onUpdateData(SCUpdateData data) {
        GameData.getInstance().updateFromServer(data);
    }

    public void onLock(SCLock message) {
        // The flag is always persisted; a dialog appears only when ready() has run and lock is
        // true, so an unlock just clears the flag.
        syncPreference.setLock(message.lock);
        if (ready) {
            if (message.lock) {
                showLock(message.title, message.message, message.okText, message.url);
            }
        }
    }

    public void getTopDailyUsers(int mapId) {
        CSTopDailyUsers message = new CSTopDailyUsers();
        message.mapId = mapId;
        Connectivity.getInstance().send(message);
    }

    public void requestLevelBoard(int offset) {
        CSUserLevels message = new CSUserLevels();
        message.offset = offset;
        Connectivity.getInstance().send(message);
    }

    public void showOpenAppAds(Runnable runnable) {
        // Does nothing without a listener, so the runnable is not run in that case.
        if (listener != null) {
            listener.showOpenAppAds2(runnable);
        }
    }

    public void syncTime(long serverTime) {
        CSSyncTime message = new CSSyncTime();
        // The given time is sent in the lastClientTime field.
        message.lastClientTime = serverTime;
        Connectivity.getInstance().send(message);
    }

    public void loginFacebook(String facebookId, String name, String avatar, String accessToken) {
        if (Connectivity.getInstance().isConnected()) {
            CSLoginFacebook message = new CSLoginFacebook();
            message.accessToken = accessToken;
            message.facebookId = facebookId;
            message.fbName = name;
            message.avatar = avatar;
            // Attaches the serialized PlayerData string alongside the login details.
            message.data = game.dataStore.loadString(PlayerData.PREFS_NAME, PlayerData.class);
            Connectivity.getInstance().send(message);
            dlgFacebook = game.pools.obtain(LoadingDialog.class);
            dlgFacebook.show("message/loading", true, socketListener);
        } else {
            Toast2.showFormatted("message/connect-error");
        }
    }

    public void onAddItem(SCAddItem2 message) {
        // Applies the item triples through addItem, which saves once at the end.
        addItem(message.items);
    }

    public void openChest(String key, boolean ad) {
        // Sends the chest key and ad flag; onOpenChest answers, closes the loading dialog and
        // reports status 1 as ad-not-ready.
        if (Connectivity.getInstance().isConnected()) {
            CSOpenChest message = new CSOpenChest();
            message.key = key;
            message.ads = ad;
            Connectivity.getInstance().send(message);
            dlgCheck = game.pools.obtain(LoadingDialog.class);
            dlgCheck.show("message/loading", true, socketListener);
        } else {
            Toast2.showFormatted("message/connect-error");
        }
    }

    /**
     * The x2 flag is forwarded as is; the reply goes to onClaimDailyReward.
     */
    public void claimDailyReward(boolean x2) {
        if (Connectivity.getInstance().isConnected()) {
            CSClaimDailyReward message = new CSClaimDailyReward();
            message.x2 = x2;
            Connectivity.getInstance().send(message);
            dlgDaily = game.pools.obtain(LoadingDialog.class);
            dlgDaily.show("message/loading", true, socketListener);
        } else {
            Toast2.showFormatted("message/connect-error");
        }
    }

    public void requestSync(int type) {
        // Nothing is sent when offline or when no PlayerData string is stored. The sequence
        // advances only when a request is really sent, so a syncSequence of 7 sends 8.
        if (Connectivity.getInstance().isConnected()) {
            CSRequestSync request = new CSRequestSync();
            request.type = type;
            String data = game.dataStore.loadString(PlayerData.PREFS_NAME, PlayerData.class);
            if (data != null) {
                request.data = data;
                request.syncSequence = ++syncSequence;
                Connectivity.getInstance().send(request);
            }
        }
    }

    public void onSyncNextTime(SCSyncNextTime message) {
        // Messages without data are ignored. Type 2 asks first and is dropped before ready(),
        // while type 1 applies at once and opens SyncScreen only after ready().
        if (message.data != null) {
            if (ready && message.type == 2) {
                // Missing texts get defaults before the confirm dialog is built; only the positive
                // button stores the data and opens the sync screen.
                if (message.title == null) message.title = "Game Save";
                if (message.positiveButton == null) message.positiveButton = "plain/Yes";
                if (message.negativeButton == null) message.negativeButton = "plain/No";
                if (message.message == null) message.message = "Old game data is existed! Do you want to load?";
                ConfirmDialog.show(message.title, message.message, message.positiveButton,
                        new ButtonListener() {
                            @Override
                            public boolean onClick() {
                                syncPreference.setSyncData(message.data);
                                game.dataStore.save();
                                SyncScreen syncScreen = game.screens.show(SyncScreen.class);
                                syncScreen.sync();
                                return true;
                            }
                        }, message.negativeButton, null);
            } else if (message.type == 1) {
                syncPreference.setSyncData(message.data);
                game.dataStore.save();
                if (ready) {
                    SyncScreen syncScreen = game.screens.show(SyncScreen.class);
                    syncScreen.sync();
                }
            }
        }
    }

    public void sendIAP(String code, Transaction transaction, IapCallback iapCallback) {
        // The callback replaces any earlier one and receives the next SCIAP reply. The transaction
        // must be non-null and have a purchase time, which is sent as epoch milliseconds.
        callback = iapCallback;
        CSIAP request = new CSIAP();
        request.productId = code;
        request.orderId = transaction.getOrderId();
        request.identifier = transaction.getIdentifier();
        request.requestId = transaction.getRequestId();
        request.storeName = transaction.getStoreName();
        request.transactionData = transaction.getTransactionData();
        request.transactionSignature = transaction.getTransactionDataSignature();
        request.purchaseTime = transaction.getPurchaseTime().getTime();
        Connectivity.getInstance().send(request);
    }

    public void loginFacebook() {
        // Does nothing when no platform listener is set.
        if (listener != null) {
            listener.loginFacebook();
        }
    }

    public void setListener(PlatformListener listener) {
        this.listener = listener;
    }

    public void requestLeaderBoard(long lastTimeLeaderBoard, int type) {
        CSLeaderBoard message = new CSLeaderBoard();
        message.lastUpdateLeaderBoard = lastTimeLeaderBoard;
        message.type = type;
        Connectivity.getInstance().send(message);
    }

    public long elapsedRealtime() {
        // Returns 0 when no platform listener is set.
        if (listener != null) {
            return listener.elapsedRealtime2();
        }
        return 0L;
    }

    public void updateSetting(String locale) {
        CSUpdateSetting message = new CSUpdateSetting();
        message.locale = locale;
        Connectivity.getInstance().send(message);
    }

    public void requestMyRank(int type) {
        CSMyRank message = new CSMyRank();
        message.type = type;
        Connectivity.getInstance().send(message);
    }

    public void updateName(String text) {
        CSUpdateName message = new CSUpdateName();
        message.name = text;
        Connectivity.getInstance().send(message);
    }

    public void onVip(SCVip message) {
        // Only a successful reply is applied; ads stay off when either the ad purchase flag or VIP
        // is set afterwards.
        if (message.status == 0) {
            PlayerData playerData = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
            playerData.setVip(message.vip, message.vipExpired);
            if (message.vip) {
                // Schedules the recheck in act() after remain ms (86400000 means one day later).
                // It is assigned after setVip, so it replaces any value the vipExpired
                // subscription from ready() may have stored.
                vipExpired = System.currentTimeMillis() + message.remain;
            }
            game.adController.setAdsDisabled(playerData.isDisableAds() || playerData.isVip());
            if (game.storeScreen != null) {
                // The store screen's pots are refreshed only when the player is VIP.
                if (playerData.isVip()) {
                    game.storeScreen.updatePots();
                }
            }
            UserData userData = game.dataStore.get(UserData.PREF_NAME, UserData.class);
            // The cached user info is updated and saved only when user info is already stored.
            if (userData.userInfo != null) {
                userData.userInfo.vip = message.vip;
                userData.userInfo.vipExpired = message.vipExpired;
                userData.save();
            }
        }
    }

    public void onReward(SCReward message) {

    }

    /**
     * Platform hooks given through setListener; most callers check for null, but
     * onSessionConnected and ready() call isRooted directly.
     */
    public interface PlatformListener {

        void loginFacebook();

        void showOpenAppAds2(Runnable runnable);

        long elapsedRealtime2();

        boolean isRooted();

        String getAdvertId();
    }
}
