package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk. Nothing initializes the stand-in on its own:
 * sign-in reports "not initialized" until sdkInitialize runs (tests only).
 */
public final class FacebookSdk {
    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
