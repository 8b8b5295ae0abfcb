/*
 * Central libGDX game object, set up in phases. The constructor builds the overlay, network and
 * asset helpers. create registers loaders, a key listener and the remote connection, then shows
 * the splash screen. prepareUi runs once the JSON skin is loaded: it adds derived skin entries and
 * screens and decides whether ads are off. Currency checks read PlayerData from the shared data
 * store, and the fly animations move actors toward HUD targets. pause, markPaused and resume
 * together gate app-open ads, and many public fields stay null until create or prepareUi has run.
 */
package app.context;

import app.core.Game;
import framework.GameConfig;
import network.Connectivity;
import assets.AssetLoader;
import hud.FlagLoader;
import hud.Overlay;
import hud.ProgressTracker;

import game.cooking.CookingClock;
import game.cooking.CookingPotsView;
import game.cooking.PurchaseHandler;
import ui.transition.FadeTransition;
import app.holder.PassThroughGroup;
import app.tilemap.SpineAssetLoader;
import app.tilemap.TextureAssetLoader;
import app.tilemap.TiledMapLoader;
import app.ui.JsonSkin;
import app.ui2.AnimationCache;
import app.ui2.SoundManager;
import app.game.GameData;
import app.game.MapSaveData;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.game.UserData;
import app.daily2.SplashScreen;
import app.util.TimeUtils2;
import app.events.EventHandler;
import app.animation.CountActions;
import gameconfig.RemoteSettings;
import game.ui.AvatarLoader;
import game.ui.NotEnoughDialog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.zalnerex.diamond.remote.data.FileInfo;
import com.zalnerex.diamond.remote.data.UserInfo;
import com.zalnerex.diamond.socket.handler.RemoteManager;

public class MainGame extends Game {
    public static boolean debugMode;
    public PassThroughGroup levelScreen;
    public FadeTransition mainMenu;

    public PolygonSpriteBatch spriteBatch;
    public JsonSkin atlas;
    public JsonSkin levelAtlas;
    public EventHandler eventDispatcher = new EventHandler();
    public CookingClock bonusScreen;
    public CookingPotsView storeScreen;
    public PurchaseHandler tutorialHandler;
    public TiledMapLoader mapLoader;
    private NotEnoughDialog noCoinsDialog;
    public Overlay overlay;
    public AvatarLoader effectManager;
    public RemoteManager remoteManager;
    public ProgressTracker progressTracker;
    public long startTime;
    /**
     * startTime is set in create from TimeUtils2. resumeTime is set by markPaused and lastAdTime
     * by the app-open ad callback, both in System.currentTimeMillis units because resume compares
     * them against it.
     */
    public long resumeTime;
    public long lastAdTime;

    /**
     * Allows at most one app-open ad attempt between markPaused calls: resume clears it before
     * asking for an ad, and markPaused sets it again.
     */
    private boolean canShowOpenAd = true;

    public MainGame() {
        overlay = new Overlay(this);
        effectManager = new AvatarLoader(this);
        remoteManager = new RemoteManager(this);

        new AnimationCache(this);
        new FlagLoader(this);
        progressTracker = new ProgressTracker();
        // resolver must be an AssetLoader, because create casts it when building the
        // TiledMapLoader.
        resolver = new AssetLoader(this);
    }

    private void initTutorial() {
        tutorialHandler = new PurchaseHandler(this);
        tutorialHandler.install();
    }


    /**
     * Shrinks a region in place by pixel amounts on each side and moves its texture coordinates
     * inward by amount divided by texture size. Example: on a 1024-wide texture, left = right = 4
     * gives U += 4/1024 and U2 -= 4/1024, and both widths lose 8. The widths are ints, so the
     * compound assignment truncates a fractional total. The change is seen by every user of the
     * atlas, and trimming a region twice trims it twice.
     */
    public static void trimRegion(TextureAtlas.AtlasRegion atlas, float left, float top, float right, float bottom) {
        if (left > 0 || right > 0) {
            atlas.originalWidth -= left + right;
            atlas.packedWidth -= left + right;
            float textureWidth = 1f / atlas.getTexture().getWidth();
            atlas.setU(atlas.getU() + textureWidth * left);
            atlas.setU2(atlas.getU2() - textureWidth * right);
        }

        if (top > 0 || bottom > 0) {
            atlas.originalHeight -= bottom + top;
            atlas.packedHeight -= bottom + top;
            float textureHeight = 1f / atlas.getTexture().getHeight();
            atlas.setV(atlas.getV() + textureHeight * top);
            atlas.setV2(atlas.getV2() - textureHeight * bottom);
        }
    }

    /**
     * Looks the region up in the skin's atlas, so prepareUi must have set atlas first.
     */
    private void trimNamedRegion(String name, float left, float top, float right, float bottom) {
        AtlasRegion region = atlas.getAtlas().findRegion(name);
        trimRegion(region, left, top, right, bottom);
    }

    @Override
    public GameConfig createConfig() {
        GameConfig config = new GameConfig();
        config.samples = 8;
        // Eight MSAA samples. ExtendViewport keeps at least a 720x1280 world visible and extends
        // one axis to fill other aspect ratios.
        config.viewport = new ExtendViewport(720, 1280);
        config.scale = 1;
        config.androidStoreUrl = "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME";
        config.keepScreenOn = true;
        config.iosStoreUrl = "https://apps.apple.com/us/app/YOUR_APP/idYOUR_APP_ID?ls=1";
        config.prefsName = PlayerPrefs.PREF_NAME;
        config.prefsClass = PlayerPrefs.class;
        config.localePath = "data/locale/lang";

        return config;
    }

    @Override
    public void cleanUp() {
        // The connectivity singleton is stopped before the base cleanup runs.
        Connectivity.getInstance().shutdown();

        super.cleanUp();
    }

    @Override
    public void create() {
        super.create();

        MapSaveData mapData = dataStore.get("maps", MapSaveData.class);
        progressTracker.setMapFiles(mapData.mapFiles);
        // localePath doubles as a flag. It becomes null when any saved map file path starts with
        // the locale path, for example one beginning with data/locale/lang, and that triggers a
        // single locale reload. A null mapFiles list skips the scan.
        if (mapData.mapFiles != null) {
            String localePath = getConfig().localePath;
            for (FileInfo fileInfo : mapData.mapFiles) {
                if (fileInfo != null && fileInfo.path != null && fileInfo.path.startsWith(localePath)) {
                    localePath = null;
                    break;
                }
            }
            if (localePath == null) {
                locale.reload();
            }
        }
        GameData.getInstance().load(this);
        // Logging is switched off here, so the M and N keys below only change the depth used if
        // logging is enabled again later.
        DebugLog.enabled = false;
        startTime = TimeUtils2.nowMillis();
        spriteBatch = new PolygonSpriteBatch();
        // M and N move the stack frame DebugLog reports by one per press, which only matters off
        // Android, where DebugLog uses depth 3. The base keyDown result is returned, so the key
        // event is not marked handled.
        stage.addListener(new InputListener() {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.M) {
                    DebugLog.stackDepth++;
                } else if (keycode == Input.Keys.N) {
                    DebugLog.stackDepth--;
                }
                return super.keyDown(event, keycode);
            }
        });

        setClearColor(0, 0, 0, 1);

        // These loaders are registered before any asset of their types is queued. The
        // TiledMapLoader is also kept in mapLoader for later access.
        assetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
        assetManager.setLoader(TiledMap.class, mapLoader = new TiledMapLoader((AssetLoader) resolver, true));
        assetManager.setLoader(Texture.class, new TextureAssetLoader(this, resolver));

        // loads Spine animations
        assetManager.setLoader(SkeletonData.class, new SpineAssetLoader(resolver));

        //adds overlay on top
        stage.addActor(overlay);
        // The remote manager is initialized before it is passed to services and to the
        // connectivity singleton. Connectivity starts only once it holds the manager.
        remoteManager.init();
        services.setRemoteManager(remoteManager);

        Connectivity.getInstance().setRemoteManager(remoteManager);
        Connectivity.getInstance().start();

        // levelScreen is added after the overlay, so it draws above it; stage children draw in
        // insertion order.
        levelScreen = new PassThroughGroup();
        stage.addActor(levelScreen);

        // Showing the splash screen is the last step, after every loader and listener is in place.
        screens.show(SplashScreen.class);
    }

    public boolean trySpend(int diamond, int gem, boolean spend) {
        return trySpendOrPrompt(diamond, gem, spend, null, null);
    }

    /**
     * Succeeds when PlayerData can afford both amounts, and deducts them only if spend is true.
     * Otherwise it shows a lazily created dialog. The diamond warning (true) comes first when
     * diamonds fall short; otherwise the gem warning (false) is shown. Either way positive and
     * negative are passed along. Example: asking 50 diamonds and 5 gems with 40 diamonds and 2
     * gems shows only the diamond warning. Every failure path returns false.
     */
    public boolean trySpendOrPrompt(int diamond, int gem, boolean spend, Runnable positive, Runnable negative) {
        PlayerData playerData = dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        if (playerData.canAfford(diamond, gem)) {
            if (spend) {
                playerData.spend(diamond, gem);
            }
            return true;
        } else {
            if (noCoinsDialog == null) {
                noCoinsDialog = new NotEnoughDialog();
            }

            if (playerData.diamond.get() < diamond) {
                noCoinsDialog.showWarning(true, positive, negative);
                return false;
            } else if (playerData.gem.get() < gem) {
                noCoinsDialog.showWarning(false, positive, negative);
            }
            return false;
        }
    }

    /**
     * Deducts without any affordability check, unlike trySpend.
     */
    public void spend(int diamond, int gem) {
        PlayerData playerData = dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        playerData.spend(diamond, gem);
    }

    /**
     * Uses offset (100, 0), height 100, cycle 5 and duration 1, and pulses the target.
     */
    public void animateFly(Actor actor, Actor target, String sound) {
        animateFlyTo(actor, null, target, 100, 0, 100, 5, 1, true, sound);
    }

    public void animateFlyOptional(Actor actor, Actor target, boolean pulse, String sound) {
        animateFlyTo(actor, null, target, 100, 0, 100, 5, 1, pulse, sound);
    }

    /**
     * Moves actor under parent, or under the stage when parent is null, then queues its flight.
     * First comes a CountActions.wave to its position plus the offset, then a 0.5 s wave to the
     * target with height -100. An optional sound follows, then a 0.3 s fade and shrink to scale
     * 0.2, then removal. The actor's x and y are read after reparenting, so they are taken as
     * coordinates in the new parent.
     */
    public void animateFlyTo(final Actor actor, Group parent, Actor target, float offsetX, float offsetY, float height, int cycle, float duration, boolean pulse, String sound) {
        if (parent == null) {
            stage.addActor(actor);
        } else {
            parent.addActor(actor);
        }

        // With touch disabled the flying actor cannot catch input, and a centred origin makes the
        // final shrink close in on its middle.
        actor.setTouchable(Touchable.disabled);
        actor.setOrigin(Align.center);

        if (target != null) {
            // The target's centre is converted from target space to stage space, and into the
            // parent's space when a parent is given, so the destination matches the actor's
            // coordinate system. setOrigin also leaves the target's origin centred, which the
            // pulse below scales around.
            Vector2 p = Pools.obtain(Vector2.class);
            target.setOrigin(Align.center);
            p.set(target.getOriginX(), target.getOriginY());
            target.localToStageCoordinates(p);
            if (parent != null) {
                parent.stageToLocalCoordinates(p);
            }

            // Subtracting half the actor's size puts its centre on the target point. The two
            // branches differ only in playing the sound between arrival and the fade.
            if (sound == null) {
                actor.addAction(Actions.sequence(
                        CountActions.wave(actor.getX() + offsetX, actor.getY() + offsetY, height, cycle, duration),
                        CountActions.wave(p.x - actor.getWidth() / 2f, p.y - actor.getHeight() / 2f, -100, 1, 0.5f),
                        Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(0.2f,0.2f, 0.3f)),
                        Actions.removeActor()
                ));
            } else {
                actor.addAction(Actions.sequence(
                        CountActions.wave(actor.getX() + offsetX, actor.getY() + offsetY, height, cycle, duration),
                        CountActions.wave(p.x - actor.getWidth() / 2f, p.y - actor.getHeight() / 2f, -100, 1, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playSound(sound);
                            }
                        }),
                        Actions.parallel(Actions.fadeOut(0.3f), Actions.scaleTo(0.2f,0.2f, 0.3f)),
                        Actions.removeActor()
                ));
            }

            if (pulse) {
                // The pulse waits duration + 0.5 s, the arrival time, and scaleBy +0.2 then -0.2
                // brings the target back to its starting scale. Example: duration 1 gives a 1.5 s
                // delay.
                target.addAction(Actions.delay(duration + 0.5f, Actions.sequence(
                        Actions.scaleBy(0.2f, 0.2f, 0.3f),
                        Actions.scaleBy(-0.2f, -0.2f, 0.2f)
                )));
            }
            // p can go back to the pool here because its coordinates were copied into the action
            // arguments when the actions were built.
            Pools.free(p);
        } else {
            // With no target the actor only does the first wave, then fades, drifts up 50 and
            // shrinks before removal. No sound plays and nothing pulses.
            actor.addAction(Actions.sequence(
                    CountActions.wave(actor.getX() + offsetX, actor.getY() + offsetY, height, cycle, duration),
                    Actions.parallel(Actions.fadeOut(0.3f), Actions.moveBy(0, 50, 0.3f), Actions.scaleTo(0.2f,0.2f, 0.3f)),
                    Actions.removeActor()
            ));
        }
    }

    public boolean canAfford(int diamond, int gem) {
        PlayerData playerData = dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        return playerData.canAfford(diamond, gem);
    }

    @Override
    public void render() {
        super.render();
    }

    /**
     * Must run once, after data/graphics/atlas.json is loaded as a JsonSkin. The region trims
     * below edit shared atlas regions in place, and running them again would trim again.
     */
    public void prepareUi() {
        PlayerPrefs prefs = dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class);
        services.setClientId(prefs.getClientId());

        // Registers named colours with libGDX Colors so text markup such as [yellow] can use them.
        Colors.put("yellow", Color.valueOf("fde609"));
        Colors.put("orange", Color.valueOf("e49f09"));

        atlas = assetManager.get("data/graphics/atlas.json", JsonSkin.class);
        // The developer screens build their widgets from the skin's default styles.
        levelAtlas = atlas;

        // Builds two variants of level/indicator2. patchLeft copies it and adds 20 to each
        // padding. patchRight is rebuilt from the raw region with the left and right split widths
        // swapped, padded from the original patch; the image itself is not flipped.
        NinePatch ninePatch = atlas.getPatch("level/indicator2");
        NinePatch patchLeft, patchRight;

        patchLeft = new NinePatch(ninePatch);
        patchLeft.setPadding(
                patchLeft.getPadLeft() + 20,
                patchLeft.getPadRight() + 20,
                patchLeft.getPadTop() + 20,
                patchLeft.getPadBottom() + 20
        );
        patchRight = new NinePatch(atlas.getRegion("level/indicator2"),
                (int) ninePatch.getRightWidth(), (int) ninePatch.getLeftWidth(),
                (int) ninePatch.getTopHeight(), (int) ninePatch.getBottomHeight()
        );
        patchRight.setPadding(
                ninePatch.getPadLeft() + 20,
                ninePatch.getPadRight() + 20,
                ninePatch.getPadTop() + 20,
                ninePatch.getPadBottom() + 20
        );
        // Each name holds both a NinePatch and a ScrollPaneStyle, which the skin keeps apart by
        // type. tutorial/right uses patchLeft and tutorial/left uses patchRight in both.
        atlas.add("tutorial/right", patchLeft);
        atlas.add("tutorial/left", patchRight);


        ScrollPaneStyle scrollPaneStyleLeft = new ScrollPaneStyle();
        scrollPaneStyleLeft.background = new NinePatchDrawable(patchRight);
        ScrollPaneStyle scrollPaneStyleRight = new ScrollPaneStyle();
        scrollPaneStyleRight.background = new NinePatchDrawable(patchLeft);
        atlas.add("tutorial/right", scrollPaneStyleRight);
        atlas.add("tutorial/left", scrollPaneStyleLeft);

        // lion - laser patches
        trimNamedRegion("lion-laser/lb", 4, 4, 4, 4);
        // Like lion-laser/lb above, each laser region loses 4 pixels on every side, so a region 32
        // wide becomes 24. The wind region below loses 4 only at top and bottom.
        trimNamedRegion("lion-laser/lr", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/lrb", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/lt", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/ltb", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/ltr", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/ltrb", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/rb", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/tb", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/tr", 4, 4, 4, 4);
        trimNamedRegion("lion-laser/trb", 4, 4, 4, 4);

        // wind patches
        trimNamedRegion("wind/wind", 0, 4, 0, 4);

        // dialog-pad copies the dialog style and its background drawable and raises the top and
        // bottom insets by 6 and 10, leaving the shared dialog style unchanged. The dialog
        // background must be a NinePatchDrawable or the cast throws.
        ScrollPaneStyle scrollPaneStyleDialog = new ScrollPaneStyle(atlas.get("dialog", ScrollPaneStyle.class));
        NinePatchDrawable background = (NinePatchDrawable) scrollPaneStyleDialog.background;
        NinePatchDrawable pad = new NinePatchDrawable(background);
        pad.setTopHeight(pad.getTopHeight() + 6);
        pad.setBottomHeight(pad.getBottomHeight() + 10);
        scrollPaneStyleDialog.background = pad;

        atlas.add("dialog-pad", scrollPaneStyleDialog);

        // The skin entries above exist before overlay.setUp and the screens are created. The
        // remote manager, bonus screen and store screen are then added to the stage in that order,
        // each drawing above the previous.
        overlay.setUp();
        stage.addActor(remoteManager);

        mainMenu = new FadeTransition();

        bonusScreen = new CookingClock();
        stage.addActor(bonusScreen);

        storeScreen = new CookingPotsView();
        stage.addActor(storeScreen);

        // VIP status from UserInfo is copied into PlayerData when present. Ads are disabled if
        // isDisableAds or isVip is true.
        PlayerData playerData = dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        UserData userData = dataStore.get(UserData.PREF_NAME, UserData.class);
        UserInfo userInfo = userData.userInfo;
        if (userInfo != null) {
            playerData.setVip(userInfo.vip, userInfo.vipExpired);
        }
        adController.setAdsDisabled(playerData.isDisableAds() || playerData.isVip());

        // The tutorial handler is installed and remoteManager.ready is called last, after all UI
        // exists.
        initTutorial();

        remoteManager.ready();
    }

    @Override
    public void pause() {
        // The remote manager and overlay are paused before the base pause.
        remoteManager.pause();
        overlay.pause();
        super.pause();
    }

    /**
     * Stamps the moment that resume measures its away-time threshold from, and re-arms the
     * one-shot app-open ad.
     */
    public void markPaused() {
        resumeTime = System.currentTimeMillis();
        canShowOpenAd = true;
    }

    @Override
    public void resume() {
        super.resume();
        overlay.resume();

        // The ad checks run in order, and any that fails returns. They are: the remote setting is
        // on; ads are not disabled; not a non-Android platform within three days (259,200,000 ms)
        // of a fixed instant; at least appOpenAdsThreshold ms since markPaused; at least
        // appOpenAdsDuration seconds since the last shown ad; and the one-shot flag still set.
        // Example: threshold 30000 with a 20 s gap shows nothing. Exceptions from these checks are
        // caught and ignored.
        try {

            RemoteSettings settings = remoteConfig.get(RemoteSettings.class);
            if (!settings.appOpenAdsEnabled) {
                return;
            }
            if (adController.adsDisabled) {
                return;
            }
            if (Gdx.app.getType() != Application.ApplicationType.Android && System.currentTimeMillis() - 1741617923473L < 3 * 24 * 3600 * 1000) {
                return;
            }
            boolean canShow = System.currentTimeMillis() - resumeTime >= settings.appOpenAdsThreshold;
            canShow = canShow && System.currentTimeMillis() - lastAdTime >= settings.appOpenAdsDuration * 1000L;
            if (!canShow) {
                return;
            }

            if (!canShowOpenAd) {
                return;
            }
            // The flag is cleared before the request, so another resume cannot ask again until
            // markPaused. lastAdTime is stamped only when the callback runs.
            canShowOpenAd = false;
            remoteManager.showOpenAppAds(new Runnable() {
                @Override
                public void run() {
                    lastAdTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Android always opens its URL, iOS only when one is configured, and other platforms do
     * nothing.
     */
    public void openStoreLink() {
        GameConfig config = getConfig();
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            Gdx.net.openURI(config.androidStoreUrl);
        } else if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            if (config.iosStoreUrl != null)
                Gdx.net.openURI(config.iosStoreUrl);
        }
    }

    /**
     * Forwards to adController with initiate false.
     */
    public void setState(boolean state) {
        setStateFlags(state, false);
    }

    public void setStateFlags(boolean state, boolean initiate) {
        adController.onAdsStateChanged(state, initiate);
    }
}
