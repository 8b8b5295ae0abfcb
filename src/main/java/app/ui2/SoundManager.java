/*
 * Indexes the bundled audio files by base name and turns those names into asset loads and playback
 * requests. A single lazily created instance scans the sound and music folders once, and the two
 * maps are filled only in its constructor. Lookups return null for unknown names, and every load
 * and play method quietly skips such names.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;
import java.io.FilenameFilter;

import app.audio.MusicData;
import app.audio.SoundData;
import app.core.Game;

public class SoundManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SoundManager _tw;

    private ObjectMap<String, SoundData> sounds = new ObjectMap<String, SoundData>();
    private ObjectMap<String, MusicData> music = new ObjectMap<String, MusicData>();

    public static SoundManager getInstance(){
        if(_tw==null)
            _tw = new SoundManager();
        return _tw;
    }

    private SoundManager(){
        // The filter tests only the end of the name, so files such as menu.ogg or click.wav pass
        // and other files are skipped.
        FileHandle[] fhs = Gdx.files.internal("data/snd/").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("mp3") || name.endsWith("ogg") || name.endsWith("wav");
            }
        });

        if(fhs != null)
            for(FileHandle fh : fhs){
                // Keys drop the extension, so click.ogg and click.wav share the key click, and
                // whichever file is listed later replaces the earlier entry.
                sounds.put(fh.nameWithoutExtension(), new SoundData(fh.path()));
            }

        fhs = Gdx.files.internal("data/music/").list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith("mp3") || name.endsWith("ogg") || name.endsWith("wav");
            }
        });

        if(fhs != null)
            for(FileHandle fh : fhs){
                music.put(fh.nameWithoutExtension(), new MusicData(fh.path()));
            }
    }

    public MusicData getMusic(String name){
        return music.get(name, null);
    }

    public SoundData getSound(String name){
        return sounds.get(name, null);
    }

    /**
     * This only queues the files; AssetManager loads queued files when its update or finishLoading
     * runs.
     */
    public void loadAssets(AssetManager assets){
        loadMusic(assets, "menu");
        loadSounds(assets,
            "sfx_clickbutton",
            "sfx_level_complete",
            "sfx_perfect",
            "sfx_x2",
            "sfx_countpoint",
            "sfx_alert_news",
            "sfx_card_flip",
            "sfx_chest_ui_appear",
            "sfx_chest_ui_open",
            "sfx_ui_diamond_impact"
        );
    }

    /**
     * Names without an indexed file are skipped, so a misspelt name fails quietly instead of
     * throwing.
     */
    public void loadMusic(AssetManager assets, String... name){
        for(String k : name){
            MusicData s = getMusic(k);
            if(s!=null)
                assets.load(s.path, Music.class);
        }
    }

    public void loadSounds(AssetManager assets, String... name){
        for(String k : name){
            SoundData s = getSound(k);
            if(s!=null)
                assets.load(s.path, Sound.class);
        }
    }

    public void playMusic(String name){
        MusicData md = getMusic(name);
        if(md!=null){
            Game g = Game.getInstance();
            if(g!=null)
                g.audio.playMusic(md, true);
        }
    }

    public void playSound(String name){
        playSoundAtVolume(name, 1f);
    }

    /**
     * Does nothing if the name is unknown or no Game instance exists yet.
     */
    public void playSoundAtVolume(String name, float volume){
        SoundData bm = getSound(name);
        if(bm!=null){
            Game g = Game.getInstance();
            if(g!=null)
                g.audio.playSound(bm, false, volume, 1);
        }
    }
}
