/*
 * Scrolling shop page. A padded table holds headers and grids for chests, a promotion banner,
 * character skins, consumables with a reset countdown, diamond packs and gem packs. Each fill
 * method records a version stamp and rebuilds its grid from pooled cards. validate compares those
 * stamps against GameData, and the bonus screen for consumables, so it rebuilds only the sections
 * whose data changed. It also updates the reset countdown on every pass. The three scrollTo entry
 * points jump so that a section header sits just below the top padding.
 */
package app.shop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.diamond.remote.data.IAPDiamondData;

import app.catalog.GemPack;
import app.catalog.PremiumChestData;
import app.catalog.ShopItemData;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.holder.MenuScreen;
import app.scene.stack.AnchorWidgetGroup;
import app.ui.LocalizedLabel;
import app.util.TextUtils2;
import app.util.TimeUtils2;
import game.ui.ClampedScrollPane;
import game.ui.PooledActor;
import shop.banner.PromotionCarousel;

public class ShopPage extends AnchorWidgetGroup {
    private PooledActor scrollContent;
    public ScrollPane scrollPane;
    private Image background;
    private PooledActor chestsTable;
    private PooledActor consumablesTable;
    private PromotionCarousel bannerWidget;
    private Actor avatarActor;
    private Actor iconActor;
    /**
     * Resolved at layout time, so the banner's width follows the current width of the toast layer.
     */
    private Value cellWidth = new Value() {
        @Override
        public float get(Actor actor) {
            return ((MainGame)context).toastLayer.getWidth();
        }
    };
    private PooledActor diamondsTable;
    private PooledActor gemsTable;
    private PooledActor skinsTable;
    private LocalizedLabel consumablesHeader;
    private LocalizedLabel gemsHeader;
    private LocalizedLabel diamondsHeader;
    private LocalizedLabel resetTimer;
    private PlayerData consumableData;
    private Actor consumableActor;
    private Vector2 scrollOffset = new Vector2();
    private LocalizedLabel chestsHeader;
    private long playerVersion;
    private int offsetSeconds;
    private long charactersVersion;
    private LocalizedLabel charactersHeader;
    private long skinsVersion;
    private long bannerVersion;
    private long diamondsVersion;
    private long gemsVersion;

    /**
     * The three actors are not shown on the page. They are handed to gem, diamond and consumable
     * cards as the targets their reward animations fly to.
     */
    public ShopPage(Actor diamond, Actor diamond1, Actor coin) {
        setName("shop");

        this.avatarActor = diamond;
        this.iconActor = diamond1;
        this.consumableActor = coin;

        background = new Image(((MainGame)context).atlas, "common/white");
        background.setColor(Color.valueOf("573e20"));
        background.setFillParent(true);
        addActor(background);

        // Shared player data that supplies the consumables list and the last shop reset time used
        // by the countdown.
        consumableData = ((MainGame)context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

        scrollContent = new PooledActor();
        scrollPane = new ClampedScrollPane(scrollContent);
        addActor(scrollPane);
        scrollPane.setFillParent(true);

        consumablesTable = new PooledActor();
        diamondsTable = new PooledActor();
        gemsTable = new PooledActor();
        chestsTable = new PooledActor();
        skinsTable = new PooledActor();

        bannerWidget = new PromotionCarousel();


        // Section order here is the scroll order: chests with the banner, then characters,
        // consumables, diamonds and gems. scrollTo relies on the headers being inside
        // scrollContent.
        scrollContent.row();
        chestsHeader = (LocalizedLabel) scrollContent.addStyledLabel("plain/Chest", "shop/header").fillX().expandX().getActor();
        chestsHeader.setAlignment(Align.center);
        scrollContent.row();
        scrollContent.add(bannerWidget).width(cellWidth).spaceTop(15);
        scrollContent.row();
        scrollContent.add(chestsTable).fillX().expandX().spaceBottom(50).spaceTop(10);
        scrollContent.row();
        charactersHeader = (LocalizedLabel) scrollContent.addStyledLabel("plain/Characters", "shop/header").fillX().expandX().getActor();
        charactersHeader.setAlignment(Align.center);
        scrollContent.row();
        scrollContent.add(skinsTable).fillX().expandX().spaceBottom(50).spaceTop(10);

        scrollContent.row();
        consumablesHeader = (LocalizedLabel) scrollContent.addStyledLabel("plain/Consumables", "shop/header").fillX().expandX().getActor();
        consumablesHeader.setAlignment(Align.center);
        scrollContent.row().spaceTop(15);
        // Wrapped, padded and centered so a long localized reset message stays inside the page
        // width.
        resetTimer = (LocalizedLabel) scrollContent.addStyledLabel("store/Reset_In", "label/large-stroke").padLeft(20).padRight(20).fill().expandX().getActor();
        resetTimer.setWrap(true);
        resetTimer.setAlignment(Align.center);
        scrollContent.row();
        scrollContent.add(consumablesTable).fillX().expandX().spaceBottom(50).spaceTop(15);
        scrollContent.row();
        diamondsHeader = (LocalizedLabel) scrollContent.addStyledLabel("plain/Diamonds", "shop/header").fillX().expandX().getActor();
        diamondsHeader.setAlignment(Align.center);
        scrollContent.row().spaceTop(15);
        scrollContent.add(diamondsTable).fillX().expandX().spaceBottom(50).spaceTop(15);
        scrollContent.row();
        gemsHeader = (LocalizedLabel) scrollContent.addStyledLabel("plain/Gems", "shop/header").fillX().expandX().getActor();
        gemsHeader.setAlignment(Align.center);
        scrollContent.row();
        scrollContent.add(gemsTable).fillX().expandX().spaceBottom(50).spaceTop(15);

        // Runs every fill once so each version stamp starts in step with the data.
        refreshAll();
    }

    private void fillCharacters() {
        // Stored in skinsVersion; validate compares it with shopCharactersTime.
        skinsVersion = GameData.getInstance().shopCharactersTime;
        skinsTable.clearChildren();
        Array<ShopItemData> skins = GameData.getInstance().getShopCharacters();
        for (int i = 0; i < skins.size; ++i) {
            ShopItemData pack = skins.get(i);
            SkinCard card = ((MainGame)context).pools.obtain(SkinCard.class);
            card.setShopItem(pack);
            skinsTable.add(card).spaceLeft(13.5f);
            // Starts a new row after every third card, so seven skins lay out as rows of 3, 3 and
            // 1.
            if(i % 3 == 2) skinsTable.row().spaceTop(15);
        }
    }

    private void fillChests() {
        // Stored in charactersVersion; validate compares it with chestsTime.
        charactersVersion = GameData.getInstance().chestsTime;
        chestsTable.clearChildren();
        Array<PremiumChestData> chests = GameData.getInstance().getChests();
        for (int i=0; i< chests.size; ++i){
            // Chests come in groups of three: two SilverChestPanels of 330 side by side, then a
            // ChestPanel2 of 680 spanning both columns. Five chests give rows [0,1], [2] and
            // [3,4].
            int column = i % 3;
            if(column!= 2) {
                SilverChestPanel scp = ((MainGame)context).pools.obtain(SilverChestPanel.class);
                scp.setChest(chests.get(i));
                chestsTable.add(scp).width(330).spaceRight(20);
            } else {
                ChestPanel2 scp = ((MainGame)context).pools.obtain(ChestPanel2.class);
                scp.setChest(chests.get(i));
                chestsTable.add(scp).colspan(2).width(680);
            }
            if(column == 1 || column == 2) {
                chestsTable.row().spaceTop(10);
            }
        }
    }

    public void refreshAll() {
        refreshBanner();
        fillChests();
        fillCharacters();
        fillConsumables();
        fillDiamonds();
        fillGems();
    }

    private void fillDiamonds() {
        diamondsVersion = GameData.getInstance().iapDiamondsTime;
        diamondsTable.clearChildren();
        Array<IAPDiamondData> iapDiamonds = GameData.getInstance().getIapDiamonds();
        for (int i = 0; i < iapDiamonds.size; ++i) {
            IAPDiamondData diamond = iapDiamonds.get(i);
            DiamondCard card = ((MainGame)context).pools.obtain(DiamondCard.class);
            card.setDiamond(diamond, iconActor);
            diamondsTable.add(card).spaceLeft(15);
            if(i % 3 == 2) diamondsTable.row().spaceTop(15);
        }
    }

    private void fillConsumables() {
        // This section's version comes from bonusScreen.nextTime, not from a GameData timestamp.
        playerVersion = ((MainGame)context).bonusScreen.nextTime;
        // The shop reset delay in seconds. validate adds it to the last reset time to compute the
        // countdown.
        offsetSeconds = GameData.getInstance().getResetShopDelay();
        consumablesTable.clearChildren();
        Array<ShopItemData> consumables = consumableData.shopConsumables;
        for (int i = 0; i < consumables.size; ++i) {
            ShopItemData item = consumables.get(i);
            ShopItemCard card = ((MainGame)context).pools.obtain(ShopItemCard.class);
            card.setTarget(consumableActor);
            card.setItem(item);
            consumablesTable.add(card).spaceLeft(15);
            if(i % 3 == 2) consumablesTable.row().spaceTop(15);
        }
    }

    private void fillGems() {
        gemsVersion = GameData.getInstance().iapGemsTime;
        gemsTable.clearChildren();
        Array<GemPack> gemPacks = GameData.getInstance().getIapGems();
        for (int i = 0; i < gemPacks.size; ++i) {
            GemPack gemPack = gemPacks.get(i);
            ShopGemItem card = ((MainGame)context).pools.obtain(ShopGemItem.class);
            card.setOffer(gemPack, avatarActor);
            gemsTable.add(card).spaceLeft(15);
            if(i % 3 == 2) gemsTable.row().spaceTop(15);
        }
    }

    private void refreshBanner() {
        bannerVersion = GameData.getInstance().promotionsTime;
        bannerWidget.setPackages(GameData.getInstance().getPromotions());
    }

    public void onShown() {

    }

    private void scrollTo(Actor header) {
        // Validates first so the header positions and content height are current. The header's top
        // edge (0, height) is then converted into scrollContent coordinates. Because y grows
        // upward, content height minus that y is the distance from the top. For example, with
        // height 3000, header top 1200 and padTop 150, scrollY is 3000 - 1200 - 150 = 1650.
        scrollPane.validate();
        scrollOffset.set(0, header.getHeight());
        header.localToAscendantCoordinates(scrollContent, scrollOffset);
        scrollPane.setScrollY(scrollContent.getHeight() - scrollOffset.y -scrollContent.getPadTop());
    }

    public void scrollToDiamonds() {
        scrollTo(diamondsHeader);
    }

    public void scrollToConsumables() {
        scrollTo(consumablesHeader);
    }

    public void scrollToGems() {
        scrollTo(gemsHeader);
    }

    @Override
    public void layout() {
        super.layout();
        // Pads the content so it clears the tab bar plus the stage's top inset at the top and the
        // tab switcher at the bottom. It is reapplied on every layout so it follows changes to
        // those sizes.
        scrollContent.padTop(MenuScreen.instance.tabBar.getPrefHeight() + 20 + ((MainGame)context).stage.topInset).padBottom(MenuScreen.instance.tabSwitcher.getPrefHeight() + 10);
    }

    @Override
    public void validate() {
        // Seconds left equal (lastResetShop + offsetSeconds * 1000 - now) / 1000. For example,
        // with an offset of 3600 and 600000 ms since the reset, the label shows formatTime(3000).
        resetTimer.setFormatArgs(TextUtils2.formatTime((int) ((consumableData.lastResetShop + offsetSeconds * 1000 - TimeUtils2.nowMillis()) / 1000L)));
        GameData data = GameData.getInstance();
        // Each check is independent, so only a section whose stamp differs is cleared and refilled
        // before the layout pass.
        if(bannerVersion != data.promotionsTime) refreshBanner();
        if(charactersVersion != data.chestsTime) fillChests();
        if(skinsVersion != data.shopCharactersTime) fillCharacters();
        if(playerVersion != ((MainGame)context).bonusScreen.nextTime) fillConsumables();
        if(diamondsVersion != data.iapDiamondsTime) {
            fillDiamonds();
        }
        if(gemsVersion != data.iapGemsTime) {
            fillGems();
        }
        super.validate();
    }
}
