package config;

/**
 * Source of remote settings; each getter gives the default when the key has no value.
 */
public interface ConfigReader {
    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    boolean getBoolean(String key, boolean defaultValue);
}
