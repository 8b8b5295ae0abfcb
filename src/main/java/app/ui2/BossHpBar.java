/*
 * Count bar for a boss's hit points, 320 wide, with a boss icon on its left end.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.ui.CountBar;

public class BossHpBar extends CountBar {
    public Image icon;

    public BossHpBar() {
        super("game/bar-boss", "game/boss-hp", null);
        addActor(icon = new Image(game.atlas, "game/boss"));
        setSize(320, getPrefHeight());
        setMinFill(24);
    }

    @Override
    public void layout() {
        super.layout();
        // After the bar lays itself out, the icon is centred vertically and placed so half of it
        // sticks out past the left edge.
        align(icon).alignLeftEdge(this, -icon.getWidth() / 2).alignCenterY(this).apply();
    }
}
