/*
 * Shows a claim button while the stored player level is ahead of the claimed level, and on click
 * opens the reward dialog for the next unclaimed level. The constructor reads PlayerData once from
 * the data store and keeps it. act() re-checks claimLevel against level every frame, both to
 * toggle visibility and to attach or detach the effect, so the button follows the data without
 * callers doing anything.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.Game;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.ui.LocalizedLabel;
import app.ui2.TextQueue;
import game.ui.ClickSoundListener;
import ui.journey.JourneyLevelLabel;

public class ClaimRewardButton extends Button {

    private LevelUpDialog rewardDialog;
    private PlayerData progress;
    private TextQueue levelUpFx;

    public ClaimRewardButton () {
        super(((MainGame)Game.getInstance()).atlas, "game/claim");
        MainGame owner = (MainGame) Game.getInstance();
        rewardDialog = new LevelUpDialog();
        progress = owner.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        // The effect is centred from this size in the constructor, at (107.5, 52.5), and nothing
        // later moves it.
        setSize(215.0f, 105.0f);
        Image img = new Image(owner.atlas, "game/claim-tick");
        add(img).size(img.getWidth(), img.getHeight());
        // Row one holds the tick and the level label; the text label below spans both columns of
        // row two.
        add(new JourneyLevelLabel(owner.atlas, "label/medium-stroke")).bottom().left().spaceLeft(2.0f);
        row();
        addLabelCell("plain/Claim_Reward_Button", "label/medium-stroke").colspan(2);

        setName("game/claim-reward");

        addListener(new ClickSoundListener(){
            @Override
            public void onClick (InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                claim();
            }
        });

        levelUpFx = new TextQueue();
        levelUpFx.show("fx/level-up-button", false, true);
        levelUpFx.setPosition(getWidth() / 2, getHeight() / 2);
    }

    private void claim () {
        // Example: claimLevel 3 and level 5 open the dialog for level 4, with a spin reward built
        // for level 4.
        if (progress.claimLevel.get() < progress.level.get()) {
            rewardDialog.showLevelUp(progress.claimLevel.get() + 1, GameData.getInstance().createSpinReward(progress.claimLevel.get() + 1));
        }
        else {
            setVisible(false);
        }
    }

    public Cell addLabelCell (String text, String labelStyle) {
        return add(new LocalizedLabel(text, getSkin(), labelStyle));
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if (progress.claimLevel.get() < progress.level.get()) {
            setVisible(true);
            if (levelUpFx.getParent() == null) {
                addActor(levelUpFx);
            }
        }
        else {
            setVisible(false);
            if (levelUpFx.getParent() != null) {
                levelUpFx.remove();
            }
        }
    }
}
