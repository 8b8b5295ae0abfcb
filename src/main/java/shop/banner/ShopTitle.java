/*
 * Group that keeps one atlas image centered in its bounds; setTitle swaps the image by name.
 */
package shop.banner;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

import game.ui.PooledImage;

public class ShopTitle extends AnchorWidgetGroup {
	public PooledImage title;
	public ShopTitle () {
		title = new PooledImage(((MainGame)context).atlas);
		addActor(title);
	}

	public void setTitle(String text) {
		title.setImage(text);
	}

	@Override
	public void layout() {
		super.layout();
		align(title).alignCenter(this).apply();
	}
}
