/*
 * Shows a map-picking screen that lists the .tmx files of one folder as buttons and opens the
 * chosen one through LevelLoadScreen. The folder path comes from SkeletonData stored in the data
 * store, falls back to a default when blank, and is saved again once a folder yields at least one
 * map. On desktop the typed or picked folder is listed; on other platforms the bundled data/levels
 * directory is listed instead. Extra buttons open a desktop-only editor screen, a dialog, or a
 * file picker whose chosen map is played on GameScreen as a level of a fixed chapter.
 */
package app.daily2;

import app.context.MainGame;
import app.dialogs.GameScreen;
import app.events.ErrorEvent;
import app.game.SkeletonData;
import app.holder.MenuScreen;
import app.util.NaturalOrderComparator;
import app.scene.stack.AnchorWidgetGroup;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Layout is a toolbar at the top, a full-width back button, and a scrolling level list between
 * them.
 */
public class LevelSelectScreen extends AnchorWidgetGroup {

    private Table toolbar;
    private TextField folderField;
    private Table levelList;
    private ScrollPane levelScroll;
    private TextButton backButton;
    private SkeletonData levelData;
    /**
     * Folder captured for the chapter pickers; set once from the text field on the first request.
     */
    private String pendingFolder = null;

    public LevelSelectScreen() {
        levelData = ((MainGame) context).dataStore.get("testData", SkeletonData.class);
        // A null or empty stored path is replaced by the default before it is first used.
        if (levelData.getPath() == null || "".equals(levelData.getPath())) {
            levelData.setPath("D:\\Workspace\\diamondquest1\\levels");
        }
        toolbar = new Table(((MainGame) context).levelAtlas).pad(10);

        toolbar.add("Folder:").spaceRight(10);
        folderField = new TextField("", ((MainGame) context).levelAtlas);
        toolbar.add(folderField).fillX().expandX().spaceRight(10);

        TextButton btnSelect = new TextButton("Select", ((MainGame) context).levelAtlas);
        toolbar.add(btnSelect);
        // The dispatcher is handed a callback whose selected() puts the first chosen path into the
        // field and lists that folder; the saved path is passed along with it.
        btnSelect.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame) context).eventDispatcher.handle(new ErrorEvent() {
                    @Override
                    public void selected(String... paths) {
                        folderField.setText(paths[0]);
                        loadLevels(paths[0]);
                    }
                }, false, null, false, levelData.getPath());
            }
        });

        TextButton btnLoad = new TextButton("Load", ((MainGame) context).levelAtlas);
        toolbar.add(btnLoad).width(100);
        toolbar.row();
        TextButton btnAnimations = new TextButton("Define Animations", ((MainGame) context).levelAtlas);
        toolbar.add(btnAnimations).colspan(4).fillX().expandX();
        toolbar.row();
        TextButton btnEnergy = new TextButton("Define Energy", ((MainGame) context).levelAtlas);
        toolbar.add(btnEnergy).colspan(4).fillX().expandX();
        toolbar.row();
        TextButton btnChapter1 = new TextButton("Nice Maps Chapter 1", ((MainGame) context).levelAtlas);
        toolbar.add(btnChapter1).colspan(4).fillX().expandX();
        toolbar.row();
        TextButton btnChapter2 = new TextButton("Nice Maps Chapter 2", ((MainGame) context).levelAtlas);
        toolbar.add(btnChapter2).colspan(4).fillX().expandX();
        toolbar.row();
        TextButton btnChapter3 = new TextButton("Nice Maps Chapter 3", ((MainGame) context).levelAtlas);
        toolbar.add(btnChapter3).colspan(4).fillX().expandX();


        btnAnimations.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The editor screen opens only on desktop; elsewhere the click does nothing.
                if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    ((MainGame) context).screens.show(SpineAnimationEditor.class);
                }
            }
        });

        btnEnergy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((MainGame) context).screens.show(DailyMenuDialog.class).dismiss();
            }
        });

        // Fixed to its preferred height so layout() can pin it to the top.
        toolbar.setHeight(toolbar.getPrefHeight());
        addActor(toolbar);
        // Lists whatever folder text is in the field, which may differ from the saved path.
        btnLoad.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                loadLevels(folderField.getText());
            }
        });

        //create levelList
        levelList = new Table(((MainGame) context).levelAtlas).pad(10);


        levelScroll = new ScrollPane(levelList, ((MainGame) context).levelAtlas);
        addActor(levelScroll);


        // The saved path is shown and, when non-empty, listed right away.
        folderField.setText(levelData.getPath());
        if (!"".equals(levelData.getPath())) {
            loadLevels(levelData.getPath());
        }

        // Each chapter button works only on desktop and passes its 1-based chapter number to
        // startChapter.
        btnChapter1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    startChapter(1);
                }
            }
        });

        btnChapter2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    startChapter(2);
                }
            }
        });

        btnChapter3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    startChapter(3);
                }
            }
        });
        backButton = new TextButton("Back", ((MainGame) context).levelAtlas);
        addActor(backButton);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame) context).screens.show(MenuScreen.class);
            }
        });
    }

    /**
     * Replaces the list with one button per map, or with a single message when the folder cannot
     * be read or has no maps.
     */
    private void loadLevels(String folder) {
        System.out.println("load: " + folder);

        // Null is treated as an empty folder path.
        if(folder == null) folder = "";

        // Clearing first means a message or new list never mixes with earlier entries.
        levelList.clear();

        // fetch levels
        FileHandle dirHandle;

        // The folder argument is used only on desktop.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            dirHandle = Gdx.files.absolute(folder);
        } else {
            // other platforms read the levels shipped with the app
            dirHandle = Gdx.files.internal("data/levels");
        }

        if (!dirHandle.exists() || !dirHandle.isDirectory()) {
            levelList.add("Unable to load folder");
            return;
        }

        // Keeps only entries whose names end in ".tmx".
        FileHandle[] levelsHandle = dirHandle.list(".tmx");
        if (levelsHandle == null || levelsHandle.length == 0) {
            levelList.add("Folder is empty!");
            return;
        }

        // Saved only once the folder has at least one map; on non-desktop platforms this still
        // stores the folder text, not the bundled path.
        levelData.setPath(folder);
        // Sorts by file name only, through NaturalOrderComparator. The raw Comparator casts each
        // element to FileHandle.
        Arrays.sort(levelsHandle, new Comparator() {
            // Natural order compares digit runs as numbers, so "w0_2.tmx" comes before
            // "w0_10.tmx".
            Comparator comparator = new NaturalOrderComparator();

            public int compareNames(FileHandle f1, FileHandle f2) {
                return comparator.compare(f1.name(), f2.name());
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareNames((FileHandle)o, (FileHandle)o1);
            }
        });

        //create levelList
        for (FileHandle child : levelsHandle) {
            // Each map gets its own row with 10 units of space above it.
            levelList.row().spaceTop(10);
            TextButton btnLevel = new TextButton(child.name(), ((MainGame) context).levelAtlas);
            // The file handle travels on the button, so the listener reads which map was clicked
            // from the event.
            btnLevel.setUserObject(child);
            levelList.add(btnLevel).fillX().expandX();

            btnLevel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    FileHandle selected = (FileHandle) event.getListenerActor().getUserObject();
                    // Chapter comes from the first prefix found: "w0_" 0, "w1_" 1, "w2_" 2, and 0
                    // when none match.
                    int chapter = 0;
                    // The third argument of loadFileAs is true only for names containing "w0_13";
                    // the screen after loading is ChestScreen.
                    if(selected.nameWithoutExtension().contains("w0_")) {
                        chapter = 0;
                    } else if(selected.nameWithoutExtension().contains("w1_")) {
                        chapter = 1;
                    } else if(selected.nameWithoutExtension().contains("w2_")) {
                        chapter = 2;
                    }
                    ((MainGame) context).screens.show(LevelLoadScreen.class).loadFileAs(
                            selected,
                            chapter, selected.nameWithoutExtension().contains("w0_13"),
                            ChestScreen.class);


                }
            });
        }
    }

    /**
     * Opens a picker through the dispatcher; the first chosen path is loaded as a map of the given
     * chapter.
     */
    private void startChapter(final int chapter) {
        // Later requests reuse this first folder even if the field text changes.
        if(pendingFolder == null) pendingFolder = folderField.getText();
        ((MainGame) context).eventDispatcher.handle(new ErrorEvent() {
            @Override
            public void selected(String... paths) {
                // The chosen map is played as a level of this chapter on the normal game screen;
                // chapter indexes start at 0 ("Chapter 1" is 0, as "w0_" in a file name).
                ((MainGame) context).screens.show(LevelLoadScreen.class).loadFileAs(
                        Gdx.files.absolute(paths[0]), chapter - 1, false, GameScreen.class);
            }
        }, true, null, false, pendingFolder);
    }

    /**
     * The toolbar spans the top, and the back button keeps its own height and default position.
     */
    @Override
    public void layout() {
        super.layout();

        align(toolbar)
                .alignLeftEdge(this).alignToRight(this, 0).alignAbove(this)
                .apply();

        // Stretched to the full screen width on each layout pass.
        backButton.setWidth(getWidth());

        // The list fills the space between the toolbar and 20 units above the back button.
        align(levelScroll)
                .alignBelow(toolbar)
                .alignLeftEdge(this).alignToRight(this, 0).alignToTop(backButton, 20)
                .apply();

        // Matching widths lets each level button fill the row across the pane.
        levelList.setWidth(levelScroll.getWidth());
    }
}
