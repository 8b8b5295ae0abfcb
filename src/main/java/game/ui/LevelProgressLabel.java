/*
 * Label with a diamond icon that shows collected diamonds against a target for one chapter, as
 * two-digit count/target text. setLevel or setLevelAndTarget must run before validate, because
 * validate reads the stored chapter progress. Each validate pass feeds the stored total through a
 * Cooldown and rereads the target from config. It rewrites the text only when the Cooldown update
 * reports a change or the target differs.
 */
package game.ui;

import com.badlogic.gdx.utils.Align;
import app.context.MainGame;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.core.Game;
import app.level.LevelConfig;
import app.value.Cooldown;

public class LevelProgressLabel extends LabelWithImage {

    private PlayProgress level;
    private int targetCount;
    private int levelIndex;
    private Cooldown progressCounter;
    private MainGame game;

    public LevelProgressLabel() {
        super("", "label/title-stroke", "level/red-diamond", ((MainGame) Game.getInstance()).atlas);
        getIcon().setAlign(Align.top);
        // A true result from this counter's update is what triggers a text rebuild in validate.
        progressCounter = new Cooldown(-1);
        game = (MainGame) Game.getInstance();

    }

    private void updateText() {
        // Once the target is reached the whole text is green; otherwise the count is orange, so 7
        // of 12 becomes [orange]07[][GREEN]/12[].
        if (progressCounter.get() >= targetCount) {
            setText(String.format(game.locale.locale, "[GREEN]%02d/%02d[]", progressCounter.get(), targetCount));
        } else {
            setText(String.format(game.locale.locale, "[orange]%02d[][GREEN]/%02d[]", progressCounter.get(), targetCount));
        }
    }

    public void setLevel(int levelIndex) {
        this.setLevelAndTarget(levelIndex, LevelConfig.getInstance().getChapter(levelIndex).requiredDiamonds);
    }

    public void setLevelAndTarget(int levelIndex, int targetCount) {
        this.levelIndex = levelIndex;
        // The chapter progress object is kept and read again on every validate, so later changes
        // to its total show up.
        level = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(levelIndex);
        this.targetCount = targetCount;
        progressCounter.update(level.totalDiamonds);
        updateText();
    }

    @Override
    public void validate() {
        int target;
        // A non-negative index reloads the required diamonds from config, overriding any custom
        // target passed to setLevelAndTarget; a negative index keeps the given target.
        if (levelIndex >= 0) {
            target = LevelConfig.getInstance().getChapter(levelIndex).requiredDiamonds;
        } else {
            target = targetCount;
        }
        if (progressCounter.update(level.totalDiamonds) || this.targetCount != target) {
            this.targetCount = target;
            updateText();
        }

        super.validate();
    }
}
