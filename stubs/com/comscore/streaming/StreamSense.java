/*
 * Later maps win on key clashes: clip labels over player labels, event labels over both, and
 * cs_event and cs_position over all.
 */
package com.comscore.streaming;

import com.comscore.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for comScore's old Android SDK, which no registry serves: streaming measurement. It
 * keeps the player and clip labels it is given, and each notification becomes one measurement of
 * type "stream" with the event's kind and playback position, sent through Analytics.
 */
public class StreamSense {
    private final Map<String, String> playerLabels = new HashMap<String, String>();
    private final Map<String, String> clipLabels = new HashMap<String, String>();

    public void setLabel(String name, String value) {
        playerLabels.put(name, value);
    }

    public void setClipLabel(String name, String value) {
        clipLabels.put(name, value);
    }

    public void notifyEvent(String eventType, long position, Map<String, String> eventLabels) {
        Map<String, String> measurement = new HashMap<String, String>(playerLabels);
        measurement.putAll(clipLabels);
        if (eventLabels != null) {
            measurement.putAll(eventLabels);
        }
        measurement.put("cs_event", eventType);
        measurement.put("cs_position", Long.toString(position));
        Analytics.send("stream", measurement);
    }
}
