/*
 * Renders a daily gift button whose validate pass compares the remote daily reward's waitTime with
 * TimeUtils.millis(). Before that time it shows a countdown label; afterwards it removes the label
 * and may attach a badge. Pressing scales the button up around its centre, and releasing scales it
 * back. layout only positions the countdown label, which is a child only while counting down.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui3.ScaledTextPanel;
import app.util.TextUtils2;
import game.ui.BadgeLabel;

public class DailyGiftButton extends AnchorWidgetGroup {
	private ScaledTextPanel gift = new ScaledTextPanel();

	private BadgeLabel timerBadge;
	private Label timerLabel;


	public DailyGiftButton() {
		gift.content.setSize(118.08f, 101.520004f);
		gift.setMessage("gui/daily-gift");
		gift.setSize(gift.content.getWidth(), gift.content.getHeight());
		addActor(gift);

		setSize(getPrefWidth(), getPrefHeight());
		setOrigin(Align.center);

		// touchDown returns true so this listener also receives the matching touchUp. Clearing
		// actions first stops an unfinished scale tween from running against the new one.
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

		timerBadge = new BadgeLabel();
		timerBadge.setOffset(20, 10);

		timerLabel = new Label("", ((MainGame) context).atlas, "label/medium-stroke");
	}

	@Override
	public float getPrefHeight() {
		return 92;
	}

	@Override
	public float getPrefWidth() {
		return 92;
	}

	@Override
	public void layout() {
		super.layout();

		align(timerLabel).alignCenterX(this).alignCenter(this).apply();
	}

	@Override
	public void validate() {
		// With no remote reward loaded, the label and badge are left exactly as they were.
		if (((MainGame) context).remoteManager.dailyReward != null) {
			long now = TimeUtils.millis();
			if (now >= ((MainGame) context).remoteManager.dailyReward.waitTime) {
				timerLabel.remove();
				// The badge is attached only when updateCount(-1) returns true.
				if (timerBadge.updateCount(-1)) {
					addActor(timerBadge);
				}
			} else {
				timerBadge.updateCount(0);

				if (timerLabel.getParent() == null) {
					addActor(timerLabel);
				}

				// Remaining milliseconds are truncated to whole seconds; for example, 65,900 ms
				// left gives 65.
				timerLabel.setText(TextUtils2.formatTime((int) ((((MainGame) context).remoteManager.dailyReward.waitTime - now) / 1000)));
				timerLabel.pack();
			}
		}

		super.validate();
	}

}
