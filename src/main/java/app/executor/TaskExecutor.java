/*
 * Contract for running commands on the main thread or in the background.
 */
package app.executor;

import androidx.work.impl.utils.k_2;

import java.util.concurrent.Executor;

public interface TaskExecutor {
    Executor getMainThreadExecutor();

    void executeOnBackground(Runnable runnable);

    k_2 getBackgroundExecutor();
}
