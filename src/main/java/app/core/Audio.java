package app.core;

import app.audio.MusicData;
import app.audio.SoundData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays music and sounds through the asset manager, under the player's music and sound
 * switches (kept in the game's Preferences).
 */
public class Audio {
    private final Game game;
    public boolean musicOn = true;
    public boolean soundOn = true;
    private Music music;
    private boolean playingAtPause;

    public Audio(Game game) {
        this.game = game;
    }

    void load() {
        musicOn = Gdx.app.getPreferences(game.getConfig().prefsName).getBoolean("musicOn", true);
        soundOn = Gdx.app.getPreferences(game.getConfig().prefsName).getBoolean("soundOn", true);
    }

    private <T> T asset(String path, Class<T> type) {
        if (!game.assetManager.isLoaded(path, type)) {
            game.assetManager.load(path, type);
            game.assetManager.finishLoadingAsset(path);
        }
        return game.assetManager.get(path, type);
    }

    public void playMusic(MusicData data, boolean loop) {
        Music next = asset(data.path, Music.class);
        if (music != null && music != next) music.stop();
        music = next;
        music.setLooping(loop);
        if (musicOn && !music.isPlaying()) music.play();
    }

    public void stop() {
        if (music != null) music.stop();
    }

    public void playSound(SoundData data, boolean loop, float volume, float pitch) {
        if (!soundOn) return;
        Sound sound = asset(data.path, Sound.class);
        if (loop) {
            data.loopId = sound.loop(volume, pitch, 0);
        } else {
            sound.play(volume, pitch, 0);
        }
    }

    public void stop(SoundData data) {
        if (data.loopId != -1 && game.assetManager.isLoaded(data.path, Sound.class)) {
            game.assetManager.get(data.path, Sound.class).stop(data.loopId);
        }
        data.loopId = -1;
    }

    public void setMusic(boolean on) {
        musicOn = on;
        Gdx.app.getPreferences(game.getConfig().prefsName).putBoolean("musicOn", on).flush();
        if (music != null) {
            if (on) music.play();
            else music.pause();
        }
    }

    public void setSound(boolean on) {
        soundOn = on;
        Gdx.app.getPreferences(game.getConfig().prefsName).putBoolean("soundOn", on).flush();
    }

    public void pause() {
        if (music != null && music.isPlaying()) playingAtPause = true;
        if (music != null) music.pause();
    }

    public void resume() {
        if (music != null && musicOn && playingAtPause) music.play();
        playingAtPause = false;
    }
}
