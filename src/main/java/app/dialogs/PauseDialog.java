/*
 * Builds the in-game pause menu: a column of resume, restart, map and controls buttons, music and
 * sound toggles, a language button, and a footer with a version label and a privacy-policy link.
 * The menu choices report a numeric code to the one PauseListener: 1 map, 2 restart, 3 resume, 4
 * controls. Closing or dismissing the dialog also reports resume. The toggles flip the audio
 * settings directly, and the language button opens a pooled LanguageDialog without closing this
 * one.
 */
package app.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import app.context.MainGame;
import app.ui.LocalizedLabel;
import app.ui.LocalizedTextButton;
import game.ui.AutoScaleButton;
import game.ui.ClickSoundListener;
import game.ui.Colors2;
import game.ui.Dialog;
import game.ui.LanguageDialog;
import game.ui.OnOffToggle;
import game.ui.PooledActor;
import game.ui.SecondaryOnOffToggle;
import gameconfig.RemoteSettings;
import app.util.ActorColors;

public class PauseDialog extends Dialog {
    private LocalizedTextButton resumeButton;
    private LocalizedTextButton restartButton;
    private TextButton musicToggle;
    private TextButton soundToggle;
    private AutoScaleButton mapButton;
    /**
     * Optional receiver of the menu codes; when it is null, choices only hide the dialog.
     */
    private PauseListener listener;
    private LocalizedTextButton controlsButton;
    private TextButton languageButton;
    /**
     * Starts empty and is reloaded from the remote config on every privacy click, so the opened
     * address reflects the current remote values.
     */
    private RemoteSettings config = new RemoteSettings();

    public PauseDialog() {
        super("pause", true, "dialog-pad");
        content.setBackground("common/paper");
        content.pad(40, 0, 52, 0);


        content.top();
        resumeButton = new LocalizedTextButton("plain/Resume", ((MainGame) context).atlas, "text-button/large-blue");
        content.add(resumeButton).padLeft(100).padRight(100).width(300);
        resumeButton.setName("pause/resume");
        content.row().spaceTop(29);
        restartButton = new LocalizedTextButton("plain/Restart", ((MainGame) context).atlas, "text-button/large-blue");
        content.add(restartButton).padLeft(100).padRight(100).width(300);
        restartButton.setName("pause/restart");
        content.row().spaceTop(29);
        mapButton = new AutoScaleButton("plain/Go_to_Map", ((MainGame) context).atlas, "text-button/large-blue");
        content.add(mapButton).padLeft(100).padRight(100).width(300);
        mapButton.padLeft(10).padRight(10);
        mapButton.setName("pause/map");
        content.row().spaceTop(29);
        controlsButton = new LocalizedTextButton("plain/Controls", ((MainGame) context).atlas, "text-button/large-blue");
        content.add(controlsButton).padLeft(100).padRight(100).width(300);
        controlsButton.setName("pause/control");
        content.row().spaceTop(20);
        content.addStyledLabel("plain/Music", "label/large-stroke");
        content.row().spaceTop(4);
        musicToggle = new OnOffToggle();
        content.add(musicToggle).padLeft(100).padRight(100).width(300);
        musicToggle.setName("pause/music");
        content.row().spaceTop(20);
        content.addStyledLabel("plain/SFX", "label/large-stroke");
        content.row().spaceTop(4);
        soundToggle = new SecondaryOnOffToggle();
        content.add(soundToggle).padLeft(100).padRight(100).width(300);
        soundToggle.setName("pause/sound");
        content.row().spaceTop(29);
        languageButton = new LocalizedTextButton("plain/Language", ((MainGame) context).atlas, "text-button/large-blue");
        content.add(languageButton).padLeft(100).padRight(100).width(300);
        languageButton.setName("plain/Language");

        content.row().spaceTop(50);
        PooledActor footer = new PooledActor();
        content.add(footer).fillX().expandX();
        LocalizedLabel versionText = (LocalizedLabel) footer.addStyledLabel("format/Version", "label/medium-brown").padLeft(30).width(120).getActor();
        versionText.setFormatArgs("3.27");
        versionText.setWrap(true);
        versionText.setAlignment(Align.center);
        // An empty expanding cell between the two labels pushes the version text to the left edge
        // and the privacy link to the right.
        footer.add().expandX().fillX();
        LocalizedLabel privacyLink = (LocalizedLabel) footer.addStyledLabel("plain/Privacy_Policy", "label/medium-brown").padRight(30).width(150).getActor();
        privacyLink.setWrap(true);
        privacyLink.setAlignment(Align.center);

        setContentOffset(0);

        musicToggle.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                // Inverts the audio's current musicOn flag rather than reading the toggle's own
                // state.
                super.onClick(event, x, y);
                ((MainGame) context).audio.setMusic(!((MainGame) context).audio.musicOn);
            }
        });
        soundToggle.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                ((MainGame) context).audio.setSound(!((MainGame) context).audio.soundOn);
            }
        });
        resumeButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                // Each of the resume, restart and map handlers hides the dialog first, then
                // reports its code to the listener.
                super.onClick(event, x, y);
                hide();
                resume();
            }
        });
        restartButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
                restart();
            }
        });
        mapButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                hide();
                openMap();
            }
        });
        privacyLink.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                // Opens the privacy policy in the system browser and leaves the pause dialog open.
                super.onClick(event, x, y);
                config.load(((MainGame) context).remoteConfig);
                Gdx.net.openURI(config.privacyPolicyUrl);
            }
        });
        languageButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                // The language dialog comes from the pool and opens on top of this one.
                LanguageDialog languageDialog = ((MainGame) context).pools.obtain(LanguageDialog.class);
                languageDialog.show();
            }
        });
        controlsButton.addListener(new ClickSoundListener() {
            @Override
            public void onClick(InputEvent event, float x, float y) {
                super.onClick(event, x, y);
                openControls();
            }
        });
    }

    /**
     * Hides the dialog itself before reporting 4, whereas openMap, restart and resume rely on
     * their click handlers to hide first.
     */
    private void openControls() {
        hide();
        if (listener != null) listener.select(4);
    }

    private void openMap() {
        if (listener != null) listener.select(1);
    }

    private void restart() {
        if (listener != null) listener.select(2);
    }

    private void resume() {
        if (listener != null) listener.select(3);
    }

    @Override
    protected void onDismiss() {
        // Dismissing counts as resuming, so the listener receives 3 just as with the Resume
        // button.
        super.onDismiss();
        resume();
    }

    @Override
    protected void onCloseClicked() {
        // The close button also reports resume, so every way out of the dialog notifies the
        // listener.
        super.onCloseClicked();
        resume();
    }

    /**
     * Returns this so it can be chained after obtaining or creating the dialog.
     */
    public PauseDialog setListener(PauseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the codes 1 map, 2 restart, 3 resume and 4 controls.
     */
    public interface PauseListener {
        void select(int result);
    }

    /**
     * Shows the dialog with the pause title, then sets up the map button. Passing true disables it
     * and tints it and its children gray; false enables it and tints it white.
     */
    public void setMapEnabled(boolean mapEnabled) {
        super.showWithTitle("title/pause");
        mapButton.setDisabled(mapEnabled);
        if (mapEnabled) {
            ActorColors.tintRecursively(Colors2.GRAY, mapButton);
        } else {
            ActorColors.tintRecursively(Color.WHITE, mapButton);
        }
    }

    /**
     * Size comes from the scroll pane that wraps the content.
     */
    @Override
    public float getPrefHeight() {
        return scrollPane.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return scrollPane.getPrefWidth();
    }
}
