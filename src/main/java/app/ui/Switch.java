package app.ui;

import app.core.Game;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * A text field typed on the platform's keyboard: showing and hiding the on-screen keyboard goes
 * through game.keyboard, which hands the field to the platform's listener.
 */
public class Switch extends TextField {

    public interface Listener {
        /**
         * show is false when the field gives up the keyboard; cursor is the field's cursor.
         */
        void onTextInputChanged(boolean show, Switch textField, int cursor);
    }

    public Switch(String text, Skin skin) {
        super(text, skin);
        setOnscreenKeyboard(new OnscreenKeyboard() {
            @Override
            public void show(boolean visible) {
                Game.getInstance().keyboard.show(visible, Switch.this);
            }
        });
    }
}
