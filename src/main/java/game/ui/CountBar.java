package game.ui;

import app.context.MainGame;
import app.core.Game;
import app.scene.stack.AnchorWidgetGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The countBar consists of left, middle and right parts together with a fill bar.
 */
public class CountBar extends AnchorWidgetGroup {
	/**
	 * The outer frame.
	 */
	private Image frameImage;
	/**
	 * The fill amount.
	 */
	private Image fillImage;
	/**
	 * The count label.
	 */
	private Label countLabel;
	/**
	 * The widths of left and right side.
	 */
	private float leftWidth, rightWidth;
	/**
	 * The heights of top and bottom side.
	 */
	private float topHeight, bottomHeight;
	/**
	 * The current value.
	 */
	private int value = -1;
	/**
	 * The current maximum.
	 */
	private int max = -1;
	/**
	 * If the fills changes, should we animate it?
	 */
	private boolean animated = false;
	/**
	 * The minimum fill width to show on the bar.
	 */
	private float minFill = 0;
	/**
	 * Access to stuff.
	 */
	protected MainGame game;
	/**
	 * Constructor.
	 *
	 * @param frameTex the frame texture
	 * @param fillTex  the fill texture
	 * @param countLabelStyle the count label style
	 */
	public CountBar(String frameTex, String fillTex, String countLabelStyle) {
		super();
		game = (MainGame) Game.getInstance();

		// A null name gives a null part. build skips a missing frame or label, and the fill always
		// gets an Image.
		build(frameTex != null ? game.atlas.getDrawable(frameTex) : null,
				fillTex != null ? game.atlas.getDrawable(fillTex) : null,
				countLabelStyle != null ? game.atlas.get(countLabelStyle, Label.LabelStyle.class) : null
		);
	}

	/**
	 * Construct the group and set the actors.
	 *
	 * @param frameDrawable  the frame drawable
	 * @param fillDrawable   the fill drawable
	 * @param countLabelStyle a style to use for the main label
	 */
	public CountBar(Drawable frameDrawable, Drawable fillDrawable, Label.LabelStyle countLabelStyle) {
		game = (MainGame) Game.getInstance();
		build(frameDrawable, fillDrawable, countLabelStyle);
	}
	/**
	 * Build the actor layout.
	 *
	 * @param frameDrawable  the frame drawable
	 * @param fillDrawable   the fill drawable
	 * @param countLabelStyle a style to use for the label
	 */
	private void build(Drawable frameDrawable, Drawable fillDrawable, Label.LabelStyle countLabelStyle) {

		if (frameDrawable != null) {
			addActor(frameImage = new Image(frameDrawable));
			frameImage.setFillParent(true);
			// The frame's insets define the inner area that the fill occupies. Without a frame
			// they stay 0.
			leftWidth = frameImage.getDrawable().getLeftWidth();
			rightWidth = frameImage.getDrawable().getRightWidth();
			topHeight = frameImage.getDrawable().getTopHeight();
			bottomHeight = frameImage.getDrawable().getBottomHeight();
		}

		fillImage = new Image(fillDrawable);
		fillImage.setX(leftWidth);
		fillImage.setY(bottomHeight);
		addActor(fillImage);
		// Stays hidden until layout computes a visible fill width.
		fillImage.setVisible(false);

		if (countLabelStyle != null) {
			addActor(countLabel = new Label("", countLabelStyle));
		}
	}
	/**
	 * Format the count as current/total.
	 *
	 * @param value the current value
	 * @param max the maximum
	 * @return the formatted string
	 */
	public String formatCount(int value, int max) {
		if (max == 0) {
			// A non-breaking-space grouping separator is replaced with a dot, so 12345 in such a
			// locale shows as 12.345.
			return String.format(game.locale.locale, "%,d", value).replace('\u00A0', '.') + "/0";
		}
		return String.format(game.locale.locale, "%,d/%,d", value, max).replace('\u00A0', '.');
	}
	/**
	 * Set a new max value.
	 *
	 * @param max the maximum value
	 */
	public void setMax(int max) {
		if (this.max != max) {
			this.max = max;
			if (countLabel != null) {
				countLabel.setText(formatCount(value, max));
				countLabel.pack();
			} else {
				// Without a count label, invalidating makes the next layout recompute the fill
				// width.
				invalidate();
			}
		}
	}
	/**
	 * Set the minimum fill value in pixels.
	 *
	 * @param minFill the minimum fill
	 */
	public void setMinFill(float minFill) {
		this.minFill = minFill;
	}
	/**
	 * Set a new current value.
	 *
	 * @param value the new current value.
	 */
	public void setValue(int value) {
		if (this.value != value) {
			this.value = value;
			if (countLabel != null) {
				countLabel.setText(formatCount(value, max));
				countLabel.pack();
			} else {
				invalidate();
			}
		}
	}
	/**
	 * Set a new current value and maximum.
	 *
	 * @param value the new current value
	 * @param max the new maximum
	 */
	public void setValueAndMax(int value, int max) {
		// Setting both values at once updates the text once instead of twice.
		if (this.value != value || this.max != max) {
			this.value = value;
			this.max = max;
			if (countLabel != null) {
				countLabel.setText(formatCount(value, max));
				countLabel.pack();
			} else {
				invalidate();
			}
		}
	}
	/**
	 * Set the animated status.
	 *
	 * @param value the new animated status
	 * @return this
	 */
	public CountBar setAnimated(boolean value) {
		this.animated = value;
		return this;
	}
	/**
	 * Get the preferred height of the frame.
	 */
	@Override
	public float getPrefHeight() {
		if (frameImage != null) {
			return frameImage.getPrefHeight();
		}
		return fillImage.getPrefHeight();
	}
	/**
	 * Get the preferred width of the frame.
	 */
	@Override
	public float getPrefWidth() {
		if (frameImage != null) {
			return frameImage.getPrefWidth();
		}
		return fillImage.getPrefWidth();
	}
	/**
	 * Perform the position layout.
	 */
	@Override
	public void layout() {
		super.layout();
		if (countLabel != null) {
			align(countLabel).alignCenter(this).apply();
		}
		// The inner width and height exclude the frame insets.
		float sw = getWidth() - leftWidth - rightWidth;
		float sh = getHeight() - bottomHeight - topHeight;

		// The fill is never shorter than its own drawable.
		fillImage.setHeight(Math.max(fillImage.getPrefHeight(), sh));

		// A max of 0 or below hides the fill, and also avoids a division by zero.
		if (max > 0) {
			// minFill is the width at value 0, and the rest scales linearly. With inner width 200,
			// minFill 20, value 3 and max 10, the width is 3*180/10+20 = 74. A negative value
			// gives a smaller width, and it gets hidden below.
			float w = value * (sw - minFill) / max + minFill;
			// clamp it to the width of the entire bar
			if (w > sw) {
				w = sw;
			}
			// if too small to be properly visible, hide for now
			if (w < fillImage.getPrefWidth()) {
				fillImage.setWidth(fillImage.getPrefWidth());
				fillImage.setVisible(false);
			} else {
				fillImage.setVisible(true);
				if (!animated) {
					fillImage.setWidth(w);
				} else {
					// Clearing first stops repeated layouts from stacking resize animations. The
					// animation runs from the current width to the new one over 0.3 seconds.
					fillImage.clearActions();
					fillImage.addAction(Actions.sizeTo(w, fillImage.getHeight(), 0.3f));
				}
			}

		} else {
			fillImage.setVisible(false);
		}
	}
}
