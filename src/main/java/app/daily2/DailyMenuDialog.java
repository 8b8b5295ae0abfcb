/*
 * Builds an editor for the energy costs in EnergyConfig.energyCosts. dismiss() reloads that config
 * through remoteConfig, then rebuilds a scrolling table with one label and text field per cost key
 * and remembers each field in mapsByKey. The Save button runs save(), which writes the fields back
 * into the matching counters, so dismiss() must have run first or there is nothing to save. Close
 * shows LevelSelectScreen, and layout() stacks Close at the bottom, Save above it and the scroll
 * pane over the rest.
 */
package app.daily2;

import app.context.MainGame;
import app.util.Counter;
import gameconfig.EnergyConfig;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import app.scene.stack.AnchorWidgetGroup;

public class DailyMenuDialog extends AnchorWidgetGroup {
	/**
	 * Maps each cost key to the text field showing it; dismiss() fills it and save() reads it.
	 */
	private ObjectMap mapsByKey = new ObjectMap();
	Table content;
	ScrollPane scrollPane;
	Button closeButton;
	Button saveButton;

	public DailyMenuDialog() {
		content = new Table(((MainGame) context).levelAtlas).pad(10).left().top();
		addActor(scrollPane = new ScrollPane(content));
		closeButton = new TextButton("Close", ((MainGame) context).levelAtlas);
		closeButton.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((MainGame) context).screens.show(LevelSelectScreen.class);
			}
		});
		addActor(closeButton);
		saveButton = new TextButton("Save", ((MainGame) context).levelAtlas);
		saveButton.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				save();
			}
		});
		addActor(saveButton);
	}

	/**
	 * Writes only the keys dismiss() last listed; before any dismiss() the map is empty and
	 * nothing changes.
	 */
	private void save() {
		// Each typed value becomes the cost the level charges for its key; text that is not a whole
		// number keeps the old cost.
		for (ObjectMap.Entry<String, TextField> entry : (ObjectMap<String, TextField>) mapsByKey) {
			try {
				((Counter) EnergyConfig.energyCosts.get(entry.key)).set(Integer.parseInt(entry.value.getText().trim()));
			} catch (NumberFormatException e) {
			}
		}
	}

	/** Lists every energy cost with its current value, one editable row per key. */
	public void dismiss() {
		((MainGame) context).remoteConfig.get(EnergyConfig.class);
		// Clearing the rows and the key map together keeps repeated calls from adding duplicate
		// rows or leaving stale fields for save() to read.
		content.clearChildren();
		mapsByKey.clear();
		for (ObjectMap.Entry<String, Counter> entry : (ObjectMap<String, Counter>) EnergyConfig.energyCosts) {
			// The field starts with the counter's current value, so saving without edits writes
			// the same numbers back.
			TextField field = new TextField("" + entry.value.get(), ((MainGame) context).levelAtlas);
			content.add(entry.key + ":").left().spaceRight(10);
			content.add(field).row();
			mapsByKey.put(entry.key, field);
		}
	}

	@Override public void layout() {
		super.layout();
		// The order matters: Save is placed against Close's top, and the scroll pane against
		// Save's top, so each must be positioned before the next.
		align(closeButton).alignBottomOf(this).alignLeftEdge(this).alignToRight(this, 0).apply();
		align(saveButton).alignBottomOf(this).alignLeftEdge(this).alignToTop(closeButton, 5).apply();
		align(scrollPane).alignAbove(this).alignLeftEdge(this).alignToRight(this, 0).alignToTop(saveButton, 5).apply();
	}
}
