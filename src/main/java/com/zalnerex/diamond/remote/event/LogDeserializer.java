/*
 * Rebuilds a CSLog from a JSON object by reading the whole object as a tree and copying each
 * top-level field into the log's keyValues map as a String. The event field of CSLog is never set
 * here, so an "event" field written by LogSerializer ends up in keyValues like any other key.
 */
package com.zalnerex.diamond.remote.event;

import com.badlogic.gdx.utils.ObjectMap;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.zalnerex.diamond.remote.message.base.CSLog;

import java.io.IOException;
import java.util.Iterator;

public class LogDeserializer extends JsonDeserializer {

    @Override
    public CSLog deserialize(JsonParser p, DeserializationContext c) throws IOException, JsonProcessingException {
        ObjectCodec codec = p.getCodec();
        JsonNode node = codec.readTree(p);
        CSLog log = new CSLog();
        // A new map is made on every call, so each returned log owns its own entries.
        log.keyValues = new ObjectMap<>();
        Iterator<String> iterator = node.fieldNames();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = node.get(key).asText();
            // Pairs whose value comes back null are dropped, so a field present in the JSON can be
            // missing from the map.
            if (key != null && value != null) log.keyValues.put(key, value);
        }
        return log;
    }
}
