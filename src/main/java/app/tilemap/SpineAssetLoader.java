package app.tilemap;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads a spine skeleton (JSON) as an asset. Its atlas is a dependency: the settings' atlasPath,
 * or the skeleton's own name with the extension .atlas. Attachment paths get the settings'
 * prefix and suffix (PrefixSuffixAtlasResolver) and the skeleton is scaled by the settings' scale.
 */
public class SpineAssetLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonConfig.Settings> {

    public SpineAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    private String atlasPath(FileHandle file, SkeletonConfig.Settings settings) {
        if (settings != null && settings.atlasPath != null) {
            return settings.atlasPath;
        }
        return file.pathWithoutExtension() + ".atlas";
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonConfig.Settings settings) {
        Array<AssetDescriptor> dependencies = new Array<>();
        dependencies.add(new AssetDescriptor<>(resolve(atlasPath(file, settings)), TextureAtlas.class));
        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonConfig.Settings settings) {
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonConfig.Settings settings) {
        TextureAtlas atlas = manager.get(resolve(atlasPath(file, settings)).path(), TextureAtlas.class);
        SkeletonJson json = settings == null ? new SkeletonJson(new PrefixSuffixAtlasResolver(atlas))
                : new SkeletonJson(new PrefixSuffixAtlasResolver(atlas, settings.prefix, settings.suffix));
        if (settings != null) {
            json.setScale(settings.scale);
        }
        return json.readSkeletonData(file);
    }
}
