/*
 * Loads a Tiled map through the shared AssetManager without blocking, while showing a
 * LoadingPanel, then opens the requested GameScreen subclass with that map. loadDecor, loadDecorAs
 * and loadFileAs all go through startLoad. startLoad stores the path, registers this screen as the
 * error listener, queues the load and builds a completion callback. act polls the manager each
 * frame while a load is pending. When the queue empties, act either runs the callback once or
 * reports the failure and returns to MenuScreen.
 */
package app.daily2;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

import java.util.Locale;

import app.context.MainGame;
import app.dialogs.GameScreen;
import app.game.PlayerData;
import app.holder.MenuScreen;
import dialog.Dialogs;
import app.scene.stack.AnchorWidgetGroup;

public class LevelLoadScreen extends AnchorWidgetGroup implements AssetErrorListener {

    private LoadingPanel loadingPanel;
    private PlayerData playerData;
    private String mapPath;
    /**
     * These parameters are shared by every load from this screen. They set linear filtering for
     * both magnification and minification of the map's textures.
     */
    private TmxMapLoader.Parameters mapParams;
    private Runnable onLoaded;
    /**
     * This flag is set only by startLoad, so act does not poll until a load has been requested.
     */
    private boolean pending;

    public LevelLoadScreen(){
        setName("screen/loading");

        loadingPanel = new LoadingPanel();
        addActor(loadingPanel);
        playerData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        mapParams = new TmxMapLoader.Parameters();
        mapParams.textureMagFilter = mapParams.textureMinFilter = Texture.TextureFilter.Linear;
    }

    public LevelLoadScreen loadDecor(int episode, int level, boolean playerTurn){
        return loadDecorAs(episode, level, playerTurn, GameScreen.class);
    }

    public LevelLoadScreen loadDecorAs(int episode, int level, boolean playerTurn, Class screenClass){
        // Locale.US keeps the digits ASCII on any device locale. For example, episode 15 and level
        // 13 give "data/levels/decor_w15_13.tmx".
        return startLoad(String.format(Locale.US, "data/levels/decor_w%d_%d.tmx", episode, level), episode,
                playerTurn, screenClass);
    }

    public LevelLoadScreen loadFileAs(FileHandle file, final int episode, final boolean playerTurn, Class screenClass) {

        return startLoad(file.path(), episode, playerTurn, screenClass);
    }

    public LevelLoadScreen startLoad(String mapPath, final int episode, final boolean playerTurn, final Class screenClass) {
        ((MainGame) context).services.logEvent("last_play", "map", mapPath);
        // The callback reads the path from this field when it runs, not from a captured copy. If
        // startLoad is called again before completion, the newest path and callback replace the
        // old ones.
        this.mapPath = mapPath;

        ((MainGame) context).assetManager.isLoaded(mapPath);
        loadingPanel.setProgress(0);
        ((MainGame) context).assetManager.setErrorListener(this);
        ((MainGame) context).assetManager.load(mapPath, TiledMap.class, mapParams);
        // The shown screen is cast to GameScreen, so screenClass must be GameScreen or a subclass;
        // otherwise run throws ClassCastException.
        onLoaded = new Runnable() {
            @Override
            public void run() {
                ((GameScreen) ((MainGame) context).screens.show(screenClass))
                        .setLevel(LevelLoadScreen.this.mapPath, episode, playerTurn);
            }
        };
        pending = true;

        return this;
    }

    @Override
    public void act(float delta){
        super.act(delta);

        // update returns true once the queue is empty. Clearing pending first makes this block run
        // once per startLoad. isLoaded then tells a finished load apart from one that failed,
        // since failures only reach error().
        if(pending && ((MainGame) context).assetManager.update()){
            pending = false;
            if(((MainGame) context).assetManager.isLoaded(mapPath)){
                if(onLoaded != null){
                    onLoaded.run();
                    // The callback is cleared after it runs so a stale one cannot fire on a later
                    // completion.
                    onLoaded = null;
                }
            }else {
                ((MainGame) context).services.reportException(new RuntimeException("Map not loaded: " + mapPath));
                Dialogs.show("Error", "Error while loading level. Please try again later or report us. Thank you!",
                        "OK", null);
                ((MainGame) context).screens.show(MenuScreen.class);
            }
        }
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        ((MainGame) context).services.reportException(throwable);
        // The exception is reported before this null check, and the stack trace is printed only
        // when one exists.
        if(throwable != null) throwable.printStackTrace();
    }
}
