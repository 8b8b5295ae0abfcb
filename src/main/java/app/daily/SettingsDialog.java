/*
 * A settings dialog with music and sound toggles, a language chooser, optional gift-code entry,
 * purchase restore, progress erasing and a footer with the version and a privacy-policy link. The
 * constructor builds the content table top to bottom and attaches the listeners afterwards. It
 * implements NameCallback so that the gift-code input dialog reports the entered code back here,
 * and that code is forwarded to remoteManager. show() opens the dialog in the level screen under
 * the settings title.
 */
package app.daily;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import purchase.PurchaseRestoreSource;
import dialog.ButtonListener;
import dialog.ConfirmDialog;
import app.context.MainGame;
import app.daily2.SyncScreen;
import app.game.PlayerData;
import app.game.UserData;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import app.ui3.NameInputDialog;
import game.ui.ClickSoundListener;
import game.ui.Dialog;
import game.ui.LanguageDialog;
import game.ui.OnOffToggle;
import game.ui.PooledActor;
import game.ui.SecondaryOnOffToggle;
import gameconfig.RemoteSettings;

public class SettingsDialog extends Dialog implements NameInputDialog.NameCallback {

    private final TextButton musicToggle;
    private final TextButton soundToggle;
    private final TextButton languageButton;
    private final TextButton giftCodeButton;
    private final TextButton restoreButton;
    private final LocalizedTextButton eraseButton;
    private NameInputDialog giftCodeDialog;
    /**
     * Reloaded from the remote config on every privacy click, so the link follows the current
     * configuration.
     */
    private RemoteSettings policy = new RemoteSettings();

    public SettingsDialog() {
        super("pause", true, "dialog-pad");

        content.setBackground("common/paper");
        content.pad(40, 0, 52, 0);
        content.top();

        content.row().spaceTop(20);
        content.addStyledLabel("plain/Music", "label/large-stroke");
        content.row().spaceTop(4);
        musicToggle = new OnOffToggle();
        content.add(musicToggle).width(300);
        musicToggle.setName("setting/music");

        content.row().spaceTop(20);
        content.addStyledLabel("plain/SFX", "label/large-stroke");
        content.row().spaceTop(4);
        soundToggle = new SecondaryOnOffToggle();
        content.add(soundToggle).width(300);
        soundToggle.setName("setting/sound");

        content.row().spaceTop(30);
        languageButton = new LocalizedTextButton("plain/Language", ((MainGame)context).atlas, "text-button/large-blue");
        content.add(languageButton).padLeft(100).padRight(100).width(300);
        languageButton.setName("setting/language");
        // The gift-code button is always created so that its listener can be attached below. It is
        // only added to the table when the flag is set.
        giftCodeButton = (TextButton)  new LocalizedTextButton("plain/Gift-Code", ((MainGame)context).atlas, "text-button/large-blue");
        // The flag is read once, at construction, so later changes to it neither add nor remove
        // the button.
        if (((MainGame)context).remoteManager.showGiftCode) {
            content.row().spaceTop(30);
            content.add(giftCodeButton).width(300);
            giftCodeButton.setName("setting/gift_code");
        }

        content.row().spaceTop(30);
        restoreButton = (TextButton) new LocalizedTextButton("Restore Purchase", ((MainGame)context).atlas, "text-button/large-blue");
        content.add(restoreButton).width(300);
        // Restoring purchases goes through tutorialHandler with a new PurchaseRestoreSource on
        // each click.
        restoreButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                ((MainGame)context).tutorialHandler.restore(new PurchaseRestoreSource());

            }
        });

        content.row().spaceTop(30);
        eraseButton = new LocalizedTextButton("plain/Erase", ((MainGame)context).atlas, "text-button/large-red");
        content.add(eraseButton).padLeft(100).padRight(100).width(300);
        eraseButton.setName("setting/erase");

        content.row().spaceTop(100);
        // The footer puts the version on the left and the privacy link on the right, with an
        // expanding empty cell between them.
        PooledActor footer = new PooledActor();
        content.add(footer).fillX().expandX();

        LocalizedLabel versionLabel = (LocalizedLabel) footer.addStyledLabel("format/Version", "label/medium-brown").padLeft(30).width(120).getActor();
        versionLabel.setFormatArgs("3.27");
        versionLabel.setWrap(true);
        versionLabel.setAlignment(Align.center);

        footer.add().expandX().fillX();

        LocalizedLabel privacyLabel = (LocalizedLabel) footer.addStyledLabel("plain/Privacy_Policy", "label/medium-brown").padRight(30).width(150).getActor();
        privacyLabel.setWrap(true);
        privacyLabel.setAlignment(Align.center);
        privacyLabel.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                policy.load(((MainGame)context).remoteConfig);
                Gdx.net.openURI(policy.privacyPolicyUrl);
            }
        });

        setContentOffset(0);

        languageButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                //show language dialog
                LanguageDialog languageDialog = ((MainGame)context).pools.obtain(LanguageDialog.class);
                languageDialog.show();
            }
        });

        // Each toggle flips the current audio state: if music is on, a click turns it off, and the
        // other way round.
        musicToggle.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame)context).audio.setMusic(!((MainGame)context).audio.musicOn);
            }
        });

        soundToggle.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ((MainGame)context).audio.setSound(!((MainGame)context).audio.soundOn);
            }
        });

        giftCodeButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                openGiftCodeDialog();
            }
        });

        eraseButton.addListener(new ClickSoundListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Only "Yes" has a listener; "No" passes null. On "Yes", the stored sync data is
                // set to an empty string and the player's current diamond count is read. The
                // SyncScreen is then shown and told to sync with that count.
                ConfirmDialog.show("title/confirm", "message/clear-progress", "plain/Yes", new ButtonListener() {
                    @Override
                    public boolean onClick() {
                        ((MainGame) context).dataStore.get(UserData.PREF_NAME, UserData.class).setSyncData("");
                        PlayerData player = ((MainGame) context).dataStore.get(PlayerData.PREFS_NAME, PlayerData.class);

                        int diamond = player.diamond.get();
                        ((MainGame)context).screens.show(SyncScreen.class).syncWith(diamond);

                        return true;
                    }
                }, "plain/No", null);
            }
        });
    }

    /**
     * The input dialog is created and wired to this callback on first use only. Later opens reuse
     * it and reset its text to empty.
     */
    private void openGiftCodeDialog() {
        if (giftCodeDialog == null) {
            giftCodeDialog = new NameInputDialog("title/Gift-Code", "plain/Enter-Gift-Code", "message/gift-code-empty");
            giftCodeDialog.setCallback(this);
        }

        giftCodeDialog.showWithText("");
    }

    /**
     * The dialog's preferred size follows its scroll pane's preferred size in both directions.
     */
    @Override
    public float getPrefHeight() {
        return scrollPane.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return scrollPane.getPrefWidth();
    }

    @Override
    public void onNameEntered(String code) {
        ((MainGame)context).remoteManager.sendGiftCode(code);
    }

    @Override
    public void show() {
        showIn(((MainGame)context).levelScreen, "title/settings");
    }
}
