/*
 * Runs ListenableTasks one at a time in FIFO order on a single-thread executor. enqueue makes the
 * queue each task's listener, and onFinished then starts the next queued task.
 */
package app.tracking;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements ListenableTask.TaskListener {

    private final ArrayDeque queue = new ArrayDeque();
    private ListenableTask current = null;

    private final BlockingQueue pending;
    private final ThreadPoolExecutor executor;

    private void startNext() {

        current = (ListenableTask) queue.poll();
        if (current != null)
            current.runOn(executor);
    }

    public TaskQueue() {

        this.pending = new LinkedBlockingQueue<Runnable>();
        // Core and maximum pool size of 1 with an unbounded queue gives exactly one worker thread.
        this.executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, pending);
    }

    @Override
    public void onFinished(ListenableTask task) {

        current = null;
        startNext();
    }

    public void enqueue(final ListenableTask task) {

        task.setListener(this);
        queue.add(task);
        // Work only starts when idle; otherwise the task waits for the running task's onFinished.
        if (current == null)
            startNext();
    }
}
