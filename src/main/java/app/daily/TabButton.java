/*
 * Draws a tab with a background, an icon and a localized title in two states. When selected, the
 * background shifts down 20 and the full-scale icon sits 5 above a title fitted to the width. When
 * unselected, the icon sits at 0.75 scale, 10 above vertical centre, and the title is hidden.
 * setSelected animates between the states over 0.15 s, while layout() places them immediately for
 * the current width; both rely on fitTitle.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.scene.stack.AnchorGroup;
import app.ui.LocalizedLabel;
import game.ui.BadgeLabel;
import game.ui.PooledImage;

public class TabButton extends AnchorGroup {


    public TabButton(String icon, String title, boolean selected) {
        titleLabel = new LocalizedLabel(title, context(MainGame.class).atlas, "menu/tab");
        titleLabel.setAlignment(Align.center);
        addActor(background);
        background.setFillParent(true);
        this.icon = new PooledImage(context(MainGame.class).atlas, icon);
        this.icon.setScale(selected ? 1f : 0.75f);
        addActor(this.icon);
        addActor(titleLabel);
        this.selected = selected;
        if (selected) {
            background.setDrawable(selectedBackground);
        }
        // The starting size is the background drawable's natural size; TabBar sets the real size
        // afterwards.
        setSize(background.getWidth(), background.getHeight());
        badge = new BadgeLabel();
        badge.setOffset(-10, 20);
    }

    /**
     * Measures the longest space-separated word of the localized text unwrapped at scale 1, and
     * shrinks the font if it is wider than width - 20. For example, a 150-wide word in a 125 tab
     * gives 105 / 150 = 0.7. The full text is then restored by key and wrapped to width - 10 when
     * it has several words or was scaled.
     */
    private void fitTitle(float width) {
        String key = titleLabel.getKey();
        String s = context(MainGame.class).locale.get(key);
        String[] strings = s.split(" ");
        String word = strings[0];
        for (int i = 1; i < strings.length; i++) {
            if (strings[i].length() > word.length()) {
                word = strings[i];
            }
        }
        titleLabel.setText(word);
        titleLabel.setFontScale(1);
        titleLabel.setWrap(false);
        titleLabel.setSize(titleLabel.getPrefWidth(), titleLabel.getPrefHeight());
        float availw = width - 20;
        float scale = availw / titleLabel.getWidth();
        if (scale < 1) {
            titleLabel.setFontScale(scale);
        }
        if (strings.length > 1 || scale < 1) {
            // Putting the key back replaces the single measuring word with the full localized
            // text.
            titleLabel.setKey(key);
            titleLabel.setWrap(true);
            titleLabel.setWidth(width - 10);
            titleLabel.setHeight(titleLabel.getPrefHeight());
        } else {
            titleLabel.setKey(key);
        }
    }

    public PooledImage getIcon() {
        return icon;
    }

    public void showBadge(int idx) {
        if (badge.updateCount(idx)) {
            addActor(badge);
        }
    }

    public void setSelected(boolean selected, float width) {
        // A repeated call with the same state returns here, so a width change alone does not refit
        // the title.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;

        if (selected) {
            background.setDrawable(selectedBackground);
        } else {
            background.setDrawable(normalBackground);
        }

        icon.clearActions();

        // Centres the icon's unscaled width within the target width.
        float iconX = (width - icon.getWidth()) / 2;
        if (this.selected) {

            background.clearActions();
            // Moving down to -20 matches the background.setY(-20) used in layout().
            background.addAction(Actions.moveTo(background.getX(), -20, 0.15f));

            fitTitle(width);
            titleLabel.setPosition((width - titleLabel.getWidth()) / 2,
                    15);

            titleLabel.setVisible(true);

            // The icon's target is 5 above the title's top edge.
            float iconY = titleLabel.getTop() + 5;
            icon.addAction(Actions.scaleTo(1, 1, 0.15f));
            icon.addAction(Actions.moveTo(iconX, iconY, 0.15f));
        } else {
            float iconY = (getHeight() - icon.getHeight()) / 2 + 10;
            icon.addAction(Actions.scaleTo(0.75f, 0.75f, 0.15f));
            icon.addAction(Actions.moveTo(iconX, iconY, 0.15f));

            background.clearActions();
            background.addAction(Actions.moveTo(background.getX(), 0, 0.15f));
            titleLabel.setVisible(false);
        }
    }

    /**
     * Field initializers run before the constructor body, and normalBackground is declared before
     * background, so the Image gets a drawable and exists when the constructor adds it.
     */
    private Drawable selectedBackground = context(MainGame.class).atlas.getDrawable("menu/tab2");
    private Drawable normalBackground = context(MainGame.class).atlas.getDrawable("menu/tab1");
    private Image background = new Image(normalBackground);
    private LocalizedLabel titleLabel;
    private PooledImage icon;
    private boolean selected;
    private BadgeLabel badge;

    /**
     * Places everything without animation, using the tab's current width.
     */
    public void layout() {
        background.setWidth(getWidth());
        if (selected) {
            titleLabel.setVisible(true);
            background.setY(-20);
            fitTitle(getWidth());
            align(titleLabel).alignCenterX(this).alignBottomOf(this, 15).apply();
            align(icon).alignCenterX(this).alignToTop(titleLabel, 5).apply();
        } else {
            align(icon).alignCenterX(this).alignCenterY(this, 10).apply();
            titleLabel.setVisible(false);
        }
    }
}
