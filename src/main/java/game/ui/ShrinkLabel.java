/*
 * Label that reduces its font scale so its text fits its width, down to a minimum scale, and
 * reports only the background's minimum width as its preferred width. Each layout resets the scale
 * to 1 before measuring, because the label's own preferred width depends on its current font
 * scale.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ShrinkLabel extends Label {

    /**
     * Tracks the scale last applied, so setFontScale is called only when the value changes.
     */
    private float fontScale = 1;
    private float minScale = 0.8f;
    public ShrinkLabel(String text, Skin skin) {
        super(text, skin);
    }

    public ShrinkLabel(String text, LabelStyle style) {
        super(text, style);
    }

    public ShrinkLabel(String text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }

    public ShrinkLabel setMinScale(float scale) {
        if(minScale != scale) {
            minScale = scale;
            invalidate();
        }
        return this;
    }

    @Override
    public float getPrefWidth() {
        Drawable bg = getStyle().background;
        float width = bg == null ? 0f : bg.getMinWidth();
        return width;
    }

    @Override
    public void layout() {
        float width = getWidth();
        // Without this reset, the measurement below would use the already shrunk font and the
        // scale could never grow back.
        if(fontScale != 1) {
            fontScale = 1;
            setFontScale(fontScale);
        }

        // Natural text width at scale 1, including the background's side widths, which the next
        // step removes.
        float w = super.getPrefWidth();
        Drawable bg = getStyle().background;
        if(bg != null) {
            width -= (bg.getLeftWidth() + bg.getRightWidth());
            w -= (bg.getLeftWidth() + bg.getRightWidth());
        }
        if(w != 0) {
            // Width 300 with text 250 gives min(1, 1.2) = 1, so nothing shrinks; width 180 with
            // text 250 gives 0.72, raised to 0.8.
            float scale = Math.max(Math.min(1f, width / w), minScale);
            if(scale != fontScale) {
                fontScale = scale;
                setFontScale(fontScale);
            }
        }

        super.layout();
    }
}
