/*
 * Applies freshly synced player data, then shows a fixed one-second progress animation before
 * moving on. syncWith resets the animation, reads the UserData sync payload (or builds defaults)
 * and copies it into the shared PlayerData. It then applies diamond and VIP overrides, adds energy
 * for elapsed time, clears the bonus screen's listeners and the level screen's children, and
 * saves. act advances the bar and routes to the menu or the tutorial level once one second has
 * passed. Because finished starts false, act runs this animation even if syncWith is never called.
 */
package app.daily2;

import com.badlogic.gdx.math.MathUtils;
import com.zalnerex.diamond.remote.data.UserInfo;

import app.context.MainGame;
import app.game.PlayerData;
import app.game.UserData;
import app.holder.MenuScreen;
import app.scene.stack.AnchorWidgetGroup;

public class SyncScreen extends AnchorWidgetGroup {

    private PlayerData playerData;
    private UserData userData;
    private LoadingPanel progressPanel;
    private float elapsed;
    private boolean finished = false;

    public SyncScreen(){
        setName("screen/sync");

        userData = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);

        progressPanel = new LoadingPanel();
        addActor(progressPanel);

        playerData = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    public void sync(){
        // Passing 0 leaves the copied diamond count as it is, since only a positive value
        // overrides it.
        this.syncWith(0);
    }

    public void syncWith(int redDiamond) {
        elapsed = 0;
        finished = false;
        progressPanel.setProgress(0);

        //Hold current preference
        PlayerData tempData = userData.syncData != null
                ? ((MainGame) context).dataStore.fromJson(userData.syncData, PlayerData.class) : null;
        // The payload and time difference are cleared right after reading, so a second call starts
        // from defaults with no time bonus.
        userData.setSyncData(null);
        float timeDiff = userData.timeDiff;
        userData.setTimeDiff(0);

        // With no payload, or one that does not parse to a player, a default player with energy
        // equal to getSlotAttack is used.
        if(tempData == null){
            tempData = new PlayerData();
            tempData.initialize();
            tempData.setEnergy(tempData.getSlotAttack());
        }
        //Copy progress from the temporary object
        playerData.copyFrom(tempData);

        if (redDiamond > 0){
            playerData.setDiamond(redDiamond);
        }

        UserInfo userInfo = userData.userInfo;
        if (userInfo != null && userInfo.vip){
            // The VIP expiry keeps the later of the server's value and the local one.
            playerData.setVip(true, Math.max(userInfo.vipExpired, playerData.vipExpired));
        }

        //boost by minutes passed
        int fullEnergy = playerData.getSlotAttack();
        // This uses the same formula as SplashScreen, but it runs even when timeDiff is 0. In that
        // case newEnergy equals the current energy.
        if(playerData.energy.get() < fullEnergy){
            int newEnergy = MathUtils.round(timeDiff * playerData.getSlotDefense() / 3600f) + playerData.energy.get();
            newEnergy = newEnergy > fullEnergy? fullEnergy : newEnergy;
            ((MainGame) context).overlay.updateEnergy(newEnergy);
        }
        //Clear change listener
        ((MainGame) context).bonusScreen.clearListeners();
        //Clear panels
        ((MainGame) context).levelScreen.clearChildren();

        ((MainGame) context).dataStore.save();
    }

    @Override
    public void act(float delta){
        super.act(delta);

        if(!finished){
            elapsed += delta;
            // The clamp keeps the bar at or below 100. With frames of 0.4 s, the progress goes 40,
            // 80, 100.
            if(elapsed >= 1f) elapsed = 1f;
            progressPanel.setProgress((int) (elapsed * 100f));

            if(elapsed >= 1f){
                finished = true;

                // finished is set first, so the screen changes only once.
                if(playerData.passTutorial){
                    ((MainGame) context).screens.show(MenuScreen.class).openTab(2);
                }else{
                    ((MainGame) context).screens.show(LevelLoadScreen.class).loadDecor(15, 13, true);
                }
            }
        }
    }
}
