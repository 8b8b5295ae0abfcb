/*
 * Keeps a scene2d label's text and style tied to message keys, resolved through a Text helper. The
 * constructors resolve the key and style name once. setKey, setFormatArgs and setStyleName store
 * new values and call updateText. validate re-runs both lookups whenever the helper reports a
 * locale change. Calling setText with literal text clears the key, so later locale changes leave
 * that text alone while the style still follows the locale.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import text.Text;
import app.util.StringUtils;

/**
 * A label whose text and style can be localized.
 */
public class LocalizedLabel extends Label {
	private String key;
	private Text textHelper;
	private Object[] formatArgs;
	private Skin skin;
	private String styleName;
	private boolean fitToText;

	public LocalizedLabel(String key, Skin skin) {
		this(key, skin, "default");
	}

	public LocalizedLabel(String key, Skin skin, String styleName) {
		super(Text.resolve(key), skin, Text.resolve(styleName));
		this.key = key;
		this.skin = skin;
		this.styleName = styleName;
		this.textHelper = new Text();
	}

	public String getKey() {
		return this.key;
	}

	public LocalizedLabel setFitToText(boolean fitToText) {
		this.fitToText = fitToText;
		return this;
	}

	/** Sets the text to the message defined by the specified key. */
	public void setKey(String key) {
		// An equal key, compared null-safe, returns early, so format arguments set for it survive.
		if (StringUtils.equalsNullSafe(this.key, key)) return;
		this.key = key;
		// Arguments belong to the previous key, so they are dropped.
		this.formatArgs = null;
		updateText(true, false);
	}

	public void setFormatArgs(Object... formatArgs) {
		this.formatArgs = formatArgs;
		updateText(true, false);
	}

	/** Sets the style to the one whose name is given by the specified message key. */
	public void setStyleName(String styleName) {
		if (StringUtils.equalsNullSafe(this.styleName, styleName)) return;
		this.styleName = styleName;
		updateText(false, true);
	}

	/**
	 * Returns whether anything changed. Text is only replaced when the resolved message differs
	 * from the current text, while any style lookup counts as a change. With fitToText set, a
	 * change resizes the label to its preferred size.
	 */
	protected boolean updateText(boolean text, boolean style) {
		boolean updated = false;
		if (this.key != null && text) {
			String str = this.formatArgs == null ? this.textHelper.messages.get(this.key) : this.textHelper.messages.get(this.key, this.formatArgs);
			if (!textEquals(str)) {
				super.setText(str);
				updated = true;
			}
		}
		if (style && this.styleName != null && this.skin != null) {
			// The style name is itself a message key, so the skin style chosen can differ per
			// locale.
			setStyle(this.skin.get(this.textHelper.messages.get(this.styleName), LabelStyle.class));
			updated = true;
		}
		if (updated && this.fitToText) {
			setSize(getPrefWidth(), getPrefHeight());
		}
		return updated;
	}

	@Override
	public float getPrefHeight() {
		// Preferred size never falls below the background drawable's minimum: text 12 high on a
		// 20-high background gives 20.
		float h = super.getPrefHeight();
		Drawable d = getStyle().background;
		if (d != null) h = Math.max(d.getMinHeight(), h);
		return h;
	}

	@Override
	public float getPrefWidth() {
		float h = super.getPrefWidth();
		Drawable d = getStyle().background;
		if (d != null) h = Math.max(d.getMinWidth(), h);
		return h;
	}

	@Override
	public void setText(CharSequence str) {
		this.key = null;
		super.setText(str);
	}

	@Override
	public void validate() {
		if (this.textHelper.localeChanged()) updateText(true, true);
		super.validate();
	}
}
