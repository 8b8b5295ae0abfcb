/*
 * Lays out five TabButtons in a row across the stage width, the selected one wider than the rest.
 * selectTab animates each tab to its new position and width. A tap reads the tab's index from its
 * user object, calls selectTab, then notifies the optional TabListener. validate() refreshes
 * badges on tabs 1, 3 and 4 on every pass; tab 2 starts selected.
 */
package app.daily;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import app.context.MainGame;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import game.ui.ClickSoundListener;

public class TabBar extends AnchorWidgetGroup {

    /**
     * Order matches the icon and title arrays in the constructor; the entries become the button
     * names.
     */
    public static final String[] TAB_NAMES = new String[]{
            "inventory",
            "character",
            "journey",
            "camp",
            "shop",
    };
    public ObjectSet selectedSet = new ObjectSet();

    private Array<TabButton> tabs = new Array<>();
    private PlayerData dataSource = context(MainGame.class).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    private int selectedIndex;

    /**
     * On a 720-wide stage the selected tab is 220 wide and each other tab is 720 / 5.76 = 125, so
     * 220 + 4 × 125 = 720 fills the width exactly.
     */
    private float calcTabWidth(boolean selected) {
        return selected ? context(MainGame.class).stage.getWidth() * 220 / 720f :
                context(MainGame.class).stage.getWidth() / 5.76f;
    }

    public TabButton getTab(int index) {
        return tabs.get(index);
    }

    public void selectTab(int idx) {
        // The early return compares the raw index before clamping. An out-of-range index is
        // clamped into 0..size-1 and still triggers the relayout.
        if (selectedIndex == idx) return;
        idx = MathUtils.clamp(idx, 0, tabs.size - 1);
        selectedIndex = idx;
        float xPos = 0;
        for (int i = 0; i < tabs.size; i++) {
            TabButton tab = tabs.get(i);
            float width = calcTabWidth(i == idx);
            // Pending moves and resizes are cleared, so a quick second selection replaces the
            // first animation instead of running alongside it.
            tab.clearActions();
            tab.setSelected(i == idx, width);
            tab.addAction(Actions.moveTo(xPos, 0, 0.15f));
            tab.addAction(Actions.sizeTo(width, tab.getHeight(), 0.15f));
            // xPos accumulates the target widths, so each tab ends where the previous one stops.
            xPos += calcTabWidth(i == idx);
        }
    }

    public interface TabListener {
        void onTabSelected(int index);
    }

    public void setTabListener(TabListener listener) {
        this.listener = listener;
    }

    private TabListener listener;

    public TabBar() {
        String[] normal = new String[]{
                "menu/tab-inventory-icon",
                "menu/tab-character-icon",
                "menu/tab-journey-icon",
                "menu/tab-camp-icon",
                "menu/tab-shop-icon",
        };

        String[] selected = new String[]{
                "tab/INVENTORY",
                "tab/EQUIP",
                "tab/JOURNEY",
                "tab/CAMP",
                "tab/SHOP",
        };

        float xPos = 0;
        for (int i = 0; i < normal.length; i++) {
            // Index 2 is built selected, which matches the selectedIndex set after the loop.
            TabButton b = new TabButton(normal[i], selected[i], i == 2);
            tabs.add(b);
            addActor(b);
            b.setX(xPos);
            float width = calcTabWidth(i == 2);
            xPos += width;
            b.setSize(width, 127);
            // Called directly so the icon and title get their positions for the initial size.
            b.layout();
            // The index is stored on the button, so the shared click code below can read it back
            // from the listener actor.
            b.setUserObject(i);
            b.setName("menu/tab/" + TAB_NAMES[i]);
            b.addListener(new ClickSoundListener() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    super.onClick(event, x, y);
                    int index = (int) event.getListenerActor().getUserObject();
                    selectTab(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
        }

        setSize(context(MainGame.class).stage.getWidth(), 127);
        selectedIndex = 2;
    }

    @Override
    public float getPrefHeight() {
        // Taken from the first tab, which is 127 high as set above.
        return tabs.get(0).getHeight();
    }

    @Override
    public void validate() {
        super.validate();

        // showBadge receives 0 when a source is empty, and BadgeLabel.updateCount decides what to
        // display.
        if (context(MainGame.class).storeScreen.activeCount > 0) {
            getTab(3).showBadge(context(MainGame.class).storeScreen.activeCount);
        } else {
            getTab(3).showBadge(0);
        }

        if (selectedSet.size > 0) {
            getTab(4).showBadge(selectedSet.size);
        } else {
            getTab(4).showBadge(0);
        }

        // The equipment badge counts entries and treats a null array like an empty one.
        if (dataSource.equipments != null && dataSource.equipments.size > 0) {
            getTab(1).showBadge(dataSource.equipments.size);
        } else {
            getTab(1).showBadge(0);
        }
    }
}
