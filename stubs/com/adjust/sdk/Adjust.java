package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Adjust SDK. There is no backend: what would be sent is kept in {@link #sent}
 * in order (AdjustEvent and AdjustAdRevenue objects). Events are dropped before initSdk, and an
 * event whose deduplication id was already sent is dropped, as the SDK does.
 */
public class Adjust {
    private static AdjustConfig config;
    private static final Set<String> deduplicationIds = new HashSet<>();
    public static final List<Object> sent = new ArrayList<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d("Adjust", "started in " + adjustConfig.environment);
    }

    /** The config given to initSdk, or null. */
    public static AdjustConfig getConfig() {
        return config;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) return;
        if (event.deduplicationId != null && !deduplicationIds.add(event.deduplicationId)) return;
        sent.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue revenue) {
        if (config == null) return;
        sent.add(revenue);
    }
}
