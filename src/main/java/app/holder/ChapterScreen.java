/*
 * Builds the chapter picker: a paged, horizontally scrolling list with one ChapterButton per
 * chapter from LevelConfig, plus a page indicator, prev/next arrows, a score panel for the current
 * chapter and an Enter button. Scrolling the list, tapping the indicator and pressing the arrows
 * all act on the list's index, and onIndexChanged keeps the indicator, arrows, panel and Enter
 * button in step with it. Opening a chapter shows LevelScreen on that chapter and saves it as the
 * last chapter. Each validate rebuilds the list when LevelConfig's version differs from the one
 * recorded at the last rebuild.
 */
package app.holder;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.catalog.ItemDefinition;
import app.level.LevelConfig;
import app.context.MainGame;
import app.event.EventBus;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedTextButton;
import game.ui.CenterOffsetValue;
import game.ui.ChapterDiamondLabel;
import game.ui.ChapterScoreLabel;
import game.ui.ClickSoundListener;
import game.ui.OnIndexChangedListener;
import game.ui.PagedScrollPane;
import game.ui.PooledActor;
import game.ui.ToggleButtonRow;
import level.select.ChapterButton;

public class ChapterScreen extends AnchorWidgetGroup implements OnIndexChangedListener {
	private Image background;
	private Table totalPanel;
	private PagedScrollPane chapterList;
	private ToggleButtonRow pageIndicator;
	private Group pageGroup;
	private ChapterDiamondLabel titleLabel;
	private PooledActor chapterPanel;
	private LocalizedTextButton enterButton;
	private Button backButton;
	private Button prevButton;
	private Button nextButton;
	/**
	 * Resting x positions of the arrows, recorded at the end of layout; act offsets the arrows
	 * from these values.
	 */
	private float prevButtonX;
	private float nextButtonX;
	/**
	 * Current bob distance, kept within 0..20 and moved by bobSpeed units per second; the sign of
	 * bobSpeed gives the direction.
	 */
	private float bobOffset;
	private float bobSpeed = 60;
	private ItemDefinition[] chapters;
	/**
	 * The LevelConfig version the list was last built from; validate compares against it.
	 */
	private long dataVersion;

	public ChapterScreen() {
		setName("screen/chapter");
		background = new Image(((MainGame) context).atlas.get("chapter/bg", TextureRegion.class));
		addActor(background);
		totalPanel = new PooledActor();
		totalPanel.setBackground("chapter/score-total");
		totalPanel.padBottom(10);
		totalPanel.add(new ChapterScoreLabel());
		addActor(totalPanel);
		chapterList = new PagedScrollPane();
		chapterList.setFillParent(true);
		addActor(chapterList);
		pageIndicator = new ToggleButtonRow(((MainGame) context).atlas, "chapter/page");
		pageIndicator.setListener(new OnIndexChangedListener() {
			@Override
			public void onIndexChanged(int index) {
				chapterList.scrollToIndex(index);
			}
		});
		pageGroup = new Group();
		pageGroup.addActor(pageIndicator);
		titleLabel = new ChapterDiamondLabel("label/title-stroke");
		titleLabel.setLevel(0);
		chapterPanel = new PooledActor();
		chapterPanel.setBackground("chapter/score-chapter");
		chapterPanel.add(titleLabel);
		// Sized once to its preferred size while the title shows level 0; layout only positions
		// this panel and never resizes it.
		chapterPanel.setSize(chapterPanel.getPrefWidth(), chapterPanel.getPrefHeight());
		addActor(chapterPanel);
		enterButton = new LocalizedTextButton("plain/Enter", ((MainGame) context).atlas, "level/play");
		enterButton.padLeft(50).padRight(50);
		enterButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				openSelectedLevel();
			}
		});
		addActor(enterButton);
		addActor(pageGroup);
		backButton = new Button(((MainGame) context).atlas, "button/back");
		addActor(backButton);
		backButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				((MainGame) context).screens.show(MenuScreen.class);
			}
		});
		backButton.setName("chapter/back");
		prevButton = new Button(((MainGame) context).atlas, "chapter/prev");
		nextButton = new Button(((MainGame) context).atlas, "chapter/next");
		addActor(prevButton);
		addActor(nextButton);
		chapterList.setListener(this);
		// Hidden at first, as for page 0; onIndexChanged later sets it from the real index.
		prevButton.setVisible(false);
		prevButton.setName("chapter/btn-prev");
		prevButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				// The arrows are shown only when a previous or next page exists (see
				// onIndexChanged), which keeps these one-step moves in range.
				chapterList.scrollToIndex(chapterList.getIndex() - 1);
			}
		});
		nextButton.setName("chapter/btn-next");
		nextButton.addListener(new ClickSoundListener() {
			@Override
			public void onClick(InputEvent event, float x, float y) {
				super.onClick(event, x, y);
				chapterList.scrollToIndex(chapterList.getIndex() + 1);
			}
		});
		((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class).subscribe("reset_chapters",
				new EventBus.EventHandler() {
					@Override
					public void handle(EventBus bus, String event, Object arg, Object sender) {
						// After a chapter reset the list goes back to the first page, and
						// onIndexChanged is called directly so the other widgets update at once.
						chapterList.scrollToIndex(0);
						onIndexChanged(0);
					}
				});
		rebuildChapters();
	}

	private void openSelectedLevel() {
		// Follows the same path as a chapter button's own click, but acts on whichever chapter the
		// list has selected.
		ChapterButton button = (ChapterButton) chapterList.getSelected();
		// The same test as a click on the chapter: a chapter without levels has no map to open.
		ItemDefinition definition = LevelConfig.getInstance().getChapter(button.getChapterIndex());
		// A chapter opens only when it has materials, its level is at most 114 and its button is
		// enabled.
		if (definition.totalMaterials > 0 && 114 >= definition.level && !button.isDisabled()) {
			((MainGame) context).screens.show(LevelScreen.class).selectLevel(button.getChapterIndex());
			((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class)
					.setLastChapter(button.getChapterIndex());
		}
	}

	private void rebuildChapters() {
		this.chapters = LevelConfig.getInstance().getChapters();
		chapterList.clearItems();
		int page = 0;
		PlayerData pd = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
		for (int i = 0; i < chapters.length; i++) {
			// page ends up as the position of the last chapter whose id equals the saved last
			// chapter, or 0 when no chapter matches.
			if (pd.lastChapter == chapters[i].itemId) {
				page = i;
			}
			final ChapterButton button = new ChapterButton(chapters[i].itemId, chapters[i].title, chapters[i].skin);
			CenterOffsetValue value = new CenterOffsetValue(((MainGame) context).stage, button);
			// The bottom padding adds the stage's bottom inset to 230, so the buttons sit the same
			// distance above the inset on any device.
			chapterList.add(button).padLeft(value).padRight(value).padBottom((((MainGame) context).stage.bottomInset + 230)).bottom();
			button.setName("chapter/chapter/" + this.chapters[i].itemId);
			button.addListener(new ClickSoundListener() {
				@Override
				public void onClick(InputEvent event, float x, float y) {
					ItemDefinition definition = LevelConfig.getInstance().getChapter(button.getChapterIndex());
					if (definition.totalMaterials > 0 && 114 >= definition.level && !button.isDisabled()) {
						// super.onClick runs only inside the test, so the base listener's click
						// handling happens only when the chapter actually opens.
						super.onClick(event, x, y);
						((MainGame) context).screens.show(LevelScreen.class).selectLevel(button.getChapterIndex());
						((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class)
								.setLastChapter(button.getChapterIndex());
					}
				}
			});
		}
		pageIndicator.setCount(chapters.length);
		dataVersion = LevelConfig.getInstance().version;
		// The screen is sized to the stage and the list is validated before scrolling, so page
		// positions exist when scrollToIndex runs; updateVisualScroll then jumps straight to the
		// page instead of animating there.
		setSize(((MainGame) context).stage.getWidth(), ((MainGame) context).stage.getHeight());
		chapterList.validate();
		chapterList.scrollToIndex(page);
		chapterList.updateVisualScroll();
		onIndexChanged(page);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Ping-pong between 0 and 20; at 60 units per second one sweep takes a third of a second.
		// With an offset of 18 and a delta of 0.05, the offset becomes 21, is clamped to 20, and
		// the speed flips to -60.
		bobOffset += bobSpeed * delta;
		if (bobOffset > 20) {
			bobOffset = 20;
			bobSpeed = -bobSpeed;
		} else if (bobOffset < 0) {
			bobOffset = 0;
			bobSpeed = -bobSpeed;
		}
		// The arrows bob in opposite directions, each moving outward from its resting x by the
		// same amount.
		prevButton.setX(prevButtonX - bobOffset);
		nextButton.setX(nextButtonX + bobOffset);
	}

	@Override
	public void onIndexChanged(int index) {
		pageIndicator.checkIndex(index);
		prevButton.setVisible(index > 0);
		nextButton.setVisible(index < chapterList.size() - 1);
		// Indices beyond the chapter array hide the panel and the Enter button instead of reading
		// chapters.
		if (index < chapters.length) {
			chapterPanel.setVisible(true);
			titleLabel.setLevel(chapters[index].itemId);
			ChapterButton button = (ChapterButton) chapterList.getSelected();
			// Enter is shown only for an enabled button; openSelectedLevel still applies the full
			// open test.
			this.enterButton.setVisible(!button.isDisabled());
		} else {
			chapterPanel.setVisible(false);
			this.enterButton.setVisible(false);
		}
	}

	@Override
	public void layout() {
		super.layout();
		align(background).alignCenter(this, 0, ((MainGame) context).stage.bottomInset / 2f).apply();
		totalPanel.setSize(totalPanel.getPrefWidth(), totalPanel.getPrefHeight());
		enterButton.setSize(enterButton.getPrefWidth(), enterButton.getPrefHeight());
		// Vertical offsets are half the bottom inset plus a fixed distance from the center: 530
		// above it for the total panel and 300 below it for the chapter panel.
		align(totalPanel).alignCenterY(this, (((MainGame) context).stage.bottomInset / 2f + 530)).alignCenterX(this).apply();
		align(chapterPanel).alignCenterY(this, (((MainGame) context).stage.bottomInset / 2f + (-300))).alignCenterX(this).apply();
		align(enterButton).alignCenterX(this).alignBelow(chapterPanel, -50).apply();
		align(backButton).alignBottomOf(this, ((MainGame) context).stage.bottomInset + 50).alignLeftEdge(this, 50).apply();
		pageGroup.setHeight(pageIndicator.getHeight());
		pageGroup.setScale(1);
		align(pageGroup).alignCenterY(backButton).alignInsideLeft(backButton, 10).alignToRight(this, -backButton.getWidth() - 10).apply();
		pageIndicator.setPosition(pageGroup.getWidth() / 2 - pageIndicator.getWidth() / 2,
				pageGroup.getHeight() / 2 - pageIndicator.getHeight() / 2);
		pageGroup.setOrigin(Align.center);
		// Shrinks the indicator group when it is narrower than the indicator. A 400-wide group
		// holding a 500-wide indicator gets a scale of 0.8, and it shrinks about its center
		// because of the origin set just above.
		pageGroup.setScale(Math.min(1, pageGroup.getWidth() / pageIndicator.getWidth()));
		align(nextButton).alignCenterY(this, ((MainGame) context).stage.bottomInset).alignToRight(this, -20).apply();
		align(prevButton).alignCenterY(this, ((MainGame) context).stage.bottomInset).alignLeftEdge(this, 20).apply();
		// Recorded after alignment, so act bobs the arrows around their newly laid-out positions.
		nextButtonX = nextButton.getX();
		prevButtonX = prevButton.getX();
	}

	@Override
	public void validate() {
		// Rebuilds before normal validation whenever LevelConfig's version has changed since the
		// last rebuild.
		if (LevelConfig.getInstance().version != dataVersion) {
			rebuildChapters();
		}
		super.validate();
	}
}
