/*
 * Tracking task whose background step only serializes the payload. On the main thread, the
 * resulting string is passed to every registered session whose s() value is in the task's tags,
 * and then the listener is notified.
 */
package app.tracking;

import com.iab.omid.library.fyber.adsession.n_2;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import app.sessions.SessionRegistry;

public class SendEventTask extends TrackingTask {

    public SendEventTask(JsonSource source, HashSet<String> tags,
                         JSONObject payload, long timestamp) {

        super(source, tags, payload, timestamp);
    }

    private void reportEvent(final String event) {

        SessionRegistry instance = SessionRegistry.getInstance();
        // With no registry instance nothing is reported, but the listener still fires.
        if (instance != null) {

            for (n_2 session : (Collection<n_2>) instance.getSessions()) {

                if (tags.contains(session.s())) {

                    // Every matching session receives the timestamp given to the constructor.
                    session.d().i(event, timestamp);
                }
            }
        }
    }

    @Override
    protected void notifyListener(String event) {

        reportEvent(event);
        super.notifyListener(event);
    }

    @Override
    protected String doInBackground(Object[] params) {

        return payload.toString();
    }

    @Override
    protected void onPostExecute(Object event) {

        notifyListener((String) event);
    }
}
