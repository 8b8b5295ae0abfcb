/*
 * Creates a FreeTypeFontGenerator for an AssetManager request, redirecting marker files to the
 * real font beside them. getDependencies and load each hand off to a public method,
 * collectDependencies and createGenerator, which a subclass can override to change either step.
 * The parameters class carries no settings of its own.
 */
package app.assets.skin;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a FreeTypeFontGenerator entirely in load(), with no asynchronous step.
 */
public class FreeTypeFontGeneratorLoader extends SynchronousAssetLoader<FreeTypeFontGenerator, FreeTypeFontGeneratorLoader.FreeTypeFontGeneratorParameters> {
    public FreeTypeFontGeneratorLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * Assets ending in ".gen" let one font file be registered under a second name:
     * "fonts/title.ttf.gen" yields a generator for the sibling "fonts/title.ttf". Any other
     * extension is read as the font file itself. The asset manager, name and parameter are not
     * used here.
     */
    public FreeTypeFontGenerator createGenerator(AssetManager assetManager, String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {
        // A ".gen" file stands for the font file of the same name without that extension
        if (file.extension().equals("gen")) {
            return new FreeTypeFontGenerator(file.sibling(file.nameWithoutExtension()));
        } else {
            return new FreeTypeFontGenerator(file);
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {
        return collectDependencies(fileName, file, parameter);
    }

    @Override
    public FreeTypeFontGenerator load(AssetManager assetManager, String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {
        return createGenerator(assetManager, fileName, file, parameter);
    }

    /**
     * Returns null, which AssetManager takes as no dependencies, so the generator loads without
     * waiting on other assets.
     */
    public Array<AssetDescriptor> collectDependencies(String fileName, FileHandle file, FreeTypeFontGeneratorParameters parameter) {
        return null;
    }

    public static class FreeTypeFontGeneratorParameters extends AssetLoaderParameters<FreeTypeFontGenerator> {
    }
}
