/*
 * Checks what SkinLoader queues before a skin JSON loads: the texture atlas beside the skin and,
 * for each BitmapFont entry backed by a .ttf file, a FreeType font carrying that entry's settings.
 * The skin is written to a temporary folder and the resolver maps names straight to files, so the
 * resolved paths can be compared with File paths.
 */
package app.assets.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SkinLoaderTest {

    @Test
    public void skinQueuesItsAtlasAndEachTtfFontUnderItsEntryName() throws Exception {
        File dir = Files.createTempDirectory("skin").toFile();
        FileHandle skin = new FileHandle(new File(dir, "ui.json"));
        skin.writeString("{ BitmapFont: { title: { file: fonts/title.ttf, size: 40, markupEnabled: true },"
                + " small: { file: small.fnt } } }", false);
        FileHandleResolver resolver = fileName -> new FileHandle(new File(fileName));

        // The skin declares a title font from a .ttf and a small font from a .fnt; only the first
        // should be queued, which gives two dependencies together with the atlas.
        Array<AssetDescriptor> dependencies = new SkinLoader(resolver).getDependencies(skin.path(), skin, null);

        assertEquals(2, dependencies.size);
        assertEquals(new File(dir, "ui.atlas").getPath(), dependencies.get(0).fileName);
        assertEquals(TextureAtlas.class, dependencies.get(0).type);
        AssetDescriptor font = dependencies.get(1);
        assertEquals("title.ttf", font.fileName);
        assertEquals(BitmapFont.class, font.type);
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = (FreetypeFontLoader.FreeTypeFontLoaderParameter) font.params;
        assertTrue(parameter.fontFileName.endsWith("fonts" + File.separator + "title.ttf"));
        assertEquals(40, parameter.fontParameters.size);
        assertTrue(((BitmapFontConfig) parameter.fontParameters).markupEnabled);
    }
}
