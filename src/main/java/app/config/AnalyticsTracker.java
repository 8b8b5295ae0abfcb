package app.config;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * The platform's analytics (Firebase on Android).
 */
public interface AnalyticsTracker {
    void log(String id, ObjectMap data);

    void trackScreen(String name);

    void setUserId(String userId);
}
