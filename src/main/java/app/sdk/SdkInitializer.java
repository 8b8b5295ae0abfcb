/*
 * Runs one-time start-up of a fixed set of internal singletons and utility classes, after checking
 * that the Context is not null. Each one gets the same Context. A flag set before those calls
 * makes every later call skip them.
 */
package app.sdk;

import app.sdk.internal.BitmapFontConfig;
import app.sdk.internal.ContextHolder;
import app.sdk.internal.ContextObserver;
import app.sdk.internal.ContextRegistry;
import app.sdk.internal.Switch;

import app.sdk.utils.Checks;
import app.sdk.utils.DeviceUtils;
import app.sdk.utils.ViewJson;
import app.sdk.utils.ViewTracking;

import android.content.Context;

class SdkInitializer {

    private boolean initialized;

    private void checkContext(Context context) {
        Checks.checkNotNull(context, "Application Context cannot be null");
    }

    void initialize(Context context) {
        checkContext(context);
        if (!isInitialized()) {
            // The flag is set before the init calls, so if one of them throws, later calls still
            // skip all of them.
            setInitialized(true);
            Switch.getInstance().init(context);
            BitmapFontConfig.getInstance().init(context);
            DeviceUtils.init(context);
            ViewJson.init(context);
            ViewTracking.init(context);
            ContextRegistry.getInstance().init(context);
            ContextHolder.getInstance().init(context);
            ContextObserver.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }
}
