/*
 * Tappable panel that shows the player's ranking over a rank icon and, when a usable total exists,
 * the share of players ranked below as a top percentage. The last seen ranking and total are
 * cached, and validate rebuilds the labels only when UserData differs from them. A press scales
 * the panel up and a release scales it back.
 */
package ui.journey;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.game.UserData;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.ShrinkLabel;

public class LeaderRankPanel extends AnchorWidgetGroup {

    /**
     * Cached copies of ranking and total, compared on each validate to decide whether updateLabels
     * must run.
     */
    private long lastValue;
    private long lastTotal;

    private UserData rankData = ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class);
    private Image rankIcon = new Image(((MainGame) context).atlas, "leader/btn_rank");
    private ShrinkLabel rankText = new ShrinkLabel("", ((MainGame) context).atlas, "label/title-stroke");
    private Label scoreLabel;

    public LeaderRankPanel() {
        rankText.setMinScale(0.4f);

        scoreLabel = new Label("", ((MainGame) context).atlas, "label/medium");
        scoreLabel.setColor(Color.valueOf("efd457"));

        addActor(rankIcon);
        addActor(rankText);
        addActor(scoreLabel);

        // The text box is 20 narrower than the icon, and the icon's size is also the panel's
        // preferred size.
        rankText.setSize(rankIcon.getWidth() - 20, 50f);
        rankText.setAlignment(Align.center);

        // Fills the labels before the first validate, so they are not blank on the first frame.
        updateLabels();

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing actions stops any running scale, so the new one starts from the current
                // scale.
                clearActions();
                addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                // Returning true claims the touch, so touchUp is delivered to this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                clearActions();
                addAction(Actions.scaleTo(1f, 1f, 0.3f));
            }
        });

        setSize(getPrefWidth(), getPrefHeight());
        // A centered origin makes the press scaling grow around the middle rather than from a
        // corner.
        setOrigin(Align.center);
    }

    private void updateLabels() {
        this.lastValue = rankData.ranking;
        this.lastTotal = rankData.total;

        // A ranking of zero or less counts as unranked, so both labels are hidden.
        if (lastValue > 0) {
            rankText.setVisible(true);
            rankText.setText(lastValue + "");

            // The percentage is skipped when there is no total or the total is below the ranking,
            // which also avoids dividing by zero.
            if (lastTotal <= 0 || lastTotal < lastValue) {
                scoreLabel.setVisible(false);
            } else {
                scoreLabel.setVisible(true);

                // For example, ranking 10 of 200 gives (200 - 10) * 100 / 200 = 95.0, shown as
                // ">95.0%" in the game's locale.
                float topPercent = (lastTotal - lastValue) * 100f / lastTotal;
                scoreLabel.setText(String.format(((MainGame) context).locale.locale, ">%.1f%%", topPercent));
                // pack resizes the label to its new text before layout centers it.
                scoreLabel.pack();
            }
        } else {
            rankText.setVisible(false);
            scoreLabel.setVisible(false);
        }
    }

    @Override
    public float getPrefWidth() {
        return rankIcon.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return rankIcon.getPrefHeight();
    }

    @Override
    public void layout() {
        super.layout();

        // Both labels are centered horizontally, with bottom offsets of 45 for the rank and 5 for
        // the score.
        align(rankText)
                .alignCenterX(this)
                .alignBottomOf(this, 45f)
                .apply();

        align(scoreLabel)
                .alignCenterX(this)
                .alignBottomOf(this, 5f)
                .apply();
    }

    @Override
    public void validate() {
        if (lastValue != rankData.ranking || lastTotal != rankData.total) {
            updateLabels();
        }

        super.validate();
    }
}
