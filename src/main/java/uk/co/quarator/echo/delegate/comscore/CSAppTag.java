/*
 * Forwards each call unchanged to the comScore SDK's static Analytics methods, so the delegate can
 * depend on an instance instead of static calls. It holds no state: settings and labels live in
 * the SDK, so calls through any instance share them. ComScoreDelegate reads getVersion first, then
 * calls the setters while it is constructed, and makes the measurement calls only after that.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.analytics.Analytics;
import com.comscore.utils.TransmissionMode;

import java.util.HashMap;

/**
 * Wraps the comScore SDK's application (non-streaming) measurement calls, so that the delegate is
 * handed an instance beside its StreamSense.
 */
public class CSAppTag {

    /**
     * Tests replace this method to report another version, which makes ComScoreDelegate's
     * constructor refuse the SDK.
     */
    public String getVersion() {
        return Analytics.getVersion();
    }

    public void setAppContext(Context appCtx) {
        Analytics.setAppContext(appCtx);
    }

    public void setAppName(String appName) {
        Analytics.setAppName(appName);
    }

    public void setPixelURL(String url) {
        Analytics.setPixelURL(url);
    }

    public void setSite(String site) {
        Analytics.setSite(site);
    }

    public void setClientId(String clientId) {
        Analytics.setClientId(clientId);
    }

    public void setPublisherSecret(String publisherSecret) {
        Analytics.setPublisherSecret(publisherSecret);
    }

    public void setKeepAliveEnabled(boolean enabled) {
        Analytics.setKeepAliveEnabled(enabled);
    }

    public void setLiveTransmissionMode(TransmissionMode mode) {
        Analytics.setLiveTransmissionMode(mode);
    }

    public void setCacheTransmissionMode(TransmissionMode mode) {
        Analytics.setCacheTransmissionMode(mode);
    }

    public void setLabel(String name, String value) {
        Analytics.setLabel(name, value);
    }

    /**
     * The map is passed as is, and the SDK keeps each entry on later measurements until
     * removeLabel takes it off.
     */
    public void setLabels(HashMap<String, String> labels) {
        Analytics.setLabels(labels);
    }

    public void removeLabel(String name) {
        Analytics.removeLabel(name);
    }

    public void onEnterForeground(HashMap<String, String> labels) {
        Analytics.onEnterForeground(labels);
    }

    public void onExitForeground(HashMap<String, String> labels) {
        Analytics.onExitForeground(labels);
    }

    public void view(HashMap<String, String> labels) {
        Analytics.view(labels);
    }

    public void hidden(HashMap<String, String> labels) {
        Analytics.hidden(labels);
    }
}
