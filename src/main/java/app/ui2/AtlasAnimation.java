/*
 * Builds a frame animation from every atlas sprite that shares one region name, looping unless
 * told otherwise.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AtlasAnimation extends Animation {
    private String regionName;
    private float elapsed = 0;

    public AtlasAnimation(TextureAtlas atlas, String id, float frameDuration) {
        this(atlas, id, frameDuration, true);
    }

    public AtlasAnimation(TextureAtlas atlas, String id, float frameDuration, boolean isLoop) {
        // The id serves as the atlas lookup and is also stored as the region name; the flag picks
        // LOOP or NORMAL play mode.
        super(frameDuration, atlas.createSprites(id), isLoop ? PlayMode.LOOP : PlayMode.NORMAL);
        regionName = id;
    }
}
