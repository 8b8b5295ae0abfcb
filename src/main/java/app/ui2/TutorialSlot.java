/*
 * 72×72 slot that shows an item either as a spine animation over a looping background animation or
 * as an image loaded by name. A right-aligned count label appears when the count is above one.
 * Both show methods store the id and first detach the badge group, the label and the image, so
 * only the children for the chosen mode remain. reset, called when a Pool frees the slot, removes
 * the slot from its parent.
 */
package app.ui2;

import app.context.MainGame;
import app.core.Game;
import app.util.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import game.ui.PooledImage;

public class TutorialSlot extends TextQueue implements Pool.Poolable {

	public int id;
	public float alpha;

	private MainGame assets = (MainGame)Game.getInstance();
	private PooledImage iconWidget;
	private TextQueue badgeGroup;
	private boolean highlighted;
	private Label countLabel;

	public TutorialSlot() {
		setSize(72,72);

		badgeGroup = new TextQueue();

		countLabel = new Label("", assets.atlas, "label/large-stroke");

		badgeGroup.setSize(this.getWidth(), this.getHeight());

		iconWidget = new PooledImage(assets.atlas);
		iconWidget.setSize(72,72);
		// This centres the icon; with both sizes at 72, the offset is (72 − 72) / 2 = 0 on each
		// axis.
		iconWidget.setPosition((this.getWidth()-iconWidget.getWidth())/2,
			(this.getHeight()-iconWidget.getHeight())/2);
		iconWidget.setScaling(Scaling.fit);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public PooledImage getIconWidget() {
		return iconWidget;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void showItem(int id, String animation, String backgroundAnimation, int count) {
		this.id = id;
		badgeGroup.remove();
		countLabel.remove();
		iconWidget.remove();

		addActor(badgeGroup);
		
		// A count of 1 or less shows no label. A count of 5 adds the formatted text, sized to fit,
		// with its right edge at x = 72.
		if (count > 1){
			countLabel.setText(TextUtils2.formatCount(count));
			countLabel.pack();
			addActor(countLabel);
			countLabel.setX(this.getWidth()-countLabel.getWidth());
		}
		
		// Clearing the current name makes show restart the animation even when the name matches
		// the previous one.
		clearText();
		show(animation, false, false);
		badgeGroup.clearText();
		badgeGroup.show(backgroundAnimation, false, true);
	}

	public void showAlternate(int id, String animation, String image, String fallbackImage, int count) {
		this.id = id;
		setDirty(true);
		badgeGroup.remove();
		countLabel.remove();
		iconWidget.remove();
		
		addActor(iconWidget);
		
		if (count > 1){
			countLabel.setText(TextUtils2.formatCount(count));
			countLabel.pack();
			addActor(countLabel);
			countLabel.setX(this.getWidth()-countLabel.getWidth());
		}

		// The image path is used here in place of the badge group, which showAlternate never adds
		// back.
		iconWidget.setImageOrLoad(image, fallbackImage);
		clearText();
		show(animation, false, false);
	}

	@Override
	public void reset() {
		remove();
	}

}
