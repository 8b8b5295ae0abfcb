package com.zalnerex.diamond.remote.message.base;

import R0.c_2;
import R0.f_2;

import com.badlogic.gdx.utils.ObjectMap;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;
import com.zalnerex.diamond.remote.event.LogDeserializer;
import com.zalnerex.diamond.remote.event.LogSerializer;

/**
 * The annotations name LogDeserializer and LogSerializer for this class, and keyValues holds
 * values of any type.
 */
@c_2(using = LogDeserializer.class)
@f_2(using = LogSerializer.class)
@Event(name = Events.LOG_EVENT)
public class CSLog {
    public String event; //@R@String
    public ObjectMap<String, Object> keyValues; //@R@Object
}
