/*
 * Holds the gem currency bar, the diamond currency bar and a settings button, added in that order,
 * then sizes itself to its preferred size; all three are public for callers to wire up.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.context.MainGame;
import game.ui.PooledActor;

public class HeaderBar extends PooledActor {
    public final CurrencyBar diamondBar = new CurrencyBar(false);
    public final CurrencyBar gemBar = new CurrencyBar(true);
    public final Button settingButton;

    public HeaderBar() {
        add(gemBar).expandX();
        add(diamondBar).expandX();
        settingButton = new Button(context(MainGame.class).atlas, "menu/setting");
        add(settingButton).expandX();
        settingButton.setName("menu/setting");
        setSize(getPrefWidth(), getPrefHeight());
    }
}
