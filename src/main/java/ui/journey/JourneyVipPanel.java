/*
 * Panel that shows the current character's avatar with either a level label or, while VIP is
 * active, a green VIP label that counts down to vipExpired. validate detects a change of skin id
 * or VIP state, swaps the avatar image and which label is a child, and layout positions whichever
 * label is attached.
 */
package ui.journey;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.catalog.UserProfile;
import app.context.MainGame;
import app.game.GameData;
import app.game.PlayerData;
import app.scene.stack.AnchorWidgetGroup;
import app.util.TextUtils2;
import game.ui.PooledImage;

public class JourneyVipPanel extends AnchorWidgetGroup {
    /**
     * Field initializers run before the constructor body and read context from the parent group,
     * so levelLabel exists when its style is copied below.
     */
    private PlayerData journey = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);
    private PooledImage avatar = new PooledImage(((MainGame) context).atlas);
    private JourneyLevelLabel levelLabel = new JourneyLevelLabel(((MainGame) context).atlas, "journey/level");
    private Label vipLabel;
    private int levelId = -1;
    private boolean vipActive;

    public JourneyVipPanel() {
        levelLabel.setAlignment(Align.center);
        Label.LabelStyle oldStyle = levelLabel.getStyle();
        // Copying the style lets the VIP label turn green without recoloring the level label,
        // which keeps the original style object.
        Label.LabelStyle newStyle = new Label.LabelStyle(oldStyle);
        newStyle.fontColor = Color.GREEN;
        vipLabel = new Label("VIP", newStyle);
        vipLabel.setAlignment(Align.center);

        // vipLabel is not added here; validate attaches it when VIP is active.
        addActor(avatar);
        addActor(levelLabel);

        avatar.setSize(200f, 200f);
        // The panel takes its fixed 160 by 160 preferred size.
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public float getPrefWidth() {
        return 160;
    }

    @Override
    public float getPrefHeight() {
        return 160;
    }

    @Override
    public void layout() {
        super.layout();

        // Each label is laid out only while attached, since validate keeps just one of them as a
        // child; both take the bottom strip, inset 10 or 2.
        if (levelLabel.getParent() != null)
            align(levelLabel)
                    .alignCenterX(this)
                    .alignLeftEdge(this, 10)
                    .alignToRight(this, -10)
                    .alignBottomOf(this)
                    .apply();

        if (vipLabel.getParent() != null)
            align(vipLabel)
                    .alignCenterX(this)
                    .alignLeftEdge(this, 2)
                    .alignToRight(this, -2)
                    .alignBottomOf(this)
                    .apply();

        align(avatar)
                .alignAbove(this, 10)
                .alignCenterX(this)
                .apply();
    }

    @Override
    public void validate() {
        boolean vip = journey.isVip();

        // levelId starts at -1, so the first validate refreshes for any other skin id.
        if (levelId != journey.characterSkin || vipActive != vip) {
            levelId = journey.characterSkin;
            vipActive = journey.isVip();

            UserProfile character = GameData.getInstance().getCharacter(levelId);
            // With no character for the id, the children stay as they were. The cached id and flag
            // are already updated, though, so no retry happens until one of them changes again.
            if (character != null) {
                if (vipActive) {
                    avatar.setImageOrLoad(character.vipAvatar, character.vipAvatarUrl);
                    levelLabel.remove();
                    addActor(vipLabel);
                } else {
                    avatar.setImageOrLoad(character.internalDrawable, character.urlDrawable);
                    vipLabel.remove();
                    addActor(levelLabel);
                }
            }
        }

        if (vip) {
            // Remaining milliseconds become whole seconds; for example, 90500 ms left gives 90.
            // This runs on every validate while VIP is active, not only on a change.
            int duration = (int) ((journey.vipExpired - System.currentTimeMillis()) / 1000L);
            vipLabel.setText(TextUtils2.formatTime(duration));
        }

        super.validate();
    }
}
