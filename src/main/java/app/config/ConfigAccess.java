/*
 * Static entry point that forwards to ConfigHolder for the shared AppConfig.
 */
package app.config;

public abstract class ConfigAccess {

    public static final AppConfig getConfig() {

        return ConfigHolder.getConfig();
    }
}
