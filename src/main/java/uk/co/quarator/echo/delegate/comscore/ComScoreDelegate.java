/*
 * Forwards Echo measurements to the comScore SDK. The constructor checks the SDK version, copies a
 * config into the application tag and sets two persistent labels, app_type and name. Foreground,
 * background, view, user action and error events go through CSAppTag, while player, clip and
 * playback events go to StreamSense. The SDK holds the labels and the counter name, so each later
 * measurement carries them, and viewEvent replaces the name. Call getDefaultConfig and
 * validateConfig before construction, because the constructor parses the transmission modes
 * without catching failures.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import com.comscore.streaming.StreamSense;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.ComScoreConfigKeys;
import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.CacheTxMode;
import uk.co.quarator.echo.enumerations.LiveTXMode;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Echo;

/**
 * Passes Echo's measurements on to the comScore SDK: application events through CSAppTag, and
 * player, media and AV events through StreamSense. Labels added here are kept by the SDK for all
 * later measurements of both kinds.
 */
public class ComScoreDelegate implements Echo {

    /**
     * Compared by exact string equality with the version the SDK reports, so any other release,
     * older or newer, is refused.
     */
    private static final String SUPPORTED_COMSCORE_VERSION = "2.0.0";

    // Labels on application measurements
    static final String COUNTER_NAME = "name";
    static final String APP_TYPE = "app_type";
    static final String ACTION_TYPE = "action_type";
    static final String ACTION_NAME = "action_name";
    static final String ERROR = "error";

    // Player labels
    static final String PLAYER_NAME = "player_name";
    static final String PLAYER_VERSION = "player_version";
    static final String PLAYER_BIT_RATE = "bit_rate";
    static final String PLAYER_IS_POPPED = "popped";
    static final String PLAYER_WINDOW_STATE = "window_state";
    static final String PLAYER_VOLUME = "volume";
    static final String PLAYER_IS_SUBTITLED = "subtitled";

    // Clip labels
    static final String MEDIA_CONTENT_ID = "content_id";
    static final String MEDIA_LENGTH = "length";
    static final String MEDIA_AV_TYPE = "av_type";
    static final String MEDIA_IS_SIMULCAST = "simulcast";

    // StreamSense event kinds, and the rate of a rewind or fast forward
    static final String AV_PLAY = "play";
    static final String AV_PAUSE = "pause";
    static final String AV_BUFFER = "buffer";
    static final String AV_END = "end";
    static final String AV_STOP = "stop";
    static final String AV_SEEK = "seek";
    static final String AV_REWIND = "rewind";
    static final String AV_FAST_FORWARD = "fast_forward";
    static final String AV_USER_ACTION = "user_action";
    static final String AV_RATE = "rate";

    /**
     * Receives player labels, clip labels and playback events; it is supplied by the caller rather
     * than built here.
     */
    private final StreamSense streamSense;
    private final CSAppTag appTag;

    /**
     * The config must have passed validateConfig. The start counter names the measurements made
     * before the first view.
     */
    public ComScoreDelegate(String appName, ApplicationType appType, String startCounterName, Context appCtx,
                            StreamSense streamSense, CSAppTag appTag, HashMap<String, String> config) {
        // The check runs before any field or SDK setting is assigned, so a refused version leaves
        // the SDK untouched; getVersion is read once more for the message.
        if (!SUPPORTED_COMSCORE_VERSION.equals(appTag.getVersion())) {
            throw new UnsupportedComscoreVersion("comScore SDK version " + appTag.getVersion()
                    + " is not supported, only " + SUPPORTED_COMSCORE_VERSION);
        }
        this.streamSense = streamSense;
        this.appTag = appTag;

        // The config is read without checks: a missing or unknown transmission mode makes
        // fromString throw here, which is why validateConfig must pass first.
        appTag.setAppContext(appCtx);
        appTag.setAppName(appName);
        appTag.setPixelURL(config.get(ComScoreConfigKeys.CS_URL));
        appTag.setSite(config.get(ComScoreConfigKeys.CS_SITE));
        appTag.setClientId(config.get(ComScoreConfigKeys.CS_CLIENT_ID));
        appTag.setPublisherSecret(config.get(ComScoreConfigKeys.CS_PUBLISHER_SECRET));
        // parseBoolean is true only for "true" in any case; any other text, or a missing value,
        // turns keep-alive off, though validateConfig rejects both.
        appTag.setKeepAliveEnabled(Boolean.parseBoolean(config.get(ComScoreConfigKeys.CS_KEEP_ALIVE)));
        // Each config string is mapped to the project enum and then, through getCSMode, to the
        // SDK's TransmissionMode.
        appTag.setLiveTransmissionMode(LiveTXMode.fromString(config.get(ComScoreConfigKeys.CS_LIVE_TX_MODE)).getCSMode());
        appTag.setCacheTransmissionMode(CacheTxMode.fromString(config.get(ComScoreConfigKeys.CS_CACHE_TX_MODE)).getCSMode());
        // Both become persistent labels on every application measurement; the name label is the
        // one viewEvent later overwrites.
        appTag.setLabel(APP_TYPE, appType.toString());
        appTag.setLabel(COUNTER_NAME, startCounterName);
    }

    /**
     * A fresh map is built on each call, so a caller may change it without affecting later calls.
     */
    public static HashMap<String, String> getDefaultConfig() {
        // Every value here passes validateConfig even in debug mode, and the transmission modes
        // are stored as their enum text so fromString can parse them back.
        HashMap<String, String> config = new HashMap<>();
        config.put(ComScoreConfigKeys.CS_URL, "http://echo.example/comscore?");
        config.put(ComScoreConfigKeys.CS_SITE, "test");
        config.put(ComScoreConfigKeys.CS_CLIENT_ID, "echo");
        config.put(ComScoreConfigKeys.CS_PUBLISHER_SECRET, "echo");
        config.put(ComScoreConfigKeys.CS_KEEP_ALIVE, "true");
        config.put(ComScoreConfigKeys.CS_LIVE_TX_MODE, LiveTXMode.DEFAULT.toString());
        config.put(ComScoreConfigKeys.CS_CACHE_TX_MODE, CacheTxMode.DEFAULT.toString());
        return config;
    }

    /**
     * Evaluates every check instead of stopping at the first failure. In debug mode the first
     * failed check throws.
     */
    public static boolean validateConfig(HashMap<String, String> config, boolean isDebugEnabled) {
        // Starts true and is only ever set to false, so a single failed check makes the result
        // false.
        boolean configIsValid = true;

        String site = config.get(ComScoreConfigKeys.CS_SITE);
        // trim() makes whitespace-only text count as empty, so " " fails just like null.
        if (site == null || site.trim().length() == 0) {
            if (isDebugEnabled) {
                throw new IllegalArgumentException("comScore site cannot be null or empty");
            }
            configIsValid = false;
        }

        String url = config.get(ComScoreConfigKeys.CS_URL);
        if (url == null || url.trim().length() == 0) {
            if (isDebugEnabled) {
                throw new IllegalArgumentException("comScore URL cannot be null or empty");
            }
            configIsValid = false;
        }

        // RuntimeException covers both failures: an unknown name raises IllegalArgumentException
        // and a missing key raises NullPointerException in fromString. The parsed value is
        // discarded.
        try {
            LiveTXMode.fromString(config.get(ComScoreConfigKeys.CS_LIVE_TX_MODE));
        } catch (RuntimeException e) {
            if (isDebugEnabled) {
                throw new IllegalArgumentException("Invalid comScore live transmission mode", e);
            }
            configIsValid = false;
        }

        try {
            CacheTxMode.fromString(config.get(ComScoreConfigKeys.CS_CACHE_TX_MODE));
        } catch (RuntimeException e) {
            if (isDebugEnabled) {
                throw new IllegalArgumentException("Invalid comScore cache transmission mode", e);
            }
            configIsValid = false;
        }

        // equalsIgnoreCase accepts text such as "TRUE" or "False"; null never matches either word,
        // so a missing key fails, and so does "yes".
        String keepAlive = config.get(ComScoreConfigKeys.CS_KEEP_ALIVE);
        if (!"true".equalsIgnoreCase(keepAlive) && !"false".equalsIgnoreCase(keepAlive)) {
            if (isDebugEnabled) {
                throw new IllegalArgumentException("comScore keep-alive must be true or false");
            }
            configIsValid = false;
        }

        return configIsValid;
    }

    /**
     * Returns a copy of the event's labels (or a new map for null) with the given key, value pairs.
     */
    private static HashMap<String, String> withLabels(HashMap<String, String> eventLabels, String... pairs) {
        // Copying leaves the caller's map unchanged, so the same map can be passed again without
        // the added labels.
        HashMap<String, String> labels = eventLabels == null
                ? new HashMap<String, String>() : new HashMap<String, String>(eventLabels);
        // pairs must alternate key then value, and an odd count would read past the end of the
        // array. Pairs are put after the copy, so they override event labels with the same key:
        // event labels {action_type=x} with the pair (action_type, click) send action_type=click.
        for (int i = 0; i < pairs.length; i += 2) {
            labels.put(pairs[i], pairs[i + 1]);
        }
        return labels;
    }

    @Override
    public void addLabels(HashMap<String, String> labels) {
        // Stored by the SDK until removed; the tests show labels added this way appearing on later
        // view measurements.
        appTag.setLabels(labels);
    }

    @Override
    public void addLabel(String name, String value) {
        appTag.setLabel(name, value);
    }

    @Override
    public void removeLabels(Set<String> names) {
        // Names are removed one at a time, and a name that was never set is passed to the SDK all
        // the same; a null set throws NullPointerException in the loop.
        for (String name : names) {
            appTag.removeLabel(name);
        }
    }

    @Override
    public void removeLabel(String name) {
        appTag.removeLabel(name);
    }

    @Override
    public void appActivatedEvent(HashMap<String, String> eventLabels) {
        // The event labels are passed as given, null included, and apply to this foreground
        // measurement.
        appTag.onEnterForeground(eventLabels);
    }

    @Override
    public void appDeactivatedEvent(HashMap<String, String> eventLabels) {
        appTag.onExitForeground(eventLabels);
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> labels) {
        // Later application measurements are named by the last view.
        appTag.setLabel(COUNTER_NAME, counterName);
        appTag.view(labels);
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
        // A user action is sent as a hidden application measurement, with action_type and
        // action_name added to a copy of the event labels.
        appTag.hidden(withLabels(eventLabels, ACTION_TYPE, actionType, ACTION_NAME, actionName));
    }

    @Override
    public void errorEvent(Exception error, HashMap<String, String> eventLabels) {
        // String.valueOf gives "null" for a null error, and otherwise its toString, e.g.
        // "java.lang.IllegalStateException: disk full" for that exception with the message "disk
        // full".
        appTag.hidden(withLabels(eventLabels, ERROR, String.valueOf(error)));
    }

    @Override
    public void setPlayerName(String name) {
        // Player labels go through StreamSense.setLabel and clip labels through setClipLabel.
        // Numbers and booleans are turned into text first, e.g. bit rate 800 as "800" and true as
        // "true".
        streamSense.setLabel(PLAYER_NAME, name);
    }

    @Override
    public void setPlayerVersion(String version) {
        streamSense.setLabel(PLAYER_VERSION, version);
    }

    @Override
    public void setPlayerBitRate(int bitRate) {
        streamSense.setLabel(PLAYER_BIT_RATE, Integer.toString(bitRate));
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        streamSense.setLabel(PLAYER_IS_POPPED, Boolean.toString(isPopped));
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        // toString gives the state's lower-case text, e.g. FULL_SCREEN as "full-screen"; a null
        // state throws NullPointerException.
        streamSense.setLabel(PLAYER_WINDOW_STATE, windowState.toString());
    }

    @Override
    public void setPlayerVolume(int volume) {
        streamSense.setLabel(PLAYER_VOLUME, Integer.toString(volume));
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        streamSense.setLabel(PLAYER_IS_SUBTITLED, Boolean.toString(isSubtitled));
    }

    @Override
    public void setMediaContentId(String contentId) {
        streamSense.setClipLabel(MEDIA_CONTENT_ID, contentId);
    }

    @Override
    public void setMediaLength(long length) {
        // The length is sent as decimal text, e.g. 60000 as "60000", and no unit is applied here.
        streamSense.setClipLabel(MEDIA_LENGTH, Long.toString(length));
    }

    @Override
    public void setMediaAVType(AVType avType) {
        streamSense.setClipLabel(MEDIA_AV_TYPE, avType.toString());
    }

    @Override
    public void setMediaIsSimulcast(boolean isSimulcast) {
        streamSense.setClipLabel(MEDIA_IS_SIMULCAST, Boolean.toString(isSimulcast));
    }

    @Override
    public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
        // Each playback event passes its position and event labels straight to notifyEvent under
        // its own event name.
        streamSense.notifyEvent(AV_PLAY, position, eventLabels);
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_PAUSE, position, eventLabels);
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_BUFFER, position, eventLabels);
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_END, position, eventLabels);
    }

    @Override
    public void avStopEvent(long position, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_STOP, position, eventLabels);
    }

    @Override
    public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
        // The rate is added to a copy of the event labels under the key "rate", so rate 2 at
        // position 5000 sends rate=2 with that position.
        streamSense.notifyEvent(AV_REWIND, position, withLabels(eventLabels, AV_RATE, Integer.toString(rate)));
    }

    @Override
    public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_FAST_FORWARD, position, withLabels(eventLabels, AV_RATE, Integer.toString(rate)));
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
        streamSense.notifyEvent(AV_SEEK, position, eventLabels);
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
        // Uses the same action_type and action_name labels as userActionEvent, but sends them as a
        // StreamSense event with a position.
        streamSense.notifyEvent(AV_USER_ACTION, position,
                withLabels(eventLabels, ACTION_TYPE, actionType, ACTION_NAME, actionName));
    }
}
