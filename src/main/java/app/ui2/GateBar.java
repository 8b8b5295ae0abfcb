/*
 * Draws a gate image cut to a given height so that only part of the gate shows. setClipHeight sets
 * both the visible slice and the actor size, and draw stretches the slice to that size in the
 * actor's colour.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class GateBar extends BaseActorGroup {
    private final TextureRegion gateRegion;
    private final TextureRegion clipRegion;

    public GateBar(Skin skin) {
        gateRegion = skin.getRegion("gate-button/gate");
        clipRegion = new TextureRegion(gateRegion);
    }

    public float getGateHeight() {
        return Math.abs(gateRegion.getRegionHeight());
    }

    public float getGap() {
        return 5f;
    }

    public void setClipHeight(float height) {
        // Height is capped at the full region height and truncated to whole pixels, e.g. 500 on a
        // 120 high gate shows all 120, while 30.7 shows the first 30 rows of the region.
        float clipHeight = Math.min(height, Math.abs(gateRegion.getRegionHeight()));
        clipRegion.setRegion(gateRegion, 0, 0, gateRegion.getRegionWidth(), (int) clipHeight);
        setSize(Math.abs(clipRegion.getRegionWidth()), clipHeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The batch colour is copied and restored so later draws are not tinted.
        Color oldColor = batch.getColor().cpy();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(clipRegion, getX(), getY(), getWidth(), getHeight());
        batch.setColor(oldColor);
    }
}
