package game.ui;

import app.ui.LocalizedLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The banner button.
 */
public class AdBanner extends WrappedButton {
	/**
	 * @param image the caption
	 * @param skin the skin for the button
	 * @param buttonStyle the button style name
	 * @param labelStyle the label style name
	 */
	public AdBanner(String image, Skin skin, String buttonStyle, String labelStyle) {
		// The wrapped actor must stay a LabelWithBadge, because the casts in the constructor and
		// in setText depend on it.
		super(skin, buttonStyle, new LabelWithBadge(image, labelStyle, "common/ads"));
		((LabelWithBadge)getActor()).setSpacing(10);
	}
	/**
	 * Sets the current text display.
	 * @param text the text
	 */
	public void setText(String text) {
		((LocalizedLabel)((LabelWithBadge)getActor()).getLabel()).setText(text);
	}
}
