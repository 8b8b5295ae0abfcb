package game.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

/** A modified version of Image that can scale the given texture to fill the Actor but preserve aspect ratio
 *
 */
public class FillImage extends Image {

    /**
     * sourceRegion is the full image. scaledRegion is the cropped window actually drawn.
     */
    private TextureRegion sourceRegion;
    private TextureRegion scaledRegion;
    private TextureRegionDrawable drawable;

    public FillImage(Texture texture) {
        this(new TextureRegion(texture));
    }

    /**
     * Shows the whole region until the next layout crops it.
     */
    public void setSourceRegion(TextureRegion region) {
        sourceRegion = region;
        scaledRegion.setRegion(region);
        drawable.setRegion(scaledRegion);

        invalidate();
    }

    @Override
    public void layout() {
        // size of the resulting region in image space
        float w = getWidth();
        float h = getHeight();

        // fill covers the actor while keeping aspect ratio, overflowing one axis. E.g. a 200x100
        // source in a 100x100 actor gives 200x100, dX=50, scale 1.
        Vector2 size = Scaling.fill.apply(sourceRegion.getRegionWidth(), sourceRegion.getRegionHeight(), w, h);
        float scaledWidth = size.x; // scaled width including cut off width in image space
        float scaledHeight = size.y; // scaled height including cut off height in image space
        float dX = (scaledWidth - w) / 2; // offset between the screen and image space
        float dY = (scaledHeight - h) / 2;
        float scale = scaledWidth / sourceRegion.getRegionWidth();

        // Dividing by scale converts screen offsets to source pixels; in the example the crop is
        // x=50, width 100. Casts truncate.
        scaledRegion.setRegion(sourceRegion, (int) (dX / scale), (int) (dY / scale), (int) (w / scale), (int) (h / scale));
        drawable.setRegion(scaledRegion);
        setDrawable(drawable);

        super.layout();
    }

    @Override
    public void setScaling(Scaling fillParent) {
        // Any scaling is forced to stretch because the region is already cropped to the actor's
        // aspect ratio.
        super.setScaling(Scaling.stretch);
    }

    public FillImage(TextureRegion region) {
        super(region);
        this.sourceRegion = region;
        // Cropping works on this copy, so the passed region is never modified.
        this.scaledRegion = new TextureRegion(region);
        this.drawable = new TextureRegionDrawable(scaledRegion);
    }
}
