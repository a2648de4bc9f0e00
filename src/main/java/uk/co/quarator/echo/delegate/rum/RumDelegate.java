/*
 * Implements every Echo event, label and player or media setter as a method that does nothing, so
 * calls reach an instance but send nothing and change no state. The constructor ignores its
 * context and config and sets no fields. The static helpers give a default config with one
 * "rum.url" entry and a validator that accepts any config. DefaultDelegateFactory appends an
 * instance to every delegate list it builds.
 */
package uk.co.quarator.echo.delegate.rum;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Echo;

public class RumDelegate implements Echo {
    /**
     * Both arguments are discarded, so a config passed here has no effect on later calls.
     */
    public RumDelegate(Context appCtx, HashMap<String, String> config) {}

    /**
     * A new map is built on each call, so a caller can add keys to it without changing what later
     * calls return.
     */
    public static HashMap<String, String> getDefaultConfig() {
        HashMap<String, String> config = new HashMap<>();
        config.put("rum.url", "http://echo.example/rum?");
        return config;
    }

    /**
     * Returns true for any input, including a null map, and never reads the debug flag.
     */
    public static boolean validateConfig(HashMap<String, String> config, boolean isDebugEnabled) {
        return true;
    }

    /**
     * No label set is kept, so labels added or removed here never appear on later events.
     */
    @Override
    public void addLabels(HashMap<String, String> labels) {
    }

    @Override
    public void addLabel(String name, String value) {
    }

    @Override
    public void removeLabels(Set<String> names) {
    }

    @Override
    public void removeLabel(String name) {
    }

    /**
     * The lifecycle events ignore their label maps, and null maps are accepted.
     */
    @Override
    public void appActivatedEvent(HashMap<String, String> eventLabels) {
    }

    @Override
    public void appDeactivatedEvent(HashMap<String, String> eventLabels) {
    }

    /**
     * The playback events ignore position, rate and labels, and keep no playback state.
     */
    @Override
    public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avStopEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
    }

    @Override
    public void errorEvent(Exception error, HashMap<String, String> eventLabels) {
    }

    /**
     * The player and media setters store nothing, so later events carry none of these values.
     */
    @Override
    public void setPlayerName(String name) {
    }

    @Override
    public void setPlayerVersion(String version) {
    }

    @Override
    public void setPlayerBitRate(int bitRate) {
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
    }

    @Override
    public void setPlayerVolume(int volume) {
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
    }

    @Override
    public void setMediaContentId(String contentId) {
    }

    @Override
    public void setMediaLength(long length) {
    }

    @Override
    public void setMediaAVType(AVType avType) {
    }

    @Override
    public void setMediaIsSimulcast(boolean isSimulcast) {
    }

    /**
     * The counter name and labels are both ignored.
     */
    @Override
    public void viewEvent(String counterName, HashMap<String, String> labels) {
    }

}// class RumDelegate
