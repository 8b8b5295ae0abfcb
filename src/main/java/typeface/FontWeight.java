/*
 * Picks the matching getter on a FontSet for each weight; REGULAR and any unmatched constant fall
 * to getRegular().
 */
package typeface;

import android.graphics.Typeface;

public enum FontWeight {
    REGULAR, MEDIUM, BOLD, LIGHT;

    public Typeface select (FontSet fontSet) {
        switch (this) {
            case BOLD:
                return fontSet.getBold();
            case MEDIUM:
                return fontSet.getMedium();
            case LIGHT:
                return fontSet.getLight();
            default:
                return fontSet.getRegular();
        }
    }
}
