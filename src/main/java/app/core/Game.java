package app.core;

import app.ads.AdManager;
import app.assets.skin.FreeTypeFontGeneratorLoader;
import app.assets.skin.SkinLoader;
import app.platform.PlatformServices;
import app.pool.PoolManager;
import app.scene.stack.ScreenStack;
import app.ui.DelegatingPoster;
import app.ui.JsonSkin;
import framework.GameConfig;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Base of the game: holds the one instance and the services every part of the game reaches
 * through it. The plain services exist from construction on, so a launcher can hand them its
 * listeners before libGDX calls create(); the stage, assets, locale and screens come in create().
 */
public abstract class Game implements ApplicationListener {
    private static Game instance;

    public GameStage stage;
    /** Top layer for toasts and overlays, kept above the screens. */
    public Group toastLayer;
    public AssetManager assetManager;
    public FileHandleResolver resolver;
    public ScreenStack screens;

    public final DataStore dataStore = new DataStore(this);
    public final RemoteConfig remoteConfig = new RemoteConfig();
    public final Localization locale = new Localization(this);
    public final PoolManager pools = new PoolManager();
    public final Analytics services = new Analytics();
    public final AdManager adController = new AdManager(this);
    public final Billing purchaseManager = new Billing();
    public final Audio audio = new Audio(this);
    /** Runs work on the platform's UI thread; runs it at once until a platform is set. */
    public final DelegatingPoster handler = new DelegatingPoster();
    public PlatformServices platform;
    public final Keyboard keyboard = new Keyboard(this);
    public final TextInput input = new TextInput();

    private GameConfig config;
    private final Color clearColor = new Color(0, 0, 0, 1);

    public Game() {
        instance = this;
    }

    public static Game getInstance() {
        return instance;
    }

    public static Game create(Game game) {
        instance = game;
        return game;
    }

    public GameConfig createConfig() {
        return new GameConfig();
    }

    public GameConfig getConfig() {
        if (config == null) config = createConfig();
        return config;
    }

    public void setPlatform(PlatformServices platform) {
        this.platform = platform;
        handler.setDelegate(platform);
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor.set(r, g, b, a);
    }

    @Override
    public void create() {
        GameConfig config = getConfig();
        if (resolver == null) resolver = new InternalFileHandleResolver();
        assetManager = new AssetManager(resolver);
        assetManager.setLoader(JsonSkin.class, new SkinLoader(resolver));
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

        stage = new GameStage(config.viewport != null ? config.viewport : new ScreenViewport());
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        locale.reload();
        audio.load();

        screens = new ScreenStack(this);
        screens.attach();
        toastLayer = new Group();
        toastLayer.setTouchable(Touchable.childrenOnly);
        toastLayer.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(toastLayer);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        stage.updateInsets();
        toastLayer.setSize(stage.getWidth(), stage.getHeight());
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        toastLayer.toFront();
        stage.act();
        stage.draw();
    }

    @Override
    public void pause() {
        dataStore.save();
        audio.pause();
    }

    @Override
    public void resume() {
        audio.resume();
    }

    @Override
    public void dispose() {
        cleanUp();
    }

    public void cleanUp() {
        dataStore.save();
        stage.dispose();
        assetManager.dispose();
    }

    /** Back pressed with only the root screen left. */
    public void onRootBack() {
        exit();
    }

    public void exit() {
        Gdx.app.exit();
    }
}
