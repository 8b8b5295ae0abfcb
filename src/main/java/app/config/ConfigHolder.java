/*
 * Holds one AppConfig, built once at class load from five M_2.j() results, and returns that same
 * instance on every call.
 */
package app.config;

import kotlin.collections.M_2;

public abstract class ConfigHolder {

    private static final AppConfig config = new DefaultAppConfig(
            M_2.j(),
            M_2.j(),
            M_2.j(),
            M_2.j(),
            M_2.j()
    );

    public static final AppConfig getConfig() {

        return config;
    }
}
