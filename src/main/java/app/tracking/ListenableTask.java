/*
 * AsyncTask base that carries a JsonSource and, after execution, passes the result to
 * notifyListener on the main thread, which calls back the one registered TaskListener. Subclasses
 * override notifyListener to act on the event string first. TaskQueue relies on that callback to
 * start its next task.
 */
package app.tracking;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class ListenableTask extends android.os.AsyncTask
{
    protected final JsonSource source;

    private ListenableTask.TaskListener listener;

    public ListenableTask(final ListenableTask.JsonSource source) {

        this.source = source;
    }

    protected void notifyListener(String event) {

        // Only the task reaches the listener; the event string is not passed on.
        if (listener != null)
            listener.onFinished(this);
    }

    public void runOn(ThreadPoolExecutor executor) {

        executeOnExecutor(executor);
    }

    public void setListener(ListenableTask.TaskListener listener) {

        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object _event) {

        notifyListener((String) _event);
    }

    public interface JsonSource {

        org.json.JSONObject getJson();
        void setJson(JSONObject json);
    }

    public interface TaskListener {

        void onFinished(ListenableTask task);
    }
}
