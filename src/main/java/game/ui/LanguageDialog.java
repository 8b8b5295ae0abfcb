/*
 * Dialog listing the supported languages as toggle buttons in one ButtonGroup. Choosing one sets
 * the game locale and sends the code to the remote settings. Names and codes are parallel arrays
 * matched by index, and each button carries its index as its user object. After the list is built,
 * the button matching the current locale language is checked; if none matches, the first button
 * stays checked.
 */
package game.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import app.context.MainGame;

public class LanguageDialog extends Dialog {

    /**
     * Must keep the same length and order as languageCodes, because index i pairs a display name
     * with its code.
     */
    public static final String[] languageNames = new String[]{
            "English",
            "Français",
            "Deutsch",
            "Português",
            "Español",
            "Italiano",
            "日本語",
            "简体中文",
            "繁體中文",
            "한국어",
            "Русский",
            "Українська",
            "Bahasa Indonesia",
            "Türk",
            "Tiếng Việt",
            "Română"
    };

    /**
     * Codes use an underscore region suffix where one is needed, and the current locale language
     * is compared with them by exact string equality.
     */
    public static final String[] languageCodes = new String[]{
            "en",
            "fr",
            "de",
            "pt",
            "es",
            "it",
            "ja",
            "zh_CN",
            "zh_TW",
            "ko",
            "ru",
            "uk",
            "id",
            "tr",
            "vi",
            "ro"
    };

    public LanguageDialog() {
        super("language", true, "dialog-pad");
        content.setBackground("common/paper");
        content.pad(40f, 100f, 52f, 100f);

        content.top();
        ButtonGroup<TextButton> buttons = new ButtonGroup<TextButton>();

        for (int i = 0; i < languageNames.length; i++) {
            content.row().spaceTop(29f);
            TextButton button = (TextButton) content.addTextButton(languageNames[i], "text-button/toggle-large").width(300f).getActor();
            buttons.add(button);
            button.setName(languageCodes[i]);
            // The boxed index lets the shared listener code find which code this button stands
            // for.
            button.setUserObject(i);
            // The first button is checked as a default; the group allows one checked button by
            // default, so checking a later match unchecks it.
            if (i == 0) button.setChecked(true);
            button.addListener(new ClickSoundListener() {
                @Override
                public void onClick(InputEvent event, float x, float y) {
                    super.onClick(event, x, y);
                    // The listener actor is the clicked button, and its Integer user object
                    // unboxes to the array index.
                    int i = (int) event.getListenerActor().getUserObject();

                    ((MainGame) context).locale.setLanguage(languageCodes[i]);
                    ((MainGame) context).remoteManager.updateSetting(languageCodes[i]);
                }
            });
        }

        for (int i = 0; i < languageCodes.length; i++) {
            // Stops at the first exact match with the current locale language.
            if (languageCodes[i].equals(((MainGame) context).locale.language)) {
                buttons.getButtons().get(i).setChecked(true);
                break;
            }
        }

        setContentOffset(0f);
    }

    @Override
    public float getPrefHeight() {
        // Preferred height is capped at 1000 however many language rows exist.
        return Math.min(super.getPrefHeight(), 1000);
    }

    @Override
    public float getPrefWidth() {
        // Width follows the scroll pane's preferred width rather than the dialog's own
        // computation.
        return scrollPane.getPrefWidth();
    }

    @Override
    public void show() {
        showIn(((MainGame) context).levelScreen, "title/Language");
    }

}
