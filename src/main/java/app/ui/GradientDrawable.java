/*
 * Draws a texture region stretched over the given bounds as one quad whose corner colors blend
 * from a start color to an end color. The blend runs top to bottom when vertical, otherwise left
 * to right. Only the batch color's alpha scales the colors. Padding is zero and the size setters
 * do nothing, so the minimum size follows the region.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GradientDrawable implements Drawable {

    private TextureRegion region;

    private boolean vertical;
    /**
     * Holds one quad: four vertices of x, y, packed color, u and v, in Batch's vertex layout.
     */
    private float[] vertices = new float[20];
    /**
     * setColors copies values into these instances, so later changes to the passed colors have no
     * effect; tempColor is scratch space for draw.
     */
    private Color startColor = new Color(Color.WHITE), endColor = new Color(Color.WHITE), tempColor = new Color();

    public GradientDrawable(Color start, Color end, boolean vertical) {
        setColors(start, end, vertical);
    }


    public GradientDrawable() {
        this(Color.WHITE, Color.WHITE, true);
    }

    public GradientDrawable setColors (Color start, Color end, boolean vertical) {
        this.startColor.set(start);
        this.endColor.set(end);
        this.vertical = vertical;
        return this;
    }

    @Override
    public float getLeftWidth() {
        return 0;
    }

    @Override
    public float getTopHeight() {
        return 0;
    }

    @Override
    public void setMinHeight(float minHeight) {

    }

    @Override
    public void setBottomHeight(float bottom) {

    }

    @Override
    public void setRightWidth(float rightWidth) {

    }

    @Override
    public float getMinWidth() {
        // Zero when no region is set; abs covers flipped regions, as in the height below.
        return region != null ? Math.abs(region.getRegionWidth()) : 0f;
    }

    @Override
    public float getMinHeight() {
        return region != null ? Math.abs(region.getRegionHeight()) : 0f;
    }

    @Override
    public float getBottomHeight() {
        return 0;
    }

    @Override
    public float getRightWidth() {
        return 0;
    }

    @Override
    public void setMinWidth(float minWidth) {

    }

    public GradientDrawable setRegion(TextureRegion region) {
        this.region = region;
        return this;
    }

    @Override
    public void setLeftWidth(float leftWidth) {

    }

    @Override
    public void setTopHeight(float topHeight) {

    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        // Without a region nothing is drawn.
        if (region != null) {
            float x2 = x + width;
            float y2 = y + height;

            float u = region.getU();
            // v and v2 are swapped so the bottom vertices get the region's bottom edge (getV2) and
            // the top ones its top edge (getV).
            float v = region.getV2();
            float u2 = region.getU2();
            float v2 = region.getV();

            Color color = batch.getColor();

            // The first assignment only applies the batch alpha to tempColor; the float is then
            // replaced by the packed color bits. The start color below works the same way.
            float endColor = tempColor.set(this.endColor).a *= color.a;
            endColor = tempColor.toFloatBits();

            float startColor = tempColor.set(this.startColor).a *= color.a;
            startColor = tempColor.toFloatBits();

            // Vertices run bottom-left, top-left, top-right, bottom-right; when vertical the top
            // pair gets the start color, otherwise the left pair does.
            vertices[Batch.X1] = x;
            vertices[Batch.Y1] = y;
            vertices[Batch.C1] = vertical ? endColor : startColor;
            vertices[Batch.U1] = u;
            vertices[Batch.V1] = v;

            vertices[Batch.X2] = x;
            vertices[Batch.Y2] = y2;
            vertices[Batch.C2] = startColor;
            vertices[Batch.U2] = u;
            vertices[Batch.V2] = v2;

            vertices[Batch.X3] = x2;
            vertices[Batch.Y3] = y2;
            vertices[Batch.C3] = vertical ? startColor : endColor;
            vertices[Batch.U3] = u2;
            vertices[Batch.V3] = v2;

            vertices[Batch.X4] = x2;
            vertices[Batch.Y4] = y;
            vertices[Batch.C4] = endColor;
            vertices[Batch.U4] = u2;
            vertices[Batch.V4] = v;

            Texture texture = region.getTexture();

            batch.draw(texture, vertices, 0, vertices.length);

        }
    }
}
