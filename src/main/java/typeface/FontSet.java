/*
 * Supplies typefaces for four named weights and for a numeric weight.
 */
package typeface;

import android.graphics.Typeface;
import android.os.Build;

public interface FontSet {
    Typeface getBold ();

    Typeface getMedium ();

    Typeface getLight ();

    Typeface getRegular ();

    Typeface getTypefaceFor (int weight);

    /**
     * EMPTY returns null for each named weight. For a numeric weight it builds a non-italic
     * variant of the default typeface on API 28 and up, while older versions go through
     * TypefaceUtils, which then gets null from these getters.
     */
    FontSet EMPTY = new FontSet() {
        @Override
        public Typeface getBold () {
            return null;
        }

        @Override
        public Typeface getMedium () {
            return null;
        }

        @Override
        public Typeface getLight () {
            return null;
        }

        @Override
        public Typeface getRegular () {
            return null;
        }

        @Override
        public Typeface getTypefaceFor (int weight) {
            if (Build.VERSION.SDK_INT >= 28) {
                return Typeface.create(Typeface.DEFAULT, weight, false);
            }
            else {
                return TypefaceUtils.typefaceForWeight(this, weight);
            }
        }
    };
}
