/*
 * Loads a JSON skin for AssetManager in two passes that share state through instance fields.
 * getDependencies parses the skin file and every file it includes. It turns BitmapFont entries
 * backed by .ttf files, ParticleEffectPool, TextureAtlas and Texture entries into asset
 * descriptors, and records what it found in four collections. After AssetManager has loaded those
 * assets, loadSync reads the same collections, puts each loaded object into the skin under its
 * entry name, clears them, and only then lets the skin parse the JSON itself. The loader therefore
 * depends on resolveDependencies and buildSkin being called in that order for the same file, with
 * no other skin resolved in between.
 */
package app.assets.skin;

import app.ui.JsonSkin;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class SkinLoader extends AsynchronousAssetLoader<JsonSkin, SkinLoader.SkinLoaderParameters> {
    /**
     * Shared by the per-entry readValue calls; JsonTextureParameter and ParticlePoolParameters
     * read their own keys through Json.Serializable.
     */
    private Json json = new Json();
    /**
     * Font entries of the current skin, in file order; each config's name is the asset-name stem
     * used in both passes.
     */
    private Array<BitmapFontConfig> bitmapFontConfigs = new Array();
    /**
     * Maps each entry name to its resolved atlas path, for atlases the skin declares beyond the
     * main one.
     */
    private ObjectMap<String, String> atlasPaths = new ObjectMap();
    private ObjectMap<String, JsonTextureParameter> textureParams = new ObjectMap();
    private ObjectMap<String, ParticlePoolParameters> particleEffectData = new ObjectMap();

    public SkinLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * A file's own entries are appended before those of its includes, and each include uses the
     * same main atlas path, so the whole include tree fills one list and the shared collections.
     */
    private void addDescriptors(Array<AssetDescriptor> out, FileHandle file, final String atlasName) {
        JsonReader reader = new JsonReader();
        JsonValue map = reader.parse(file.read());
        JsonValue entries = map.get("BitmapFont");
        if (entries != null) {
            for (int i = 0; i < entries.size; ++i) {
                JsonValue entry = entries.get(i);
                String path = entry.getString("file", (String)null);
                // Only fonts whose file ends in ".ttf" are loaded here; other BitmapFont entries
                // are left for the skin's own JSON parsing.
                if (path != null && path.endsWith(".ttf")) {
                    BitmapFontConfig bitmapFontConfig = this.json.readValue(BitmapFontConfig.class, entry);
                    FreetypeFontLoader.FreeTypeFontLoaderParameter bitmapFontParameters = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
                    bitmapFontParameters.fontFileName = this.resolveChild(file, bitmapFontConfig.file).path();
                    bitmapFontParameters.fontParameters = bitmapFontConfig;
                    bitmapFontConfig.name = entry.name;
                    this.bitmapFontConfigs.add(bitmapFontConfig);
                    // The asset is keyed by entry name rather than file path: an entry "title"
                    // with file "fonts/a.ttf" becomes asset "title.ttf", while the real path
                    // travels in fontFileName. buildSkin looks the font up by the same name, and
                    // two entries using one file still get separate fonts.
                    out.add(new AssetDescriptor(bitmapFontConfig.name + ".ttf", BitmapFont.class, bitmapFontParameters));
                }
            }
        }

        entries = map.get("ParticleEffectPool");
        if (entries != null) {
            for (int i = 0; i < entries.size; ++i) {
                JsonValue entry = entries.get(i);
                String s = entry.getString("file", (String)null);
                if (s != null) {
                    String file2 = this.resolveChild(file, s).path();
                    ParticlePoolParameters particlePoolParameters = this.json.readValue(ParticlePoolParameters.class, entry);
                    particlePoolParameters.file = file2;
                    // An entry's own atlasFile is resolved relative to the skin file; without one,
                    // the effect takes its images from the skin's main atlas.
                    s = particlePoolParameters.atlasFile;
                    String s1;
                    if (s != null) {
                        s1 = this.resolveChild(file, s).path();
                    } else {
                        s1 = atlasName;
                    }

                    ParticleEffectLoader.ParticleEffectParameter particleEffectParameter = new ParticleEffectLoader.ParticleEffectParameter();
                    particleEffectParameter.atlasFile = s1;
                    particleEffectParameter.atlasPrefix = particlePoolParameters.atlasPrefix;
                    out.add(new AssetDescriptor(file2, ParticleEffect.class, particleEffectParameter));
                    // Stored under the entry name so that buildSkin can fetch the loaded effect
                    // through ppParams.file and name the pool after the entry.
                    this.particleEffectData.put(entry.name, particlePoolParameters);
                }
            }
        }

        entries = map.get("TextureAtlas");
        if (entries != null) {
            for (int i = 0; i < entries.size; ++i) {
                JsonValue entry = entries.get(i);
                String s = entry.getString("file", (String)null);
                if (s != null) {
                    s = this.resolveChild(file, s).path();
                    out.add(new AssetDescriptor(s, TextureAtlas.class));
                    this.atlasPaths.put(entry.name, s);
                }
            }
        }

        entries = map.get("Texture");
        if (entries != null) {
            for (int i = 0; i < entries.size; ++i) {
                JsonValue entry = entries.get(i);
                String s = entry.getString("file", (String)null);
                if (s != null) {
                    String file2 = this.resolveChild(file, s).path();
                    JsonTextureParameter textureParameter = this.json.readValue(JsonTextureParameter.class, entry);
                    textureParameter.file = file2;
                    out.add(new AssetDescriptor(file2, Texture.class, textureParameter));
                    this.textureParams.put(entry.name, textureParameter);
                }
            }
        }

        // Include lists are read as strings, and each path is resolved against the including file,
        // so nested includes are relative to their own parent.
        entries = map.get("include");
        if (entries != null) {
            String[] list = entries.asStringArray();
            if (list != null) {
                for (String include : list) {
                    FileHandle child = this.resolveChild(file, include);
                    this.addDescriptors(out, child, atlasName);
                }
            }
        }
    }

    /**
     * Includes are loaded depth-first, before the file itself, so styles in a file can refer by
     * name to resources defined in the files it includes.
     */
    private void loadSkinWithIncludes(Skin skin, FileHandle file) {
        JsonReader reader = new JsonReader();
        JsonValue map = reader.parse(file.read());
        JsonValue entries = map.get("include");
        if (entries != null) {
            String[] list = entries.asStringArray();
            if (list != null) {
                for (String include : list) {
                    FileHandle child = this.resolveChild(file, include);
                    this.loadSkinWithIncludes(skin, child);
                }
            }
        }

        skin.load(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkinLoaderParameters parameters) {
        return this.resolveDependencies(fileName, file, parameters);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkinLoaderParameters parameter) {
        this.prepare(manager, fileName, file, parameter);
    }

    @Override
    public JsonSkin loadSync(AssetManager manager, String fileName, FileHandle file, SkinLoaderParameters parameter) {
        return this.buildSkin(manager, fileName, file, parameter);
    }

    /**
     * Tries the child path beside the parent first. For parent "ui/skin.json" and child
     * "font.ttf", "ui/font.ttf" is used if it exists; otherwise "font.ttf" is passed to the
     * resolver as written.
     */
    protected FileHandle resolveChild(FileHandle parent, String child) {
        FileHandle file = parent.parent().child(child);
        return this.resolve(file.exists() ? file.path() : child);
    }

    public Array<AssetDescriptor> resolveDependencies(String fileName, FileHandle skinFile, SkinLoaderParameters parameter) {
        String atlasPath;
        // Without a parameter or an atlas path, the main atlas sits beside the skin:
        // "ui/skin.json" gives "ui/skin.atlas".
        if (parameter == null || (atlasPath = parameter.atlasPath) == null) {
            atlasPath = skinFile.pathWithoutExtension() + ".atlas";
        }

        Array<AssetDescriptor> dependencies = new Array();
        dependencies.add(new AssetDescriptor(atlasPath, TextureAtlas.class));
        // Cleared before parsing so that entries from an earlier skin do not leak into this one.
        this.bitmapFontConfigs.clear();
        this.particleEffectData.clear();
        this.atlasPaths.clear();
        this.textureParams.clear();
        this.addDescriptors(dependencies, skinFile, atlasPath);
        return dependencies;
    }

    /**
     * No work is done in the asynchronous step; everything happens in buildSkin, called from
     * loadSync.
     */
    public void prepare(AssetManager manager, String fileName, FileHandle skinFile, SkinLoaderParameters parameter) {}

    public JsonSkin buildSkin(AssetManager manager, String fileName, FileHandle file, SkinLoaderParameters parameter) {
        // Must pick the same main atlas path as resolveDependencies, because manager.get below
        // only finds assets that were declared as dependencies.
        String atlasPath = file.pathWithoutExtension() + ".atlas";
        ObjectMap<String, Object> resources = null;
        if (parameter != null) {
            String path = parameter.atlasPath;
            if (path != null) {
                atlasPath = path;
            }

            ObjectMap<String, Object> map = parameter.resources;
            if (map != null) {
                resources = map;
            }
        }

        JsonSkin skin = new JsonSkin(manager.get(atlasPath, TextureAtlas.class));
        if (resources != null) {
            // Caller-supplied resources go in before any loaded asset or JSON definition.
            for(ObjectMap.Entry<String, Object> entry : resources.entries()) {
                skin.add(entry.key, entry.value);
            }
        }

        for(BitmapFontConfig config : this.bitmapFontConfigs) {
            BitmapFont font = manager.get(config.name + ".ttf", BitmapFont.class);
            // markupEnabled is copied from the config onto the loaded font's data.
            font.getData().markupEnabled = config.markupEnabled;
            skin.add(config.name, font);
        }

        for(String name : this.atlasPaths.keys()) {
            TextureAtlas textureAtlas = manager.get(this.atlasPaths.get(name), TextureAtlas.class);
            // The atlas's regions are added to the skin under their own names, and the atlas
            // object itself is added under the entry name.
            skin.addRegions(textureAtlas);
            skin.add(name, textureAtlas);
        }

        for(String name : this.particleEffectData.keys()) {
            ParticlePoolParameters ppParams = this.particleEffectData.get(name);
            ParticleEffect particleEffect = manager.get(ppParams.file, ParticleEffect.class);
            particleEffect.setEmittersCleanUpBlendFunction(ppParams.emittersCleanUpBlendFunction);
            // Each pool wraps the single loaded effect and uses the entry's initialCapacity and
            // max, which are 0 and 10 when the JSON omits them.
            ParticleEffectPool particleEffectPool = new ParticleEffectPool(particleEffect, ppParams.initialCapacity, ppParams.max);
            skin.add(name, particleEffectPool);
        }

        for(String name : this.textureParams.keys()) {
            JsonTextureParameter param = this.textureParams.get(name);
            Texture texture = manager.get(param.file, Texture.class);
            skin.add(name, texture);
        }

        // Cleared before the JSON is parsed, which leaves the loader empty for the next skin once
        // this one is built.
        this.bitmapFontConfigs.clear();
        this.particleEffectData.clear();
        this.atlasPaths.clear();
        this.textureParams.clear();
        // The JSON is read last, so its styles can name the fonts, atlases, pools and textures
        // added above.
        this.loadSkinWithIncludes(skin, file);
        return skin;
    }

    /**
     * Both fields are final and may be null. A null atlasPath means the atlas named after the skin
     * file, and null resources adds nothing.
     */
    public static class SkinLoaderParameters extends AssetLoaderParameters<JsonSkin> {
        public final String atlasPath;
        public final ObjectMap<String, Object> resources;

        public SkinLoaderParameters() {
            this((String)null, (ObjectMap)null);
        }

        public SkinLoaderParameters(String atlasPath) {
            this(atlasPath, (ObjectMap)null);
        }

        public SkinLoaderParameters(ObjectMap<String, Object> resources) {
            this((String)null, resources);
        }

        public SkinLoaderParameters(String atlasPath, ObjectMap<String, Object> resources) {
            this.atlasPath = atlasPath;
            this.resources = resources;
        }
    }
}
