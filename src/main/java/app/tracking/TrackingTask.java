/*
 * Base for tracking tasks that holds a copy of the tag set, a JSON payload and a timestamp.
 * Copying the tags keeps later changes to the caller's set out of the task.
 */
package app.tracking;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class TrackingTask extends ListenableTask {

    protected final HashSet tags;
    protected final JSONObject payload;
    protected final long timestamp;

    public TrackingTask(final JsonSource source, HashSet<String> tags,
                        JSONObject payload, long timestamp) {

        super(source);
        this.tags = new HashSet(tags);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
