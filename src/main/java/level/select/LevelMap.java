/*
 * Builds a chapter's level map from an XML map file. Properties defined on tiles are merged into
 * each object's own properties, and then "level" objects become pooled buttons, "path" objects
 * become pooled images, and a "background" object sets the background name. A progress indicator
 * marks the selected level: touching another level moves the indicator there, and touching the
 * selected level opens the level loading screen. The selected level for each chapter is kept in
 * visited across loadChapter calls. On a chapter's first visit the indicator starts at the highest
 * unlocked level. Buttons report unlocks through onLevelChanged, which moves the indicator and
 * reveals that level's path image.
 */
package level.select;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import app.context.MainGame;
import app.daily2.LevelLoadScreen;
import app.ui2.Toast2;
import app.core.Game;
import game.ui.ClickSoundListener;
import app.pool.ObjectPool;

public class LevelMap extends Group implements LevelButton.LevelButtonListener {
    public String background;
    private MainGame context;
    private int chapter;
    private LevelProgress progressIndicator;

    /**
     * Buttons keyed by level index, used to find the button for the remembered level when a
     * chapter loads.
     */
    private ObjectMap<Integer, LevelButton> buttons = new ObjectMap<>();
    /**
     * Path images keyed by the level they lead to; such an image is shown only while that level is
     * unlocked.
     */
    private ObjectMap<Integer, Image> images = new ObjectMap<>();

    /**
     * Maps a chapter index to the level last selected in it.
     */
    private ObjectMap<Integer, Integer> visited = new ObjectMap<>();

    private int currentLevel;
    /**
     * True when the chapter being loaded has no entry in visited yet.
     */
    private boolean firstVisit;

    private static class LevelButtonPool extends ObjectPool {
        @Override
        protected LevelButton newObject() {
            return new LevelButton();
        }
    }

    private static class ImagePool extends ObjectPool {
        @Override
        protected Image newObject() {
            return new Image();
        }
    }

    private LevelButtonPool buttonPool;
    private ImagePool imagePool;

    // Level Actions
    private ClickSoundListener clickListener = new ClickSoundListener() {
        @Override
        public void onClick(InputEvent event, float x, float y) {
            super.onClick(event, x, y);
            LevelButton button = (LevelButton) event.getListenerActor();
            // The user object holds the level index, set in addLevelButton.
            int level = (int) button.getUserObject();
            onLevelTouched(button, level);
        }
    };

    /**
     * Places the indicator 30 units left of and 40 units above the button. When animated, it moves
     * there over 0.2 seconds, optionally after a delay. Every call also records the level as the
     * chapter's selection.
     */
    private void moveIndicator(LevelButton button, int level, boolean animated, float delay) {
        currentLevel = level;
        progressIndicator.clearActions();
        if (animated) {
            if (delay > 0) {
                progressIndicator.addAction(
                        Actions.delay(delay, Actions.moveTo(button.getX() - 30,
                                button.getY() + 40, 0.2f)));
            } else {
                progressIndicator.addAction(Actions.moveTo(button.getX() - 30,
                        button.getY() + 40, 0.2f));
            }
        } else {
            progressIndicator.setPosition(button.getX() - 30, button.getY() + 40);
        }
        progressIndicator.setLevel(button.chapter, button.level);
        visited.put(chapter, currentLevel);
    }

    private void addLevelButton(float x, float y, int level, boolean secret, boolean boss, String style) {
        LevelButton button = (LevelButton) buttonPool.obtain();
        button.init(chapter, level, secret, boss, style);
        buttons.put(level, button);
        button.setPosition(x, y);
        button.setUserObject(level);
        button.setListener(this);
        button.addListener(clickListener);
        button.setName("level/level-button/" + level);
        addActor(button);
        // On a first visit, currentLevel follows the highest unlocked level read so far; for
        // example, with levels 0 to 3 unlocked it ends at 3.
        if (!button.isDisabled() && firstVisit) {
            if (currentLevel < level) {
                currentLevel = level;
            }
        }

        // Only a path image already read for this level is found here, and its visibility then
        // follows the button's lock state.
        Actor image = images.get(level, null);
        if (image != null) {
            image.setVisible(!button.isDisabled());
        }
    }

    private void addPathImage(float x, float y, int level, String asset,
                              String color, float angle) {
        Image image = (Image) imagePool.obtain();
        image.setVisible(true);
        // The map angle is applied as 360 - angle, so a map rotation of 90 becomes 270 in scene2d.
        image.setRotation(360 - angle);
        image.setDrawable(context.atlas, asset);
        image.setColor(Color.valueOf(color));
        image.pack();
        image.setPosition(x, y);
        // A negative level means the path belongs to no level, so it is not tracked and stays
        // visible.
        if (level >= 0) {
            images.put(level, image);
        }
        addActor(image);
    }

    private void loadMap(FileHandle file) {
        XmlReader xmlLoader = new XmlReader();
        XmlReader.Element element = xmlLoader.parse(file);
        XmlReader.Element tileSet = element.getChildByName("tileset");
        IntMap<MapProperties> properties = new IntMap<>();

        for (XmlReader.Element child : tileSet.getChildrenByName("tile")) {
            int id = child.getIntAttribute("id");
            MapProperties polationProp = new MapProperties();
            // Keyed by id + 1 so that an object's gid finds its tile; for example, gid 1 picks up
            // the properties of tile id 0.
            properties.put(id + 1, polationProp);
            readProperties(child, polationProp);
        }

        int width = element.getIntAttribute("width");
        int height = element.getIntAttribute("height");
        int tileWidth = element.getIntAttribute("tilewidth");
        int tileHeight = element.getIntAttribute("tileheight");

        // Map y values run downward, so each object is placed at actualHeight - y. For example, 20
        // tiles of height 32 give 640, and y 100 becomes 340.
        float actualHeight = height * tileHeight;

        setSize(width * tileWidth, actualHeight);

        for (XmlReader.Element child : element.getChildrenByName("objectgroup")) {
            for (XmlReader.Element objects : child.getChildrenByName("object")) {
                int gid = objects.getIntAttribute("gid");

                MapProperties objProp = new MapProperties();
                // Tile properties are copied first, so the object's own properties read next
                // override them.
                if (properties.containsKey(gid)) {
                    objProp.putAll(properties.get(gid));
                }

                readProperties(objects, objProp);

                String name = objProp.get("name", String.class);
                float x = objects.getFloatAttribute("x");
                float y = objects.getFloatAttribute("y");

                if ("level".equals(name)) {
                    addLevelButton(x, actualHeight - y,
                            objProp.get("index", Integer.TYPE),
                            objProp.get("secret", Boolean.TYPE),
                            objProp.get("boss", Boolean.TYPE),
                            objProp.get("style", String.class)
                    );
                } else if ("path".equals(name)) {
                    addPathImage(x, actualHeight - y,
                            objProp.get("level", Integer.TYPE),
                            objProp.get("drawable", String.class),
                            objProp.get("color", "ffffff", String.class),
                            objects.getFloatAttribute("rotation", 0));
                } else if ("background".equals(name)) {
                    background = objProp.get("drawable", String.class);
                }
            }
        }
    }

    private void readProperties(XmlReader.Element node, MapProperties props) {
        XmlReader.Element properties = node.getChildByName("properties");
        if (properties != null) {
            for (XmlReader.Element property : properties.getChildrenByName("property")) {
                String name = property.getAttribute("name");
                // Takes the value attribute, falling back to the element's text when that
                // attribute is absent.
                String value = property.getAttribute("value", property.getText());
                String type = property.getAttribute("type", null);
                // Only the "bool" and "int" types are converted; every other property is stored as
                // a String.
                if ("bool".equals(type)) {
                    props.put(name, Boolean.parseBoolean(value));
                } else if ("int".equals(type)) {
                    props.put(name, Integer.parseInt(value));
                } else {
                    props.put(name, value);
                }
            }
        }
    }

    private void onLevelTouched(LevelButton button, int level) {
        // A second touch on the selected level enters it; the first touch only moves the
        // indicator.
        if (currentLevel == level) {
            enterCurrentLevel();
        } else {
            moveIndicator(button, level, true, 0);
        }
    }

    public LevelMap() {
        setTransform(false);
        context = (MainGame) Game.getInstance();
        progressIndicator = new LevelProgress();
        progressIndicator.setTouchable(Touchable.disabled);
        buttonPool = new LevelButtonPool();
        imagePool = new ImagePool();
    }

    public void clearVisited() {
        visited.clear();
    }

    public void enterCurrentLevel() {
        LevelLoadScreen screen = context.screens
                .show(LevelLoadScreen.class);
        screen.loadDecor(chapter, currentLevel, false);
    }

    public void loadChapter(FileHandle file, int chapter) {
        // Removes all children, including the indicator, and returns the pooled buttons and images
        // so loadMap can reuse them.
        clearChildren();
        buttonPool.freeAllObtained();
        imagePool.freeAllObtained();

        if (visited.containsKey(chapter)) {
            currentLevel = visited.get(chapter);
            firstVisit = false;
        } else {
            currentLevel = -1;
            firstVisit = true;
        }

        buttons.clear();
        images.clear();
        this.chapter = chapter;
        loadMap(file);
        addActor(progressIndicator);
        // The level found while loading is stored so that later loads of this chapter restore it.
        if (firstVisit) {
            visited.put(chapter, currentLevel);
        }
        // The indicator is placed without animation on load, at the restored or newly found level.
        moveIndicator(buttons.get(currentLevel), currentLevel, false, 0);
    }

    /**
     * if the level is unlocked in the current chapter, we will move the
     * indicator to there.
     */
    @Override
    public void onLevelChanged(LevelButton button, int chapter, int level, boolean disabled) {
        // Lock changes reported from other chapters, and changes to locked, are ignored.
        if (!disabled && chapter == this.chapter) {
            moveIndicator(button, level, true, 0.3f);
            if (button.secret) {
                Toast2.showFormattedToast(null, "message/unlock-secret");
            }

            Actor image = images.get(level, null);
            if (image != null) {
                image.setVisible(true);
            }
        }
    }
}
