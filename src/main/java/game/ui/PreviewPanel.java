/*
 * Shows a preview image standing on a shadow image, with an optional caption. Preferred size is
 * fixed at 120 wide and the shadow height plus 130 tall. Layout derives one scale factor by
 * comparing the actual size with that preferred size, applies it to both the shadow and the
 * preview, then positions them. An empty caption hides the label.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import app.context.MainGame;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.util.StringUtils;

public class PreviewPanel extends AnchorWidgetGroup {

    /**
     * Field initializers use the inherited context, which must be a MainGame.
     */
    private PooledImage preview = new PooledImage(((MainGame) context).atlas);
    private Image shadow = new Image(((MainGame) context).atlas, "preview/shadow");
    private LocalizedLabel label;

    public PreviewPanel() {
        preview.setScaling(Scaling.fit);
        shadow.setScaling(Scaling.fit);
        label = new LocalizedLabel("", ((MainGame) context).atlas, "label/medium-stroke");
        addActor(shadow);
        addActor(preview);
        addActor(label);
    }

    public PooledImage getPreview() {
        return preview;
    }

    public void setPreviewImage(String image, String defaultImage) {
        preview.setImageOrLoad(image, defaultImage);
    }

    @Override
    public float getPrefHeight() {
        return shadow.getDrawable().getMinHeight() + 130f;
    }

    @Override
    public float getPrefWidth() {
        return 120f;
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // For example, preferred 120x170 (shadow 40 plus 130) and actual 60x170 give min(0.5, 1) =
        // 0.5, so both images draw at half their drawable size.
        float scaleFactor = Math.min(width / getPrefWidth(), height / getPrefHeight());
        shadow.setSize(shadow.getDrawable().getMinWidth() * scaleFactor, shadow.getDrawable().getMinHeight() * scaleFactor);
        align(shadow).alignCenterX(this).apply();
        // Before any drawable is set, the preview takes a 120-unit square scaled by the same
        // factor.
        if(preview.getDrawable() != null) preview.setSize(preview.getDrawable().getMinWidth() * scaleFactor, preview.getDrawable().getMinHeight() * scaleFactor);
        else align(preview).setSize(120f * scaleFactor, 120f * scaleFactor);
        align(preview).alignToTop(shadow, 10f * scaleFactor).alignCenterX(this).apply();
        align(label).alignBottomOf(preview).alignToLeft(this).apply();
    }

    public void setText(String text) {
        // Empty text hides the label and skips relayout; otherwise the label is sized to its text
        // and the panel invalidated.
        if(StringUtils.isEmpty(text)) {
            label.setVisible(false);
        } else {
            label.setVisible(true);
            label.setText(text);
            label.setSize(label.getPrefWidth(), label.getPrefHeight());
            invalidate();
        }
    }
}
