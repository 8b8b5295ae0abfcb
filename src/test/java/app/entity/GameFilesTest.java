package app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.catalog.RecipeData;
import app.game.GameData;
import app.ui.JsonSkin;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data files the start reads, through the game's own loaders: LevelTest sets up the game with
 * no display and loads the catalog and the skin.
 */
public class GameFilesTest {

    @BeforeClass
    public static void noDisplay() throws Exception {
        LevelTest.noDisplay();
    }

    @Test
    public void skinCatalogTextsAndAMapLoad() {
        JsonSkin skin = LevelTest.game.atlas;
        assertTrue(skin.get("dialog", ScrollPane.ScrollPaneStyle.class).background instanceof NinePatchDrawable);
        assertTrue(skin.get("label/medium-stroke", Label.LabelStyle.class).font.getData().markupEnabled);
        TextButton.TextButtonStyle button = skin.get("text-button/large-green", TextButton.TextButtonStyle.class);
        assertTrue(button.up != button.down && button.up != button.disabled);

        // The catalog is read to its last section, and each recipe's food and materials are in it.
        GameData data = GameData.getInstance();
        assertTrue(data.getShopConsumables().size > 0);
        for (Object item : data.getRecipes()) {
            RecipeData recipe = (RecipeData) item;
            assertNotNull(data.getConsumable(recipe.targetConsumableId));
            for (int id : recipe.materialIds) assertNotNull(data.getMaterial(id));
        }

        // Keys outside "plain/" stand for themselves only when the bundle lacks them.
        LevelTest.game.locale.language = "fr";
        LevelTest.game.locale.reload();
        assertEquals("Pause", LevelTest.game.locale.get("title/pause"));

        LevelTest.game.assetManager.load("data/levels/decor_w0_0.tmx", TiledMap.class);
        LevelTest.game.assetManager.finishLoading();
        TiledMap map = LevelTest.game.assetManager.get("data/levels/decor_w0_0.tmx", TiledMap.class);
        assertEquals(0, (int) map.getProperties().get("mapId", Integer.class));
    }
}
