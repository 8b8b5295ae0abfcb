/*
 * Extends the scene2d skin so its JSON file can declare gradient and scrolling drawables, reuse
 * atlases, textures, particle pools and TrueType fonts already in the skin, and build bitmap fonts
 * from its regions. getJsonLoader installs the serializers. The replaced Skin serializer reads the
 * type sections in file order, so a later section can use objects added by an earlier one. Bitmap
 * fonts built here are recorded in loadedFonts for dispose, and get builds a label style on demand
 * from a font of the same name.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class JsonSkin extends Skin {
    /**
     * Null until the first bitmap font is built.
     */
    private Array<BitmapFont> loadedFonts;

    public JsonSkin() {
    }

    public JsonSkin(FileHandle skinFile) {
        super(skinFile);
    }

    public JsonSkin(TextureAtlas atlas) {
        super(atlas);
    }

    public JsonSkin(FileHandle skinFile, TextureAtlas atlas) {
        super(skinFile, atlas);
    }

    /**
     * The atlases, textures and other fonts in the skin are the AssetManager's (SkinLoader loads
     * them as the skin's dependencies), and it disposes them when it unloads the skin; only the
     * bitmap fonts built by this skin's loader are disposed here.
     */
    @Override
    public void dispose() {
        // Clearing the list means a second dispose call has nothing left to free.
        if (loadedFonts != null) {
            for (BitmapFont font : loadedFonts) font.dispose();
            loadedFonts.clear();
        }
    }

    @Override
    public <T> T get(String name, Class<T> type) {
        // A label style missing from the skin is built from the font of the same name and added,
        // so the next lookup finds it directly; every other case goes to super.get.
        if (type == Label.LabelStyle.class) {
            T optional = optional(name, type);

            if (optional == null) {
                BitmapFont val = getFont(name);

                if (val != null) {
                    Label.LabelStyle style = new Label.LabelStyle();
                    style.font = val;

                    add(name, style);

                    return (T) style;
                }
            }
        }

        return super.get(name, type);
    }

    @Override
    protected Json getJsonLoader(final FileHandle skinFile) {
        final JsonSkin skin = this;

        Json json = super.getJsonLoader(skinFile);

        json.setSerializer(Skin.class, new Json.ReadOnlySerializer<Skin>() {
            private void readNamedObjects(Json json, Class type, JsonValue valueMap) {
                // Tinted drawables are stored only as Drawable.
                Class addType = type == Skin.TintedDrawable.class ? Drawable.class : type;
                for (JsonValue valueEntry = valueMap.child; valueEntry != null; valueEntry = valueEntry.next) {
                    Object object = json.readValue(type, valueEntry);
                    // Entries that read as null are skipped and not added.
                    if (object == null) continue;
                    try {
                        JsonSkin.this.add(valueEntry.name, object, addType);

                        // Other drawable types, such as the gradient and animated ones, are added
                        // under their own type and again under Drawable, so drawable lookups by
                        // name find them too.
                        if (addType != Drawable.class && ClassReflection.isAssignableFrom(Drawable.class, addType)) {
                            JsonSkin.this.add(valueEntry.name, object, Drawable.class);
                        }
                    } catch (Exception ex) {
                        throw new SerializationException("Error reading " + ClassReflection.getSimpleName(type) + ": " + valueEntry.name, ex);
                    }
                }
            }

            // Replaces the whole-skin reader so that every entry passes through readNamedObjects
            // above.
            @Override
            public Skin read(Json json, JsonValue typeToValueMap, Class ignored) {
                for (JsonValue valueMap = typeToValueMap.child; valueMap != null; valueMap = valueMap.next) {
                    try {
                        // The include section is skipped here.
                        if ("include".equals(valueMap.name())) continue;
                        // A class tag such as GradientDrawable resolves first; otherwise the
                        // section name is taken as a full class name.
                        Class type = json.getClass(valueMap.name());
                        if (type == null) type = ClassReflection.forName(valueMap.name());
                        readNamedObjects(json, type, valueMap);
                    } catch (ReflectionException ex) {
                        throw new SerializationException(ex);
                    }
                }

                // Returns this skin, since the entries were added to it rather than to a new one.
                return skin;
            }
        });

        // These tags let section names in the JSON use the short names.
        json.addClassTag("ParticleEffectPool", ParticleEffectPool.class);
        json.addClassTag("TextureAtlas", TextureAtlas.class);
        json.addClassTag("Texture", Texture.class);
        json.addClassTag("GradientDrawable", GradientDrawable.class);
        json.addClassTag("AnimatedDrawable", AnimatedDrawable.class);

        json.setSerializer(GradientDrawable.class, new Json.ReadOnlySerializer<GradientDrawable>() {
            @Override
            public GradientDrawable read(Json json, JsonValue jsonValue, Class type) {
                GradientDrawable drawable = new GradientDrawable();

                // Missing keys fall back to white colors and a vertical gradient.
                Color start = json.readValue("start", Color.class, Color.WHITE, jsonValue);
                Color end = json.readValue("end", Color.class, Color.WHITE, jsonValue);
                boolean vertical = json.readValue("vertical", boolean.class, true, jsonValue);

                drawable.setColors(start, end, vertical);

                String regionName = json.readValue("region", String.class, "", jsonValue);
                int x = json.readValue("x", int.class, 0, jsonValue);
                int y = json.readValue("y", int.class, 0, jsonValue);
                int width = json.readValue("width", int.class, 0, jsonValue);
                int height = json.readValue("height", int.class, 0, jsonValue);

                TextureRegion region = skin.getRegion(regionName);

                // A width or height of 0 means the region's full size. Example: x 8 and width 16
                // on a 64x32 region give height 32, and because the size differs a 16x32
                // sub-region starting 8 pixels in is used.
                if (width == 0) width = region.getRegionWidth();
                if (height == 0) height = region.getRegionHeight();

                if (x != 0 || y != 0 || width != region.getRegionWidth() || height != region.getRegionHeight()) {
                    region = new TextureRegion(region, x, y, width, height);
                }

                drawable.setRegion(region);

                return drawable;
            }
        });

        json.setSerializer(AnimatedDrawable.class, new Json.ReadOnlySerializer<AnimatedDrawable>() {
            @Override
            public AnimatedDrawable read(Json json, JsonValue jsonValue, Class type) {
                // Offsets are not read, so scrolling starts at zero.
                AnimatedDrawable drawable = new AnimatedDrawable();

                float speedX = json.readValue("speedX", float.class, 0f, jsonValue);
                float speedY = json.readValue("speedY", float.class, 0f, jsonValue);

                float spaceX = json.readValue("spaceX", float.class, 0f, jsonValue);
                float spaceY = json.readValue("spaceY", float.class, 0f, jsonValue);

                // Without an active key the drawable stays still even when speeds are given.
                boolean active = json.readValue("active", boolean.class, false, jsonValue);

                String regionName = json.readValue("region", String.class, "", jsonValue);
                TextureRegion region = skin.getRegion(regionName);

                drawable.setRegion(region)
                        .setActive(active)
                        .setSpeed(speedX, speedY)
                        .setSpace(spaceX, spaceY);

                return drawable;
            }
        });

        // This serializer and the two below read nothing from the entry body: each returns the
        // object already in the skin under the entry's name.
        json.setSerializer(ParticleEffectPool.class, new Json.ReadOnlySerializer<ParticleEffectPool>() {
            @Override
            public ParticleEffectPool read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, ParticleEffectPool.class);
            }
        });

        json.setSerializer(TextureAtlas.class, new Json.ReadOnlySerializer<TextureAtlas>() {
            @Override
            public TextureAtlas read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, TextureAtlas.class);
            }
        });

        json.setSerializer(Texture.class, new Json.ReadOnlySerializer<Texture>() {
            @Override
            public Texture read(Json json, JsonValue jsonData, Class type) {
                return skin.get(jsonData.name, Texture.class);
            }
        });

        json.setSerializer(BitmapFont.class, new Json.ReadOnlySerializer<BitmapFont>() {
            @Override
            public BitmapFont read(Json json, JsonValue jsonData, Class type) {
                // The file path picks the route; a .ttf font must already be in the skin under
                // this entry's name.
                String path = json.readValue("file", String.class, jsonData);

                if (path.endsWith(".ttf")) {
                    return skin.get(jsonData.name, BitmapFont.class);
                }

                // -1 means no scaling.
                int scaledSize = json.readValue("scaledSize", int.class, -1, jsonData);
                Boolean flip = json.readValue("flip", Boolean.class, false, jsonData);
                Boolean markupEnabled = json.readValue("markupEnabled", Boolean.class, false, jsonData);

                // The path is resolved against the skin file's directory first, then as an
                // internal file.
                FileHandle fontFile = skinFile.parent().child(path);
                if (!fontFile.exists()) fontFile = Gdx.files.internal(path);

                if (!fontFile.exists()) throw new SerializationException("Font file not found: " + fontFile);

                // An explicit list of region names takes priority over every other page source.
                String[] packedRegions = json.readValue("regions", String[].class, String.class, null, jsonData);

                Array<TextureRegion> regions = null;

                if (packedRegions != null) {
                    regions = new Array<>();

                    for (String packedRegion : packedRegions) {
                        regions.add(skin.getRegion(packedRegion));
                    }
                }

                // Use a region with the same name as the font, else use a PNG file in the same directory as the FNT file.
                String regionName = json.readValue("regionName", String.class, (String) null, jsonData);

                if (regionName == null) {
                    regionName = fontFile.nameWithoutExtension();
                }

                try {
                    BitmapFont font;

                    // Without a regions list, the regions named by regionName are used; when there
                    // are none, a texture of that name becomes the single page.
                    if (regions == null)
                        regions = skin.getRegions(regionName);

                    if (regions == null) {
                        Texture texture = skin.optional(regionName, Texture.class);

                        if(texture != null) {
                            regions = new Array<>();
                            regions.add(new TextureRegion(texture));
                        }
                    }


                    if (regions != null) {
                        // The true argument puts glyphs at integer positions.
                        font = new BitmapFont(new BitmapFont.BitmapFontData(fontFile, flip), regions, true);
                    } else {
                        // Otherwise a single region is tried, then a PNG named regionName beside
                        // the font file, then the pages named inside the font file.
                        TextureRegion region = skin.optional(regionName, TextureRegion.class);
                        if (region != null)
                            font = new BitmapFont(fontFile, region, flip);
                        else {
                            FileHandle imageFile = fontFile.parent().child(regionName + ".png");
                            if (imageFile.exists())
                                font = new BitmapFont(fontFile, imageFile, flip);
                            else
                                font = new BitmapFont(fontFile, flip);
                        }
                    }

                    // Example for the scaling below: cap height 20 and scaledSize 30 give scale 30
                    // / 20 = 1.5.
                    font.getData().markupEnabled = markupEnabled;
                    // Scaled size is the desired cap height to scale the font to.
                    if (scaledSize != -1)
                        font.getData().setScale(scaledSize / font.getCapHeight());

                    // Recorded so dispose frees the font; fonts taken from the skin for .ttf paths
                    // are not added.
                    if (skin.loadedFonts == null) skin.loadedFonts = new Array<>();
                    skin.loadedFonts.add(font);

                    return font;
                } catch (RuntimeException ex) {
                    // Any runtime failure while building the font is rethrown with the font file
                    // in the message.
                    throw new SerializationException("Error loading bitmap font: " + fontFile, ex);
                }
            }
        });

        return json;
    }
}
