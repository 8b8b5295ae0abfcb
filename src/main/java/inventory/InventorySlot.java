package inventory;

import app.util.Counter;

/**
 * A stack of one catalog item the player holds: its id and how many.
 */
public class InventorySlot {
    public int itemId;
    public Counter quantity = new Counter();
}
