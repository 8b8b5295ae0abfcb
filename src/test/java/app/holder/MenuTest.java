/*
 * Boots one headless MainGame for the class, connected to a server started locally, and drives the
 * menu's five tabs with touch events fired at the actors the menu creates. startToMenu() must run
 * before any helper: it fills the static game, player and menu fields, which MenuScreensTest also
 * uses after calling it itself, and stopServer() undoes the connection and the server. frames()
 * advances only the stage, while waits for a new screen loop on game.render(). Lookups walk the
 * actor tree in drawing order. Several tests put balances, slots, stock or flags back for the
 * others.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.WatchedAd;
import app.catalog.ShopItemData;
import app.chestopen.ChestOpenView;
import app.context.MainGame;
import app.daily.AdRewardWidget;
import app.daily.DailyGiftButton;
import app.daily.DailyRewardDialog;
import app.daily.PromotionBanner2;
import app.daily.PromotionDialog;
import app.daily.TabButton;
import app.dialogs.GameScreen;
import app.entity.Level;
import app.entity.LevelTest;
import app.game.GameData;
import app.game.PlayerData;
import app.game.PlayProgress;
import app.game.UserData;
import app.level.LevelConfig;
import app.shop.ChestPanel;
import app.shop.DiamondCard;
import app.shop.ShopItemCard;
import app.shop.SkinCard;
import app.ui.LocalizedTextButton;
import camp.RecipeDialog;
import chapters.ChapterInfo;
import dialog.ConfirmDialog;
import dialog.LoadingDialog;
import game.cooking.CookingPotsView;
import game.ui.BadgeLabel;
import game.ui.LabelWithBadge;
import game.ui.NotEnoughDialog;
import game.ui.RewardButton;
import game.ui.Toast2;
import gameconfig.RemoteSettings;
import inventory.InventorySlot;
import network.Connectivity;
import server.StandInServer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.DesktopLauncher;
import com.zalnerex.diamond.remote.data.ChestItem;
import com.zalnerex.diamond.remote.data.ViewInfo;
import com.zalnerex.diamond.remote.message.base.SCSessionInfo;
import com.zalnerex.diamond.remote.message.reward.SCClaimDailyReward;
import com.zalnerex.diamond.remote.message.reward.SCOpenChest;
import com.zalnerex.diamond.remote.message.reward.SCShowDailyReward;
import com.zalnerex.diamond.remote.message.reward.SCShowPromotion;
import com.zalnerex.diamond.remote.message.shop.SCUpdateData;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu as a player meets it: MainGame starts with no display (LevelTest's stand-ins, GL
 * calls to a do-nothing GL20), online with the server's stand-in and the Android store's
 * stand-in; the splash loads the assets and shows MenuScreen, and the jobs of its tabs run by
 * taps on the buttons the tabs create. Server messages are not delivered (the stand-in
 * Application drops posted runnables); where a job waits for one, the test hands RemoteManager
 * the answer.
 */
public class MenuTest {
    /**
     * The single game that every test and helper acts on, both here and in MenuScreensTest.
     */
    public static MainGame game;
    /**
     * The player data fetched from the game's data store after create(). Tests change it directly
     * and read their results from it.
     */
    static PlayerData player;
    static MenuScreen menu;
    /**
     * Started before the game is created and stopped in stopServer().
     */
    static StandInServer server;

    @BeforeClass
    public static void startToMenu() throws Exception {
        // No window and no GL context: GL calls go to a GL20 proxy that does nothing, and input is
        // handled the same way.
        LevelTest.noDisplay();
        Gdx.gl = Gdx.gl20 = app.core.GameScreensTest.noop(GL20.class);
        Gdx.input = LevelTest.noop(Input.class);
        // The server's stand-in, so that the store is reached (a purchase needs the game online).
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so that the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File levels = Files.createTempDirectory("levels").toFile();
        server = new StandInServer(port, levels, null, Collections.<String, int[]>emptyMap());
        server.start();
        // The server's address is set as a system property before the game is created.
        System.setProperty("diamond.server", "http://localhost:" + port);
        game = new DesktopLauncher().createGame();
        // The Android store's stand-in, which answers every purchase unpaid.
        game.purchaseManager.install(new PurchaseManagerGoogleBilling2(null));
        game.create();
        player = (PlayerData) game.dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
        // Set before the menu appears so that the fresh player is not taken into the tutorial.
        // MenuScreensTest's erase test shows that a player without it is taken to a level first.
        player.passTutorial = true;
        // Renders whole frames for at most 30 s until the splash hands over to MenuScreen. If it
        // never does, the cast below fails.
        long end = System.currentTimeMillis() + 30000;
        while (!(game.screens.getCurrentScreen() instanceof MenuScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
        menu = (MenuScreen) game.screens.getCurrentScreen();
        // One second of stage frames (30 × 1/30 s) before the first tap.
        frames(30);
        WatchedAd.install(game);
    }

    @AfterClass
    public static void stopServer() {
        // The connectivity singleton is shut down before the server it talks to.
        Connectivity.getInstance().shutdown();
        server.stop();
        System.clearProperty("diamond.server");
    }

    static void frames(int n) {
        // Each frame acts for 1/30 s and draws the stage only. game.render() is not called here,
        // so waits for a new screen use explicit render loops instead.
        for (int i = 0; i < n; i++) {
            game.stage.act(1 / 30f);
            game.stage.draw();
        }
    }

    /** A touch down and up on the actor's centre, as a player's tap. */
    static void tap(Actor actor) {
        // The 20 frames after the touch, two thirds of a second, let the tap's effects play out
        // before the caller checks them.
        touch(actor);
        frames(20);
    }

    /** The touch down and up alone, on the stage the actor is on. */
    public static void touch(Actor actor) {
        // Down, then up, at the centre. There is no stage hit test, so the events reach the actor
        // even when another actor covers it.
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            fire(actor, type, actor.getWidth() / 2, actor.getHeight() / 2);
        }
    }

    /** One touch event at a point of the actor, in its own coordinates. */
    public static void fire(Actor actor, InputEvent.Type type, float x, float y) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(x, y));
        InputEvent event = new InputEvent();
        // The event's stage is the actor's own, which is null for an actor that is not on a stage.
        event.setStage(actor.getStage());
        event.setStageX(p.x);
        event.setStageY(p.y);
        event.setType(type);
        // Fired straight at the actor, which becomes the target; listeners on the actor and its
        // ancestors receive the event.
        actor.fire(event);
    }

    static <T extends Actor> T named(String name) {
        // findActor searches the whole tree below the root by name. The result is cast unchecked,
        // so a wrong T fails at the caller's assignment.
        T actor = game.stage.getRoot().findActor(name);
        assertNotNull(name, actor);
        return actor;
    }

    /** The actors of a type under a group, in drawing order. */
    @SuppressWarnings("unchecked")
    static <T extends Actor> Array<T> all(Group group, Class<T> type, Array<T> found) {
        // Depth first: each child is added before its own children are searched, which gives
        // drawing order. A match that is itself a Group is searched too.
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add((T) actor);
            if (actor instanceof Group) all((Group) actor, type, found);
        }
        // Returns the array that was passed in, so results can build up over several calls.
        return found;
    }

    static <T extends Actor> T first(Class<T> type) {
        Array<T> found = all(game.stage.getRoot(), type, new Array<T>());
        // Fails with the type's simple name when no such actor is on the stage.
        assertTrue(type.getSimpleName(), found.size > 0);
        return found.first();
    }

    /** How many of a consumable the player holds. */
    static int count(int consumable) {
        // The first slot with that item id gives the count; the result is 0 when the player holds
        // none.
        for (Object slot : player.consumables) {
            if (((InventorySlot) slot).itemId == consumable) return ((InventorySlot) slot).quantity.get();
        }
        return 0;
    }

    static String shownToasts() {
        String shown = "";
        // The toast texts are joined with no separator, and the result is an empty string when no
        // toast is shown.
        for (Toast2 toast : all(game.toastLayer, Toast2.class, new Array<Toast2>())) shown += toast.getText();
        return shown;
    }

    static void setBalance(int diamond, int gem) {
        player.setDiamond(diamond);
        player.setGem(gem);
    }

    // ---- menu ----

    @Test
    public void menuHasFiveTabsAndTheHeaderPlusOpensTheShop() {
        game.screens.show(MenuScreen.class);
        // The switcher holds five tabs. The diamond bar's plus button then moves the pager to tab
        // 4.
        assertEquals(5, menu.tabSwitcher.getChildren().size);
        tap(menu.tabSwitcher.getTab(0));
        assertEquals(0, menu.tabScroll.getIndex());
        tap(menu.tabBar.diamondBar.addButton);
        assertEquals(4, menu.tabScroll.getIndex());
    }

    // ---- inventory ----

    @Test
    public void eatingFoodInTheInventoryAddsItsEnergy() {
        game.screens.show(MenuScreen.class);
        menu.openTab(0);
        // Energy starts at 0, so each check below compares against a known starting value.
        game.overlay.updateEnergy(0);
        player.addConsumable(1, 3);
        frames(2);
        // count is read after the frames. For example, with 3 held at 5 energy each, one eat gives
        // energy 5, and eating all the rest gives 15 = count × energy.
        int count = count(1);
        int energy = GameData.getInstance().getConsumable(1).energy.get();
        tap(named("inventory/eat/1"));
        assertEquals(energy, player.energy.get());
        tap(named("inventory/eat-all/1"));
        assertEquals(count * energy, player.energy.get());
        // No slot of item 1 is left once all of them are eaten.
        for (Object slot : player.consumables) assertFalse(((InventorySlot) slot).itemId == 1);
    }

    // ---- equip ----

    @Test
    public void aSlotUnlocksForItsPriceOrPromptsWhenShort() {
        game.screens.show(MenuScreen.class);
        menu.openTab(1);
        while (GameData.getInstance().getSlotGemPrice(player.slots.size) == 0) player.unlockSlot(player.slots.size);
        // The loop above opened every slot whose price is zero, so index is the first slot that
        // has a price.
        int index = player.slots.size;
        int priceA = GameData.getInstance().getSlotGemPrice(index);
        int priceB = GameData.getInstance().getSlotDiamondPrice(index);
        frames(2);

        // Diamonds one below priceA and gems equal to priceB: the slot must stay locked and the
        // NotEnoughDialog must show.
        setBalance(priceA - 1, priceB);
        tap(named("slot/unlock/" + index));
        assertEquals(index, player.slots.size);
        assertNotNull(first(NotEnoughDialog.class).getStage());
        // The warning reads on one line beside its icon, not one letter a line.
        for (LabelWithBadge label : all(first(NotEnoughDialog.class), LabelWithBadge.class, new Array<LabelWithBadge>())) {
            // Each warning label is shorter than two font lines, that is, a single line.
            assertTrue(label.getLabel().getHeight() < 2 * label.getLabel().getStyle().font.getLineHeight());
        }

        // Seven diamonds and three gems above the prices. After the unlock exactly 7 and 3 remain,
        // which shows that diamonds pay priceA and gems pay priceB.
        setBalance(priceA + 7, priceB + 3);
        tap(named("slot/unlock/" + index));
        assertEquals(index + 1, player.slots.size);
        assertEquals(7, player.diamond.get());
        assertEquals(3, player.gem.get());
    }

    @Test
    public void aSlotTheServerPricesBelowZeroUnlocksForARewardedAd() {
        game.screens.show(MenuScreen.class);
        GameData data = GameData.getInstance();
        int last = data.getSlotCount() - 1;
        // prices holds a diamond price and a gem price for each slot, in pairs. With 4 slots, last
        // is 3 and the array has 8 entries, with the last pair at indexes 6 and 7.
        int[] prices = new int[last * 2 + 2];
        for (int i = 0; i <= last; i++) {
            prices[i * 2] = data.getSlotDiamondPrice(i);
            prices[i * 2 + 1] = data.getSlotGemPrice(i);
        }
        SCUpdateData update = new SCUpdateData();
        // A copy, so that prices keeps the real values for the reply that puts them back.
        update.slotPrices = prices.clone();
        update.slotPrices[last * 2] = update.slotPrices[last * 2 + 1] = -1;
        game.remoteManager.onUpdateData(update);
        // All slots but the last are open, as after a data reset.
        int open = player.slots.size;
        while (player.slots.size < last) player.unlockSlot(player.slots.size);
        // Exactly last slots stay open, so the slot priced -1 is the next one to unlock.
        player.slots.truncate(last);
        // The truncation is reported through markChanged, as is the one at the end of the test.
        player.markChanged("reset_slots", player.slots, player.slots);
        menu.openTab(1);
        // With no currency at all, the unlock can only come from the ad.
        setBalance(0, 0);
        frames(2);
        tap(named("slot/unlock/" + last));
        // The real prices are sent back before the asserts, so they are restored even if an assert
        // fails.
        update.slotPrices = prices;
        game.remoteManager.onUpdateData(update);
        assertEquals(last + 1, player.slots.size);
        assertEquals(0, player.diamond.get());
        assertEquals(0, player.gem.get());
        // Back to the slot count from before the test. truncate does nothing when the array is
        // already that size or smaller.
        player.slots.truncate(open);
        player.markChanged("reset_slots", player.slots, player.slots);
    }

    @Test
    public void equipmentFromTheInventoryGoesIntoAnEmptySlot() {
        game.screens.show(MenuScreen.class);
        // One extra open slot, so that an empty one exists for the equipment.
        player.unlockSlot(player.slots.size);
        player.addEquipment(2, 1);
        menu.openTab(0);
        frames(2);
        // The slot defense before equipping, which must grow by exactly equipment 2's regen.
        int regen = player.getSlotDefense();
        tap(named("inventory/equipment/2"));
        tap(named("inventory/equip/2"));
        // Equipping switches to the equip tab, index 1.
        assertEquals(1, menu.tabScroll.getIndex());
        assertEquals(regen + GameData.getInstance().getEquipment(2).regen.get(), player.getSlotDefense());
        assertEquals(0, player.getEquipmentCount(2));
    }

    // ---- journey ----

    static Array<Actor> claimable(Array<DailyRewardDialog.DayButton> days) {
        Array<Actor> found = new Array<>();
        // A day counts as claimable when its button is enabled.
        for (Button day : days) if (!day.isDisabled()) found.add(day);
        return found;
    }

    @Test
    public void theDailyRewardOfTheDayIsClaimedFromTheJourneyTab() throws Exception {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        SCShowDailyReward show = new SCShowDailyReward();
        // Seven days, with day i's reward ending in i + 1. Reward index 2 is the third day, whose
        // reward is {2, 1, 3}.
        show.rewardIndex = 2;
        show.rewards = new int[7][];
        for (int i = 0; i < 7; i++) show.rewards[i] = new int[] {2, 1, i + 1};
        game.remoteManager.onDailyReward(show);
        tap(first(DailyGiftButton.class));
        DailyRewardDialog dialog = DailyRewardDialog.getInstance();
        assertNotNull(dialog.getStage());
        Array<DailyRewardDialog.DayButton> days = all(dialog, DailyRewardDialog.DayButton.class, new Array<DailyRewardDialog.DayButton>());
        assertEquals(7, days.size);
        assertEquals(1, claimable(days).size);
        assertTrue(dialog.leftActor.isVisible());
        Actor day3 = claimable(days).first();
        // Waits up to 10 s for the game to be online, because the claim goes to the server.
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        tap(day3);
        LoadingDialog waiting = first(LoadingDialog.class);
        assertNotNull(waiting.getStage());

        // The server's answer to the claim of day 3.
        SCClaimDailyReward claimed = new SCClaimDailyReward();
        claimed.nextReward = 3;
        claimed.waitTime = 86400000L;
        // Day 3's own reward: count(1) rises by its last entry, 3.
        claimed.rewards = show.rewards[2];
        int apples = count(1);
        game.remoteManager.onClaimDailyReward(claimed);
        // The reward index moves on to 3, and a different day becomes the one enabled button.
        assertEquals(3, game.remoteManager.dailyReward.rewardIndex);
        assertEquals(apples + 3, count(1));
        assertEquals(1, claimable(days).size);
        assertFalse(day3 == claimable(days).first());
        assertNull(waiting.getStage());
    }

    @Test
    public void theDailyRewardIsClaimedDoubleAfterARewardedAd() throws Exception {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        SCShowDailyReward show = new SCShowDailyReward();
        show.rewardIndex = 4;
        show.rewards = new int[7][];
        for (int i = 0; i < 7; i++) show.rewards[i] = new int[] {2, 1, i + 1};
        game.remoteManager.onDailyReward(show);
        tap(first(DailyGiftButton.class));
        DailyRewardDialog dialog = DailyRewardDialog.getInstance();
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        // Counts the loading dialogs already there, since earlier tests may have left some
        // attached.
        int loading = all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size;
        assertTrue(dialog.leftActor.isVisible());
        // Once the ad has played to its end, the claim goes out and adds one loading dialog.
        tap(dialog.leftActor);
        // The ad was watched to its end: the claim went to the server, which is awaited.
        assertEquals(loading + 1, all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size);

        // The server's answer: day 5's reward, doubled.
        SCClaimDailyReward claimed = new SCClaimDailyReward();
        claimed.nextReward = 5;
        claimed.waitTime = 86400000L;
        // Day 5's reward ends in 5. The answer carries 10, twice that, and count(1) must rise by
        // 10.
        claimed.rewards = new int[] {2, 1, 10};
        int apples = count(1);
        game.remoteManager.onClaimDailyReward(claimed);
        frames(2);
        assertEquals(apples + 10, count(1));
        assertEquals(loading, all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size);
        assertFalse(dialog.leftActor.isVisible());
    }

    @Test
    public void freeFoodIsGivenForARewardedAdUpToTheLimit() {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        RemoteSettings settings = game.remoteConfig.get(RemoteSettings.class);
        // No free food used yet, and energy starts at 0.
        player.setFreeCount(0);
        game.overlay.updateEnergy(0);
        frames(2);
        AdRewardWidget food = first(AdRewardWidget.class);
        // One tap per allowed ad, each adding the energy of settings.freeFood. For example, 3 ads
        // at 4 energy each give 12.
        for (int i = 0; i < settings.freeCount; i++) tap(food);
        int one = GameData.getInstance().getConsumable(settings.freeFood).energy.get();
        assertEquals(settings.freeCount * one, player.energy.get());
        assertEquals(settings.freeCount, player.freeCount);
        // The limit is reached: no more ads until the period is over.
        tap(food);
        assertEquals(settings.freeCount * one, player.energy.get());
        assertTrue(shownToasts().contains("No video"));
        // A whole period after the first ad, the ads are there again.
        player.setLastFreeFood(System.currentTimeMillis() - (settings.freeDuration + 1) * 1000L);
        frames(2);
        tap(food);
        assertEquals((settings.freeCount + 1) * one, player.energy.get());
        // Reset so that other tests start with all the free food available.
        player.setFreeCount(0);
    }

    @Test
    public void playOpensTheChapterThenItsLevelsThenTheLevel() {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        tap(named("journey/play"));
        assertTrue(game.screens.getCurrentScreen() instanceof ChapterScreen);
        // The first chapter in the config, picked by the item id in the button's name.
        tap(named("chapter/chapter/" + LevelConfig.getInstance().getChapters()[0].itemId));
        assertTrue(game.screens.getCurrentScreen() instanceof LevelScreen);
        playTheLevel();
        // Starting a level counts none of its diamonds; starting it again takes back those of the
        // earlier play until they are collected anew. The chapter exp stays what a reload rebuilds.
        Level level = ((GameScreen) game.screens.getCurrentScreen()).board;
        PlayProgress progress = player.getChapter(level.chapter);
        // A fresh start of the level counts 0 collected diamonds.
        assertEquals(0, progress.getCollectedDiamonds(level.mapId));
        // Two diamonds marked collected and 2 exp added by hand. Starting the level again must
        // take the diamonds back.
        progress.setCollectedDiamonds(level.mapId, 2);
        player.addChapterExp(level.chapter, 2);
        game.screens.show(LevelScreen.class);
        playTheLevel();
        assertEquals(0, progress.getCollectedDiamonds(level.mapId));
        int exp = 0;
        // chapterExp must equal the sum of every chapter's totalDiamonds, the value a reload
        // rebuilds.
        for (ChapterInfo chapter : LevelConfig.getInstance().getChapters()) exp += player.getChapter(chapter.itemId).totalDiamonds;
        assertEquals(exp, player.chapterExp.get());
    }

    static void playTheLevel() {
        tap(named("level/play"));
        // Renders whole game frames for up to 20 s until GameScreen shows, then asserts that it
        // does.
        long end = System.currentTimeMillis() + 20000;
        while (!(game.screens.getCurrentScreen() instanceof GameScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
        assertTrue(game.screens.getCurrentScreen() instanceof GameScreen);
    }

    @Test
    public void enterOnTheTutorialChapterWhichHasNoLevelsKeepsTheChapterList() {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        tap(named("journey/play"));
        ChapterScreen screen = (ChapterScreen) game.screens.getCurrentScreen();
        // The tutorial's chapter stands last in the list, open (it needs no exp).
        int exp = player.chapterExp.get();
        // With no exp, only chapters that need none are open.
        player.chapterExp.set(0);
        // One next tap per chapter walks through to the last entry.
        for (int i = 0; i < LevelConfig.getInstance().getChapters().length; i++) tap(named("chapter/btn-next"));
        // The first LocalizedTextButton on the chapter screen is the one tapped to enter the
        // chapter.
        tap(all(screen, LocalizedTextButton.class, new Array<LocalizedTextButton>()).first());
        assertTrue(game.screens.getCurrentScreen() instanceof ChapterScreen);
        // Restored only when the assert above passes.
        player.chapterExp.set(exp);
    }

    @Test
    public void aPromotionFromTheServerIsShownAndItsPurchaseAnsweredUnpaid() throws Exception {
        game.screens.show(MenuScreen.class);
        menu.openTab(2);
        SCShowPromotion pack = new SCShowPromotion();
        pack.identifier = "diamond.pack2";
        pack.productId = "diamond.pack2";
        // With SHOW set, the promotion's banner appears on the Journey tab.
        pack.show = SCShowPromotion.SHOW;
        pack.priceText = "$4.99";
        pack.items = new int[] {2, 1, 5};
        pack.viewInfo = new ViewInfo();
        pack.viewInfo.internalDrawable = "common/diamond";
        game.remoteManager.onPromotionPack(pack);
        frames(2);
        tap(first(PromotionBanner2.class));
        PromotionDialog dialog = first(PromotionDialog.class);
        assertNotNull(dialog.getStage());
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        setBalance(0, 0);
        // The buy goes to the installed purchase manager, which answers unpaid: a "not paid" toast
        // appears and nothing is added.
        tap(dialog.leftActor);
        assertTrue(shownToasts().contains("not paid"));
        assertEquals(0, count(1));
    }

    // ---- shop ----

    @Test
    public void aSkinIsBoughtWithCurrencyAndEquipped() {
        game.screens.show(MenuScreen.class);
        Group shop = menu.openTab(4);
        frames(2);
        SkinCard card = null;
        for (SkinCard c : all(shop, SkinCard.class, new Array<SkinCard>())) {
            // Takes the first skin card that has a RewardButton to buy with.
            if (card == null && all(c, RewardButton.class, new Array<RewardButton>()).size > 0) card = c;
        }
        assertNotNull(card);
        setBalance(1000, 1000);
        int skin = player.characterSkin;
        tap(all(card, RewardButton.class, new Array<RewardButton>()).first());
        assertTrue(skin != player.characterSkin);
        assertTrue(player.hasSkin(player.characterSkin));
        // The skin changes and is owned, and the combined balance of 1000 + 1000 drops by its
        // price.
        assertTrue(player.diamond.get() + player.gem.get() < 2000);
    }

    @Test
    public void boughtFoodComesBackWhenTheShopClockResets() {
        game.screens.show(MenuScreen.class);
        Group shop = menu.openTab(4);
        frames(2);
        setBalance(1000, 1000);
        ShopItemCard card = all(shop, ShopItemCard.class, new Array<ShopItemCard>()).first();
        // One tap buys one item. itemSold reads 1 only if the stock was full before this test.
        tap(card);
        ShopItemData item = (ShopItemData) player.shopConsumables.first();
        assertEquals(1, item.itemSold.get());

        // A whole reset period later the stock is full again.
        player.setLastResetShop(System.currentTimeMillis() - (GameData.getInstance().getResetShopDelay() + 1) * 1000L);
        game.bonusScreen.sync();
        assertEquals(0, ((ShopItemData) player.shopConsumables.first()).itemSold.get());
    }

    @Test
    public void aChestOpensFreeForARewardedAdThenForItsPrice() throws Exception {
        game.screens.show(MenuScreen.class);
        // The session's start tells the player that the chests open free by ad now.
        UserData user = game.dataStore.get(UserData.PREF_NAME, UserData.class);
        SCSessionInfo session = new SCSessionInfo();
        session.accessToken = user.accessToken;
        session.userInfo = user.userInfo;
        // Both chest timers at 0, so the first chest opens free through an ad.
        session.chest1Remain = 0;
        session.chest2Remain = 0;
        game.remoteManager.onSessionInfo(session);
        Group shop = menu.openTab(4);
        frames(2);
        ChestPanel panel = all(shop, ChestPanel.class, new Array<ChestPanel>()).first();
        assertEquals("Silver Chest", panel.title.getText().toString());
        assertFalse(panel.timerWidget.isVisible());
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        int loading = all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size;
        // The ad plays and the open request goes out, adding one loading dialog.
        tap(panel.rewardGroup);
        assertEquals(loading + 1, all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size);

        // The server's answer: two apples, and four hours until the next free chest.
        SCOpenChest opened = new SCOpenChest();
        opened.key = "chest1";
        // 4 h = 14,400,000 ms until the next free open.
        opened.remainTime = 4 * 3600 * 1000L;
        opened.items = new ChestItem[] {new ChestItem(1, 2, 100, 2)};
        // 5 diamonds and 50 gems: the free open must leave both untouched.
        setBalance(5, 50);
        int apples = count(1);
        game.remoteManager.onOpenChest(opened);
        frames(2);
        ChestOpenView view = first(ChestOpenView.class);
        assertNotNull(view.getStage());
        assertEquals(apples + 2, count(1));
        assertEquals(5, player.diamond.get());
        assertEquals(50, player.gem.get());
        assertTrue(panel.timerWidget.isVisible());
        // Removed so that the next tap reaches the panel.
        view.remove();

        // Until then it opens for its price, 50 gems, which the server's answer charges.
        tap(panel.rewardGroup);
        assertEquals(loading + 1, all(game.stage.getRoot(), LoadingDialog.class, new Array<LoadingDialog>()).size);
        // The same reply, now charging 50 gems: 50 − 50 leaves 0, and two more apples make apples
        // + 4.
        opened.gem = 50;
        game.remoteManager.onOpenChest(opened);
        assertEquals(0, player.gem.get());
        assertEquals(apples + 4, count(1));
        first(ChestOpenView.class).remove();
    }

    @Test
    public void anInAppPurchaseUnpaidByTheStoreAddsNoDiamonds() throws Exception {
        game.screens.show(MenuScreen.class);
        Group shop = menu.openTab(4);
        frames(2);
        setBalance(0, 0);
        for (int i = 0; i < 100 && !Connectivity.getInstance().isOnline(); i++) Thread.sleep(100);
        // The purchase from the first diamond card goes to the store, which answers unpaid.
        tap(all(shop, DiamondCard.class, new Array<DiamondCard>()).first());
        assertTrue(shownToasts().contains("not paid"));
        assertEquals(0, player.diamond.get());
        assertEquals(0, player.gem.get());
    }

    // ---- camp ----

    @Test
    public void aPotIsUnlockedCooksSpeedsUpAndIsClaimed() {
        game.screens.show(MenuScreen.class);
        menu.openTab(3);
        frames(2);
        setBalance(100, 100);
        // The first pot still locked, whichever of the camp tests ran first.
        int i = player.pots.size;
        CookingPotsView.Pot pot = game.storeScreen.getPot(i);
        // The pot is in state 1 before the unlock and state 2 after it.
        assertEquals(1, pot.state);
        tap(named("pot/unlock/" + i));
        assertEquals(2, pot.state);

        player.addResource(1, 3);
        tap(named("pot/cook/" + i));
        // Recipe 2 uses up the 3 resources of item 1 and puts the pot in state 3.
        tap(named(first(RecipeDialog.class).getName() + "/select/2"));
        assertEquals(3, pot.state);
        assertEquals(0, player.getResourceCount(1));

        // Half the cooking time has passed: a normal pot is not ready, a sped-up one is.
        pot.cookStartTime -= (GameData.getInstance().getRecipe(2).timeInSeconds / 2 + 1) * 1000000000L;
        frames(2);
        assertEquals(3, pot.state);
        // The balance is reset so that the speed-up's diamond price can be read from what remains.
        setBalance(100, 100);
        tap(named("pot/speed-up/" + i));
        tap(named("dialog-speed-up/speed-up"));
        assertEquals(100 - GameData.getInstance().getSpeedUpPrice(), player.diamond.get());
        frames(2);
        assertEquals(5, pot.state);

        int bread = count(2);
        tap(named("pot/claim/" + i));
        assertEquals(2, pot.state);
        // Claiming returns the pot to state 2 and adds one of item 2.
        assertEquals(bread + 1, count(2));

        // Stopped after a confirmation, a pot gives its materials back.
        player.addResource(1, 3);
        tap(named("pot/cook/" + i));
        tap(named(first(RecipeDialog.class).getName() + "/select/2"));
        assertEquals(0, player.getResourceCount(1));
        tap(named("pot/stop/" + i));
        // Stop asks for confirmation, and the last ConfirmDialog in drawing order is the new one.
        Array<ConfirmDialog> confirms = all(game.stage.getRoot(), ConfirmDialog.class, new Array<ConfirmDialog>());
        tap(confirms.peek().leftActor);
        assertEquals(2, pot.state);
        // All 3 resources are given back.
        assertEquals(3, player.getResourceCount(1));
    }

    @Test
    public void aPotWhoseCookingTimeHasPassedRaisesTheReadyAlertTillClaimed() {
        game.screens.show(MenuScreen.class);
        menu.openTab(3);
        frames(2);
        setBalance(100, 100);
        CookingPotsView.Pot pot = game.storeScreen.getPot(0);
        // Unlocked here only if no earlier test has done so.
        if (pot.state == 1) tap(named("pot/unlock/0"));
        player.addResource(1, 3);
        tap(named("pot/cook/0"));
        tap(named(first(RecipeDialog.class).getName() + "/select/2"));
        TabButton camp = menu.tabSwitcher.getTab(3);
        assertEquals(0, all(camp, BadgeLabel.class, new Array<BadgeLabel>()).size);

        // The whole cooking time has passed: the pot is ready, and a toast and the Camp tab's
        // badge say so.
        game.toastLayer.clearChildren();
        // The whole recipe time plus one second is taken off, in nanoseconds.
        pot.cookStartTime -= (GameData.getInstance().getRecipe(2).timeInSeconds + 1) * 1000000000L;
        frames(2);
        assertEquals(5, pot.state);
        assertTrue(shownToasts().contains(pot.recipeDef.name + " is ready!"));
        // The Camp tab, index 3, shows a badge of 1 for the one ready pot, and claiming removes
        // it.
        assertEquals("1", all(camp, BadgeLabel.class, new Array<BadgeLabel>()).first().getText().toString());

        tap(named("pot/claim/0"));
        assertEquals(2, pot.state);
        assertEquals(0, all(camp, BadgeLabel.class, new Array<BadgeLabel>()).size);
    }

    // ---- settings ----

    @Test
    public void musicAndSoundSwitchesAreSaved() {
        game.screens.show(MenuScreen.class);
        tap(menu.tabBar.settingButton);
        boolean music = game.audio.musicOn;
        boolean sound = game.audio.soundOn;
        tap(named("setting/music"));
        tap(named("setting/sound"));
        // Read from the preferences stored under the game's config name, with true as the default
        // for a missing key.
        Preferences prefs = Gdx.app.getPreferences(game.getConfig().prefsName);
        assertEquals(!music, prefs.getBoolean("musicOn", true));
        assertEquals(!sound, prefs.getBoolean("soundOn", true));
        assertEquals(!music, game.audio.musicOn);
    }

    @Test
    public void aSoldOutFoodCardSellsNothingMore() {
        game.screens.show(MenuScreen.class);
        Group shop = menu.openTab(4);
        frames(2);
        setBalance(1000, 1000);
        ShopItemCard card = all(shop, ShopItemCard.class, new Array<ShopItemCard>()).first();
        ShopItemData item = (ShopItemData) player.shopConsumables.first();
        // Buys until none remain, with at most 100 taps.
        for (int i = 0; i < 100 && item.getRemaining() > 0; i++) tap(card);
        assertEquals(0, item.getRemaining());
        int food = count(item.itemId);
        int diamond = player.diamond.get(), gem = player.gem.get();
        // One more tap on the empty card: sold stays at the maximum, and the food and both
        // balances are unchanged.
        tap(card);
        assertEquals(item.maxItem.get(), item.itemSold.get());
        assertEquals(food, count(item.itemId));
        assertEquals(diamond, player.diamond.get());
        assertEquals(gem, player.gem.get());

        // The stock is full again for the other shop tests.
        player.setLastResetShop(System.currentTimeMillis() - (GameData.getInstance().getResetShopDelay() + 1) * 1000L);
        game.bonusScreen.sync();
        frames(2);
    }
}
