/*
 * Horizontal carousel of promotion cards. setPackages fills a paged scroll pane with pooled
 * PromotionItems, and the pane, the page-indicator row and the prev/next buttons all move to a
 * page through scrollToIndex. The pane reports index changes back through onIndexChanged, which
 * updates button visibility and the indicator. layout places the widgets and records the buttons'
 * resting x, which act then offsets to bob the buttons outward by 0 to 20 units.
 */
package shop.banner;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.data.PromotionPackage;

import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;

import game.ui.ClickSoundListener;
import game.ui.OnIndexChangedListener;
import game.ui.PagedScrollPane;
import game.ui.ToggleButtonRow;

public class PromotionCarousel extends AnchorWidgetGroup implements OnIndexChangedListener {
	private PagedScrollPane pages;
	private ToggleButtonRow pageIndicator;
	private Button nextButton, prevButton;
	/**
	 * Bob speed in units per second; the sign flips at each end of the range.
	 */
	private float scrollSpeed = 60;
	/**
	 * scrollOffset stays within [0, 20]; nextX and prevX are the resting positions from the last
	 * layout.
	 */
	private float scrollOffset, nextX, prevX;

	public PromotionCarousel () {
		pages = new PagedScrollPane(true);
		pages.setFillParent(true);
		addActor(pages);

		final MainGame game = (MainGame) context;
		nextButton = new Button(game.atlas, "character/next");
		prevButton = new Button(game.atlas, "character/prev");

		nextButton.addListener(new ClickSoundListener() {

			@Override
			public void onClick (InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				pages.scrollToIndex(pages.getIndex() + 1);
			}

		});
		prevButton.addListener(new ClickSoundListener() {

			@Override
			public void onClick (InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				pages.scrollToIndex(pages.getIndex() - 1);
			}

		});

		addActor(prevButton);
		addActor(nextButton);

		pages.setListener(this);

		pageIndicator = new ToggleButtonRow(((MainGame) context).atlas, "shop/page");

		pageIndicator.setListener(new OnIndexChangedListener() {
			@Override
			public void onIndexChanged(int index) {
				pages.scrollToIndex(index);
			}
		});

		addActor(pageIndicator);
	}

	public void setPackages(Array<PromotionPackage> items) {
		pages.clearItems();
		prevButton.setVisible(false);
		// A new list starts on page 0, so prev is hidden and next shows only when there is a
		// second page.
		nextButton.setVisible(items.size > 1);

		pageIndicator.setVisible(items.size > 1);
		pageIndicator.setCount(items.size);

		if (items.size > 0) {
			for (int i = 0; i < items.size; i++) {
				PromotionPackage pkg = items.get(i);
				PromotionItem item = ((MainGame) context).pools.obtain(PromotionItem.class);
				item.setPackage(pkg);
				pages.addWithSize(item, true, false);
			}
		}

		// Jumps to the first page and applies it at once rather than animating, then fixes the
		// pane height before the parent lays out again.
		pages.setScrollX(0);
		pages.updateVisualScroll();
		pages.setHeight(pages.getPrefHeight());

		invalidateHierarchy();
	}

	@Override
	public float getPrefHeight () {
		return pages.getPrefHeight() + pageIndicator.getPrefHeight();
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// Example: at 60 per second with delta 0.25, the offset goes 0 → 15 → 30, is clamped to
		// 20, and the speed becomes −60, so one sweep takes a third of a second.
		scrollOffset += delta * scrollSpeed;

		if (scrollOffset > 20) {
			scrollOffset = 20;
			scrollSpeed = -scrollSpeed;
		} else if (scrollOffset < 0) {
			scrollOffset = 0;
			scrollSpeed = -scrollSpeed;
		}

		prevButton.setX(prevX - scrollOffset);
		nextButton.setX(nextX + scrollOffset);
	}

	@Override
	public void layout () {
		super.layout();

		// The indicator sits at the bottom and the pages directly above it; each button is 10 in
		// from its side and centered on the pages vertically.
		align(pageIndicator).alignBottomOf(this).apply();

		align(pages).alignToTop(pageIndicator).apply();
		align(prevButton).alignLeftEdge(this, 10).alignCenterY(pages).apply();
		align(nextButton).alignToRight(this, -10).alignCenterY(pages).apply();

		// Recorded after alignment so act offsets from these positions instead of adding to
		// earlier offsets.
		nextX = nextButton.getX();
		prevX = prevButton.getX();

	}

	@Override
	public void onIndexChanged (int index) {
		prevButton.setVisible(index > 0);
		// Example: with 3 pages, index 0 shows only next and index 2 shows only prev.
		nextButton.setVisible(index < pages.size() - 1);
		pageIndicator.checkIndex(index);
	}
}
