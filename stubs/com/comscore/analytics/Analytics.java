/*
 * All settings and persistent labels live in static fields that every caller shares, so they apply
 * to all later measurements until changed. send copies them into a TreeMap, so keys are logged in
 * sorted order. cs_type is written last, so it overrides any event label of that name, and null
 * values are logged as empty text.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import com.comscore.utils.TransmissionMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for comScore's old Android SDK, which no registry serves: its application measurement
 * calls, and the core that builds every measurement, streaming ones included, from the state and
 * labels it was given. Standing in for the collection server, each measurement it would send is
 * written to android.util.Log, tag "comScore", as one line: the pixel URL followed by the
 * measurement's labels as URL-encoded key=value pairs joined by '&'. Nothing is written while the
 * live transmission mode is NEVER.
 */
public final class Analytics {
    private static final String VERSION = "2.0.0";
    private static final String TAG = "comScore";

    private static Context appContext;
    private static String appName;
    private static String pixelURL;
    private static String site;
    private static String clientId;
    private static String publisherSecret;
    private static boolean keepAliveEnabled;
    private static TransmissionMode liveTransmissionMode = TransmissionMode.DEFAULT;
    private static TransmissionMode cacheTransmissionMode = TransmissionMode.DEFAULT;
    private static final Map<String, String> labels = new HashMap<String, String>();

    private Analytics() {
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setPixelURL(String url) {
        pixelURL = url;
    }

    public static void setSite(String siteName) {
        site = siteName;
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static void setKeepAliveEnabled(boolean enabled) {
        keepAliveEnabled = enabled;
    }

    public static void setLiveTransmissionMode(TransmissionMode mode) {
        liveTransmissionMode = mode;
    }

    public static void setCacheTransmissionMode(TransmissionMode mode) {
        cacheTransmissionMode = mode;
    }

    /** Persistent labels ride on every later measurement. */
    public static void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public static void setLabels(Map<String, String> newLabels) {
        labels.putAll(newLabels);
    }

    public static void removeLabel(String name) {
        labels.remove(name);
    }

    public static void onEnterForeground(Map<String, String> eventLabels) {
        send("foreground", eventLabels);
    }

    public static void onExitForeground(Map<String, String> eventLabels) {
        send("background", eventLabels);
    }

    public static void view(Map<String, String> eventLabels) {
        send("view", eventLabels);
    }

    /** A measurement that is not a view. */
    public static void hidden(Map<String, String> eventLabels) {
        send("hidden", eventLabels);
    }

    /**
     * Builds one measurement of the given type: the app's own labels, then the persistent labels,
     * then the event's labels, each later one winning.
     */
    public static void send(String type, Map<String, String> eventLabels) {
        if (liveTransmissionMode == TransmissionMode.NEVER) {
            return;
        }
        Map<String, String> measurement = new TreeMap<String, String>();
        measurement.put("cs_app", appName);
        measurement.put("cs_site", site);
        measurement.put("cs_client", clientId);
        measurement.putAll(labels);
        if (eventLabels != null) {
            measurement.putAll(eventLabels);
        }
        measurement.put("cs_type", type);

        StringBuilder line = new StringBuilder(pixelURL);
        String separator = "";
        for (Map.Entry<String, String> label : measurement.entrySet()) {
            line.append(separator).append(encode(label.getKey())).append('=').append(encode(label.getValue()));
            separator = "&";
        }
        Log.i(TAG, line.toString());
    }

    private static String encode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
