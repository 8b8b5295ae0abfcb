package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import camp.RecipeDialog;
import dialog.Dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu tutorial as a player meets it, on a fresh save of its own (MenuTest's start): once the
 * privacy notice is accepted and the player is back in the menu with the materials of the first
 * recipe, or with a first piece of equipment, the camp or the equip steps are walked by tapping
 * what the tutorial points at.
 */
public class MenuTutorialTest {

    @BeforeClass
    public static void start() throws Exception {
        MenuTest.startToMenu();
        // A fresh player first accepts the privacy notice; until then no tutorial starts.
        MenuTest.tap(MenuTest.first(Dialogs.class).leftActor);
    }

    @AfterClass
    public static void stop() {
        MenuTest.stopServer();
    }

    /** The tutorial's dim layer, named after the step it shows, or null. */
    static Actor hole(int step) {
        return MenuTest.game.stage.getRoot().findActor("tutorial/hole/" + step);
    }

    /** Taps on the dim layer (the first one may only finish the typing) until the next step. */
    static void tapOn(int step) {
        for (int i = 0; i < 5 && hole(step) != null; i++) MenuTest.tap(hole(step));
        assertNull(hole(step));
    }

    @Test
    public void theCampTutorialLeadsFromTheMaterialsToACookingPot() {
        // Materials for the first recipe, as levels give them, and back to the menu.
        MenuTest.player.addResource(1, 3);
        MenuTest.game.screens.show(ChapterScreen.class);
        MenuTest.game.screens.show(MenuScreen.class);
        MenuTest.frames(2);
        assertTrue(MenuTest.player.campTutorial);
        tapOn(0);
        tapOn(1);
        tapOn(2);
        assertNotNull(hole(3));
        MenuTest.tap(MenuTest.menu.tabSwitcher.getTab(3));
        assertNotNull(hole(4));
        MenuTest.tap(MenuTest.named("pot/unlock/0"));
        assertNotNull(hole(5));
        MenuTest.tap(MenuTest.named("pot/cook/0"));
        assertNotNull(hole(6));
        MenuTest.tap(MenuTest.named(MenuTest.first(RecipeDialog.class).getName() + "/select/2"));
        assertEquals(3, MenuTest.game.storeScreen.getPot(0).state);
        tapOn(7);
        MenuTest.tap(MenuTest.menu.tabSwitcher.getTab(2));
        assertEquals(2, MenuTest.menu.tabScroll.getIndex());
        assertEquals(0, MenuTest.all(MenuTest.game.stage.getRoot(), TutorialOverlay.class, new Array<TutorialOverlay>()).size);
    }

    @Test
    public void theEquipTutorialLeadsFromAFirstEquipmentIntoTheFirstSlot() {
        // A piece of equipment, as a chest gives it, and back to the menu.
        MenuTest.player.addEquipment(2, 1);
        MenuTest.game.screens.show(ChapterScreen.class);
        MenuTest.game.screens.show(MenuScreen.class);
        MenuTest.frames(2);
        assertTrue(MenuTest.player.equipTutorial);
        tapOn(9);
        assertNotNull(hole(10));
        MenuTest.tap(MenuTest.menu.tabSwitcher.getTab(1));
        assertNotNull(hole(11));
        MenuTest.tap(MenuTest.named("slot/unlock/0"));
        assertEquals(1, MenuTest.player.slots.size);
        assertNotNull(hole(12));
        MenuTest.tap(MenuTest.named("slot/empty/0"));
        assertNotNull(hole(13));
        MenuTest.tap(EquipMenuTab.instance.itemPicker.firstCell.button);
        assertEquals(2, MenuTest.player.getSlot(0).equipmentId);
        tapOn(14);
        assertEquals(0, MenuTest.all(MenuTest.game.stage.getRoot(), TutorialOverlay.class, new Array<TutorialOverlay>()).size);
    }
}
