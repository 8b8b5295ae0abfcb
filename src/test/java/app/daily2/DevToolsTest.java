/*
 * Exercises the desktop developer tools with no display, reached from the Journey tab's map button
 * once MenuTest has started the game. Setup wraps Gdx.app so getType reports Desktop while every
 * other call goes to the real application. It also replaces the event dispatcher so each
 * file-chooser request answers at once with the static chosen path. Tests set chosen before the
 * click that asks for a path, and drive the tools by calling click listeners directly. They find
 * widgets by button text or label text through a depth-first walk of the actor tree. All tests
 * share one game; the energy test puts its cost back.
 */
package app.daily2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.context.MainGame;
import app.core.DataStore;
import app.events.ErrorEvent;
import app.events.EventHandler;
import app.game.SkeletonData;
import app.holder.MenuScreen;
import app.holder.MenuTest;
import app.ui2.AnimationCache;
import gameconfig.EnergyConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop developer tools, reached by the Journey tab's "All Maps" button in the game MenuTest
 * starts (no display, a do-nothing GL). The file chooser the desktop launcher opens is stood in for
 * by a handler that answers with a fixed path.
 */
public class DevToolsTest {
    private static MainGame game;
    private static String chosen;

    @BeforeClass
    public static void startToJourney() throws Exception {
        MenuTest.startToMenu();
        game = MenuTest.game;
        // The tools act on desktop only.
        Application app = Gdx.app;
        // Only getType is intercepted. Other methods are invoked by reflection on the application
        // MenuTest set up.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : method.invoke(app, args));
        game.eventDispatcher = new EventHandler() {
            @Override
            public void handle(ErrorEvent callback, boolean files, String[] extensions, boolean multiple, String path) {
                // The answer is synchronous, with whatever chosen holds; the files flag,
                // extensions, multiple flag and start path are ignored.
                callback.selected(chosen);
            }
        };
    }

    @AfterClass
    public static void stopServer() {
        MenuTest.stopServer();
    }

    /** The Journey tab's "All Maps". */
    private static LevelSelectScreen allMaps() {
        // findActor searches the whole stage root. Showing the menu first puts its journey/map
        // button on the stage, whichever screen an earlier test left current.
        game.screens.show(MenuScreen.class);
        click(game.stage.getRoot().findActor("journey/map"));
        // The cast fails if the click did not switch to the map list.
        return (LevelSelectScreen) game.screens.getCurrentScreen();
    }

    @Test
    public void selectedFolderListsItsMapsAndOnePlaysAsChestPuzzle() throws Exception {
        File dir = Files.createTempDirectory("maps").toFile();
        FileHandle levels = Gdx.files.absolute(new File("src/test/resources/levels").getAbsolutePath());
        // The tile image and tileset go beside the maps so the copied .tmx files can resolve them.
        levels.child("tiles.png").copyTo(Gdx.files.absolute(dir.getPath()));
        levels.child("small-objects.tsx").copyTo(Gdx.files.absolute(dir.getPath()));
        // The same small map is copied twice under two names, so the folder lists two maps.
        levels.child("small.tmx").copyTo(Gdx.files.absolute(dir + "/chest_w0_10.tmx"));
        levels.child("small.tmx").copyTo(Gdx.files.absolute(dir + "/chest_w0_9.tmx"));

        LevelSelectScreen screen = allMaps();
        chosen = dir.getPath();
        click(button(screen, "Select"));
        assertEquals(chosen, ((SkeletonData) game.dataStore.get("testData", SkeletonData.class)).getPath());
        assertNotNull(button(screen, "chest_w0_10.tmx"));
        click(button(screen, "chest_w0_9.tmx"));

        LevelLoadScreen loading = (LevelLoadScreen) game.screens.getCurrentScreen();
        long end = System.currentTimeMillis() + 10000;
        while (game.screens.getCurrentScreen() == loading && System.currentTimeMillis() < end) game.stage.act(0.016f);
        ChestScreen chest = (ChestScreen) game.screens.getCurrentScreen();
        assertEquals(7, chest.board.mapId);
        assertEquals(1, chest.board.player.cellX);
    }

    @Test
    public void animationKeyEditedInTheEditorIsSavedInTestData() throws Exception {
        // The build puts src/main/editor/keys.txt beside the classes folder; a plain javac build does not.
        FileHandle keys = Gdx.files.absolute(SpineAnimationEditor.getJarPath()).parent().child("keys.txt");
        // The file is copied only when missing, so one already placed by the build is kept.
        if (!keys.exists()) Gdx.files.absolute(new File("src/main/editor/keys.txt").getAbsolutePath()).copyTo(keys);
        click(button(allMaps(), "Define Animations"));
        SpineAnimationEditor editor = (SpineAnimationEditor) game.screens.getCurrentScreen();
        // Picks the brick/idle entry by key. If none matches, the selection stays as it was.
        for (SpineAnimationEditor.KeyEntry key : selectBox(editor).getItems()) if (key.key.equals("brick/idle")) selectBox(editor).setSelected(key);
        chosen = new File("assets/" + AnimationCache.getInstance().getEntry("brick/idle").skeletonPath).getAbsolutePath();
        click(button(editor, "Open"));
        field(editor, "OffsetX:").setText("12");
        click(button(editor, "Save"));

        // The editor's Save is followed by a save to storage. A second DataStore built afterwards
        // must see the edit, which checks the stored copy and not only the in-memory object.
        game.dataStore.save();
        SkeletonData saved = new DataStore(game).get("testData", SkeletonData.class);
        AnimationCache.Entry entry = (AnimationCache.Entry) saved.getAnimations().first();
        assertEquals("brick/idle", entry.name);
        assertEquals(chosen, entry.skeletonPath);
        // Delta 0: the text 12 must come back as exactly 12.
        assertEquals(12, entry.offsetX, 0);
    }

    @Test
    public void defineEnergyListsTheEnergyCostsAndSavesThem() {
        click(button(allMaps(), "Define Energy"));
        DailyMenuDialog dialog = (DailyMenuDialog) game.screens.getCurrentScreen();
        EnergyConfig energy = game.remoteConfig.get(EnergyConfig.class);
        int hammer = energy.getEnergyCost("energyHammer");
        // The field shows the current cost as a plain decimal string.
        assertEquals("" + hammer, field(dialog, "energyHammer:").getText());

        field(dialog, "energyHammer:").setText("42");
        click(button(dialog, "Save"));
        assertEquals(42, energy.getEnergyCost("energyHammer"));
        // Puts the original hammer cost back in the shared remote config for later tests. The map
        // passed holds that one key only.
        energy.setCosts(new com.badlogic.gdx.utils.ObjectMap<String, Integer>() {{ put("energyHammer", hammer); }});
    }

    @Test
    public void chestPuzzleGoesBackToTheMapList() {
        ChestScreen chest = game.screens.show(ChestScreen.class);
        chest.select(1);
        assertTrue(game.screens.getCurrentScreen() instanceof LevelSelectScreen);
    }

    /**
     * Calls clicked on each ClickListener of the actor with a bare InputEvent at (0, 0), so no hit
     * test and no touch down or up take place.
     */
    private static void click(Actor actor) {
        InputEvent event = new InputEvent();
        event.setListenerActor(actor);
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) ((ClickListener) listener).clicked(event, 0, 0);
        }
    }

    /**
     * Pre-order walk, each group before its children. field depends on this order to find a text
     * field after its label.
     */
    private static Array<Actor> actors(Actor root, Array<Actor> all) {
        all.add(root);
        if (root instanceof Group) for (Actor child : ((Group) root).getChildren()) actors(child, all);
        return all;
    }

    /**
     * The first TextButton whose text equals the given text exactly, or null if none matches.
     */
    private static TextButton button(Actor root, String text) {
        for (Actor actor : actors(root, new Array<>())) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return (TextButton) actor;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static SelectBox<SpineAnimationEditor.KeyEntry> selectBox(Actor root) {
        // The first select box in walk order. The cast is unchecked, so its item type is taken on
        // trust.
        for (Actor actor : actors(root, new Array<>())) if (actor instanceof SelectBox) return (SelectBox<SpineAnimationEditor.KeyEntry>) actor;
        return null;
    }

    /** The text field that follows the label of the given text. */
    private static TextField field(Actor root, String label) {
        Array<Actor> all = actors(root, new Array<>());
        for (int i = 0; i < all.size; i++) {
            if (all.get(i) instanceof Label && ((Label) all.get(i)).getText().toString().equals(label)) {
                // After the matching label, the first TextField later in walk order is returned,
                // even if it lies under another label. The result is null if the label is absent
                // or no field follows it.
                for (int j = i + 1; j < all.size; j++) if (all.get(j) instanceof TextField) return (TextField) all.get(j);
            }
        }
        return null;
    }
}
