/*
 * A dialog that shows a seven-day reward calendar. The constructor builds seven DayCell buttons
 * three to a row, with the seventh spanning the whole last row. show(int[][]) gives each cell one
 * row of the array and then opens the dialog. Each day's row is a flat list of (type, id, amount)
 * triples, and DayCell turns each triple into a pooled RewardItemView that looks the item up in
 * GameData according to its type. The OK button only hides the dialog.
 */
package app.daily;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.catalog.ConsumableData;
import app.catalog.EquipmentData;
import app.catalog.MaterialData;
import app.catalog.UserProfile;
import app.context.MainGame;
import app.core.Game;
import app.game.GameData;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.util.TextUtils2;
import game.ui.Dialog;
import game.ui.EnergyLabel;
import game.ui.LabeledIconWidget;
import game.ui.PooledActor;
import game.ui.ResourceList;

public class DailyRewardDialog2 extends Dialog {

    private Array<DayCell> dayCells = new Array<DayCell>();

    public DailyRewardDialog2() {
        super("dialog-daily", true, "daily");

        // Traced: cells 0–2 fill the first row and a new row starts after i=2. Cells 3–5 fill the
        // second row and another row starts after i=5. Cell 6 spans three columns, and since 6 % 3
        // is 0 no further row is opened.
        for (int i = 0; i < 7; ++i) {
            DayCell day = new DayCell();
            dayCells.add(day);

            if (i == 6) {
                content.add(day).fillX().expandX().colspan(3).minHeight(246);
            } else {
                content.add(day).size(165, 246).spaceRight(16);
            }

            if (i % 3 == 2) {
                content.row().spaceTop(16);
            }
        }

        LocalizedTextButton okButton = new LocalizedTextButton("plain/OK", ((MainGame) context).atlas, "text-button/large-green");
        okButton.padLeft(20).padRight(20);
        okButton.setName("ok");
        okButton.setSize(Math.max(200, okButton.getPrefWidth()), okButton.getPrefHeight());
        setLeftActor(okButton);
    }

    /**
     * Reads days[0] to days[6], so the array needs at least seven rows; any extra rows are
     * ignored. Each cell is told to lay out three items per row.
     */
    private void populateDays(int[][] days) {
        for (int i = 0; i < dayCells.size; ++i) {
            dayCells.get(i).fillDay(this, i, days[i], 3);
        }
    }

    @Override
    protected void onLeftActorClicked() {
        this.hide();
    }

    /**
     * The cells are filled before the dialog is shown.
     */
    public void show(int[][] dailyData) {
        populateDays(dailyData);
        super.showWithTitle("title/daily");
    }

    ///================================= INNER CLASS ==============

    public static class RewardItemView extends PooledActor {

        private LabeledIconWidget icon = new LabeledIconWidget(((MainGame)context).atlas);
        private EnergyLabel badge;
        private Label countLabel;
        private ResourceList amountView;
        private boolean highlighted;

        /**
         * All three secondary widgets are built once here, and setItem() adds whichever one the
         * type needs.
         */
        public RewardItemView() {
            icon.setIconSize(100, 100);
            icon.setLayoutMode(5);
            badge = new EnergyLabel();
            countLabel = new Label("", ((MainGame)context).atlas, "label/medium-stroke");
            amountView = new ResourceList();
        }

        public void setItem(int type, int id, int amount) {
            // A pooled view may hold widgets from an earlier use, so it starts empty each time.
            clearChildren();
            add(icon).expandX();
            row();
            // reward type: 1 equipment, 2 consumable, 3 material, 4 character
            switch (type) {
                // Characters show capacity and regeneration stats instead of a count.
                case 4:
                    highlighted = true;
                    add(amountView).spaceTop(6);

                    UserProfile profile = GameData.getInstance().getCharacter(id);
                    if (profile != null) {
                        icon.setIcon(profile.internalDrawable, profile.urlDrawable);
                        amountView.setValues(profile.capacity.get(), profile.regen.get());
                        icon.setText("");
                    }
                    break;
                // The icon text shows a count only above one. For example, amount 3 gives "x3" and
                // amount 1 gives blank. The badge shows the consumable's energy.
                case 2:
                    highlighted = true;
                    add(badge).spaceTop(6);

                    ConsumableData consumable = GameData.getInstance().getConsumable(id);
                    if (consumable != null) {
                        icon.setIcon(consumable.internalDrawable, consumable.urlDrawable);
                        if (amount > 1) {
                            icon.setText("x" + amount);
                        }
                        else {
                            icon.setText("");
                        }

                        badge.setAmount(consumable.energy.get());
                    }
                    break;
                // Materials show their amount below the icon through formatCount. They are
                // highlighted unless the id is -3.
                case 3:
                    add(countLabel).spaceTop(6);

                    MaterialData item = GameData.getInstance().getMaterial(id);
                    if (item != null) {
                        highlighted = id != -3;
                        icon.setIcon(item.internalDrawable, item.urlDrawable);
                        countLabel.setText(TextUtils2.formatCount(amount));
                        icon.setText("");
                    }
                    break;

                // Equipment shows its stats like a character but also gets an "x" count when the
                // amount is above one.
                case 1:
                    highlighted = true;
                    add(amountView).spaceTop(6);

                    EquipmentData equipment = GameData.getInstance().getEquipment(id);
                    if (equipment != null) {
                        icon.setIcon(equipment.internalDrawable, equipment.urlDrawable);
                        amountView.setValues(equipment.capacity.get(), equipment.regen.get());

                        if (amount > 1) {
                            icon.setText("x" + amount);
                        } else {
                            icon.setText("");
                        }
                    }

                    break;
            }
        }
    }

    /**
     * A disabled Button used as a styled frame for one day's title and reward items.
     */
    public static class DayCell extends Button {

        private DailyRewardDialog2 parent;
        private Array<RewardItemView> items = new Array<RewardItemView>();
        private MainGame game;
        private LocalizedLabel title;


        /**
         * The title label is built once and re-added on every fillDay().
         */
        public DayCell() {
            super(((MainGame)Game.getInstance()).atlas, "button/daily");
            game = (MainGame) Game.getInstance();
            title = new LocalizedLabel("format/daily", game.atlas, "daily/title1");
            title.setAlignment(Align.center);

            top().padBottom(20);
        }

        /**
         * Reads rewards three ints at a time, so its length should be a multiple of three. A
         * trailing partial triple would index past the end.
         */
        public void fillDay (DailyRewardDialog2 parent, int index, int[] rewards, int columnCount) {
            clearChildren();
            this.parent = parent;
            items.clear();

            add(title).colspan(columnCount).fillX().expandX().padLeft(10).padRight(10).padTop(10);
            title.setKey("format/daily");
            // Disabled so that the day frame does not react to taps.
            setDisabled(true);

            title.setStyleName("daily/title1");
            // Days are shown numbered from 1, so index 0 becomes "1".
            title.setFormatArgs(TextUtils2.formatCount(index + 1));

            row().spaceTop(20);

            for (int i = 0; i < rewards.length; i+= 3) {
                int type = rewards[i];
                int id = rewards[i+1];
                int amount = rewards[i+2];

                RewardItemView itemView = game.pools.obtain(RewardItemView.class);
                itemView.setItem(type, id, amount);
                add(itemView).expandX();

                // Opens a new row after every columnCount-th item. With columnCount 3, the breaks
                // fall after triples 2, 5 and 8, that is at i = 6, 15 and 24.
                if (i/3 % 3 == columnCount - 1) {
                    row().spaceTop(20);
                }

                items.add(itemView);
            }
        }
    }
}
