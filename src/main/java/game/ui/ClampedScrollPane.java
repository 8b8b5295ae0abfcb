/*
 * A ScrollPane that skips its layout pass while the visual scroll position lies outside 0 to
 * maximum Y, and otherwise lays out normally.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ClampedScrollPane extends ScrollPane {
    public ClampedScrollPane(Actor widget, Skin skin) {
        super(widget, skin);
    }

    public ClampedScrollPane(Actor widget, ScrollPaneStyle style) {
        super(widget, style);
    }

    public ClampedScrollPane(Actor widget) {
        super(widget);
    }

    public ClampedScrollPane(Actor widget, Skin skin, String styleName) {
        super(widget, skin, styleName);
    }

    @Override
    public void layout() {
        // skip layout while overscrolled past either end
        float y = getVisualScrollY();
        // Only vertical position is tested, so horizontal overscroll never suppresses layout.
        float maxY = getMaxY();
        if (y < 0 || y > maxY) return;
        super.layout();
    }
}
