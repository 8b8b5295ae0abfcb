/*
 * Static front for one SdkCore, created when the class loads, that forwards initialization,
 * version and status calls. init passes the caller's application context rather than the context
 * itself.
 */
package sdk.init;

import android.content.Context;

public final class Sdk
{
    private static SdkCore core;

    private Sdk()
    {
    }

    public static void init(Context applicationContext)
    {
        core.initAll(applicationContext.getApplicationContext());
    }

    public static String getVersion()
    {
        return core.getVersionName();
    }

    public static boolean isInitialized()
    {
        return core.isInitialized();
    }

    static
    {
        core = new SdkCore();
    }
}
