package config;

/**
 * A group of remote settings. Subclasses read their fields in load, with their defaults.
 */
public class BaseConfig {
    public void load(ConfigReader reader) {
    }
}
