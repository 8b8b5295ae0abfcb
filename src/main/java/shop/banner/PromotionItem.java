/*
 * Pooled carousel page holding one PromotionCard, sized 680 wide at its preferred height and
 * centered. remove frees the item to its pool once it has been detached.
 */
package shop.banner;

import com.badlogic.gdx.utils.Pool;
import com.zalnerex.diamond.remote.data.PromotionPackage;

import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;

public class PromotionItem extends AnchorWidgetGroup implements Poolable {
	private PromotionCard view;
	private Pool pool;

	public PromotionItem() {
		view = new PromotionCard();
		addActor(view);
	}

	public void setPackage(PromotionPackage pkg) {
		view.setPackage(pkg);
	}

	@Override
	public float getPrefHeight () {
		return view.getPrefHeight();
	}

	@Override
	public void layout () {
		super.layout();
		// Fixed card width; the height follows the card's content for the current package.
		view.setSize(680, view.getPrefHeight());
		align(view).alignCenter(this).apply();
	}

	@Override
	public boolean remove() {
		boolean result = super.remove();

		if (result && pool != null) {
			pool.free(this);
			pool = null;
		}

		return result;
	}

	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}
}
