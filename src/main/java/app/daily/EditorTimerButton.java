/*
 * Shows an editor icon that grows while pressed, a badge driven by two stored counters, and a
 * countdown label shown only while an end time lies ahead. On each pass, validate() compares
 * cached counters with the data objects fetched in the constructor and refreshes the badge when
 * they differ. It then adds, updates or removes the timer label from stateData.nearestUserLevel.
 * getPrefHeight counts the label only while it is attached, so the widget is resized each time the
 * label comes or goes.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import app.context.MainGame;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.game.UserData;
import app.scene.stack.AnchorWidgetGroup;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.BadgeLabel;

public class EditorTimerButton extends AnchorWidgetGroup {
    private Image icon = new Image(context(MainGame.class).atlas, "editor/IconMapEditor");
    private BadgeLabel badge;
    /**
     * Both start at -1, so the first validate() differs from any non-negative stored value and
     * runs updateBadge().
     */
    private int lastLevel = -1;
    private int lastCount = -1;

    private PlayProgress progressData;
    private UserData stateData;

    public EditorTimerButton() {
        addActor(icon);

        setOrigin(Align.center);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The origin is re-centred so the scale grows from the middle; returning true
                // claims the touch, so touchUp is delivered.
                setOrigin(Align.center);
                clearActions();
                addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                clearActions();
                addAction(Actions.scaleTo(1f, 1f, 0.3f));
            }
        });

        badge = new BadgeLabel();
        badge.setOffset(20, 10);
        PlayerData dataSource = context(MainGame.class).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        stateData = context(MainGame.class).dataStore.get(UserData.PREF_NAME, UserData.class);
        // Progress for chapter index -4 supplies totalDiamonds, which is compared with
        // userLevelsTotalRed for the badge.
        progressData = dataSource.getChapter(-4);
        timerLabel = new Label("00:00:00", context(MainGame.class).atlas, "label/medium-stroke");
        // The label is not attached yet, so this initial size covers only the icon.
        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * The badge shows only while lastCount is positive and lastLevel is below it; for example, 3
     * and 5 show it and 5 and 5 remove it. It is attached only when updateCount reports true.
     */
    private void updateBadge() {
        if(lastCount>0){
            if(lastLevel<lastCount){
                if(badge.updateCount(-1)){
                    addActor(badge);
                }
            }else{
                badge.remove();
            }
        }else{
            badge.remove();
        }
    }

    @Override
    public float getPrefHeight() {
        return icon.getPrefHeight() + (timerLabel.getParent()!=null?timerLabel.getPrefHeight():0);
    }

    @Override
    public float getPrefWidth() {
        return icon.getPrefWidth();
    }

    private Label timerLabel;

    @Override
    public void layout() {
        super.layout();
        align(timerLabel).alignCenterX(this).apply();
        align(icon).alignCenterX(this).alignAbove(this).apply();
    }

    @Override
    public void validate() {

        // The badge is recomputed only when either value changed since the last pass.
        if (lastLevel != progressData.totalDiamonds  || lastCount != stateData.userLevelsTotalRed) {
            lastLevel = progressData.totalDiamonds;
            lastCount = stateData.userLevelsTotalRed;
            updateBadge();
        }

        long stateEndTime =
                stateData.nearestUserLevel;
        // An end time of 0 leaves the label in whatever state it already has.
        if (stateEndTime != 0) {
            long now = TimeUtils.millis();
            // Once the end time has passed, the label is detached and the widget shrinks back to
            // the icon's height.
            if (now >= stateEndTime) {
                if (timerLabel.getParent() != null) {
                    timerLabel.remove();
                    setSize(getPrefWidth(), getPrefHeight());
                }
            } else {
                // The remaining seconds until the end time are formatted, and pack() fits the
                // label to the new text before layout places it.
                timerLabel.setText(TextUtils2.formatTime((int) TimeUtils2.secondsBetween(stateEndTime, now)));
                timerLabel.pack();

                if (timerLabel.getParent() == null) {
                    addActor(timerLabel);
                    setSize(getPrefWidth(), getPrefHeight());
                }
            }
        }

        // Runs after any resize above, so layout sees the final size.
        super.validate();
    }
}
