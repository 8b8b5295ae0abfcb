/*
 * Base for report tasks that carry a vendor key set, a JSON payload and a timestamp, fixed at
 * construction, for subclasses to use when they run.
 */
package net.rallalin;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class AsyncTaskBase extends ReportTask {
    protected final HashSet vendorKeys;
    protected final JSONObject payload;
    protected final long timestamp;

    public AsyncTaskBase(StateProvider owner, HashSet<String> vendorKeys, JSONObject payload, long timestamp) {
        super(owner);
        // Copies the caller's set, so later changes to it do not alter which sessions this task
        // matches.
        this.vendorKeys = new HashSet(vendorKeys);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
