/*
 * Static helpers that map a numeric weight onto one of a FontSet's four faces.
 */
package typeface;

import android.graphics.Typeface;

public abstract class TypefaceUtils {

    public static Typeface regularFace (FontSet fontSet) {
        return fontSet.getRegular();
    }

    public static Typeface typefaceForWeight (FontSet fontSet, int weight) {
        // Bands are 0–349 light, 350–449 regular and 450–599 medium; 600 and above, and negatives,
        // give bold. For example, 400 gives regular.
        if (weight >= 0 && weight < 350) {
            return fontSet.getLight();
        }
        else if (weight >= 350 && weight < 450) {
            return fontSet.getRegular();
        }
        else if (weight >= 450 && weight < 600) {
            return fontSet.getMedium();
        }
        return fontSet.getBold();
    }
}
