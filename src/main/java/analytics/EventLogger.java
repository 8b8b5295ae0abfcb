package analytics;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Receives the game's analytics events (the game server's logger).
 */
public interface EventLogger {
    void log(String event, ObjectMap<String, Object> keyValues);
}
