/*
 * Static facade over one shared SdkInitializer: init passes it the application context, and
 * isInitialized reports its flag.
 */
package app.sdk;

import android.content.Context;

public final class Sdk {

    public static void init(Context context) {
        core.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return core.isInitialized();
    }

    private static SdkInitializer core = new SdkInitializer();

    private Sdk(){
        // Facade
    }
}
