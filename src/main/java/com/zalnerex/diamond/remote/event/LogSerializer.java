/*
 * Writes a CSLog as one flat JSON object: an "event" string field when event is set, then one
 * string field per keyValues entry. Jackson calls the untyped override, which casts and forwards
 * to the typed method, so both paths produce the same output.
 */
package com.zalnerex.diamond.remote.event;

import com.badlogic.gdx.utils.ObjectMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.zalnerex.diamond.remote.message.base.CSLog;

import java.io.IOException;

public class LogSerializer extends JsonSerializer {

    public void serialize(CSLog csLog, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        jsonGenerator.writeStartObject();

        String event = csLog.event;
        if (event != null) jsonGenerator.writeStringField("event", event);

        ObjectMap<String, Object> keyValues = csLog.keyValues;
        // A null map still yields a valid object, e.g. {"event":"x"} or {} when event is also
        // null.
        if (keyValues != null) {
            ObjectMap.Keys<String> keys = keyValues.keys();
            String key;
            Object value;
            while (keys.hasNext) {
                key = keys.next();
                value = csLog.keyValues.get(key);
                // Every value is written with toString, so an Integer 3 becomes "3";
                // LogDeserializer therefore reads every value back as a String. Entries with a
                // null key or value are skipped.
                if (key != null && value != null) jsonGenerator.writeStringField(key, value.toString());
            }
        }

        jsonGenerator.writeEndObject();
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A value that isn't a CSLog makes this cast throw ClassCastException.
        serialize((CSLog) value, gen, serializers);
    }
}
