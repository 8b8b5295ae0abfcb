/*
 * Reads and writes texture loading settings as JSON, adding a file path to libGDX's
 * TextureParameter so that a skin entry can describe a texture together with its mipmap, filter
 * and wrap options. Filters and wraps are stored as the string form of their enum constants and
 * matched back on read by exact, case-sensitive comparison.
 */
package app.assets.skin;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class JsonTextureParameter extends TextureLoader.TextureParameter implements Json.Serializable {
    /**
     * Path of the texture; SkinLoader overwrites whatever read() leaves here with the path
     * resolved against the skin file.
     */
    public String file;

    public JsonTextureParameter() {
    }

    public void read(Json json, JsonValue data) {
        this.file = json.readValue("file", String.class, "", data);
        // Mipmaps stay off unless the entry sets genMipMaps to true.
        this.genMipMaps = json.readValue("genMipMaps", Boolean.TYPE, false, data);
        // No default is given, so a missing key returns null and the inherited filter is kept.
        String filter = json.readValue("minFilter", String.class, data);
        if (filter != null) {
            Texture.TextureFilter[] filters = Texture.TextureFilter.values();
            int count = filters.length;

            // Linear search over the constants; a name that matches none, such as "linear" in
            // lower case, leaves the field unchanged rather than failing.
            for(int index = 0; index < count; ++index) {
                Texture.TextureFilter f = filters[index];
                if (f.toString().equals(filter)) {
                    this.minFilter = f;
                    break;
                }
            }
        }

        filter = json.readValue("magFilter", String.class, data);
        if (filter != null) {
            Texture.TextureFilter[] filters = Texture.TextureFilter.values();
            int count = filters.length;

            for(int index = 0; index < count; ++index) {
                Texture.TextureFilter f = filters[index];
                if (f.toString().equals(filter)) {
                    this.magFilter = f;
                    break;
                }
            }
        }

        // Wrap modes follow the same rule as filters: an absent or unmatched name keeps the
        // inherited value.
        String wrap = json.readValue("wrapU", String.class, data);
        if (wrap != null) {
            Texture.TextureWrap[] wraps = Texture.TextureWrap.values();
            int count = wraps.length;

            for(int index = 0; index < count; ++index) {
                Texture.TextureWrap w = wraps[index];
                if (w.toString().equals(wrap)) {
                    this.wrapU = w;
                    break;
                }
            }
        }

        wrap = json.readValue("wrapV", String.class, data);
        if (wrap != null) {
            Texture.TextureWrap[] wraps = Texture.TextureWrap.values();
            int count = wraps.length;

            for(int index = 0; index < count; ++index) {
                Texture.TextureWrap w = wraps[index];
                if (w.toString().equals(wrap)) {
                    this.wrapV = w;
                    break;
                }
            }
        }

    }

    /**
     * Writes the same six keys that read() looks for, each enum as its string form, so written
     * output reads back into equal settings.
     */
    public void write(Json json) {
        json.writeValue("file", this.file);
        json.writeValue("genMipMaps", this.genMipMaps);
        json.writeValue("minFilter", this.minFilter.toString());
        json.writeValue("magFilter", this.magFilter.toString());
        json.writeValue("wrapU", this.wrapU.toString());
        json.writeValue("wrapV", this.wrapV.toString());
    }
}
