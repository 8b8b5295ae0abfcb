package app.assets.skin;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * A skin's BitmapFont entry for a .ttf font: the FreeType parameters plus the font file, the name
 * the font gets in the skin and whether colour markup is on.
 */
public class BitmapFontConfig extends FreeTypeFontGenerator.FreeTypeFontParameter {
    public String file;
    public String name;
    public boolean markupEnabled;
}
