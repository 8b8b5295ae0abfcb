/*
 * Shows one chapter's level map and preview after the chapter screen passes a chapter index to
 * selectLevel. For each chapter id it keeps whether the player's chapter experience meets that
 * chapter's requirement, and each selectLevel shows a toast for every chapter that has just become
 * unlocked. Selecting a new index loads the chapter's map asset into LevelMap, takes the preview
 * image from the map's background name and slides the ChapterHeader down from above. Each validate
 * reloads the chapter array when LevelConfig's version has changed.
 */
package app.holder;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.IntMap;

import assets.AssetLoader;
import app.catalog.ItemDefinition;
import app.level.LevelConfig;
import app.context.MainGame;
import app.event.EventBus;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedTextButton;
import game.ui.ClickSoundListener;
import game.ui.Toast2;
import level.select.ChapterHeader;
import level.select.LevelMap;

/**
 * Level-preview screen shown after choosing a chapter.
 *
 * <p>The screen resolves the selected chapter into a preview texture, a {@link LevelMap} background,
 * and metadata rendered by {@link ChapterHeader}.</p>
 */
public class LevelScreen extends AnchorWidgetGroup {
	private ChapterHeader levelCard;
	public long dataVersion;
	private PlayerData progress;
	private Image preview;
	private LevelMap levelBadge;
	private Button backButton;
	private Button playButton;
	private ItemDefinition[] chapters;
	/**
	 * The last seen unlock state for each chapter id, used to spot chapters that became unlocked
	 * between visits.
	 */
	private IntMap<Boolean> unlockStates = new IntMap<>();
	/**
	 * The index currently shown; -1 means none, which makes the next selectLevel load even a
	 * repeated index.
	 */
	private int selectedIndex = -1;

	/**
	 * Creates the level preview surface and navigation actions.
	 */
	public LevelScreen() {
		setName("screen/level");
		progress = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		preview = new Image();
		addActor(preview);
		levelCard = new ChapterHeader();
		addActor(levelCard);
		levelBadge = new LevelMap();
		addActor(levelBadge);
		backButton = new Button(((MainGame) context).atlas, "button/back");
		addActor(backButton);
		backButton.setName("level/back");
		backButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				((MainGame) context).screens.show(ChapterScreen.class);
			}
		});
		playButton = new LocalizedTextButton("plain/Play", ((MainGame) context).atlas, "level/play");
		addActor(playButton);
		playButton.setName("level/play");
		playButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				levelBadge.enterCurrentLevel();
			}
		});
		setSize(((MainGame) context).stage.getWidth(), ((MainGame) context).stage.getHeight());
		progress
				.subscribe("reset_chapters", new EventBus.EventHandler() {
					@Override
					public void handle(EventBus bus, String event, Object arg, Object sender) {
						// Clearing the selection makes the next selectLevel reload the map, even
						// for the chapter that was showing.
						selectedIndex = -1;
						levelBadge.clearVisited();
					}
				});
	}

	private void reloadLevels() {
		this.chapters = LevelConfig.getInstance().getChapters();
		unlockStates.clear();
		for (int i = 0; i < chapters.length; i++) {
			// A chapter counts as unlocked once chapterExp is at least its quantity; the states
			// recorded here are the baseline, so they never raise a toast.
			unlockStates.put(chapters[i].itemId, progress.chapterExp.get() >= chapters[i].quantity.get());
		}
		dataVersion = LevelConfig.getInstance().version;
	}

	/**
	 * Announces newly unlocked chapters, then loads the chapter for {@code index} and refreshes visible metadata.
	 *
	 * @param index chapter to show
	 */
	public LevelScreen selectLevel(int index) {
		if (chapters == null) {
			reloadLevels();
		}
		for (int i = 0; i < chapters.length; i++) {
			// Ids missing from the map default to unlocked, so they never raise a toast. With a
			// quantity of 50, a stored false and a chapterExp of 55, the state flips to true and
			// the unlock toast shows with the chapter's localized title.
			boolean previous = unlockStates.get(chapters[i].itemId, true), current = progress.chapterExp.get() >= chapters[i].quantity
					.get();
			if (previous != current) {
				unlockStates.put(chapters[i].itemId, current);
				if (current) {
					Toast2.showFormatted("message/unlock-chapter", ((MainGame) context).locale.get(chapters[i].title));
				}
			}
		}
		// The unlock check above runs first, so toasts still appear when the same chapter is
		// selected again.
		if (selectedIndex == index) {
			return this;
		}
		selectedIndex = index;
		ItemDefinition definition = LevelConfig.getInstance().getChapter(index);
		String assetPath = definition.urlDrawable;
		FileHandle assetHandle = ((AssetLoader) ((MainGame) context).resolver).resolve(assetPath, true);
		levelBadge.loadChapter(assetHandle, index);
		// The drawable is looked up by the background name the map set while loading, so
		// loadChapter must come first; pack then sizes the image to that drawable.
		preview.setDrawable(((MainGame) context).atlas.getDrawable(levelBadge.background));
		preview.pack();
		levelCard.setChapter(index);
		// Removing any running slide keeps the new slide from stacking on an old one.
		levelCard.clearActions();
		// Lays the screen out before the heights below are read.
		validate();
		// The header starts at half of the preview height plus the stage height, then moves down
		// by its own height, less dropChance and half the bottom inset, over 0.6 s. With a stage
		// of 1280, a preview of 1400, a header of 300, a dropChance of 40 and no inset, it starts
		// at 1340 and ends at 1080.
		float pre = (preview.getHeight() + ((MainGame) context).stage.getHeight()) / 2;
		levelCard.setY(pre);
		levelCard.addAction(
				Actions.moveBy(0, -levelCard.getHeight() + definition.dropChance + ((MainGame) context).stage.bottomInset / 2f, 0.6f, Interpolation.smooth));
		return this;
	}

	@Override
	public void layout() {
		super.layout();
		align(preview).alignCenter(this, 0, ((MainGame) context).stage.bottomInset / 2f).apply();
		align(backButton).alignLeftEdge(this, 50).alignBottomOf(this, ((MainGame) context).stage.bottomInset + 50).apply();
		playButton.setSize(198, 98);
		align(playButton).alignCenterY(backButton).alignCenterX(this).apply();
		align(levelBadge).alignCenter(this, 0, ((MainGame) context).stage.bottomInset / 2f).apply();
		// Only x is set here; the header's y is controlled by the slide in selectLevel.
		align(levelCard).alignCenterX(this).apply();
	}

	@Override
	public void validate() {
		if (LevelConfig.getInstance().version != dataVersion) {
			reloadLevels();
		}
		super.validate();
	}
}
