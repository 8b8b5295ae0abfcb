/*
 * Shows the daily quest icon with the last level's number, a badge and an optional countdown
 * label. setLevels takes the level list and hides the widget when the list is null or empty. It
 * sums the levels' redDiamonds and compares that total with the totalDiamonds of a progress object
 * fetched once in the constructor. validate re-reads that total on every pass, so the badge
 * follows progress without another setLevels call. The countdown compares
 * remoteManager.dailyLevelTime with TimeUtils.nanoTime() and drops the label once that time has
 * passed.
 */
package app.daily;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.zalnerex.diamond.remote.data.LevelInfo;

import app.context.MainGame;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.BadgeLabel;
import game.ui.ShrinkLabel;

public class DailyQuestWidget extends AnchorWidgetGroup {
	private int redDiamonds = 0;
	private int claimedLevel = 0;

	private Image questImage = new Image(((MainGame) context).atlas, "daily/quest");
	private BadgeLabel badge;

	private ShrinkLabel levelLabel;
	private PlayProgress levelProgress;

	private Label timerLabel;


	public DailyQuestWidget() {
		addActor(questImage);

		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				clearActions();
				addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				clearActions();
				addAction(Actions.scaleTo(1, 1, 0.3f));
			}
		});

		badge = new BadgeLabel();
		badge.setOffset(20, 10);


		levelLabel = new ShrinkLabel("", ((MainGame) context).atlas, "label/title");
		levelLabel.setSize(70, 45);
		levelLabel.setAlignment(Align.center);
		levelLabel.setMinScale(0.5f);
		levelLabel.setColor(Color.valueOf("4c3404"));
		addActor(levelLabel);

		levelProgress = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).getChapter(-2);

		timerLabel = new Label("00:00:00", ((MainGame) context).atlas, "label/medium-stroke");

		// The height includes the timer label's preferred height even while the label is detached,
		// so the icon keeps its place above the bottom-aligned timer.
		setSize(questImage.getWidth(), questImage.getHeight() + timerLabel.getPrefHeight());
		setOrigin(Align.center);
	}

	/**
	 * Only the badge is toggled here. It is attached when redDiamonds is positive, claimedLevel is
	 * below it (for example 6 of 9) and updateCount(-1) returns true. It is removed when
	 * redDiamonds is 0 or has already been reached.
	 */
	private void updateTimerVisibility() {
		if (redDiamonds > 0) {
			if (claimedLevel < redDiamonds) {
				if (badge.updateCount(-1)) {
					addActor(badge);
				}
			} else {
				badge.remove();
			}
		} else {
			badge.remove();
		}
	}

	public void setLevels(LevelInfo[] levels) {
		if (levels == null) {
			setVisible(false);
			return;
		}

		if (levels.length == 0) {
			setVisible(false);
			return;
		}

		setVisible(true);

		int length = levels.length;
		// Only the last entry is shown, as one-based; a final mapIndex of 4 displays "5".
		levelLabel.setText("" + (levels[length - 1].mapIndex + 1));

		redDiamonds = 0;
		claimedLevel = levelProgress.totalDiamonds;
		for (LevelInfo level : levels) {
			redDiamonds += level.redDiamonds;
		}

		// A positive time attaches the label here, and validate detaches it once that time has
		// passed.
		if (((MainGame) context).remoteManager.dailyLevelTime > 0) {
			addActor(timerLabel);
		} else {
			timerLabel.remove();
		}

		updateTimerVisibility();
	}

	@Override
	public float getPrefHeight() {
		return questImage.getPrefHeight() + timerLabel.getPrefHeight();
	}

	@Override
	public float getPrefWidth() {
		return questImage.getPrefWidth();
	}

	@Override
	public void layout() {
		super.layout();

		align(timerLabel).alignBottomOf(this).apply();

		align(questImage).alignAbove(this).alignCenterX(this).apply();

		align(levelLabel).alignBelow(questImage).apply();
	}

	@Override
	public void validate() {
		// Re-syncing only on change avoids touching the badge on every frame.
		if (claimedLevel != levelProgress.totalDiamonds) {
			claimedLevel = levelProgress.totalDiamonds;
			updateTimerVisibility();
		}

		long timerTime = ((MainGame) context).remoteManager.dailyLevelTime;
		// A value of 0 means no timer is running. The label shows the whole seconds that
		// TimeUtils2.secondsBetweenNanos gives for the stored time and now.
		if (timerTime != 0) {
			long now = TimeUtils.nanoTime();
			if (now >= timerTime) {
				timerLabel.remove();
			} else {
				if (timerLabel.getParent() == null) {
					addActor(timerLabel);
				}

				timerLabel.setText(TextUtils2.formatTime((int) TimeUtils2.secondsBetweenNanos(timerTime, now)));
				timerLabel.pack();
			}
		}

		super.validate();
	}
}
