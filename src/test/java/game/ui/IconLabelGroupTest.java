/*
 * Checks where IconLabelGroup.layout places its icon and label for four of its layout modes, in a
 * 200 by 100 group with 4 spacing and a 36 by 20 icon. The label's text is empty, so its width is
 * 0 and its height comes from the font, and the tests work from label.getWidth and getHeight
 * rather than fixed numbers.
 */
package game.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

/** The icon-and-label layouts, placed through AlignmentBuilder. */
public class IconLabelGroupTest {
    /**
     * The font is made from a default BitmapFontData and a blank TextureRegion, so no font file is
     * read.
     */
    private final Label label = new Label("", new Label.LabelStyle(
            new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), true), Color.WHITE));
    private final Image icon = new Image();
    private final IconLabelGroup group = new IconLabelGroup(label, icon);

    /**
     * Sets the sizes and mode, then lays out at once, so the positions come from that mode alone;
     * the overlay test calls it twice on the same actors.
     */
    private void layout(int mode) {
        icon.setSize(36, 20);
        group.setSpacing(4);
        group.setLayoutMode(mode);
        group.setSize(200, 100);
        group.layout();
    }

    @Test
    public void iconThenLabelAreCentredSideBySide() {
        layout(0);
        // (200 - 36 - 0 - 4) / 2 = 80 from the left; both centred on the height.
        assertEquals(80, icon.getX(), 0.01f);
        // (100 - 20) / 2 = 40.
        assertEquals(40, icon.getY(), 0.01f);
        // 80 + 36 + 4 = 120: the label starts one spacing after the icon.
        assertEquals(120, label.getX(), 0.01f);
        assertEquals(50 - label.getHeight() / 2, label.getY(), 0.01f);
    }

    @Test
    public void labelAboveIconAreCentredInColumn() {
        layout(1);
        // Half the height left over once the icon, the label and the spacing take their share.
        float free = (100 - 20 - label.getHeight() - 4) / 2;
        assertEquals(100 - free - label.getHeight(), label.getY(), 0.01f);
        assertEquals(free, icon.getY(), 0.01f);
        // (200 - 36) / 2 = 82: the icon is centred across the width.
        assertEquals(82, icon.getX(), 0.01f);
    }

    @Test
    public void overlayModesPutTheLabelInTheCorners() {
        // Mode 4 puts the label in the top-left corner, inset by the spacing.
        layout(4);
        assertEquals(4, label.getX(), 0.01f);
        assertEquals(100 - 4 - label.getHeight(), label.getY(), 0.01f);
        // Mode 7 puts it in the bottom-right corner, inset by the same 4.
        layout(7);
        assertEquals(200 - 4 - label.getWidth(), label.getX(), 0.01f);
        assertEquals(4, label.getY(), 0.01f);
    }
}
