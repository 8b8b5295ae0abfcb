/*
 * Report task whose background step returns the payload's text unchanged. When the result is
 * posted, it goes with the task timestamp to i on each tracked session whose s() key is in
 * vendorKeys, and then to the base postResult. Unlike the finish task, it has no blocking check,
 * state update or empty-result guard.
 */
package net.rallalin;

import com.iab.omid.library.mmadbridge.adsession.n_2;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import ads.session.SessionTracker;

public class ImpressionTask extends AsyncTaskBase {
    public ImpressionTask(StateProvider owner, HashSet<String> vendorKeys, JSONObject payload, long timestamp) {
        super(owner, vendorKeys, payload, timestamp);
    }

    private void dispatchEvent(String event) {
        SessionTracker session = SessionTracker.current();

        // Without a current SessionTracker nothing is dispatched, but postResult still forwards
        // the result.
        if (session != null) {
            for (n_2 omSession : (Collection<n_2>) session.getSessions()) {
                if (this.vendorKeys.contains(omSession.s())) {
                    omSession.t().i(event, this.timestamp);
                }
            }
        }
    }

    @Override
    protected void postResult(String result) {
        this.dispatchEvent(result);
        super.postResult(result);
    }

    @Override
    protected String doInBackground(Object... params) {
        return this.payload.toString();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.postResult((String) result);
    }
}
