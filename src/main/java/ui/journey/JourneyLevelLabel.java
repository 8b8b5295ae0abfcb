/*
 * Label that shows the player's PlayerData level one-based, sized to at least its style's
 * background drawable. It reformats only when the throttle's update returns true for the stored
 * level.
 */
package ui.journey;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.core.Game;
import app.game.PlayerData;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.value.Cooldown;

public class JourneyLevelLabel extends LocalizedLabel {
    private Cooldown throttle = new Cooldown(-1);
    private PlayerData journey;

    public JourneyLevelLabel(Skin skin, String styleName) {
        super("format/level", skin, styleName);
        // journey is still null at this point, so the initial text comes from the throttle, not
        // from PlayerData.
        setFormatArgs(TextUtils2.formatCount(throttle.get()));
        journey = Game.getInstance().dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    }

    @Override
    public float getPrefHeight() {
        float h = super.getPrefHeight();

        Drawable d = getStyle().background;

        // Without a background, the text's own height is used. For example, text 30 high with a
        // background minimum of 48 gives 48.
        if (d != null)
            h = Math.max(d.getMinHeight(), h);

        return h;
    }

    @Override
    public float getPrefWidth() {
        float w = super.getPrefWidth();

        Drawable d = getStyle().background;

        if (d != null)
            w = Math.max(d.getMinWidth(), w);

        return w;
    }

    @Override
    public void validate() {
        if (throttle.update(journey.level.get())) {
            // For example, a stored level of 4 is shown as "5".
            setFormatArgs(TextUtils2.formatCount(throttle.get() + 1)); // zero base index
        }

        super.validate();
    }
}
