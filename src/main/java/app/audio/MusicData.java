package app.audio;

/**
 * A music file the game can play.
 */
public class MusicData {
    public final String path;

    public MusicData(String path) {
        this.path = path;
    }
}
