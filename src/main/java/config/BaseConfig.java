package config;

import app.util.StringUtils;

/**
 * A group of remote settings. Subclasses read their fields in load, with their defaults.
 */
public class BaseConfig {
    public void load(ConfigReader reader) {
    }

    /**
     * The key's list of integers; an override that cannot be parsed gives the default, as a
     * missing key does.
     */
    protected static int[] parseOrDefault(ConfigReader reader, String key, String defaultValue) {
        try {
            return StringUtils.parseInts(reader.getString(key, defaultValue));
        } catch (Exception e) {
            return StringUtils.parseInts(defaultValue);
        }
    }
}
