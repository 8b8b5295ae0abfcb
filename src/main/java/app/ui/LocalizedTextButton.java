/*
 * Keeps a scene2d text button's caption and style tied to message keys, resolved through a Text
 * helper. Here setText takes a message key rather than literal text; it stores the key and calls
 * updateText. validate refreshes both caption and style after a locale change, before normal
 * validation runs.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import text.Text;
import app.util.StringUtils;

/**
 * A button, which has a localized label.
 */
public class LocalizedTextButton extends TextButton {
	private String key;
	private Text textHelper;
	private Object[] formatArgs;
	private Skin skin;
	private String styleName;
	private boolean fitToText;

	public LocalizedTextButton(String key, Skin skin) {
		this(key, skin, "default");
	}

	public LocalizedTextButton(String key, Skin skin, String styleName) {
		super(Text.resolve(key), skin, Text.resolve(styleName));
		this.key = key;
		this.skin = skin;
		this.styleName = styleName;
		this.textHelper = new Text();
	}

	public LocalizedTextButton setFitToText(boolean fitToText) {
		this.fitToText = fitToText;
		return this;
	}

	/**
	 * Compares against the inner label's text, so an unchanged message leaves the caption alone.
	 * Any style lookup counts as an update and, with fitToText set, resizes the button to its
	 * preferred size.
	 */
	protected boolean updateText(boolean text, boolean style) {
		boolean updated = false;
		if (this.key != null && text) {
			String str = this.formatArgs == null ? this.textHelper.messages.get(this.key) : this.textHelper.messages.get(this.key, this.formatArgs);
			if (!getLabel().textEquals(str)) {
				super.setText(str);
				updated = true;
			}
		}
		if (style && this.styleName != null && this.skin != null) {
			setStyle(this.skin.get(this.textHelper.messages.get(this.styleName), TextButtonStyle.class));
			updated = true;
		}
		if (updated && this.fitToText) {
			setSize(getPrefWidth(), getPrefHeight());
		}
		return updated;
	}

	/** Sets the text to the message defined by the specified key. */
	@Override
	public void setText(String key) {
		if (StringUtils.equalsNullSafe(this.key, key)) return;
		this.key = key;
		this.formatArgs = null;
		updateText(true, false);
	}

	@Override
	public void validate() {
		if (this.textHelper.localeChanged()) {
			updateText(true, true);
		}
		super.validate();
	}
}
