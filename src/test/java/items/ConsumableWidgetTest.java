/*
 * Builds a ConsumableWidget with a skin that invents any drawable, label style or text-button
 * style it is asked for, and a listener that records each callback in a string. The clicks call
 * every ClickListener from the clicked actor up through its parents, as bubbling would. The
 * recorded string then shows which callbacks each click reached, and setSelected(true) is checked
 * to make the Eat button and its parent visible.
 */
package items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.context.MainGame;
import app.ui.JsonSkin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import org.junit.Test;

/**
 * The inventory card: a click on the card selects it, a click on Eat uses one item and does not
 * select, and a selected card shows its buttons.
 */
public class ConsumableWidgetTest {
    /**
     * Each callback adds its word and a space, in call order.
     */
    private final StringBuilder calls = new StringBuilder();

    /** Every style the card asks for, made up on first use. */
    private static JsonSkin skin() {
        // The font is made from a default BitmapFontData and a blank TextureRegion, so no font
        // file is read.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), true);
        return new JsonSkin() {
            @Override
            public Drawable getDrawable(String name) {
                // A missing name gets an empty BaseDrawable, so no drawable lookup fails on a
                // name.
                if (!has(name, Drawable.class)) add(name, new BaseDrawable(), Drawable.class);
                return super.getDrawable(name);
            }

            @Override
            public <T> T get(String name, Class<T> type) {
                if (!has(name, type)) {
                    // Label and text-button styles are built from the shared font; any other type
                    // goes to the base lookup as it is.
                    Object style = type == Label.LabelStyle.class ? new Label.LabelStyle(font, Color.WHITE)
                            : type == TextButton.TextButtonStyle.class ? new TextButton.TextButtonStyle(null, null, null, font)
                            : null;
                    if (style == null) return super.get(name, type);
                    // Added on first use, so later lookups of the same name return the same style.
                    add(name, style, type);
                }
                return super.get(name, type);
            }
        };
    }

    /** Runs the click listeners from the actor up, as a click's bubbling does. */
    private static void click(Actor target) {
        // The target stays the clicked actor while the listener actor changes at each level, as in
        // a real bubbling event.
        InputEvent event = new InputEvent();
        event.setTarget(target);
        // Climbs to the root, calling clicked at point (1, 1) on every ClickListener met; no
        // touch-down or hit test takes place.
        for (Actor actor = target; actor != null; actor = actor.getParent()) {
            event.setListenerActor(actor);
            for (int i = 0; i < actor.getListeners().size; i++) {
                if (actor.getListeners().get(i) instanceof ClickListener) {
                    ((ClickListener) actor.getListeners().get(i)).clicked(event, 1, 1);
                }
            }
        }
    }

    @Test
    public void theCardSelectsAndItsButtonsUseTheItem() {
        // Gdx.files is set before the MainGame is made, and the skin before the widget is built.
        Gdx.files = new Lwjgl3Files();
        MainGame game = new MainGame();
        game.atlas = skin();
        ConsumableWidget widget = new ConsumableWidget();
        widget.setListener(new ConsumableWidget.ConsumableListener() {
            @Override public void onSelect(ConsumableWidget w) { calls.append("select "); }
            @Override public void onUseOne(ConsumableWidget w) { calls.append("one "); }
            @Override public void onUseAll(ConsumableWidget w) { calls.append("all "); }
        });

        // The expected string allows only one select: the clicks on Eat and Eat-all also reach
        // every ClickListener above those buttons, yet must add nothing but "one" and "all".
        click(widget.innerFrame);
        click(widget.eatButton);
        click(widget.eatAllButton);
        assertEquals("select one all ", calls.toString());

        // Selection shows the Eat button and also its parent.
        widget.setSelected(true);
        assertTrue(widget.eatButton.isVisible() && widget.eatButton.getParent().isVisible());
    }
}
