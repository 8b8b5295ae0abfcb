/*
 * Holds the game's catalog and shop configuration in one shared instance, created on first use.
 * load resolves data/map/data.xml through the asset loader and passes it to parseXml, which fills
 * the scalar prices, the flat price arrays and every catalog map and shop list from the XML's
 * child elements. updateFromServer can then replace shop lists, prices and delays with values from
 * a server message, recording replacement times in the public time fields. Lookups by id read the
 * IntMap catalogs or scan the lists, so they need parseXml to have run first.
 */
package app.game;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.XmlReader;
import com.zalnerex.diamond.remote.data.IAPDiamondData;
import com.zalnerex.diamond.remote.data.IAPGem;
import com.zalnerex.diamond.remote.data.ItemTypes;
import com.zalnerex.diamond.remote.data.PremiumChest;
import com.zalnerex.diamond.remote.data.PromotionPackage;
import com.zalnerex.diamond.remote.data.ShopItem;
import com.zalnerex.diamond.remote.message.shop.SCUpdateData;

import assets.AssetLoader;
import app.catalog.BaseEntity;
import app.catalog.ChestReward;
import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.GemPack;
import app.catalog.ItemList;
import app.catalog.LootEntry;
import app.catalog.MaterialData;
import app.catalog.PremiumChestData;
import app.catalog.RecipeData;
import app.catalog.ShopItemData;
import app.catalog.UserProfile;
import app.hud.CharacterSettings;
import app.context.MainGame;
import app.util.StringUtils;
import app.util.Counter;

public class GameData {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static GameData instance;

    /**
     * Catalog maps keyed by entity id, with raw value types; each getter casts its result to the
     * data class that parseXml stored for that map.
     */
    private IntMap materials, consumables, equipments, characters;
    private Array<RecipeData> recipes;

    /**
     * Filled in XML order by parseXml; the update methods clear and refill them in place.
     */
    private Array promotions, iapDiamonds, iapGems, shopConsumables, shopCharacters, chests;
    private String[] identifiers, subscriptions;

    /**
     * Flat arrays read two entries per slot by the getters below; parseXml sets them without a
     * length check, while updateFromServer only replaces them with a non-empty array of even
     * length.
     */
    private Counter potPrices[], slotPrices[];
    /**
     * Defaults hold only until parseXml or a positive server value replaces them; the shop reset
     * delay starts at 60 * 90 = 5400.
     */
    private Counter speedUpPrice = new Counter(5);
    private Counter resetShopDelay = new Counter(60 * 90);

    private Counter adsConsumable = new Counter(17);
    private ShopItemData directlyConsumable;

    /**
     * Set to System.currentTimeMillis() whenever the matching list is replaced from server data;
     * left at zero by parseXml.
     */
    public long iapDiamondsTime, iapGemsTime, shopCharactersTime, chestsTime, promotionsTime;

    public static GameData getInstance() {
        if (instance != null) return instance;
        instance = new GameData();
        return instance;
    }

    public String[] getSubscriptions() {
        return subscriptions;
    }

    /**
     * Reads the bundled data file through the asset loader, so the resolver held by the game must
     * be an AssetLoader or the cast fails.
     */
    public void load(MainGame app) {
        parseXml(((AssetLoader) app.resolver).getFile("data/map/data.xml", true));
    }

    /**
     * Parses the whole configuration in one pass. Any exception, such as a required attribute or
     * child element that is missing, is caught at the end: fields assigned before the failure keep
     * their new values and later ones keep whatever they held before.
     */
    public void parseXml(FileHandle fileHandle) {
        try {
            XmlReader reader = new XmlReader();
            XmlReader.Element element = reader.parse(fileHandle);

            // These getIntAttribute calls have no default, so each attribute must be present on
            // the root element.
            adsConsumable.set(element.getIntAttribute("adsConsumable"));
            resetShopDelay.set(element.getIntAttribute("resetShopDelay"));
            speedUpPrice.set(element.getIntAttribute("speedUpPrice"));

            // The directly consumable offer is assembled from two root attributes: the item id and
            // its diamond price.
            directlyConsumable = new ShopItemData();
            directlyConsumable.itemId = element.getIntAttribute("directlyConsumable");
            directlyConsumable.diamond.set(element.getIntAttribute("directlyConsumableDiamond"));

            // The values are wrapped one per entry in the order parsed; four values such as 10, 1,
            // 20, 2 give two pots, the first priced 10 diamonds or 1 gem.
            int[] ints = StringUtils.parseInts(element.getAttribute("potPrices"));
            potPrices = new Counter[ints.length];
            for (int i = 0; i < ints.length; i++) {
                potPrices[i] = new Counter(ints[i]);
            }

            ints = StringUtils.parseInts(element.getAttribute("slotPrices"));
            slotPrices = new Counter[ints.length];
            for (int i = 0; i < ints.length; i++) {
                slotPrices[i] = new Counter(ints[i]);
            }

            // Each character needs a name, id, prefix, avatar, capacity and regen; the skin and
            // both avatar URLs are optional and default to null. Its settings child is handed to
            // CharacterSettings.
            Array<XmlReader.Element> chars = element.getChildByName("characters").getChildrenByName("character");
            characters = new IntMap();
            for (XmlReader.Element node : chars) {
                String name = node.getAttribute("name");
                int id = node.getIntAttribute("id");
                String skin = node.getAttribute("skin", null);
                String nameColor = node.getAttribute("prefix");
                String internalDrawable = node.getAttribute("avatar");
                String urlDrawable = node.getAttribute("avatarUrl", null);
                String vipAvatar = node.getAttribute("vipAvatar", null);
                String vipAvatarUrl = node.getAttribute("vipAvatarUrl", null);
                int capacity = node.getIntAttribute("capacity");
                int regen = node.getIntAttribute("regen");
                BaseEntity item = new UserProfile(id, name, internalDrawable, urlDrawable, vipAvatar, vipAvatarUrl, capacity, regen, skin, nameColor);
                ((UserProfile) item).settings = new CharacterSettings(node.getChildByName("settings"));
                characters.put(item.id, item);
            }

            // Names are kept in document order; the characters, gems, diamonds, chests, catalogs
            // and shop sections must all exist, or getChildByName returns null and the chained
            // call throws.
            Array<XmlReader.Element> identifiers = element.getChildByName("identifiers").getChildrenByName("identifier");
            this.identifiers = new String[identifiers.size];
            for (int j = 0; j < identifiers.size; j++) {
                String s = identifiers.get(j).getAttribute("name");
                this.identifiers[j] = s;
            }

            // Subscriptions are optional, so getSubscriptions returns null when the section is
            // absent.
            XmlReader.Element subscriptionNode = element.getChildByName("subscriptions");
            if (subscriptionNode != null) {
                Array<XmlReader.Element> subscriptionList = subscriptionNode.getChildrenByName("identifier");
                if (subscriptionList != null) {
                    subscriptions = new String[subscriptionList.size];
                    for (int j = 0; j < subscriptionList.size; j++) {
                        String s = subscriptionList.get(j).getAttribute("name");
                        subscriptions[j] = s;
                    }
                }
            }

            iapGems = new Array();
            Array<XmlReader.Element> gemNodes = element.getChildByName("gems").getChildrenByName("gem");
            for (XmlReader.Element gemNode : gemNodes) {
                int diamondCount = gemNode.getIntAttribute("diamond");
                int drop = gemNode.getIntAttribute("drop");
                int gem = gemNode.getIntAttribute("gem");
                String internalDrawable = gemNode.getAttribute("internalDrawable", null);
                String urlDrawable = gemNode.getAttribute("urlDrawable", null);
                GemPack gemPack = new GemPack(diamondCount, gem, internalDrawable, urlDrawable, drop);
                iapGems.add(gemPack);
            }

            iapDiamonds = new Array();
            Array<XmlReader.Element> diamondNodes = element.getChildByName("diamonds").getChildrenByName("diamond");
            for (XmlReader.Element diamondNode : diamondNodes) {
                int diamondCount = diamondNode.getIntAttribute("diamond");
                int drop = diamondNode.getIntAttribute("drop");
                String identifier = diamondNode.getAttribute("identifier");
                String internalDrawable = diamondNode.getAttribute("internalDrawable", null);
                String urlDrawable = diamondNode.getAttribute("urlDrawable", null);
                String price = diamondNode.getAttribute("price");
                String productId = diamondNode.getAttribute("productId");
                // removeAds defaults to false and the note to null; all other diamond attributes
                // are required.
                boolean removeAd = diamondNode.getBooleanAttribute("removeAds", false);
                String des = diamondNode.getAttribute("note", null);
                IAPDiamondData iapDiamondData = new IAPDiamondData(productId, identifier, diamondCount, price, internalDrawable, urlDrawable, removeAd, drop, des);
                iapDiamonds.add(iapDiamondData);
            }

            chests = new Array();
            Array<XmlReader.Element> chestNodes = element.getChildByName("chests").getChildrenByName("chest");
            for (XmlReader.Element chestNode : chestNodes) {
                String name = chestNode.getAttribute("name");
                String backgroundTexture = chestNode.getAttribute("background");
                int backgroundSize = chestNode.getIntAttribute("count");
                int chestId = chestNode.getIntAttribute("id");
                String key = chestNode.getAttribute("key");
                String nameColor = chestNode.getAttribute("nameColor");
                int priceDiamond = chestNode.getIntAttribute("priceDiamond");
                int priceGem = chestNode.getIntAttribute("priceGem");
                String skin = chestNode.getAttribute("skin");

                // Each chest item becomes a reward holding its id, its numeric type, its
                // percentage and its quantity, kept in XML order.
                Array<XmlReader.Element> items = chestNode.getChildrenByName("item");
                Array<ChestReward> rewards = new Array();

                for (XmlReader.Element item : items) {
                    int id = item.getIntAttribute("id");
                    float percentage = item.getFloatAttribute("percentage");
                    int quantity = item.getIntAttribute("quantity");
                    String itemType = item.getAttribute("type");
                    int type = ItemTypes.getType(itemType);
                    // An unrecognised type string maps to 0; it is only printed, and the reward is
                    // still added with type 0.
                    if (type == 0) System.out.println("invalid item type: " + itemType);
                    rewards.add(new ChestReward(id, type, percentage, quantity));
                }
                PremiumChestData premiumChestData = new PremiumChestData(chestId, key, name, nameColor, backgroundTexture, skin, priceDiamond, priceGem, rewards, backgroundSize);
                chests.add(premiumChestData);
            }

            equipments = new IntMap();
            Array<XmlReader.Element> equipmentNodes = element.getChildByName("equipments").getChildrenByName("equipment");
            for (XmlReader.Element equipmentNode : equipmentNodes) {
                String name = equipmentNode.getAttribute("name");
                int id = equipmentNode.getIntAttribute("id");
                String internalDrawable = equipmentNode.getAttribute("internalDrawable", null);
                String urlDrawable = equipmentNode.getAttribute("urlDrawable", null);
                // Equipment capacity and regen default to 0 here, whereas the character section
                // requires them.
                int capacity = equipmentNode.getIntAttribute("capacity", 0);
                int regen = equipmentNode.getIntAttribute("regen", 0);
                BaseEntity item = new EquipmentData(id, name, internalDrawable, urlDrawable,capacity, regen);
                equipments.put(item.id, item);
            }

            materials = new IntMap();
            Array<XmlReader.Element> materialNodes = element.getChildByName("materials").getChildrenByName("material");
            for (XmlReader.Element materialNode : materialNodes) {
                String name = materialNode.getAttribute("name");
                int id = materialNode.getIntAttribute("id");
                String internalDrawable = materialNode.getAttribute("internalDrawable", null);
                String urlDrawable = materialNode.getAttribute("urlDrawable", null);
                BaseEntity item = new MaterialData(id, name, internalDrawable, urlDrawable);
                materials.put(item.id, item);
            }

            consumables = new IntMap();
            Array<XmlReader.Element> consumeNodes = element.getChildByName("consumables").getChildrenByName("consumable");
            for (XmlReader.Element consumeNode : consumeNodes) {
                String name = consumeNode.getAttribute("name");
                int id = consumeNode.getIntAttribute("id");
                String internalDrawable = consumeNode.getAttribute("internalDrawable", null);
                String urlDrawable = consumeNode.getAttribute("urlDrawable", null);
                int energy = consumeNode.getIntAttribute("energy");
                BaseEntity item = new ConsumableData(id, name, internalDrawable, urlDrawable, energy);
                consumables.put(item.id, item);
            }

            // Recipes are kept in a list rather than a map; getRecipe searches it by target
            // consumable id.
            recipes = new Array();
            Array<XmlReader.Element> recipeNodes = element.getChildByName("recipes").getChildrenByName("recipe");
            for (XmlReader.Element recipeNode : recipeNodes) {
                int id = recipeNode.getIntAttribute("id");
                String recipeNameKey = recipeNode.getAttribute("name");
                int targetConsumableId = recipeNode.getIntAttribute("targetConsumableId");
                int targetQuantity = recipeNode.getIntAttribute("targetQuantity");
                // Material ids and quantities are parsed as two separate arrays, with no check
                // that their lengths match.
                int[] materialIds = StringUtils.parseInts(recipeNode.getAttribute("materialIds"));
                int[] materialQuantities = StringUtils.parseInts(recipeNode.getAttribute("materialQuantities"));
                int timeInSeconds = recipeNode.getIntAttribute("timeInSeconds");
                RecipeData item = new RecipeData(id, recipeNameKey, targetConsumableId, targetQuantity, materialIds, materialQuantities, timeInSeconds);
                recipes.add(item);
            }

            shopCharacters = new Array();
            Array<XmlReader.Element> shopCharacterNodes = element.getChildByName("shop-characters").getChildrenByName("item");
            for (XmlReader.Element shopItemNode : shopCharacterNodes) {
                int itemId = shopItemNode.getIntAttribute("itemId");
                // Shop entries default to a price of 0 diamonds and 0 gems and a maximum count of
                // 1.
                int diamond = shopItemNode.getIntAttribute("diamond", 0);
                int gem = shopItemNode.getIntAttribute("gem", 0);
                int maxCount = shopItemNode.getIntAttribute("max", 1);
                shopCharacters.add(new ShopItemData(diamond, gem, itemId, maxCount));
            }

            shopConsumables = new Array();
            Array<XmlReader.Element> shopItemNodes = element.getChildByName("shop-consumables").getChildrenByName("item");
            for (XmlReader.Element shopItemNode : shopItemNodes) {
                int itemId = shopItemNode.getIntAttribute("itemId");
                int diamond = shopItemNode.getIntAttribute("diamond", 0);
                int gem = shopItemNode.getIntAttribute("gem", 0);
                int maxCount = shopItemNode.getIntAttribute("max", 1);
                shopConsumables.add(new ShopItemData(diamond, gem, itemId, maxCount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null or empty array leaves the current list and its timestamp untouched; otherwise the
     * list is rebuilt from scratch.
     */
    public void updateShopCharacters(ShopItem[] sc) {
        if (sc == null) return;
        if (sc.length == 0) return;
        if (shopCharacters == null) shopCharacters = new Array();
        shopCharacters.clear();
        // Entries whose character id is not in the loaded catalog are dropped, so this relies on
        // parseXml having filled the characters map.
        for (ShopItem item : sc) {
            if (getCharacter(item.itemId) != null)
                shopCharacters.add(new ShopItemData(item));
        }
        shopCharactersTime = System.currentTimeMillis();
    }

    public void updateChests(PremiumChest[] pcs) {
        if (pcs == null) return;
        if (pcs.length == 0) return;
        if (chests == null) chests = new Array();
        chests.clear();
        for (PremiumChest pc : pcs) {
            chests.add(new PremiumChestData(pc));
        }
        chestsTime = System.currentTimeMillis();
    }

    /**
     * The received IAPDiamondData objects are added as they are, while the other update methods
     * wrap each entry in a catalog class.
     */
    public void updateIapDiamonds(IAPDiamondData[] ds) {
        if (ds == null) return;
        if (ds.length == 0) return;
        if (iapDiamonds == null) iapDiamonds = new Array();
        iapDiamonds.clear();
        for (IAPDiamondData d : ds) {
            iapDiamonds.add(d);
        }
        iapDiamondsTime = System.currentTimeMillis();
    }

    public void updateShopConsumables(ShopItem[] items) {
        if (items == null) return;
        if (items.length == 0) return;
        if (shopConsumables == null) shopConsumables = new Array();
        shopConsumables.clear();
        for (ShopItem item : items) {
            // Skips consumables missing from the loaded catalog; this method sets no timestamp
            // field.
            if (getConsumable(item.itemId) == null) continue;
            shopConsumables.add(new ShopItemData(item));
        }
    }

    public void updateIapGems(IAPGem[] gs) {
        if (gs == null) return;
        if (gs.length == 0) return;
        if (iapGems == null) iapGems = new Array();
        iapGems.clear();
        for (IAPGem g : gs) {
            iapGems.add(new GemPack(g));
        }
        iapGemsTime = System.currentTimeMillis();
    }

    /**
     * Unlike the other updates, an empty array is accepted and clears the list; only null leaves
     * it as it was.
     */
    public void updatePromotions(PromotionPackage[] pps) {
        if (pps == null) return;
        if (promotions == null) promotions = new Array();
        promotions.clear();
        promotions.addAll(pps);
        promotionsTime = System.currentTimeMillis();
    }

    /**
     * Applies a server message field by field; each list update ignores null and, except for
     * promotions, empty input, so a partial message changes only what it carries.
     */
    public void updateFromServer(SCUpdateData data) {
        if (data == null) return;
        updateIapDiamonds(data.iapDiamonds);
        updateIapGems(data.iapGems);
        updateShopConsumables(data.iapFoods);
        updateShopCharacters(data.iapCharacters);
        updateChests(data.iapChests);
        updatePromotions(data.promotions);
        // Zero or negative values mean "not sent" and keep the current setting.
        if (data.speedUpPrice > 0) speedUpPrice.set(data.speedUpPrice);
        if (data.resetShopDelay > 0) resetShopDelay.set(data.resetShopDelay);
        if (data.adsConsumable > 0) adsConsumable.set(data.adsConsumable);
        if (data.directlyConsumable != null) {
            directlyConsumable = new ShopItemData(data.directlyConsumable);
        }
        // The even-length check keeps the pairs complete: a length of 5 would leave a last diamond
        // price with no gem price after it, so such an array is ignored.
        if (data.potPrices != null && data.potPrices.length > 0 && data.potPrices.length % 2 == 0) {
            potPrices = new Counter[data.potPrices.length];
            for (int i = 0; i < potPrices.length; i++) {
                potPrices[i] = new Counter(data.potPrices[i]);
            }
        }

        if (data.slotPrices != null && data.slotPrices.length > 0 && data.slotPrices.length % 2 == 0) {
            slotPrices = new Counter[data.slotPrices.length];
            for (int i = 0; i < slotPrices.length; i++) {
                slotPrices[i] = new Counter(data.slotPrices[i]);
            }
        }
    }

    public int getAdsConsumable() {
        return adsConsumable.get();
    }

    /**
     * Returns null for an unknown id; the map must have been filled by parseXml.
     */
    public UserProfile getCharacter(int id) {
        return (UserProfile) characters.get(id);
    }

    /**
     * Linear scan by chest id over the current list; returns null when no chest matches.
     */
    public PremiumChestData getChest(int id) {
        for (Object obj : chests) {
            PremiumChestData c = (PremiumChestData) obj;
            if (c.id == id) return c;
        }
        return null;
    }

    public ConsumableData getConsumable(int id) {
        return (ConsumableData) consumables.get(id);
    }

    public ShopItemData getDirectlyConsumable() {
        return directlyConsumable;
    }

    public EquipmentData getEquipment(int id) {
        return (EquipmentData) equipments.get(id);
    }

    public Array getIapDiamonds() {
        return iapDiamonds;
    }

    public Array getIapGems() {
        return iapGems;
    }

    public String[] getIdentifiers() {
        return identifiers;
    }

    public MaterialData getMaterial(int id) {
        return (MaterialData) materials.get(id);
    }

    // pot and slot prices are stored as pairs: diamond price, then gem price
    public int getPotCount() {
        return potPrices.length / 2;
    }

    public int getSlotCount() {
        return slotPrices.length / 2;
    }

    /**
     * Pot i's gem price sits right after its diamond price: pot 1 reads index 3.
     */
    public int getPotGemPrice(int i) {
        return potPrices[i * 2 + 1].get();
    }

    /**
     * Pot i's diamond price is at index 2 * i: pot 1 reads index 2.
     */
    public int getPotDiamondPrice(int i) {
        return potPrices[i * 2].get();
    }

    public Array getChests() {
        return chests;
    }


    /**
     * Creates an empty list on demand, so unlike the other list getters this never returns null.
     */
    public Array getPromotions() {
        if (promotions == null) promotions = new Array();
        return promotions;
    }

    /**
     * Matches on targetConsumableId, not on the recipe's own id, and returns the first match in
     * list order, or null.
     */
    public RecipeData getRecipe(int targetId) {
        for (Object obj : recipes) {
            RecipeData recipe = (RecipeData) obj;
            if (recipe.targetConsumableId == targetId) return recipe;
        }
        return null;
    }

    public Array getRecipes() {
        return recipes;
    }

    public int getResetShopDelay() {
        return resetShopDelay.get();
    }

    /**
     * Builds four loot entries: the first depends on whether the level is odd or even, and the
     * others scale with the level. Level 3, for example, gives (100,1,1), (-3,3,60), (16,2,3) and
     * (-1,3,150).
     */
    public ItemList createSpinReward(int level) {
        Array<LootEntry> result = new Array<LootEntry>();
        if (level % 2 == 1) result.add(new LootEntry(100, 1, 1));
        else result.add(new LootEntry(1, 1, 1));
        result.add(new LootEntry(-3, 3, level * 20));
        result.add(new LootEntry(16, 2, level));
        result.add(new LootEntry(-1, 3, level * 50));
        ItemList itemList = new ItemList();
        itemList.items = result;
        return itemList;
    }

    public Array getShopCharacters() {
        return shopCharacters;
    }

    public Array getShopConsumables() {
        return shopConsumables;
    }

    /**
     * Slot prices follow the same layout as pot prices: slot i reads its diamond price at index 2
     * * i and its gem price at 2 * i + 1.
     */
    public int getSlotGemPrice(int i) {
        return slotPrices[i * 2 + 1].get();
    }

    public int getSlotDiamondPrice(int i) {
        return slotPrices[i * 2].get();
    }

    public int getSpeedUpPrice() {
        return speedUpPrice.get();
    }
}
