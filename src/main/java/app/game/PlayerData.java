/*
 * Keeps a player's persistent state: currency and experience counters, inventory lists of item-id
 * and quantity slots, equipment slots, skins, chest states, per-chapter progress and timing
 * fields, and converts it all to and from JSON. Most setters change a field only when the value
 * differs and then report it through markChanged so observers can react; inventory changes go
 * through addItem or consumeItem, followed by a notify method. Callers must run initialize or read
 * before using the list fields, because the constructor creates only the counters, the skin list
 * and the chapter map. Stats such as getSlotAttack and getConsumablesValue look up catalog data
 * through GameData.getInstance().
 */
package app.game;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.ShopItemData;
import app.catalog.UserProfile;
import app.data.ObservableData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import app.util.Counter;
import inventory.EquipSlotData;
import inventory.InventorySlot;
import inventory.PotItem;
import app.level.LevelConfig;

import java.util.Iterator;

public class PlayerData extends ObservableData {
    /**
     * Holds InventorySlot records matched by itemId, as do materials and consumables; read and
     * write use that element type.
     */
    public Array equipments;
    public Array materials;
    public Array consumables;
    public Array pots;
    // Flat records of five ints each: levelId, rank, type, index, state.
    public Array chestStates;
    /**
     * EquipSlotData entries; each slot's equipmentId feeds getSlotAttack and getSlotDefense.
     */
    public Array slots;
    public Array shopConsumables;
    /**
     * Chapter progress keyed by chapter id. Ids -2 and -4 are stored here too, but they are kept
     * out of chapterExp.
     */
    private ObjectMap chapters;
    public int lastPlayChapter;
    public long lastSyncEnergyTime;
    public long lastSyncEnergyTime2;
    public int lastChapter;
    public boolean campTutorial;
    public boolean passTutorial;
    public boolean equipTutorial;
    public int weapon;
    public long lastResetShop;
    public int adsToday;
    public long lastViewAds;
    public int freeCount;
    public int characterSkin;
    /**
     * Counts only together with vipExpired; see isVip.
     */
    private boolean vip;
    public long vipExpired;
    public Counter gem;
    public Counter diamond;
    public Counter level;
    public Counter claimLevel;
    public Counter totalExp;
    public Counter levelExp;
    public Counter energy;
    public Counter chapterExp;
    public Counter chapterExpAll;
    public long lastFreeFood;
    /**
     * Owned skin ids. addSkin, read and copyFrom each put characterSkin into it when it is empty.
     */
    public IntArray skins;
    private boolean disableAds;
    /**
     * True once the clamp step in read has run. A save without this key reads as false, which
     * triggers that step.
     */
    public boolean validateCheat;

    public static String PREFS_NAME = "player_pref3";

    /**
     * The list fields such as slots and equipments are left for initialize or read to create.
     * validateCheat starts true, so a new player saved by write carries true.
     */
    public PlayerData() {
        skins = new IntArray();
        chapters = new ObjectMap<>();
        lastPlayChapter = 0;
        lastChapter = 0;
        gem = new Counter();
        diamond = new Counter();
        level = new Counter();
        claimLevel = new Counter();
        totalExp = new Counter();
        levelExp = new Counter();
        energy = new Counter();
        chapterExp = new Counter();
        chapterExpAll = new Counter();
        validateCheat = true;
    }

    @Override
    public void initialize() {
        super.initialize();
        equipments = new Array();
        materials = new Array();
        consumables = new Array();
        pots = new Array();
        chestStates = new Array();
        slots = new Array();
        energy.set(getSlotAttack());
        shopConsumables = new Array();
        lastChapter = 15;
        passTutorial = false;
    }

    /**
     * Returns null for any index outside 0..slots.size-1 instead of throwing.
     */
    public EquipSlotData getSlot(int index) {
        if (index < 0 || index >= slots.size) {
            return null;
        }
        return (EquipSlotData) slots.get(index);
    }

    /**
     * Adds a slot only when index is past the end, and then always at the end of the list, not at
     * index: with 2 slots, unlockSlot(5) creates slot 2. The new slot's equipmentId of -1 leaves
     * it empty for getSlotAttack and getSlotDefense unless some equipment has that id. Observers
     * are told even when nothing was added.
     */
    public void unlockSlot(int index) {
        EquipSlotData slot = getSlot(index);
        if (slot == null) {
            slot = new EquipSlotData();
            slot.equipmentId = -1;
            slots.add(slot);
        }
        markChanged("unlock_slot", slots, slots);
    }

    public void notifySlots() {
        markChanged("slots", slots, slots);
    }

    /**
     * Both conditions are needed: the flag, and an expiry time in epoch milliseconds that is still
     * in the future.
     */
    public boolean isVip() {
        return vip && System.currentTimeMillis() < vipExpired;
    }

    /**
     * An empty list is seeded with the current characterSkin first, so the equipped skin stays
     * listed. An id that is already present returns early without notifying.
     */
    public void addSkin(int id) {
        if (skins == null) {
            skins = new IntArray();
        }
        if (skins.size == 0) {
            skins.add(characterSkin);
        }
        for (int i = 0; i < skins.size; i++) {
            if (skins.get(i) == id) {
                return;
            }
        }
        skins.add(id);
        markChanged("skins", skins, skins);
    }

    /**
     * Counts only ids that GameData resolves to a character, so unknown skin ids are not counted.
     */
    public int getUnlockedSkinCount() {
        int count = 0;
        for (int i = 0; i < skins.size; i++) {
            UserProfile p = GameData.getInstance().getCharacter(skins.get(i));
            if (p != null) {
                count++;
            }
        }
        return count;
    }

    public boolean hasSkin(int id) {
        if (skins != null) {
            for (int i = 0; i < skins.size; i++) {
                if (id == skins.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The gold argument is taken from the diamond counter and gem from the gem counter, both as
     * given; pair this with canAfford when balances must not go below zero.
     */
    public void spend(int gold, int gem) {
        setGem(this.gem.get() - gem);
        setDiamond(diamond.get() - gold);
    }

    public boolean canAfford(int gold, int gem) {
        return this.gem.get() >= gem && this.diamond.get() >= gold;
    }

    /**
     * A negative chapter id adds only to chapterExpAll, which matches how read treats chapters -2
     * and -4.
     */
    public void addChapterExp(int chapter, int exp) {
        if (chapter >= 0) {
            chapterExp.set(chapterExp.get() + exp);
        }
        chapterExpAll.set(chapterExpAll.get() + exp);
    }

    /**
     * Removes up to count of modelId from items and returns how many were removed, or -1 if the id
     * is absent. Example: quantity 3 and count 5 give toAdd 3 and newQuantity 0, so the slot is
     * removed and 3 is returned; with count 2 the slot keeps 1. The first matching slot wins, and
     * it is removed by identity.
     */
    private int consumeItem(Array items, int modelId, int count) {
        InventorySlot inventorySlot = null;
        for (InventorySlot item : (Array<InventorySlot>) items) {
            if (item.itemId == modelId) {
                inventorySlot = item;
                break;
            }
        }
        if (inventorySlot != null) {
            int currentQuantity = inventorySlot.quantity.get();
            int toAdd = Math.min(currentQuantity, count);
            int newQuantity = currentQuantity - toAdd;
            if (newQuantity <= 0) {
                items.removeValue(inventorySlot, true);
            } else {
                inventorySlot.quantity.set(newQuantity);
            }
            return toAdd;
        }
        return -1;

    }

    /**
     * Observers are notified only when the item existed, that is when the result is not -1.
     */
    public int consumeConsumable(int mId, int count) {
        int result = consumeItem(consumables, mId, count);
        if (result >= 0) notifyConsumables();
        return result;
    }

    public int consumeEquipment(int mId, int count) {
        int result = consumeItem(equipments, mId, count);
        if (result >= 0) notifyEquipments();
        return result;
    }

    /**
     * Ids -1 and -4 map to gem, and -2 and -5 map to diamond; these return count as given without
     * checking the balance. Any other id is looked up in materials, returning -1 when absent, as
     * consumeItem does.
     */
    public int consumeResource(int mId, int count) {
        int result = -99;
        switch (mId) {
            case -1:
            case -4:
                setGem(gem.get() - count);
                return count;
            case -2:
            case -5:
                setDiamond(diamond.get() - count);
                return count;
            default:
                result = consumeItem(materials, mId, count);
                if (result >= 0) notifyMaterials();
                return result;
        }
    }

    public void addConsumable(int mId, int quantity) {
        addItem(consumables, mId, quantity);
        notifyConsumables();
    }

    public void notifyConsumables() {
        markChanged("consumables", consumables, consumables);
    }

    public void addEquipment(int mId, int count) {
        addItem(equipments, mId, count);
        notifyEquipments();
    }

    /**
     * Uses the same id mapping as consumeResource: -1 and -4 add to gem, -2 and -5 add to diamond,
     * and every other id becomes a material slot.
     */
    public void addResource(int mId, int count) {
        switch (mId) {
            case -1:
            case -4:
                setGem(gem.get() + count);
                return;
            case -2:
            case -5:
                setDiamond(diamond.get() + count);
                return;
        }
        addItem(materials, mId, count);
        notifyMaterials();
    }

    public void notifyEquipments() {
        markChanged("equipments", equipments, equipments);
    }

    public void notifyMaterials() {
        markChanged("materials", materials, materials);
    }

    /**
     * Resets inventory, levels and gem, but leaves diamond, energy, skins, slots, pots and chapter
     * progress as they are. The level and experience counters are reset with set directly, so no
     * markChanged fires for them; gem goes through setGem and is reported.
     */
    public void clearInventory() {
        equipments.clear();
        consumables.clear();
        materials.clear();
        notifyConsumables();
        notifyMaterials();
        notifyEquipments();
        level.set(0);
        claimLevel.set(0);
        levelExp.set(0);
        totalExp.set(0);
        setGem(0);
        chestStates.clear();
    }

    /**
     * Adds quantity to the first slot with cardId or appends a new slot. Quantity 0 returns early,
     * so no empty slot is created.
     */
    private void addItem(Array items, int cardId, int quantity) {

        if (quantity == 0) {
            return;
        }
        InventorySlot inventorySlot = null;
        for (InventorySlot item : (Array<InventorySlot>) items) {
            if (item.itemId == cardId) {
                inventorySlot = item;
                break;
            }
        }
        if (inventorySlot != null) {
            inventorySlot.quantity.set(inventorySlot.quantity.get() + quantity);
        } else {
            inventorySlot = new InventorySlot();
            inventorySlot.itemId = cardId;
            inventorySlot.quantity.set(quantity);
            items.add(inventorySlot);
        }

    }


    /**
     * Replaces this player's state with other's. Arrays are refilled with addAll, so element
     * objects such as InventorySlot are shared with other rather than cloned. After copying, an
     * empty skin list is seeded with characterSkin, the same rule addSkin and read follow, and
     * then every group is reported so listeners refresh.
     */
    public void copyFrom(PlayerData other) {
        shopConsumables = new Array();
        validateCheat = other.validateCheat;
        equipments.clear();
        equipments.addAll(other.equipments);
        materials.clear();
        materials.addAll(other.materials);
        consumables.clear();
        consumables.addAll(other.consumables);
        pots.clear();
        pots.addAll(other.pots);
        chestStates.clear();
        chestStates.addAll(other.chestStates);
        slots.clear();
        slots.addAll(other.slots);
        shopConsumables.clear();
        shopConsumables.addAll(other.shopConsumables);
        lastPlayChapter = other.lastPlayChapter;
        lastChapter = other.lastChapter;
        gem.copyFrom(other.gem);
        diamond.copyFrom(other.diamond);
        level.copyFrom(other.level);
        claimLevel.copyFrom(other.claimLevel);
        totalExp.copyFrom(other.totalExp);
        levelExp.copyFrom(other.levelExp);
        lastSyncEnergyTime = other.lastSyncEnergyTime;
        energy.copyFrom(other.energy);
        weapon = other.weapon;
        lastResetShop = other.lastResetShop;
        chapterExp.copyFrom(other.chapterExp);
        chapterExpAll.copyFrom(other.chapterExpAll);
        passTutorial = other.passTutorial;
        campTutorial = other.campTutorial;
        equipTutorial = other.equipTutorial;
        adsToday = other.adsToday;
        lastViewAds = other.lastViewAds;
        chapters.clear();
        chapters.putAll(other.chapters);
        lastFreeFood = other.lastFreeFood;
        freeCount = other.freeCount;
        characterSkin = other.characterSkin;
        vip = other.vip;
        vipExpired = other.vipExpired;
        skins.clear();
        if (other.skins != null) {
            skins.addAll(other.skins);
        }
        if (skins.size == 0) {
            skins.add(characterSkin);
        }
        notifyEquipments();
        notifyMaterials();
        notifyConsumables();
        markChanged("reset_slots", slots, slots);
        markChanged("reset_pots", pots, pots);
        markChanged("reset_chapters", chapters, chapters);
        markChanged("characterSkin", characterSkin, characterSkin);
        markChanged("skins", skins, skins);
        // Goes through the setter, so disableAds is reported only when it actually changes.
        setDisableAds(other.disableAds);
    }

    /**
     * Sums the capacity of every equipped item that GameData resolves, plus the current
     * character's capacity. Example: two slots with capacities 10 and 5 and a character with 20
     * give 35. Slots whose ids GameData does not resolve add nothing.
     */
    public int getSlotAttack() {
        int i = 0;
        for (EquipSlotData s : (Array<EquipSlotData>) slots) {
            EquipmentData e = GameData.getInstance().getEquipment(s.equipmentId);
            if (e != null) {
                i += e.capacity.get();
            }
        }

        UserProfile p = GameData.getInstance().getCharacter(characterSkin);
        if (p != null) {
            i += p.capacity.get();
        }
        return i;
    }

    /**
     * Follows the same walk as getSlotAttack, but sums regen instead of capacity.
     */
    public int getSlotDefense() {
        int i = 0;
        for (EquipSlotData s : (Array<EquipSlotData>) slots) {
            EquipmentData e = GameData.getInstance().getEquipment(s.equipmentId);
            if (e != null) {
                i += e.regen.get();
            }
        }

        UserProfile p = GameData.getInstance().getCharacter(characterSkin);
        if (p != null) {
            i += p.regen.get();
        }
        return i;
    }

    /**
     * Returns the quantity of the first matching equipment slot, or 0 when none matches.
     */
    public int getEquipmentCount(int mId) {
        for (InventorySlot slot : (Array<InventorySlot>) equipments) {
            if (slot.itemId == mId) {
                return slot.quantity.get();
            }
        }
        return 0;
    }

    /**
     * Uses the same id mapping as addResource; other ids are read from materials, giving 0 if
     * absent.
     */
    public int getResourceCount(int mId) {
        switch (mId) {
            case -1:
            case -4:
                return gem.get();
            case -2:
            case -5:
                return diamond.get();
        }
        for (InventorySlot slot : (Array<InventorySlot>) materials) {
            if (slot.itemId == mId) {
                return slot.quantity.get();
            }
        }
        return 0;
    }

    /**
     * Weights each consumable stack by its catalog energy: 3 items of energy 10 plus 2 of energy 5
     * give 40. Ids without catalog data are skipped.
     */
    public int getConsumablesValue() {
        int count = 0;
        if (consumables != null) {
            for (InventorySlot slot : (Array<InventorySlot>) consumables) {
                ConsumableData consumableData = GameData.getInstance().getConsumable(slot.itemId);
                if (consumableData != null) {
                    count += consumableData.energy.get() * slot.quantity.get();
                }
            }
        }
        return count;
    }

    /**
     * Notifies with the old and new values, and only when the level changes.
     */
    public void setLevel(int level) {
        if (this.level.get() != level) {
            int t = this.level.get();
            this.level.set(level);
            markChanged("level", t, level);
        }
    }

    public void setTotalExp(int totalExp) {
        if (this.totalExp.get() != totalExp) {
            int t = this.totalExp.get();
            this.totalExp.set(totalExp);
            markChanged("totalExp", t, totalExp);
        }
    }

    public void setLevelExp(int levelExp) {
        if (this.levelExp.get() != levelExp) {
            int t = this.levelExp.get();
            this.levelExp.set(levelExp);
            markChanged("levelExp", t, levelExp);
        }
    }

    public void setEnergy(int energy) {
        if (this.energy.get() != energy) {
            this.energy.set(energy);
            markChanged("energy", energy, energy);
        }
    }

    /**
     * Ignores ids that GameData cannot resolve to a character, so this setter never selects an
     * unknown character.
     */
    public void setCharacterSkin(int characterSkin) {
        if (this.characterSkin != characterSkin && GameData.getInstance().getCharacter(characterSkin) != null) {
            int t = this.characterSkin;
            this.characterSkin = characterSkin;
            markChanged("characterSkin", t, this.characterSkin);
        }
    }

    public void setLastSyncEnergyTime(long lastSyncEnergyTime) {
        if (this.lastSyncEnergyTime != lastSyncEnergyTime) {
            this.lastSyncEnergyTime = lastSyncEnergyTime;
            markChanged("lastSyncEnergyTime", lastSyncEnergyTime, lastSyncEnergyTime);
        }
    }

    public void setLastSyncEnergyTime2(long lastSyncEnergyTime2) {
        if (this.lastSyncEnergyTime2 != lastSyncEnergyTime2) {
            this.lastSyncEnergyTime2 = lastSyncEnergyTime2;
            markChanged("lastSyncEnergyTime2", lastSyncEnergyTime2, lastSyncEnergyTime2);
        }
    }

    public void setGem(int gem) {
        if (this.gem.get() != gem) {
            this.gem.set(gem);
            markChanged("gem", gem, gem);
        }
    }

    public void setDiamond(int diamond) {
        if (this.diamond.get() != diamond) {
            this.diamond.set(diamond);
            markChanged("diamond", diamond, diamond);
        }
    }

    public void setLastPlayChapter(int chapter) {
        if (this.lastPlayChapter != chapter) {
            this.lastPlayChapter = chapter;
            markChanged("lastPlayChapter", lastPlayChapter, this.lastPlayChapter);
        }
    }

    public void setLastChapter(int chapter) {
        if (this.lastChapter != chapter) {
            this.lastChapter = chapter;
            markChanged("lastChapter", lastChapter, this.lastChapter);
        }
    }

    public void setCampTutorial(boolean done) {
        if (this.campTutorial != done) {
            this.campTutorial = done;
            markChanged("campTutorial", done, this.campTutorial);
        }
    }

    public void setPassTutorial(boolean done) {
        if (this.passTutorial != done) {
            this.passTutorial = done;
            markChanged("passTutorial", done, this.passTutorial);
        }
    }

    public void setEquipTutorial(boolean done) {
        if (this.equipTutorial != done) {
            this.equipTutorial = done;
            markChanged("equipTutorial", equipTutorial, this.equipTutorial);
        }
    }

    public void setWeapon(int weapon) {
        if (this.weapon != weapon) {
            this.weapon = weapon;
            markChanged("weapon", weapon, weapon);
        }
    }

    public void setLastResetShop(long lastResetShop) {
        if (this.lastResetShop != lastResetShop) {
            this.lastResetShop = lastResetShop;
            markChanged("lastResetShop", lastResetShop, this.lastResetShop);
        }
    }

    public void setLastViewAds(long lastViewAds) {
        if (this.lastViewAds != lastViewAds) {
            long t = this.lastViewAds;
            this.lastViewAds = lastViewAds;
            markChanged("lastViewAds", t, this.lastViewAds);
        }
    }

    public void setAdsToday(int adsToday) {
        if (this.adsToday != adsToday) {
            int t = this.adsToday;
            this.adsToday = adsToday;
            markChanged("adsToday", (long) t, this.adsToday);
        }
    }

    public void setFreeCount(int freeCount) {
        if (this.freeCount != freeCount) {
            int t = this.freeCount;
            this.freeCount = freeCount;
            markChanged("freeCount", (long) t, this.freeCount);
        }
    }

    public void setLastFreeFood(long lastFreeFood) {
        if (this.lastFreeFood != lastFreeFood) {
            long t = this.lastFreeFood;
            this.lastFreeFood = lastFreeFood;
            markChanged("lastFreeFood", t, this.lastFreeFood);
        }
    }

    /**
     * Compares the flag and the expiry together but reports each one separately, so a change to
     * only the expiry fires just vipExpired.
     */
    public void setVip(boolean vip, long vipExpiredTime) {
        if (this.vip != vip || this.vipExpired != vipExpiredTime) {
            boolean t = this.vip;
            long tt = vipExpired;
            this.vip = vip;
            this.vipExpired = vipExpiredTime;
            if (t != vip) {
                markChanged("vip", t, this.vip);
            }
            if (tt != vipExpiredTime) {
                markChanged("vipExpired", tt, this.vipExpired);
            }
        }
    }

    /**
     * Only raises claimLevel; a value equal to or below the current one is ignored.
     */
    public void setClaimLevel(int level) {
        if (this.claimLevel.get() >= level) {
            return;
        }
        int t = this.claimLevel.get();
        this.claimLevel.set(level);
        markChanged("claimLevel", t, this.claimLevel.get());
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);

        chestStates = new Array();
        int[] states = json.readValue("chestStates", int[].class, new int[0], jsonData);
        for (int s : states) {
            chestStates.add(s);
        }
        materials = json.readValue("materials", Array.class, InventorySlot.class, new Array(), jsonData);
        consumables = json.readValue("consumables", Array.class, InventorySlot.class, new Array(), jsonData);
        equipments = json.readValue("equipments", Array.class, InventorySlot.class, new Array(), jsonData);
        pots = json.readValue("pots", Array.class, PotItem.class, new Array(), jsonData);
        slots = json.readValue("slots", Array.class, EquipSlotData.class, new Array(), jsonData);
        shopConsumables = json.readValue("shopConsumables", Array.class, ShopItemData.class, new Array(), jsonData);
        gem.set(json.readValue("gem", int.class, 0, jsonData));
        diamond.set(json.readValue("diamond", int.class, 0, jsonData));
        level.set(json.readValue("level", int.class, 0, jsonData));
        claimLevel.set(json.readValue("claimLevel", int.class, 0, jsonData));
        totalExp.set(json.readValue("totalExp", int.class, 0, jsonData));
        levelExp.set(json.readValue("levelExp", int.class, 0, jsonData));
        lastSyncEnergyTime = json.readValue("lastSyncEnergyTime", long.class, 0l, jsonData);
        lastSyncEnergyTime2 = json.readValue("lastSyncEnergyTime2", long.class, 0l, jsonData);
        energy.set(json.readValue("energy", int.class, 0, jsonData));
        weapon = json.readValue("weapon", int.class, 0, jsonData);
        lastResetShop = json.readValue("lastResetShop", long.class, 0l, jsonData);
        lastViewAds = json.readValue("lastViewAds", long.class, 0l, jsonData);
        adsToday = json.readValue("adsToday", int.class, 0, jsonData);
        passTutorial = json.readValue("passTutorial", boolean.class, false, jsonData);
        campTutorial = json.readValue("campTutorial", boolean.class, false, jsonData);
        equipTutorial = json.readValue("equipTutorial", boolean.class, false, jsonData);
        disableAds = json.readValue("disableAds", boolean.class, false, jsonData);
        lastPlayChapter = json.readValue("lastPlayChapter", int.class, 0, jsonData);
        lastChapter = json.readValue("lastChapter", int.class, 15, jsonData);
        freeCount = json.readValue("freeCount", int.class, 0, jsonData);
        lastFreeFood = json.readValue("lastFreeFood", long.class, 0l, jsonData);
        characterSkin = json.readValue("characterSkin", int.class, 0, jsonData);
        vip = json.readValue("vip", boolean.class, false, jsonData);
        vipExpired = json.readValue("vipExpired", long.class, 0l, jsonData);
        // skins is cleared in place rather than replaced. An absent or empty list falls back to
        // the current characterSkin.
        skins.clear();
        int ss[] = json.readValue("skins", int[].class, int.class, null, jsonData);
        if (ss != null) {
            skins.addAll(ss);
        }
        if (skins.size == 0) {
            skins.add(characterSkin);
        }
        // The experience totals are recomputed from chapter progress, not read from JSON.
        chapterExp.set(0);
        chapterExpAll.set(0);
        // Scans every key that starts with chapter and parses the rest of the key as the id, so
        // chapter3 gives 3 and chapter-2 gives -2. Negative ids are skipped here and read below. A
        // name that does not parse throws, and the exception is printed and the key skipped. A
        // null progress entry ends the scan.
        for (int i = 0; i < jsonData.size; i++) {
            JsonValue json1 = jsonData.get(i);
            if (json1.name.startsWith("chapter")) {
                String idStr = json1.name.replace("chapter", "");
                try {
                    int chapterId = Integer.parseInt(idStr);
                    if (chapterId >= 0) {
                        PlayProgress chapterProgress = json.readValue(json1.name, PlayProgress.class, (PlayProgress) null, jsonData);
                        if (chapterProgress == null) {
                            break;
                        }
                        try {
                            // Cap collected diamonds at the chapter's configured amounts.
                            int bestStars[] = LevelConfig.getInstance().getChapter(chapterId).levelDiamonds;
                            // Example: configured amounts {3, 5} and collected {4, 2} leave {3,
                            // 2}. Any exception here is printed, and the chapter is still counted
                            // and stored.
                            for (int j = 0; j < bestStars.length; j++) {
                                if (chapterProgress.getCollectedDiamonds(j) > bestStars[j]) {
                                    chapterProgress.setCollectedDiamonds(j, bestStars[j]);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Chapters with id 0 or more feed both totals.
                        chapterExp.set(chapterExp.get() + chapterProgress.totalDiamonds);
                        chapterExpAll.set(chapterExpAll.get() + chapterProgress.totalDiamonds);
                        chapters.put(chapterId, chapterProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Chapters -2 and -4 are saved under the keys chapter-2 and chapter-4. They add only to
        // chapterExpAll and are kept in chapters so that write saves them again.
        PlayProgress chapterRate = json.readValue("chapter-2", PlayProgress.class, (PlayProgress) null, jsonData);
        if (chapterRate != null) {
            chapterExpAll.set(chapterExpAll.get() + chapterRate.totalDiamonds);
            chapters.put(-2, chapterRate);
        }

        PlayProgress chapterGem = json.readValue("chapter-4", PlayProgress.class, (PlayProgress) null, jsonData);
        if (chapterGem != null) {
            chapterExpAll.set(chapterExpAll.get() + chapterGem.totalDiamonds);
            chapters.put(-4, chapterGem);
        }
        validateCheat = json.readValue("validateCheat", boolean.class, false, jsonData);
        if (!validateCheat) {
            // One-time clamp of implausible values in saves not yet validated.
            if (consumables != null) {
                // Only the first slot with item id 6 holding 35 or more is cut to 35.
                for (int i = 0; i < consumables.size; i++) {
                    InventorySlot slot = (InventorySlot) consumables.get(i);
                    if (slot != null && slot.itemId == 6) {
                        if (slot.quantity.get() >= 35) {
                            slot.quantity.set(35);
                            break;
                        }
                    }
                }
            }
            // Thresholds as coded: diamond at 20000 or more becomes 0, gem at 100000 or more is
            // capped at 100000, and energy at 20000 or more is recomputed from getSlotAttack.
            if (diamond.get() >= 20000) {
                diamond.set(0);
            }
            if (gem.get() >= 100000) {
                gem.set(100000);
            }
            if (energy.get() >= 20000) {
                energy.set(getSlotAttack());
            }
            // Setting the flag and marking the data changed means the clamp runs once; the next
            // write stores validateCheat as true.
            validateCheat = true;
            markChanged();
        }
    }

    /**
     * Mirrors read key by key. chestStates is unboxed into an int array, with each element cast to
     * Integer. Each chapter is written under chapter plus its id, which produces the chapter-2 and
     * chapter-4 keys that read handles separately.
     */
    @Override
    public void write(Json json) {
        super.write(json);

        int[] states = new int[chestStates.size];
        for (int i = 0; i < states.length; i++) {
            states[i] = (Integer) chestStates.get(i);
        }
        json.writeValue("chestStates", states);

        json.writeValue("equipments", equipments, Array.class, InventorySlot.class);
        json.writeValue("materials", materials, Array.class, InventorySlot.class);
        json.writeValue("consumables", consumables, Array.class, InventorySlot.class);
        json.writeValue("pots", pots, Array.class, PotItem.class);
        json.writeValue("slots", slots, Array.class, EquipSlotData.class);
        json.writeValue("shopConsumables", shopConsumables, Array.class, ShopItemData.class);
        json.writeValue("gem", gem.get());
        json.writeValue("diamond", diamond.get());
        json.writeValue("level", level.get());
        json.writeValue("claimLevel", claimLevel.get());
        json.writeValue("totalExp", totalExp.get());
        json.writeValue("levelExp", levelExp.get());
        json.writeValue("lastSyncEnergyTime", lastSyncEnergyTime);
        json.writeValue("lastSyncEnergyTime2", lastSyncEnergyTime2);
        json.writeValue("energy", energy.get());
        json.writeValue("weapon", weapon);
        json.writeValue("lastResetShop", lastResetShop);
        json.writeValue("lastViewAds", lastViewAds);
        json.writeValue("adsToday", adsToday);
        json.writeValue("passTutorial", passTutorial);
        json.writeValue("campTutorial", campTutorial);
        json.writeValue("equipTutorial", equipTutorial);
        json.writeValue("disableAds", disableAds);
        json.writeValue("lastPlayChapter", lastPlayChapter);
        json.writeValue("lastChapter", lastChapter);
        json.writeValue("validateCheat", validateCheat);
        json.writeValue("freeCount", freeCount);
        json.writeValue("lastFreeFood", lastFreeFood);
        json.writeValue("characterSkin", characterSkin);
        json.writeValue("vip", vip);
        json.writeValue("vipExpired", vipExpired);
        // Stores skins as a plain int array, which read loads back through its int[] path.
        if (skins != null)
            json.writeValue("skins", skins.toArray());
        // Null progress values are skipped, so those chapters are absent from the save.
        Iterator<Integer> it = chapters.keys().iterator();
        while (it.hasNext()) {
            int chapterId = it.next();
            String cname = "chapter" + chapterId;
            PlayProgress cdata = (PlayProgress) chapters.get(chapterId);
            if (cdata != null) {
                json.writeValue(cname, cdata);
            }

        }
    }

    /**
     * getChapter never returns null, so this also works for chapters with no saved progress.
     */
    public void setChapterItem(int chapterId, int itemId, boolean value) {
        PlayProgress data = getChapter(chapterId);
        data.setItemCollected(itemId, value);
        markChanged();
    }

    /**
     * Creates, initializes and stores an empty progress on first access, so looking up a chapter
     * also adds it to chapters and to the next write.
     */
    public PlayProgress getChapter(int index) {
        PlayProgress progress = (PlayProgress) chapters.get(index, null);
        if (progress == null) {
            progress = new PlayProgress();
            progress.initialize();
            chapters.put(index, progress);

        }
        return progress;
    }

    /**
     * Scans the five-int records for an exact match on all four keys and returns its state. A size
     * that is not a multiple of five is treated as corrupt and yields 0, as does finding no match.
     * Example: records [3,1,0,2,1] and a call with 3,1,0,2 return 1.
     */
    public int getChestState(int levelId, int rank, int type, int index) {

        if (chestStates.size % 5 != 0) {
            return 0;
        }
        for (int i = 0; i < chestStates.size; i += 5) {
            int gameId = (Integer) chestStates.get(i);
            int rank1 = (Integer) chestStates.get(i + 1);
            int type1 = (Integer) chestStates.get(i + 2);
            int index1 = (Integer) chestStates.get(i + 3);
            int state = (Integer) chestStates.get(i + 4);
            if (levelId == gameId && rank1 == rank && type == type1 && index1 == index) {
                return state;
            }
        }
        return 0;
    }

    /**
     * Updates the state of a matching record in place, or else appends a new five-int record; a
     * list whose size is not a multiple of five is discarded first. Example: on [3,1,0,2,1],
     * setting 3,1,0,2 to 2 gives [3,1,0,2,2], while 4,1,0,2 appends a new record after it.
     */
    public void setChestState(int levelId, int rank, int type, int index, int state) {
        if (chestStates.size % 5 != 0) {
            chestStates = new Array();
        }
        for (int i = 0; i < chestStates.size; i += 5) {
            int gameId = (Integer) chestStates.get(i);
            int rank1 = (Integer) chestStates.get(i + 1);
            int type1 = (Integer) chestStates.get(i + 2);
            int index1 = (Integer) chestStates.get(i + 3);
            if (levelId == gameId && rank1 == rank && type == type1 && index1 == index) {
                chestStates.set(i + 4, state);
                markChanged();
                return;
            }
        }
        // The four-argument add appends the four keys, and the state follows as the fifth int.
        chestStates.add(levelId, rank, type, index);
        chestStates.add(state);
        markChanged();
    }

    /**
     * Returns early when the value is unchanged, so observers see only real changes.
     */
    public void setDisableAds(boolean disableAds) {
        if (this.disableAds == disableAds) {
            return;
        }
        boolean t = this.disableAds;
        this.disableAds = disableAds;
        markChanged("disableAds", t, this.disableAds);
    }

    public boolean isDisableAds() {
        return disableAds;
    }
}
