/*
 * Icon-label group that pairs a localized caption with a badge image from the game's atlas.
 */
package game.ui;

import app.context.MainGame;
import app.core.Game;
import app.ui.LocalizedLabel;

public class LabelWithBadge extends IconLabelGroup {

    public LabelWithBadge(String caption, String style, String badge) {

        super(new LocalizedLabel(caption, ((MainGame)Game.getInstance()).atlas, style), new PooledImage(((MainGame)Game.getInstance()).atlas, badge));
    }

    /**
     * Changes the localization key and repacks the label so its size fits the new text.
     */
    public void setCaption(String caption) {

        ((LocalizedLabel)getLabel()).setKey(caption);
        ((LocalizedLabel)getLabel()).pack();
    }
}
