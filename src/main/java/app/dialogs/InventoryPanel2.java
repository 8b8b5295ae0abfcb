/*
 * An inventory widget draws a background image at its own size and shows a badge counting the
 * player's consumables plus the store screen's active count.
 */
package app.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.ui.BadgeLabel;
import app.context.MainGame;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;

public class InventoryPanel2 extends AnchorWidgetGroup {

	public Image background;
	private PlayerData inventory;
	private BadgeLabel detail;

	public InventoryPanel2() {
		MainGame game = (MainGame) context;
		inventory = game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

		addActor(background = new Image(game.atlas, "game/inventory"));
		setSize(background.getWidth(), background.getHeight());

		detail = new BadgeLabel();

		// The offset is half the badge's preferred size in each direction.
		detail.setOffset(detail.getPrefWidth() / 2f, detail.getPrefHeight() / 2f);
	}

	/** Updates item display. */
	@Override
	public void validate() {
		BadgeLabel updater = detail;

		// The badge is added only when updateCount returns true; in scene2d adding an actor that
		// is already a child first removes it, so it is not duplicated.
		if (updater.updateCount(inventory.consumables.size + ((MainGame) context).storeScreen.activeCount)) {
			addActor(updater);
		}

		super.validate();
	}

}
