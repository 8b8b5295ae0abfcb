/*
 * Builds an editor panel for defining named animation entries backed by Spine skeleton JSON files,
 * and frame-by-frame animation sources made from lists of image paths. Both kinds are stored in
 * the shared "testData" SkeletonData taken from the game's data store. The constructor lays out a
 * toolbar of inputs, a scrollable list and a close button. Each save or delete handler reads the
 * relevant array from testData, changes it, writes it back through the setter and calls
 * refreshLists to rebuild the list. Edit buttons copy an entry back into the toolbar and reload
 * its skeleton's animation names through loadAnimations. Closing rebuilds AnimationCache from
 * testData on desktop, then shows LevelSelectScreen.
 */
package app.daily2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import app.context.MainGame;
import app.entity.EntityFactory;
import app.events.ErrorEvent;
import app.game.SkeletonData;
import app.scene.stack.AnchorWidgetGroup;
import app.ui2.AnimationCache;
import app.ui2.AnimationCache.AnimationSource;
import app.ui2.AnimationCache.Entry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.Iterator;

/**
 * Registers itself as the asset manager's error listener in reloadAndClose, so load failures
 * during that reload reach error() below, which prints them.
 */
public class SpineAnimationEditor extends AnchorWidgetGroup implements AssetErrorListener {

    /**
     * Key/label pairs read from keys.txt, given to both key select boxes. The edit handler relies
     * on its indices matching animationKeyBox's items. It stays empty if the code location cannot
     * be resolved.
     */
    private Array<KeyEntry> keys = new Array<>();
    /**
     * Resolved once while the object is built; every save, delete, edit and refresh works on this
     * same object.
     */
    private SkeletonData testData = ((MainGame) context).dataStore.get("testData", SkeletonData.class);

    private Table toolbar;
    private SelectBox<KeyEntry> animationKeyBox;
    private TextField skeletonJsonField;
    private SelectBox<String> animationNameBox;
    private TextField offsetXField;
    private TextField offsetYField;
    private TextField timeScaleField;
    private CheckBox useMeshBox;
    private CheckBox flipXBox;
    private Label statusLabel;

    /**
     * Chooses the key for a frame-by-frame source; it is filled from the same keys array as
     * animationKeyBox.
     */
    private SelectBox<KeyEntry> framesKeyBox;
    private TextField framesField;

    private Table listTable;
    private ScrollPane scrollPane;

    private TextButton closeButton;

    public SpineAnimationEditor() {
        // The toolbar uses three columns: a label, then either one widget spanning two columns or
        // a field followed by a button.
        toolbar = new Table(((MainGame) context).levelAtlas).pad(10);

        toolbar.add("Animation Key:");

        animationKeyBox = new SelectBox<>(((MainGame) context).levelAtlas);
        toolbar.add(animationKeyBox).fillX().expandX().colspan(2).spaceRight(10);
        toolbar.row();

        toolbar.add("Skeleton Json:").spaceRight(10);
        skeletonJsonField = new TextField("", ((MainGame) context).levelAtlas);
        toolbar.add(skeletonJsonField).fillX().expandX().spaceRight(10);
        TextButton open = new TextButton("Open", ((MainGame) context).levelAtlas);
        toolbar.add(open);
        open.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame) context).eventDispatcher.handle(new ErrorEvent() {
                    @Override
                    public void selected(String... paths) {
                        // Only the first chosen path is used. Passing null to loadAnimations
                        // selects the leading "None" item.
                        skeletonJsonField.setText(paths[0]);
                        loadAnimations(paths[0], null);
                    }
                }, true, new String[] {"json"}, false, testData.getLastSkeletonPath());
            }
        });
        toolbar.row();

        toolbar.add("Animation Name:");
        animationNameBox = new SelectBox<>(((MainGame) context).levelAtlas);
        // "None" is a placeholder until a skeleton is loaded; the save handler turns it into a
        // null animation name.
        animationNameBox.setItems("None");
        toolbar.add(animationNameBox).colspan(2).fillX().expandX().spaceRight(10);
        toolbar.row();

        toolbar.add("OffsetX:");
        offsetXField = new TextField("", ((MainGame) context).levelAtlas);
        toolbar.add(offsetXField).colspan(2).fillX().expandX().spaceRight(10);
        toolbar.row();

        toolbar.add("OffsetY:");
        offsetYField = new TextField("", ((MainGame) context).levelAtlas);
        toolbar.add(offsetYField).colspan(2).fillX().expandX().spaceRight(10);
        toolbar.row();

        toolbar.add("TimeScale:");
        // Defaults to 1.0, and the save handler also treats an empty field as 1.0.
        timeScaleField = new TextField("1.0", ((MainGame) context).levelAtlas);
        toolbar.add(timeScaleField).colspan(2).fillX().expandX().spaceRight(10);
        toolbar.row();

        toolbar.add("Mesh:");
        useMeshBox = new CheckBox("Use Mesh", ((MainGame) context).levelAtlas);
        toolbar.add(useMeshBox).colspan(2).spaceRight(10);
        toolbar.row();

        toolbar.add("FlipX:");
        // A checked box means flipping is disabled: save stores the inverse in entry.flipX, and
        // edit inverts it back.
        flipXBox = new CheckBox("Disable FlipX", ((MainGame) context).levelAtlas);
        toolbar.add(flipXBox).colspan(2).spaceRight(10);
        toolbar.row();

        // Holds validation messages; each save handler clears it before checking its inputs.
        statusLabel = toolbar.add("").colspan(2).getActor();
        toolbar.row();

        TextButton save = new TextButton("Save", ((MainGame) context).levelAtlas);
        toolbar.add(save).colspan(3).expandX().fillX();
        toolbar.row();

        toolbar.add("Define Frame by Frame Animation").colspan(3).expandX().fillX();
        toolbar.row();

        toolbar.add("Animation Key: ");
        framesKeyBox = new SelectBox<>(((MainGame) context).levelAtlas);
        toolbar.add(framesKeyBox).colspan(2).fillX().expandX();
        toolbar.row();

        toolbar.add("Frames: ");
        framesField = new TextField("", ((MainGame) context).levelAtlas);
        toolbar.add(framesField).fillX().expandX();
        TextButton select = new TextButton("Select", ((MainGame) context).levelAtlas);
        toolbar.add(select);
        select.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame) context).eventDispatcher.handle(new ErrorEvent() {
                    @Override
                    public void selected(String... paths) {
                        // Several selections are joined with commas, the same separator
                        // refreshLists splits on to count frames. For example, a.png and b.png
                        // become "a.png,b.png", counted as 2.
                        framesField.setText(String.join(",", paths));
                    }
                }, true, new String[] {"png", "jpg", "jpeg"}, true, testData.getLastFramePath());
            }
        });
        toolbar.row();

        TextButton saveFrames = new TextButton("Save", ((MainGame) context).levelAtlas);
        toolbar.add(saveFrames).colspan(3).expandX().fillX();
        // Fixed to the preferred height only after every row is added, so layout() can place the
        // scroll pane directly below the full toolbar.
        toolbar.setHeight(toolbar.getPrefHeight());
        saveFrames.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                String key = framesKeyBox.getSelected().key;
                String frames = framesField.getText();

                statusLabel.setText("");
                // A keys.txt line such as "=label" produces an empty key, which is rejected here.
                if (key.length() == 0) {
                    statusLabel.setText("Please enter animation key");
                    return;
                }

                if (frames.length() == 0) {
                    statusLabel.setText("Please enter frames path");
                    return;
                }

                AnimationSource animationSource = new AnimationSource();
                animationSource.name = key;
                animationSource.paths = frames;

                // Unlike animation entries, a new source is appended even if a source with the
                // same key already exists.
                Array<AnimationSource> sources = testData.getFrames();
                sources.add(animationSource);
                testData.setFrames(sources);
                refreshLists();
            }
        });
        addActor(toolbar);

        listTable = new Table(((MainGame) context).levelAtlas).pad(10);
        scrollPane = new ScrollPane(listTable, ((MainGame) context).levelAtlas);
        addActor(scrollPane);
        // The first fill runs once listTable exists; later calls come from the handlers.
        refreshLists();

        // The listener for the main Save button is attached only here, after the list is built; it
        // still refers to the button created above.
        save.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                String animationKey = animationKeyBox.getSelected().key;
                String spineAnimationName = animationNameBox.getSelected();
                // A chosen "None" becomes "" here and then null at the length check below, so the
                // entry is stored without an animation name.
                if ("None".equals(spineAnimationName)) {
                    spineAnimationName = "";
                }
                String spineOffsetX = offsetXField.getText();
                String spineOffsetY = offsetYField.getText();
                boolean useMesh = useMeshBox.isChecked();
                String skeletonPath = skeletonJsonField.getText();

                statusLabel.setText("");
                if (animationKey.length() == 0) {
                    statusLabel.setText("Please enter animation key");
                    return;
                }

                if (spineAnimationName.length() == 0) {
                    spineAnimationName = null;
                }

                float offsetX;
                try {
                    // An empty field means 0. Text that does not parse shows a message and aborts,
                    // and nothing is stored.
                    offsetX = spineOffsetX.length() > 0 ? Float.parseFloat(spineOffsetX) : 0;
                } catch (Exception e) {
                    statusLabel.setText("Please enter offsetX");
                    return;
                }

                float offsetY;
                try {
                    offsetY = spineOffsetY.length() > 0 ? Float.parseFloat(spineOffsetY) : 0;
                } catch (Exception e) {
                    statusLabel.setText("Please enter offsetY");
                    return;
                }

                float scale;
                try {
                    if (timeScaleField.getText().length() > 0) {
                        scale = Float.parseFloat(timeScaleField.getText());
                        // Zero and negative values are thrown into the same catch, so "0" and "-2"
                        // both show "Invalid timeScale", just as "abc" does.
                        if (scale <= 0) {
                            throw new Exception();
                        }
                    }
                    else {
                        scale = 1.0f;
                    }
                } catch (Exception e) {
                    statusLabel.setText("Invalid timeScale");
                    return;
                }

                Entry entry = new Entry();
                entry.useMesh = useMesh;
                entry.scale = scale;
                entry.offsetY = offsetY;
                entry.offsetX = offsetX;
                // The skeleton path is stored as typed and is not validated, so it may be empty.
                entry.skeletonPath = skeletonPath;
                entry.animationName = spineAnimationName;
                entry.name = animationKey;
                entry.flipX = !flipXBox.isChecked();

                // an entry with the same key is replaced and the new one goes first
                Array<Entry> animations = testData.getAnimations();
                // Only the first entry with a matching name is removed, because the loop breaks
                // after one removal.
                for (int i = 0; i < animations.size; i++) {
                    if (animations.get(i).name.equals(entry.name)) {
                        animations.removeIndex(i);
                        break;
                    }
                }

                animations.insert(0, entry);
                testData.setAnimations(animations);
                refreshLists();
            }
        });

        closeButton = new TextButton("Close", ((MainGame) context).levelAtlas);
        addActor(closeButton);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closing always switches screens. The asset reload inside reloadAndClose happens
                // only on desktop.
                reloadAndClose();
            }
        });

        // the animation keys are read from keys.txt next to the running code location
        String path = getJarPath();
        // If the path is null, keys stays empty and neither key box gets any items.
        if (path != null) {
            // Takes the parent of the resolved path, meaning the folder holding a jar, or the
            // folder above a class directory.
            FileHandle handle = Gdx.files.absolute(path).parent().child("keys.txt");
            keys = readKeysFile(handle);
            animationKeyBox.setItems(keys);
            framesKeyBox.setItems(keys);
        }
    }

    /**
     * Textures for testData are queued first, and finishLoading blocks until all queued assets
     * finish. Only after that are the animations built. The entity factory's cached state is
     * cleared only if an instance exists.
     */
    private void reloadAndClose() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            ((MainGame) context).assetManager.setErrorListener(this);
            SkeletonData data = ((MainGame) context).dataStore.get("testData", SkeletonData.class);
            AnimationCache.getInstance().loadTextures(((MainGame) context).assetManager, data);
            ((MainGame) context).assetManager.finishLoading();
            AnimationCache.getInstance().loadAnimations(((MainGame) context).assetManager, data);
            if (EntityFactory.getInstance() != null) {
                EntityFactory.getInstance().clearAll();
            }
        }

        ((MainGame) context).screens.show(LevelSelectScreen.class);
    }

    /**
     * Parses the skeleton file with a loader that creates attachments from their names alone, so
     * no texture atlas is needed. The parse is used only to list animation names.
     */
    private void loadAnimations(String path, String animationName) {
        com.esotericsoftware.spine.SkeletonData data = new SkeletonJson(new AttachmentLoader() {
            @Override
            public BoundingBoxAttachment newBoundingBoxAttachment(Skin skeletonData, String s) {
                return new BoundingBoxAttachment(s);
            }

            @Override
            public RegionAttachment newRegionAttachment(Skin skeletonData, String s, String s1) {
                return new RegionAttachment(s);
            }

            @Override
            public MeshAttachment newMeshAttachment(Skin skeletonData, String s, String s1) {
                return new MeshAttachment(s);
            }

            @Override
            public PointAttachment newPointAttachment(Skin skeletonData, String s) {
                return new PointAttachment(s);
            }

            @Override
            public PathAttachment newPathAttachment(Skin skeletonData, String s) {
                return new PathAttachment(s);
            }

            @Override
            public ClippingAttachment newClippingAttachment(Skin skeletonData, String s) {
                return new ClippingAttachment(s);
            }
        }).readSkeletonData(Gdx.files.absolute(path));
        // For a skeleton with animations "idle" and "run" and animationName "run", the items
        // become [None, idle, run] and selected becomes 2.
        Array<String> animations = new Array<>();
        animations.add("None");
        Array<Animation> data2 = data.getAnimations();
        int selected = -1;
        if (data2 != null) {
            for (int i = 0; i < data2.size; i++) {
                animations.add(data2.get(i).getName());
                if (data2.get(i).getName().equals(animationName)) {
                    // shifted by one because of the leading "None" item
                    selected = i + 1;
                }
            }
        }
        animationNameBox.setItems(animations);
        // Null selects "None". A name that is not found leaves the selection as setItems left it.
        if (animationName == null) {
            animationNameBox.setSelectedIndex(0);
        }
        else if (selected != -1) {
            animationNameBox.setSelectedIndex(selected);
        }
    }

    /**
     * Converts the code source location of this class to a file-system path. It returns null only
     * when the URI cannot be parsed; the stack trace is printed.
     */
    public static String getJarPath() {
        try {
            String path = new File(SpineAnimationEditor.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
            return path;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rebuilds the whole list from testData: one block per animation entry, then one block per
     * frame source. Each button carries its entry as the user object, and the handlers read the
     * entry back from the clicked actor, then refresh again after changing testData.
     */
    public void refreshLists() {
        Array<Entry> animations = testData.getAnimations();
        Array<AnimationSource> frames = testData.getFrames();
        // Removes the previous rows and buttons, together with their listeners, before adding rows
        // again.
        listTable.clearChildren();
        listTable.top().left();

        Iterator<Entry> animationIterator = animations.iterator();
        while (animationIterator.hasNext()) {
            Entry animation = animationIterator.next();
            listTable.add("Key: " + animation.name).colspan(3).left();
            listTable.row();

            // Only the file name of the skeleton path is shown, not the full path.
            listTable.add("Path: " + Gdx.files.absolute(animation.skeletonPath).name()).left().colspan(3);
            listTable.row();

            listTable.add("Animation: " + animation.animationName).left().colspan(3);
            listTable.row();

            listTable.add("OffsetX: " + animation.offsetX).left().colspan(3);
            listTable.row();

            listTable.add("OffsetY: " + animation.offsetY).left().colspan(3);
            listTable.row();

            listTable.add("Use Mesh: " + animation.useMesh).left().colspan(3);
            listTable.row();

            listTable.add("Time Scale: " + animation.scale).left().colspan(3);
            listTable.row();

            TextButton edit = new TextButton("Edit " + animation.name, ((MainGame) context).levelAtlas);
            listTable.add(edit).colspan(2).left();
            edit.setUserObject(animation);

            TextButton delete = new TextButton("Delete " + animation.name, ((MainGame) context).levelAtlas);
            listTable.add(delete).left();
            delete.setUserObject(animation);

            listTable.row();
            listTable.add("=================").left().colspan(3);
            listTable.row();

            delete.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Entry animation = (Entry) event.getListenerActor().getUserObject();
                    Array<Entry> animations = testData.getAnimations();
                    // Removes by identity, so only this exact entry object goes, even if another
                    // entry is equal.
                    animations.removeValue(animation, true);
                    testData.setAnimations(animations);
                    refreshLists();
                }
            });

            edit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Entry animation = (Entry) event.getListenerActor().getUserObject();
                    // Selects the key whose index matches the entry name. If no key matches, the
                    // box keeps its current selection.
                    for (int i = 0; i < keys.size; i++) {
                        if (animation.name.equals(keys.get(i).key)) {
                            animationKeyBox.setSelectedIndex(i);
                            break;
                        }
                    }

                    skeletonJsonField.setText(animation.skeletonPath);
                    offsetXField.setText("" + animation.offsetX);
                    offsetYField.setText("" + animation.offsetY);
                    useMeshBox.setChecked(animation.useMesh);
                    timeScaleField.setText("" + animation.scale);
                    flipXBox.setChecked(!animation.flipX);

                    // Reloads the skeleton's animation names and preselects the stored name, or
                    // "None" when that name is null.
                    loadAnimations(animation.skeletonPath, animation.animationName);
                }
            });
        }

        Iterator<AnimationSource> sourceIterator = frames.iterator();
        while (sourceIterator.hasNext()) {
            AnimationSource source = sourceIterator.next();
            listTable.add("Key: " + source.name).left();
            listTable.row();

            // Counts the comma-separated paths, for example "a.png,b.png,c.png" shows "Frames: 3".
            listTable.add("Frames: " + source.paths.split(",").length).left();
            listTable.row();

            TextButton delete = new TextButton("Delete " + source.name, ((MainGame) context).levelAtlas);
            listTable.add(delete).left();
            delete.setUserObject(source);

            listTable.row();
            listTable.add("=================").left().colspan(3);
            listTable.row();

            delete.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    AnimationSource source = (AnimationSource) event.getListenerActor().getUserObject();
                    Array<AnimationSource> sources = testData.getFrames();
                    sources.removeValue(source, true);
                    testData.setFrames(sources);
                    refreshLists();
                }
            });
        }
    }

    /** Reads "key=value" lines; lines without '=' are skipped. */
    public Array<KeyEntry> readKeysFile(FileHandle input) {
        Array<KeyEntry> keys = new Array<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input.read()));

        try {
            String line = reader.readLine();
            while (line != null) {
                // Splits at the first '=', so "walk=Walk = fast" gives key "walk" and value "Walk
                // = fast".
                int index = line.indexOf("=");
                if (index != -1) {
                    String key = line.substring(0, index);
                    String value = line.substring(index + 1, line.length());
                    KeyEntry entry = new KeyEntry();
                    entry.key = key;
                    entry.value = value;
                    keys.add(entry);
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            // A read error ends the loop, and the pairs read before it are still returned.
            e.printStackTrace();
        } finally {
            // Closes the reader whether reading finished or failed.
            StreamUtils.closeQuietly(reader);
        }

        return keys;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void layout() {
        super.layout();
        // toolbar on top, close button at the bottom, list fills the space between
        align(toolbar).alignLeftEdge(this).alignToRight(this, 0).alignAbove(this).apply();
        align(closeButton).alignLeftEdge(this).alignToRight(this, 0).alignBottomOf(this).apply();
        align(scrollPane).alignBelow(toolbar).alignLeftEdge(this).alignToRight(this, 0).alignToTop(closeButton).apply();
        // Matches the list width to the scroll pane, so the rows use the pane's full width.
        listTable.setWidth(scrollPane.getWidth());
    }

    /**
     * Pairs a key stored in entries with a label for display; toString returns the label, so
     * select boxes show the label while the handlers read the key.
     */
    public static class KeyEntry {
        public String key;
        public String value;

        @Override
        public String toString() {
            return value;
        }
    }
}
