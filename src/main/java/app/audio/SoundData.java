package app.audio;

/**
 * A sound file the game can play.
 */
public class SoundData {
    public final String path;
    /** Id of the last looping play, for stop. */
    public long loopId = -1;

    public SoundData(String path) {
        this.path = path;
    }
}
