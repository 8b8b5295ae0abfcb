package app.daily2;

import app.context.MainGame;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import app.scene.stack.AnchorWidgetGroup;

/**
 * Group holding a scrollable table above the Save and Close buttons.
 */
public class DailyMenuDialog extends AnchorWidgetGroup {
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
				// Close returns to the level select screen.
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

	private void save() {
	}

	public void dismiss() {

	}

	@Override public void layout() {
		super.layout();
		// Close spans the bottom, Save sits just above it, and the scroll pane fills the space
		// above Save.
		align(closeButton).alignBottomOf(this).alignLeftEdge(this).alignToRight(this, 0).apply();
		align(saveButton).alignBottomOf(this).alignLeftEdge(this).alignToTop(closeButton, 5).apply();
		align(scrollPane).alignBottomOf(this).alignLeftEdge(this).alignToTop(saveButton, 5).alignCenterX(this).apply();
	}
}
