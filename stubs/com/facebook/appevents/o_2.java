package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-events logger; a(Application) is the short name the game
 * calls (activate app events for the application). There is no backend: it only logs the
 * activation.
 */
public class o_2 {
    public static void a(Application application) {
        Log.d("AppEvents", "activated " + application);
    }
}
