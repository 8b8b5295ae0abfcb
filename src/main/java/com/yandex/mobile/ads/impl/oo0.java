/*
 * Fetches one dispatcher at class load; a() wraps a fresh job plus that dispatcher in a new scope
 * per call, and b() returns the dispatcher.
 */
package com.yandex.mobile.ads.impl;

import coroutines.Dispatcher;
import coroutines.DispatcherProvider;
import coroutines.JobFactory;
import coroutines.Scope;
import coroutines.ScopeFactory;

public final class oo0 {
    private static final Dispatcher a = DispatcherProvider.getDispatcher();

    public static Scope a() {
        return ScopeFactory.createScope(JobFactory.createJob(null, 1, null).plus(a));
    }

    public static Dispatcher b() {
        return a;
    }
}
