package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger. There is no backend: it only logs the
 * activation of app events for the application.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.d("AppEvents", "activated " + application);
    }
}
