/*
 * Hosts the shop page under a top bar of gem and diamond balances, with a back button in the lower
 * left. The icons of the two currency bars are handed to ShopPage, and their add buttons scroll
 * that page to the gem or diamond section. The back button pops the screen stack and then runs a
 * one-shot close callback set through setOnClose.
 */
package app.shop;

import app.context.MainGame;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.daily.CurrencyBar;
import app.dialogs.GameScreen;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.ScreenLifecycle;
import game.ui.ClickSoundListener;
import game.ui.PooledActor;

public class ShopScreen extends AnchorWidgetGroup implements ScreenLifecycle {
	public static ShopScreen instance;

	private Button backButton;
	private CurrencyBar diamondPanel, gemPanel;

	public ShopPage content;
	private Table bar;
	private Runnable onClose;

	public ShopScreen() {
		// The static instance points at the most recently constructed screen.
		instance = this;

		gemPanel = new CurrencyBar(true);
		diamondPanel = new CurrencyBar(false);
		content = new ShopPage(gemPanel.getIcon(), diamondPanel.getIcon(), null);

		addActor(content);

		bar = new PooledActor();

		addActor(bar);

		backButton = new Button(((MainGame) context).atlas, "button/back");
		addActor(backButton);

		bar.add(gemPanel).expandX();
		bar.add(diamondPanel).expandX();
		// The bar's height is fixed once, from the preferred height of the two currency bars it
		// holds.
		bar.setHeight(bar.getPrefHeight());
		bar.padLeft(10).padRight(10);

		backButton.setName("game/shop-bar/back");
		backButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				context.screens.goBack();

				// The callback is cleared after running, so it fires at most once for each
				// setOnClose.
				if (onClose != null) {
					onClose.run();
					onClose = null;
				}
			}
		});

		gemPanel.addButton.setName("game/shop-bar/add/gem");
		diamondPanel.addButton.setName("game/shop-bar/add/diamond");

		gemPanel.addButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				content.scrollToGems();
			}
		});

		diamondPanel.addButton.addListener(new ClickSoundListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				content.scrollToDiamonds();
			}
		});

	}

	/**
	 * Returns this so that the callback can be set in a chain on a new screen.
	 */
	public ShopScreen setOnClose(Runnable onClose) {
		this.onClose = onClose;

		return this;
	}

	@Override
	public void show() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		// Leaving the shop reloads the game screen's music.
		GameScreen.instance.reloadMusic();
	}



	@Override
	public void layout() {
		super.layout();

		align(content)
				.alignLeftEdge(this)
				.alignToLeft(this)
				.alignAbove(this)
				.alignBottomOf(this, context.stage.bottomInset)
				.apply();

		// The bar is offset by the negated top inset plus 10 pixels, which keeps it out of the
		// stage's top inset area.
		align(bar)
				.alignLeftEdge(this)
				.alignToLeft(this)
				.alignAbove(this, -(context.stage.topInset + 10))
				.apply();


		align(backButton)
				.alignLeftEdge(this, 20)
				.alignBottomOf(this, context.stage.bottomInset + 20)
				.apply();
	}

}
