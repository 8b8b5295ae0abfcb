/*
 * A numbered level button whose locked state is read from the chapter save. init rebinds a pooled
 * instance to a chapter, level and style. act polls the lock state every frame and reports each
 * change to the listener. Secret levels are not drawn while locked, and the number label is hidden
 * for boss, secret and locked buttons.
 */
package level.select;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.context.MainGame;
import app.game.PlayProgress;
import app.game.PlayerData;
import app.core.Game;

/**
 * Level button with the ability to change style programmatically and support
 * pooling
 */
public class LevelButton extends TextButton {
    private PlayerData playerData;

    public int level;

    public int chapter;

    public boolean secret;

    public boolean boss;

    private PlayProgress chapterSave;

    private LevelButtonListener listener;

    public LevelButton() {
        this(0, 0, false, false);
    }

    public LevelButton(int chapter, int level, boolean secret, boolean boss) {
        // The label shows a 1-based number, so level 0 is displayed as "1".
        super(String.valueOf(level + 1), ((MainGame) Game.getInstance()).atlas, "level/level/chapter1");
        playerData = Game.getInstance().dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        init(chapter, level, secret, boss, "level/level/chapter1");
    }

    public void init(int chapter, int level, boolean secret, boolean boss, String style) {
        this.level = level;
        this.chapter = chapter;
        this.secret = secret;
        this.boss = boss;

        // The text is set again here because pooled buttons are reused for other levels.
        getLabel().setText(String.valueOf(level + 1));

        this.chapterSave = playerData.getChapter(chapter);
        this.level = level;
        this.chapter = chapter;
        // The disabled state is set before the style, and the size is then taken from the new
        // style.
        setDisabled(isLocked());
        MainGame mainGame = (MainGame) Game.getInstance();
        setStyle(mainGame.atlas.get(style, TextButtonStyle.class));
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setListener(LevelButtonListener listener) {
        this.listener = listener;
    }

    private boolean isLocked() {
        // The first level of a chapter (index 0) is never locked, whatever the save says.
        return level == 0 ? false : chapterSave.isLocked(level);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        boolean disabled = isLocked();
        // The listener fires only on transitions, so unlocking a level after play reports one
        // change rather than one per frame.
        if (disabled != this.isDisabled()) {
            setDisabled(disabled);
            if (listener != null) {
                listener.onLevelChanged(this, chapter, level, disabled);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A locked secret level draws nothing at all, although it still acts and stays in the
        // group.
        if (secret) {
            if (isDisabled()) {
                return;
            }
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        // The number label is visible only on unlocked, ordinary levels.
        getLabel().setVisible(!disabled && !boss && !secret);
    }

    public static interface LevelButtonListener {
        public void onLevelChanged(LevelButton button, int chapter, int level, boolean disabled);
    }
}
