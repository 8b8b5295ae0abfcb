package chapters;

import app.catalog.ItemDefinition;
import app.util.Counter;

/**
 * One chapter of the level config: its catalog-style entry (itemId, title, skin, level,
 * internalDrawable = title label style, nameColor = header background, urlDrawable = the chapter's
 * map file, dropChance = the level card's lift) plus the chapter's own values.
 */
public class ChapterInfo extends ItemDefinition {
    /** Experience the player needs to open the chapter; the same counter as quantity. */
    public Counter requiredExp = quantity;
    /** Diamonds to collect before the chapter counts as done. */
    public int requiredDiamonds;
    /** All diamonds the chapter holds. */
    public int stars;
    /** Diamonds each level holds, by level index. */
    public int[] levelDiamonds = new int[0];
    /** In-level look: frame drawable, compass background and title key. */
    public String frameRegion;
    public String compassBackground;
    public String titleKey;

    public ChapterInfo() {
        super(0, null, 0, 0, null, null, null, null, null, 0, null, null);
    }
}
