/*
 * Scales a localized label's font down so its text fits the width it is given, floored at a
 * minimum scale. A hidden label in the same style measures the unscaled text, and layout compares
 * that width with the actual width before setting the font scale and running the normal label
 * layout. Preferred width reports only the background's minimum width or a set minimum width, so
 * the parent decides the real width. The nested Value lets table cells size from the measured text
 * width.
 */
package game.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.ui.LocalizedLabel;

public class AutoScaleLabel extends LocalizedLabel {
    private float minScale = 0.8f;
    private Label measureLabel;
    private float minWidth = 0;

    public AutoScaleLabel(String aText, Skin skin) {
        super(aText, skin);
        measureLabel = new Label("", skin);
    }

    /**
     * Copies the current text into the hidden label, so the width returned is at font scale 1 and
     * includes the style background's side widths.
     */
    public float measureTextWidth() {
        measureLabel.setText(getText());
        return measureLabel.getPrefWidth();
    }

    /**
     * Invalidates only on a real change, so the next layout recomputes the scale; returns this for
     * chaining.
     */
    public AutoScaleLabel setMinScale(float scale) {
        if (minScale != scale) {
            minScale = scale;
            invalidate();
        }
        return this;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    @Override
    public float getPrefWidth() {
        Drawable bg = getStyle().background;
        // A negative minimum width counts as 0, and the minimum width is ignored whenever the
        // style has a background.
        float width = bg == null ? Math.max(0f, minWidth) : bg.getMinWidth();
        return width;
    }

    @Override
    public void layout() {
        float width = getWidth();
        measureLabel.setText(getText());
        float w = measureLabel.getPrefWidth();
        Drawable bg = getStyle().background;
        if (bg != null) {
            width -= (bg.getLeftWidth() + bg.getRightWidth());
            // Side insets come off both widths so the ratio compares text areas alone: width 200,
            // measured 260 and insets 20+20 give 160/220 ≈ 0.73, raised to 0.8.
            w -= (bg.getLeftWidth() + bg.getRightWidth());
        }

        // Zero means nothing to measure, and skipping it avoids dividing by zero.
        if (w != 0) {
            float scale = Math.max(Math.min(1f, width / w), minScale);
            if (scale != getFontScaleX()) {
                setFontScale(scale);
            }
        }
        super.layout();
    }

    public AutoScaleLabel(String aText, Skin skin, String aLabelStyleName) {
        super(aText, skin, aLabelStyleName);
        measureLabel = new Label("", skin, aLabelStyleName);
    }

    /**
     * Cell width Value whose actor must be an AutoScaleLabel, or the cast throws; it returns the
     * measured text width clamped between min and max.
     */
    public static class ClampedWidthValue extends Value {
        private float min;
        private float max;

        public ClampedWidthValue(float min, float max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public float get(Actor context) {
            return MathUtils.clamp(((AutoScaleLabel) context).measureTextWidth(), min, max);
        }
    }
}
