/*
 * Shrinks a localized text button's label font so the text fits the button's current width, but
 * never below a minimum scale. Each layout pass copies the label text into a separate TextButton
 * built from the same skin and style. It reads that button's label width as the unscaled text
 * width, sets the visible label's font scale from it, then runs the normal button layout.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.ui.LocalizedTextButton;

public class AutoScaleButton extends LocalizedTextButton {

    private float minScale = 0.8f;
    /**
     * Its label is never rescaled, so its preferred width stays the text's width at font scale 1
     * whatever scale the visible label has.
     */
    private TextButton measureButton;

    public AutoScaleButton(String aText, Skin skin) {
        super(aText, skin);
        measureButton = new TextButton(aText, skin);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public float getPrefWidth() {
        // Reporting zero lets the parent choose the width freely; the label font then adapts to
        // whatever width the button receives.
        return 0f;
    }

    @Override
    public void layout() {
        float width = getWidth();
        measureButton.getLabel().setText(getLabel().getText());
        float w = measureButton.getLabel().getPrefWidth();
        Button.ButtonStyle style = getStyle();
        Drawable bg = isPressed()
                ? style.down
                : isDisabled()
                ? style.disabled
                : style.up;
        if (bg != null) {
            // Table padding is taken off only when the current state (down, disabled or up,
            // checked in that order) has a background drawable.
            width -= (getPadLeft() + getPadRight());
        }

        // Empty text measures zero, and skipping it avoids dividing by zero.
        if (w != 0) {
            // For example, 150 units of room for 200 units of text gives 0.75, which is raised to
            // the default floor of 0.8.
            float scale = Math.max(Math.min(1f, width / w), minScale);
            if (scale != getLabel().getFontScaleX()) {
                getLabel().setFontScale(scale);
            }
        }
        super.layout();
    }

    public AutoScaleButton(String aText, Skin skin, String aButtonStyleName) {
        super(aText, skin, aButtonStyleName);
        measureButton = new TextButton(aText, skin, aButtonStyleName);
    }
}
