package game.ui;

import app.pool.Poolable;
import app.scene.stack.AnchorWidgetGroup;
import app.scene.stack.AlignmentBuilder;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

/**
 * A group consisting of an icon and a label.
 */
public class IconLabelGroup extends AnchorWidgetGroup implements Poolable {
	/**
	 * Internal pool.
	 */
	private Pool pool;
	/**
	 * Spacing between icon and label.
	 */
	private float spacing = 4;
	/**
	 * Padding between the icon and the edge.
	 */
	private float padding = 4;
	/**
	 * The current layout mode for the label and icon.
	 * Modes 0-3 place the icon and the label next to each other,
	 * modes 4-9 stretch the icon over the group and place the label on top of it.
	 */
	private int layoutMode = 0;
	/**
	 * The embedded label.
	 */
	private Label label;
	/**
	 * The embedded icon.
	 */
	private Image icon;
	/**
	 * Width at which a wrapping label breaks its lines, 0 while the label does not wrap.
	 */
	private float wrapWidth;
	/**
	 * Where the icon sits beside the label in modes 0 and 2: Align.top at the top, else centred.
	 */
	private int iconAlign = Align.center;
	/**
	 * Measures a wrapping label's text on one line.
	 */
	private final GlyphLayout textLayout = new GlyphLayout();
	/**
	 * Construct the group with the two actors.
	 * @param label the label
	 * @param icon the icon
	 */
	public IconLabelGroup(Label label, Image icon) {
		super();
		this.label = label;
		this.icon = icon;
		// fit keeps the icon's aspect ratio when its size differs from the drawable's.
		this.icon.setScaling(Scaling.fit);
		addActor(this.icon);
		addActor(this.label);
	}

	/**
	 * Get the icon image.
	 *
	 * @return the icon image
	 */
	public Image getIcon() {
		return icon;
	}
	/**
	 * Set the layout mode.
	 * @param mode the layout mode
	 * @return this
	 */
	public IconLabelGroup setLayoutMode(int mode) {
		// Pref size depends on the mode, so parents must lay out again.
		if (layoutMode != mode) {
			layoutMode = mode;
			invalidateHierarchy();
		}
		return this;
	}
	/**
	 * Set the icon size to large 48x48.
	 * @return this
	 */
	public IconLabelGroup setLargeIconSize() {
		return setIconSize(48, 48);
	}

	/**
	 * Set the icon size to given values.
	 * @return this
	 */
	public IconLabelGroup setIconSize(float w, float h) {
		icon.setSize(w, h);
		invalidate();
		return this;
	}
	/**
	 * Set the icon size to small 36x36.
	 * @return this
	 */
	public IconLabelGroup setSmallIconSize() {
		return setIconSize(36, 36);
	}
	/**
	 * Set the icon size to compact 36x36.
	 * @return this
	 */
	public IconLabelGroup setCompactIconSize() {
		return setIconSize(36, 36);
	}
	/**
	 * Sets the uniform spacing between icon and label as well as the padding value of icon or label.
	 *
	 * @param value the spacing
	 * @return this
	 */
	public IconLabelGroup setSpacing(float value) {
		return setSpacing(value, value);
	}
	/**
	 * Set the spacing between the icon and text and the padding of the label.
	 * @param spacing the spacing between the icon and text
	 * @param padding the general padding
	 * @return this
	 */
	public IconLabelGroup setSpacing(float spacing, float padding) {
		// Layout is invalidated only when a value actually changes.
		if (this.spacing != spacing || this.padding != padding) {
			this.spacing = spacing;
			this.padding = padding;
			invalidateHierarchy();
		}
		return this;
	}
	/**
	 * Lets the label wrap: it is as wide as its text, up to 400, and breaks its lines there.
	 * @return this
	 */
	public IconLabelGroup enableWrap() {
		label.setWrap(true);
		wrapWidth = 400;
		invalidateHierarchy();
		return this;
	}
	/**
	 * Set where the icon sits beside the label.
	 * @param align Align.top puts it at the top, anything else centres it
	 * @return this
	 */
	public IconLabelGroup setIconAlign(int align) {
		iconAlign = align;
		invalidate();
		return this;
	}
	/**
	 * The label's width: its preferred width, or for a wrapping label its text's up to wrapWidth.
	 */
	private float labelWidth() {
		if (wrapWidth == 0) return label.getPrefWidth();
		textLayout.setText(label.getStyle().font, label.getText());
		return Math.min(wrapWidth, (float) Math.ceil(textLayout.width * label.getFontScaleX()));
	}
	/**
	 * The label's preferred height, a wrapping label's at its width.
	 */
	private float labelHeight() {
		if (wrapWidth > 0) label.setWidth(labelWidth());
		return label.getPrefHeight();
	}
	/**
	 * Places the icon vertically as setIconAlign says.
	 */
	private void alignIconY(AlignmentBuilder builder) {
		((iconAlign & Align.top) != 0 ? builder.alignAbove(this) : builder.alignCenterY(this)).apply();
	}
	/**
	 * Get the label to alter it.
	 * @return the label
	 */
	public Label getLabel() {
		return label;
	}
	/**
	 * Preferred height.
	 */
	@Override
	public float getPrefHeight() {
		// Modes 0 and 2 sit side by side, so the height is the taller of the two. Modes 1 and 3
		// stack, so the heights add up. Modes 4 to 9 use the icon size. Any other mode reports 0.
		switch (layoutMode) {
		case 0:
		case 2:
			return Math.max(labelHeight(), icon.getHeight());
		case 1:
		case 3:
			return labelHeight() + spacing + icon.getHeight();
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// In modes 4 to 9, layout stretches the icon to the group, so after a layout this
			// returns the group's own height.
			return icon.getHeight();
		default:
			return 0;
		}
	}
	/**
	 * Preferred width.
	 */
	@Override
	public float getPrefWidth() {
		switch (layoutMode) {
		case 0:
		case 2:
			return labelWidth() + spacing + icon.getWidth();
		case 1:
		case 3:
			return Math.max(labelWidth(), icon.getWidth());
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return icon.getWidth();
		default:
			return 0;
		}
	}
	/**
	 * Performs anchor layout.
	 */
	@Override
	public void layout() {
		super.layout();

		// The label is always set to its preferred size (a wrapping label to its text's width, at most
		// wrapWidth) before it is placed.
		label.setSize(labelWidth(), labelHeight());

		float co = 0;
		switch (layoutMode) {
		case 0:
			// Half the free width, which centres the pair. A width of 200 with icon 36, label 100
			// and spacing 4 gives 30.
			co = (getWidth() - icon.getWidth() - label.getWidth() - spacing) / 2;
			alignIconY(align(icon).alignLeftEdge(this, co));
			align(label).alignInsideLeft(icon, spacing).alignCenterY(this).apply();
			break;
		case 1:
			// Same centring as mode 0, but vertical, with the label placed first and the icon
			// below it.
			co = (getHeight() - icon.getHeight() - label.getHeight() - spacing) / 2;
			align(label).alignCenterX(this).alignAbove(this, -co).apply();
			align(icon).alignBelow(label, -spacing).alignCenterX(this).apply();
			break;
		case 2:
			co = (getWidth() - icon.getWidth() - label.getWidth() - spacing) / 2;
			align(label).alignCenterY(this).alignLeftEdge(this, co).apply();
			alignIconY(align(icon).alignInsideLeft(label, spacing));
			break;
		case 3:
			// Mirror of mode 1, with the icon first and the label below it.
			co = (getHeight() - icon.getHeight() - label.getHeight() - spacing) / 2;
			align(icon).alignCenterX(this).alignAbove(this, -co).apply();
			align(label).alignBelow(icon, -spacing).alignCenterX(this).apply();
			break;
		case 4:
			// Modes 4 to 9 stretch the icon over the whole group and only differ in where the
			// label goes.
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			align(label).alignLeftEdge(this, spacing).alignAbove(this, -spacing).apply();
			break;
		case 5:
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			// Only mode 5 uses padding. The other overlay modes use spacing on both axes.
			align(label).alignToRight(this, -spacing).alignAbove(this, -padding).apply();
			break;
		case 6:
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			align(label).alignBottomOf(this, spacing).alignLeftEdge(this, spacing).apply();
			break;
		case 7:
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			align(label).alignBottomOf(this, spacing).alignToRight(this, -spacing).apply();
			break;
		case 8:
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			align(label).alignToRight(this, -spacing).alignCenterY(this).apply();
			break;
		case 9:
			icon.setSize(getWidth(), getHeight());
			icon.setPosition(0, 0);
			align(label).alignBottomOf(this, spacing).alignCenterX(this).apply();
			// Unknown modes leave the children where they are.
			break;
		}
	}
	/**
	 * Removes itself from the group and returns itself to the pool.
	 */
	@Override
	public boolean remove() {
		boolean result = super.remove();
		if (result) {
			// Frees once to the pool given by onObtained, until obtained from a pool again.
			if (pool != null) {
				pool.free(this);
				pool = null;
			}
		}
		return result;
	}
	/**
	 * Set the color of both actors.
	 */
	@Override
	public void setColor(Color color) {
		super.setColor(color);
		// Both children get the colour too, so tints and fades apply to the icon and the label.
		label.setColor(color);
		icon.setColor(color);
	}
	/**
	 * Set the label's text and pack it.
	 * @param text the text
	 */
	public void setText(String text) {
		label.setText(text);
		// Packing keeps the label's size equal to its new preferred size.
		label.pack();
	}
	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}
}
