/*
 * Server message that lists link buttons to show, each as a UrlButtonData.
 */
package com.zalnerex.diamond.remote.message.social;

import com.zalnerex.diamond.remote.data.UrlButtonData;
import com.zalnerex.diamond.remote.event.Event;
import com.zalnerex.diamond.remote.event.Events;

@Event(name = Events.SHOW_URL_BUTTON)
public class SCShowUrlButton {
    public UrlButtonData[] buttons;
}
