/*
 * Acts as the first screen. It loads the loading skin synchronously, because LoadingPanel needs it
 * at construction, and then queues the animation config, the main atlas skin and the sounds. It
 * also increments the launch count. act polls the asset manager until the queue finishes, then
 * runs one start-up pass. That pass loads the level config, restores cached sync data into the
 * player data and adds energy for elapsed time. It also requests a sync when the diamond counts
 * differ, and routes to the tutorial level or the menu.
 */
package app.daily2;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.math.MathUtils;
import com.zalnerex.diamond.remote.data.UserInfo;

import app.context.MainGame;
import app.game.PlayerData;
import app.game.PlayerPrefs;
import app.game.UserData;
import app.holder.MenuScreen;
import app.level.LevelConfig;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.JsonSkin;
import app.ui2.AnimationCache;
import app.ui2.SoundManager;
import gameconfig.EnergyConfig;

public class SplashScreen extends AnchorWidgetGroup implements AssetErrorListener {
    private boolean assetsLoaded;

    public SplashScreen(){
        setName("screen/splash");

        ((MainGame) context).assetManager.setErrorListener(this);

        ((MainGame) context).assetManager.load("data/graphics/loading/loading.json", JsonSkin.class);
        ((MainGame) context).assetManager.finishLoading();

        // The panel is created only after finishLoading, because its constructor fetches
        // loading.json from the manager.
        addActor(new LoadingPanel());

        AnimationCache.getInstance().loadConfig("data/graphics/animations/animations.xml", ((MainGame) context).assetManager);
        ((MainGame) context).assetManager.load("data/graphics/atlas.json", JsonSkin.class);
        SoundManager.getInstance().loadAssets(((MainGame) context).assetManager);
        assetsLoaded = false;

        ((MainGame) context).dataStore.get(PlayerPrefs.PREF_NAME, PlayerPrefs.class).incrementLaunchCount();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The assignment inside the condition sets the flag on the first frame that update returns
        // true. This makes the start-up block below run only once.
        if(!assetsLoaded && (assetsLoaded = ((MainGame) context).assetManager.update())){
            ((MainGame) context).setStateFlags(true, false);

            LevelConfig.getInstance().load((MainGame) context);

            //Load cached player data
            PlayerData savePlayer = null;
            UserData userData = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);
            float timeDiff = 0;
            String syncData = userData.syncData;
            // The sync data and time difference are cleared before restoring, so this UserData
            // applies them at most once. timeDiff stays 0 when there is no sync data, which skips
            // the energy step below.
            if(syncData != null){
                timeDiff = userData.timeDiff;
                userData.setSyncData(null);
                userData.setTimeDiff(0);

                savePlayer = ((MainGame) context).dataStore.restore(PlayerData.PREFS_NAME, PlayerData.class, syncData);
                // If the restore fails, a fresh default player is built with energy equal to
                // getSlotAttack. It is then serialized and restored so the store holds it.
                if(savePlayer == null){
                    savePlayer = new PlayerData();
                    savePlayer.initialize();
                    EnergyConfig energyConf = ((MainGame) context).remoteConfig.get(EnergyConfig.class);
                    savePlayer.setEnergy(savePlayer.getSlotAttack());

                    ((MainGame) context).dataStore.restore(PlayerData.PREFS_NAME, PlayerData.class,
                        ((MainGame) context).dataStore.toJson(savePlayer));
                }
            }

            // The player is read back from the store to get whichever instance the restore
            // installed.
            PlayerData playerData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
            ((MainGame) context).prepareUi();

            //boost by minutes passed
            if(timeDiff > 0){
                int fullEnergy = playerData.getSlotAttack();
                if(playerData.energy.get() < fullEnergy){
                    // For example, timeDiff 1800 with getSlotDefense 10 adds round(1800*10/3600) =
                    // 5 to the current energy. The total is capped at getSlotAttack.
                    int newEnergy = MathUtils.round(timeDiff * playerData.getSlotDefense() / 3600f) + playerData.energy.get();
                    newEnergy = newEnergy > fullEnergy? fullEnergy : newEnergy;
                    ((MainGame) context).overlay.updateEnergy(newEnergy);
                }
            }

            //Check if the currency sync is correct
            UserInfo userInfo = userData.userInfo;
            if (userInfo != null){
                // When the server's red diamond count differs from chapterExpAll, the code calls
                // requestSync with 1.
                if(userInfo.redDiamond != playerData.chapterExpAll.get()){
                    ((MainGame) context).remoteManager.requestSync(1);
                }
            }

            // For a player who has not passed the tutorial, MenuScreen is fetched but not shown.
            // The load screen then opens the base GameScreen on the decor map for episode 15,
            // level 13, with playerTurn true.
            if(!playerData.passTutorial){
                ((MainGame) context).screens.get(MenuScreen.class);

                LevelLoadScreen screen = ((MainGame) context).screens.show(LevelLoadScreen.class);
                screen.loadDecor(15, 13, true);
            }else{
                SoundManager.getInstance().playMusic("menu");
                ((MainGame) context).screens.show(MenuScreen.class).checkRewardPrompt();
            }
        }
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        ((MainGame) context).services.reportException(throwable);
        // Unlike LevelLoadScreen.error, this does not check the throwable for null.
        throwable.printStackTrace();
    }
}
