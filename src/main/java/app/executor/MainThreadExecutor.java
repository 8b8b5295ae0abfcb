/*
 * Adapts a supplied executor into a TaskExecutor. Background work goes to a k_2 built around that
 * executor. The main-thread executor posts each command to a Handler on the main Looper, so
 * commands run later on the UI thread in posting order, even when submitted from it.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.k_2;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements TaskExecutor {
    private final Executor mainExecutor;
    private final k_2 backgroundExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor(@NonNull Executor executor) {
        mainExecutor = new Executor() {

            @Override
            public void execute(Runnable command) {
                postToMain(command);
            }
        };
        backgroundExecutor = new k_2(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeOnBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public void postToMain(Runnable command) {
        mainHandler.post(command);
    }

    @Override
    public k_2 getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
