package app.tilemap;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.esotericsoftware.spine.SkeletonData;

/**
 * How a spine skeleton listed in animations.xml is loaded.
 */
public class SkeletonConfig {

    /** Loader parameters of a skeleton: its scale, its atlas and the attachment path prefix and suffix. */
    public static class Settings extends AssetLoaderParameters<SkeletonData> {
        public final float scale;
        public final String atlasPath;
        public final String prefix;
        public final String suffix;

        public Settings(float scale, String atlasPath, String prefix, String suffix) {
            this.scale = scale;
            this.atlasPath = atlasPath;
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }
}
