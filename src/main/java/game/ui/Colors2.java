/*
 * Holds shared color constants; GRAY is parsed from a hex string.
 */
package game.ui;

import com.badlogic.gdx.graphics.Color;

public class Colors2 {

    public static final Color GRAY = Color.valueOf("aaaaaa");
}
