/*
 * Report task that checks the payload in its background step. If UrlUtils.isBlocked reports it for
 * the owner's current state, the step returns null. Otherwise the payload becomes the owner's new
 * state and its text is returned. When the result is posted, a non-empty result goes with the task
 * timestamp to p on each tracked session whose s() key is in vendorKeys, and then to the base
 * postResult.
 */
package net.rallalin;

import android.text.TextUtils;

import com.iab.omid.library.mmadbridge.adsession.n_2;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

import ads.session.SessionTracker;
import ads.util.UrlUtils;

public class FinishTask extends AsyncTaskBase {
    public FinishTask(StateProvider owner, HashSet<String> vendorKeys, JSONObject payload, long timestamp) {
        super(owner, vendorKeys, payload, timestamp);
    }

    private void dispatchEvent(String event) {
        SessionTracker session = SessionTracker.current();

        // With no current SessionTracker nothing is dispatched.
        if (session != null) {
            for (n_2 omSession : (Collection<n_2>) session.getSessions()) {
                if (this.vendorKeys.contains(omSession.s())) {
                    omSession.t().p(event, this.timestamp);
                }
            }
        }
    }

    @Override
    protected void postResult(String result) {
        // A null result from a blocked payload skips dispatch but still reaches the base
        // postResult.
        if (!TextUtils.isEmpty(result)) {
            this.dispatchEvent(result);
        }

        super.postResult(result);
    }

    @Override
    protected String doInBackground(Object... params) {
        if (UrlUtils.isBlocked(this.payload, stateProvider.getState())) {
            return null;
        }

        // The state is replaced only after the blocking check passes, so a blocked payload leaves
        // the owner's state unchanged.
        stateProvider.setState(this.payload);

        return this.payload.toString();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.postResult((String) result);
    }
}
