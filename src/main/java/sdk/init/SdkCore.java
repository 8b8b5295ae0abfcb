/*
 * Holds the SDK's initialized flag and runs its one-time module setup with an application context.
 * A null context fails the precondition check before anything else runs.
 */
package sdk.init;

import modules.Ads;
import modules.Analytics;
import modules.ModuleRegistry;
import modules.Tracker;

import common.Logger;
import common.Network;
import common.Preconditions;
import common.Storage;

import android.content.Context;

public class SdkCore
{
    private boolean initialized;

    private void checkContext(Context context)
    {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    String getVersionName()
    {
        return "1.4.9" + "-" + "Unity3d";
    }

    void initAll(Context context)
    {
        checkContext(context);
        // Initialization runs only once
        if(!isInitialized())
        {
            // The flag is set before any module starts, so a later call returns at once even if a
            // module throws part way through.
            setInitialized(true);
            // Modules are initialized in this fixed sequence, which ends with ads after the
            // registry.
            Tracker.getInstance().init(context);
            Analytics.getInstance().init(context);
            Storage.init(context);
            Network.init(context);
            Logger.init(context);
            ModuleRegistry.getInstance().init(context);
            Ads.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized)
    {
        this.initialized = initialized;
    }

    boolean isInitialized()
    {
        return initialized;
    }

}
