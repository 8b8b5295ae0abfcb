/*
 * Builds a chapter selection button: a scalable title container, plus a lock image and a
 * requirement badge that are shown only while the chapter is locked. The lock state comes from the
 * player's chapter experience and this chapter's saved diamonds. It is checked once in the
 * constructor and again on each validate, and it only changes anything when the experience value
 * differs from the last one checked. setDisabled adds or removes the lock actors and recolours the
 * button, and layout places them relative to this group. Touches on the container scale it up on
 * press and back on release, and presses are ignored while the button is disabled.
 */
package level.select;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.game.PlayerData;
import app.game.PlayProgress;
import app.scene.stack.AlignmentBuilder;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.level.LevelConfig;
import game.ui.LabelWithBadge;

/**
 * A chapter selection button
 */
public class ChapterButton extends AnchorWidgetGroup {

    /**
     * Used to look up this chapter's save in the player data and its required experience in the
     * level config.
     */
    private int chapterIndex;

    private Container container;
    private Image lockImage;
    private LabelWithBadge requirement;

    private PlayerData playerData;
    private PlayProgress chapterSave;

    private boolean disabled;

    private Color disabledColor = Color.valueOf("444444");

    /**
     * Experience value last passed to updateLock; it starts at -1 so the first call always
     * evaluates the lock.
     */
    private int lastLevel = -1;

    public ChapterButton(int chapterIndex, String title, String style) {
        this.chapterIndex = chapterIndex;

        playerData = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        chapterSave = playerData.getChapter(chapterIndex);

        container = new Container<>(new LocalizedLabel(title, ((MainGame)context).atlas, style));
        // Transform must be enabled on the container, otherwise the scale actions in the touch
        // listener would have no visible effect.
        container.setTransform(true);
        ((LocalizedLabel)container.getActor()).setAlignment(Align.center);
        addActor(container);

        lockImage = new Image(((MainGame) context).atlas, "chapter/chapter-lock");

        requirement = new LabelWithBadge("chapter/require", "label/title-stroke", "chapter/red-diamond");
        ((LocalizedLabel)requirement.getLabel()).setFormatArgs("0", "0");
        requirement.setLayoutMode(2);

        setTransform(true);
        // The size comes from the title container, because getPrefWidth and getPrefHeight delegate
        // to it.
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);

        updateLock(playerData.chapterExp.get());

        container.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false while disabled means scene2d sends no touchUp for this press, so
                // no scale action runs on a locked chapter.
                if (!disabled) {
                    container.clearActions();
                    container.addAction(Actions.scaleTo(1.1f, 1.1f, 0.3f));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!disabled) {
                    container.clearActions();
                    container.addAction(Actions.scaleTo(1f, 1f, 0.3f));
                }
            }
        });
    }

    private void updateLock(int level) {
        // Skips all work while the experience is unchanged, which keeps the call from validate
        // cheap.
        if (lastLevel != level) {
            lastLevel = level;
            int levelReq = LevelConfig.getInstance().getChapter(chapterIndex).requiredExp.get();
            // The chapter is locked only when experience is below the requirement and no diamonds
            // have been collected in it. For example, a requirement of 500 with experience 300 and
            // 0 diamonds locks it, while a single diamond unlocks it regardless of experience.
            if (lastLevel < levelReq && chapterSave.totalDiamonds <= 0) {
                setDisabled(true);
                ((LocalizedLabel)requirement.getLabel()).setFormatArgs(TextUtils2.formatCount(levelReq),
                        TextUtils2.formatCount(lastLevel));
            } else {
                setDisabled(false);
            }
        }
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public float getPrefHeight() {
        return container.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return container.getPrefWidth();
    }

    @Override
    public void layout() {
        super.layout();
        container.setSize(container.getPrefWidth(), container.getPrefHeight());
        // A bottom-centre origin makes the press scale grow upward from the button's base.
        container.setOrigin(container.getWidth() / 2, 0);
        requirement.setSize(requirement.getPrefWidth(), requirement.getPrefHeight());

        // The badge is sized and aligned first, because the lock image is then placed relative to
        // the badge's position.
        AlignmentBuilder.obtain(requirement, ((MainGame)context).stage)
                .alignBottomOf(this, 100)
                .alignCenterX(this, 10)
                .apply();

        AlignmentBuilder.obtain(lockImage, ((MainGame)context).stage)
                .alignCenterX(this)
                .alignToTop(requirement, 40)
                .apply();

    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            addActor(lockImage);
            addActor(requirement);
            // Tints the whole group as well as colouring the title label directly.
            setColor(disabledColor);
            ((LocalizedLabel) container.getActor()).setColor(disabledColor);
        } else {
            ((LocalizedLabel) container.getActor()).setColor(Color.WHITE);
            lockImage.remove();
            requirement.remove();
        }
    }

    @Override
    public void validate() {
        // Refreshing the lock before layout validation lets a change in experience show without
        // rebuilding the button.
        updateLock(playerData.chapterExp.get());
        super.validate();
    }
}
