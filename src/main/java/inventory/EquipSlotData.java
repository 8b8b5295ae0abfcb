package inventory;

/**
 * An unlocked equipment slot and the id of the equipment in it, -1 when empty.
 */
public class EquipSlotData {
    public int equipmentId = -1;
}
