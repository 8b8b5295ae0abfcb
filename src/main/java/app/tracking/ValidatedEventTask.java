/*
 * Tracking task that reports a payload only when it differs from the one stored in its JsonSource.
 * The background step compares the two, stores the new payload and returns its string, or returns
 * null when nothing changed. On the main thread, non-empty results go to every session whose s()
 * value is in the tags, and the listener fires in every case.
 */
package app.tracking;

import android.text.TextUtils;

import com.iab.omid.library.fyber.adsession.n_2;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import app.json.JsonUtils;
import app.sessions.SessionRegistry;

public class ValidatedEventTask extends TrackingTask {

    public ValidatedEventTask(JsonSource source, HashSet<String> tags,
                              JSONObject payload, long timestamp) {

        super(source, tags, payload, timestamp);
    }

    private void reportEvent(final String event) {

        SessionRegistry instance = SessionRegistry.getInstance();
        if (instance != null) {

            for (n_2 session : (Collection<n_2>) instance.getSessions()) {

                if (tags.contains(session.s())) {

                    session.d().p(event, timestamp);
                }
            }
        }
    }

    @Override
    protected void notifyListener(String event) {

        // A null result skips reporting but still notifies the listener, so TaskQueue moves on.
        if (!TextUtils.isEmpty(event))
            reportEvent(event);

        super.notifyListener(event);
    }

    @Override
    protected String doInBackground(Object[] params) {

        // Nothing to report when the payload matches the stored one
        if (JsonUtils.isSame(payload, source.getJson()))
            return null;

        // Storing the payload before returning means the same payload is suppressed when it comes
        // again.
        source.setJson(payload);
        return payload.toString();
    }

    @Override
    protected void onPostExecute(Object event) {

        notifyListener((String) event);
    }
}
