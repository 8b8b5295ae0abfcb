/*
 * A log message tagged LOG_EVENT that pairs an event name with a libGDX ObjectMap of key-value
 * data. Jackson converts it with the LogSerializer and LogDeserializer named in its annotations,
 * not with its default field mapping.
 */
package com.zalnerex.diamond.remote.message.base;

import com.badlogic.gdx.utils.ObjectMap;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.event.LogDeserializer;
import com.zalnerex.diamond.remote.event.LogSerializer;

@JsonDeserialize(using = LogDeserializer.class)
@JsonSerialize(using = LogSerializer.class)
@Event(name = Events.LOG_EVENT)
public class CSLog {
    public String event; //@R@String
    public ObjectMap<String, Object> keyValues; //@R@Object
}
