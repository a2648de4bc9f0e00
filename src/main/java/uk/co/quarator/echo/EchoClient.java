/*
 * Sits between the host app and a list of consumer delegates: each public call cleans or checks
 * its input, tags an echo_event label, and forwards the result to every consumer in list order.
 * The constructor merges the config, reads the debug flag, cleans the app and start counter names,
 * and fills the consumers only when validation passes, so a rejected setup forwards nowhere. Four
 * boolean flags enforce call order: viewEvent comes before userActionEvent and setMediaContentId,
 * the content ID comes before the media setters, and both content ID and AV type come before AV
 * events. With debug off, RuntimeExceptions are swallowed and bad calls are dropped or repaired;
 * with debug on they reach the caller.
 */
package uk.co.quarator.echo;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;
import uk.co.quarator.echo.factory.EchoDelegateFactory;
import uk.co.quarator.echo.interfaces.AVActions;
import uk.co.quarator.echo.interfaces.Echo;
import uk.co.quarator.echo.interfaces.LifecycleActions;

/**
 * The entry point into the Echo library. This class is used to aggregate any
 * passed events, validate incoming data and pass the event onto the relevant
 * delegates. If any events / method is generated that affects the correct
 * recording of metrics then the event / methods is cancelled and not
 * forwarded on to the delegate.
 * <p>
 * This class implements all of the methods defined in the Echo interface,
 * per-delegate implementations are instead passed on via the {@link LifecycleActions}
 * and {@link AVActions} interfaces.
 * <p>
 * {@link EchoDelegateFactory} can be injected to change the default delegates.
 *
 */
public class EchoClient implements Echo {

    /**
     * Returned by getVersion and sent to every consumer as the ml_version label during
     * construction.
     */
    private static final String ECHO_VERSION = "1.0.0";
    /**
     * Sent alongside the version as the ml_name label.
     */
    private static final String ECHO_LIB_NAME = "echo_android";

    /**
     * Set once, in the constructor, by determineDebugMode. When true, the validators throw instead
     * of repairing input, and every catch block rethrows.
     */
    private boolean debug = false;
    /**
     * Becomes true on the first viewEvent and is never reset. It gates userActionEvent and
     * setMediaContentId.
     */
    private boolean counterNameSet = false;
    /**
     * True only after a non-blank content ID is accepted following a viewEvent. Any rejected
     * content ID clears it together with avTypeSet.
     */
    private boolean contentIdSet = false;
    /**
     * Cleared by every setMediaContentId call, so the AV type must be set again for each new
     * content ID before AV events are forwarded.
     */
    private boolean avTypeSet = false;
    /**
     * Starts false and tracks activation state. It is only checked in debug mode, to reject a
     * repeated activation or deactivation.
     */
    private boolean appIsVisible = false;

    /**
     * Keeps this empty default when config validation fails, so every forwarding loop then does
     * nothing. The same list is iterated as LifecycleActions and AVActions, which compiles only
     * because Echo is assignable to both.
     */
    List<Echo> consumers = new ArrayList<Echo>();

    /**
     * Static, so the version can be read without constructing a client.
     */
    public static String getVersion() {
        return ECHO_VERSION;
    }

    /**
     * Delegates to the package-private overload with DefaultDelegateFactory; that overload accepts
     * any other factory instead.
     */
    public EchoClient(String appName, ApplicationType appLaunchType, String startCounterName, Context appContext, HashMap<String, String> partialConfig) {
        this(appName, appLaunchType, startCounterName, appContext, partialConfig, new DefaultDelegateFactory());
    }

    /**
     * Steps run in a fixed order because the name cleaners and validators read debug, which must
     * be known first. A RuntimeException aborts the remaining steps; without debug it is swallowed
     * and the client keeps whatever consumers it already has.
     */
    EchoClient(String appName, ApplicationType appLaunchType, String startCounterName, Context appContext, HashMap<String, String> partialConfig, EchoDelegateFactory delegateFactory) {

        // A null partialConfig makes collateConfig throw a NullPointerException before debug is
        // read, so it is always swallowed and the client ends up with no consumers.
        try {
            // Order of precedence: Defaults, ComScore config, Rum config, client config.
            HashMap<String, String> collatedConfig = collateConfig(partialConfig);
            determineDebugMode(collatedConfig);
            // The cleaned name replaces the argument, so the validator and the factory only see
            // the cleaned form. For example, with debug off, ' My App! ' becomes 'My_App_'.
            appName = cleanAppName(appName);
            // With debug off, a null or blank start counter becomes 'no.start.page' instead of
            // failing.
            startCounterName = cleanStartCounter(startCounterName);

            // Consumers are created only if every check passes; otherwise the list stays empty for
            // the life of the client.
            if (isValidConfig(appName, appLaunchType, appContext, collatedConfig)) {
                consumers = delegateFactory.getDelegates(appName, appLaunchType, startCounterName, appContext, collatedConfig);
            }

            // Always add the Echo version and name as labels.
            HashMap<String, String> libraryLabels = new HashMap<String, String>();
            // Added even when no consumers exist, in which case addLabels forwards to nobody.
            libraryLabels.put(EchoLabelKeys.MEASUREMENT_LIB_VERSION, ECHO_VERSION);
            libraryLabels.put(EchoLabelKeys.MEASUREMENT_LIB_NAME, ECHO_LIB_NAME);
            // Goes through addLabels, so these keys are sanitized like any caller label.
            addLabels(libraryLabels);

        } catch (RuntimeException e) {
            // Without debug, the failure is hidden from the host app; in debug mode it propagates
            // out of the constructor.
            if (debug) {
                throw e;
            }
        }
    }

    /**
     * With debug off every check runs, so both delegate validators are always consulted and any
     * single failure returns false. In debug mode the first failing local check throws instead.
     */
    private boolean isValidConfig(String appName, ApplicationType appLaunchType, Context appContext, HashMap<String, String> collatedConfig) {
        boolean configIsValid = true;

        // appName has already been cleaned, so null here means a null argument, and an all-space
        // name has trimmed to empty.
        if (appName == null || appName.length() == 0) {
            if (debug) {
                throw new IllegalArgumentException("Application name cannot be null or empty");
            }
            configIsValid = false;
        }

        if (appLaunchType == null) {
            if (debug) {
                throw new IllegalArgumentException("Application type cannot be null");
            }
            configIsValid = false;
        }

        if (appContext == null) {
            if (debug) {
                throw new IllegalArgumentException("Application conext cannot be null");
            }
            configIsValid = false;
        }

        // Each delegate checks the merged config with the debug flag passed in. A false result
        // from either one blocks creation of all consumers.
        if (!ComScoreDelegate.validateConfig(collatedConfig, debug)) {
            configIsValid = false;
        }

        if (!RumDelegate.validateConfig(collatedConfig, debug)) {
            configIsValid = false;
        }

        return configIsValid;
    }

    /**
     * Any value above zero turns debug on: '2' gives true, while '0' and '-1' give false.
     * Non-numeric text falls back to off. Integer.parseInt(null) also throws
     * NumberFormatException, so a null value under the key is treated as off.
     */
    private void determineDebugMode(HashMap<String, String> collatedConfig) {
        int debugLevel = 0;
        try {
            debugLevel = Integer.parseInt(collatedConfig.get(EchoConfigKeys.ECHO_DEBUG));
        } catch (NumberFormatException e) {
            // default value on any other input
            debugLevel = 0;
        }
        debug = debugLevel > 0;
    }

    /**
     * Later putAll calls overwrite earlier keys, so client values win over delegate defaults,
     * which in turn win over Echo's own default. A null clientConfig throws a NullPointerException
     * at the last putAll.
     */
    private static HashMap<String, String> collateConfig(HashMap<String, String> clientConfig) {
        HashMap<String, String> collatedConfig = new HashMap<String, String>();
        collatedConfig.putAll(getDefaultConfig());
        collatedConfig.putAll(ComScoreDelegate.getDefaultConfig());
        collatedConfig.putAll(RumDelegate.getDefaultConfig());
        collatedConfig.putAll(clientConfig);
        return collatedConfig;
    }

    /**
     * Builds a fresh map on each call, so callers may modify the result. Debug stays off unless
     * the client config overrides the 'debug' key.
     */
    public static HashMap<String, String> getDefaultConfig() {
        HashMap<String, String> configMap = new HashMap<String, String>();
        configMap.put(EchoConfigKeys.ECHO_DEBUG, "0");
        return configMap;
    }

    /**
     * Keeps letters, digits, dot, hyphen and underscore, turns any other character into an
     * underscore and collapses runs; case is kept, unlike counter names. A null input stays null
     * so that isValidConfig can reject it. In debug mode any change is an error: 'app name'
     * throws, while 'app_name' passes.
     */
    String cleanAppName(String appName) {
        String parsedAppName = null;
        if (appName != null) {
            parsedAppName = appName.trim()
                    .replaceAll(" ", "_")
                    .replaceAll("[^0-9a-zA-Z.\\-_]", "_")
                    .replaceAll("_+", "_");

            if (debug) {
                if (!parsedAppName.equals(appName)) {
                    throw new IllegalArgumentException("Invalid application name: " + appName);
                }
            }
        }

        return parsedAppName;
    }

    /**
     * Lowercases the name, turns anything outside a-z, 0-9, dot and underscore into an underscore
     * (hyphens included), collapses runs and then ensures the '.page' suffix. For example, 'Home
     * Page' becomes 'home_page.page'.
     */
    String cleanStartCounter(String startCounterName) {
        String originalStartCounterName = startCounterName;
        if (startCounterName == null || startCounterName.trim().length() == 0) {
            if (debug) {
                throw new IllegalArgumentException("Start counter name cannot be null / empty");
            }
            startCounterName = "no.start.page";
        } else {
            startCounterName = startCounterName.trim()
                    .toLowerCase()
                    .replaceAll(" ", "_")
                    .replaceAll("[^a-z0-9._]", "_")
                    .replaceAll("_+", "_");
        }

        // Applies to the cleaned name and to the default alike; a name already ending in '.page'
        // is left unchanged.
        if (!startCounterName.endsWith(".page")) {
            startCounterName += ".page";
        }

        // In debug mode the argument must already be in its final form, suffix included: 'home'
        // throws because it would become 'home.page'.
        if (debug) {
            if (!startCounterName.equals(originalStartCounterName)) {
                throw new IllegalArgumentException("Invalid start counter name");
            }
        }

        return startCounterName;
    }

    @Override
    public void addLabels(HashMap<String, String> eventLabels) {
        try {
            eventLabels = sanitizeLabels(eventLabels);

            if (eventLabels != null && !eventLabels.isEmpty()) {
                for (Echo consumer : consumers) {
                    consumer.addLabels(eventLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void addLabel(String labelKey, String labelValue) {
        try {
            HashMap<String, String> label = new HashMap<String, String>();
            label.put(labelKey, labelValue);
            addLabels(label);
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void removeLabels(Set<String> labelKeys) {
        try {
            labelKeys = sanitizeLabels(labelKeys);

            if (labelKeys != null && !labelKeys.isEmpty()) {
                for (Echo consumer : consumers) {
                    consumer.removeLabels(labelKeys);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void removeLabel(String labelKey) {
        try {
            Set<String> labelKeys = new HashSet<String>();
            labelKeys.add(labelKey);
            removeLabels(labelKeys);
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void appActivatedEvent(HashMap<String, String> appActivationLabels) {
        try {
            if (debug && appIsVisible) {
                throw new IllegalStateException("Application has already been activated.");
            }

            if (appActivationLabels == null) {
                appActivationLabels = new HashMap<String, String>();
            }
            // Written into the caller's own map when one is given, so the argument is modified and
            // any caller-supplied echo_event is overwritten.
            appActivationLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "appAct");
            appActivationLabels = sanitizeLabels(appActivationLabels);

            // The application is now visible, so record that before passing the event to the consumers.
            appIsVisible = true;
            // Iterated through the LifecycleActions view of each consumer. A consumer that throws
            // stops delivery to the consumers after it, but appIsVisible has already changed.
            for (LifecycleActions consumer : consumers) {
                consumer.appActivatedEvent(appActivationLabels);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void appDeactivatedEvent(HashMap<String, String> appDeactivationLabels) {
        try {
            if (debug && !appIsVisible) {
                throw new IllegalStateException("Application has already been de-activated.");
            }

            if (appDeactivationLabels == null) {
                appDeactivationLabels = new HashMap<String, String>();
            }
            appDeactivationLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "appDeact");
            appDeactivationLabels = sanitizeLabels(appDeactivationLabels);

            // The application is now invisible, so record that before passing the event to the consumers.
            appIsVisible = false;
            for (LifecycleActions consumer : consumers) {
                consumer.appDeactivatedEvent(appDeactivationLabels);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> viewLabels) {
        try {
            counterName = validateAndCleanCounterName(counterName);

            if (viewLabels == null) {
                viewLabels = new HashMap<String, String>();
            }
            viewLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "view");
            viewLabels = sanitizeLabels(viewLabels);

            // Set before forwarding, so it stays true even if a consumer throws.
            counterNameSet = true;
            for (LifecycleActions consumer : consumers) {
                consumer.viewEvent(counterName, viewLabels);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> userActionLabels) {
        try {
            if (!counterNameSet) {
                if (debug) {
                    throw new IllegalStateException("userActionEvent not avalable before a call to viewEvent (to set counter name).");
                }
            } else {
                if (userActionLabels == null) {
                    userActionLabels = new HashMap<String, String>();
                }
                userActionLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "userAct");
                userActionLabels = sanitizeLabels(userActionLabels);

                for (LifecycleActions consumer : consumers) {
                    consumer.userActionEvent(actionType, actionName, userActionLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void errorEvent(Exception ex, HashMap<String, String> errorLabels) {
        try {
            if (errorLabels == null) {
                errorLabels = new HashMap<String, String>();
            }
            errorLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "error");
            errorLabels = sanitizeLabels(errorLabels);

            for (LifecycleActions consumer : consumers) {
                consumer.errorEvent(ex, errorLabels);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerName(String playerName) {
        try {
            if (playerName == null || playerName.trim().length() == 0) {
                if (debug) {
                    throw new IllegalArgumentException("Player name cannot be null / empty");
                }
            } else {
                for (Echo consumer : consumers) {
                    consumer.setPlayerName(playerName);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerVersion(String playerVersion) {
        try {
            if (playerVersion == null || playerVersion.trim().length() == 0) {
                if (debug) {
                    throw new IllegalArgumentException("Player version cannot be null / empty");
                }
            } else {
                for (Echo consumer : consumers) {
                    consumer.setPlayerVersion(playerVersion);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerBitRate(int playerBitRate) {
        try {
            for (Echo consumer : consumers) {
                consumer.setPlayerBitRate(playerBitRate);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerIsPopped(boolean isPoppedOut) {
        try {
            for (Echo consumer : consumers) {
                consumer.setPlayerIsPopped(isPoppedOut);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        try {
            if (windowState == null) {
                if (debug) {
                    throw new IllegalArgumentException("Player window state cannot be null");
                }
            } else {
                for (Echo consumer : consumers) {
                    consumer.setPlayerWindowState(windowState);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerVolume(int volumePercent) {
        try {
            if (debug && (volumePercent < 0 || volumePercent > 100)) {
                throw new IllegalArgumentException("Player volume must be between 0 and 100.");
            }

            if (volumePercent > 100) {
                volumePercent = 100;
            } else if (volumePercent < 0) {
                volumePercent = 0;
            }

            for (Echo consumer : consumers) {
                consumer.setPlayerVolume(volumePercent);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        try {
            for (Echo consumer : consumers) {
                consumer.setPlayerIsSubtitled(isSubtitled);
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setMediaContentId(String contentId) {
        try {
            if (contentId == null || contentId.trim().length() == 0) {
                if (debug) {
                    throw new IllegalArgumentException("Content ID cannot be null / empty");
                }
                contentIdSet = false;
                avTypeSet = false;
            } else {
                if (!counterNameSet) {
                    if (debug) {
                        throw new IllegalStateException("ViewEvent() must be called before setting Media Content.");
                    }
                    contentIdSet = false;
                    avTypeSet = false;
                } else {
                    // The flag must be set before forwarding so that the following
                    // setMediaIsSimulcast(false) passes its contentIdSet check and sends a default
                    // simulcast value to every consumer.
                    contentIdSet = true;
                    avTypeSet = false;
                    for (Echo consumer : consumers) {
                        consumer.setMediaContentId(contentId);
                    }
                    // Assume that this is not a simulcast.
                    setMediaIsSimulcast(false);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setMediaLength(long mediaDurationMs) {
        try {
            if (!contentIdSet) {
                if (debug) {
                    throw new IllegalStateException("setMediaContentId() must be called prior to this method");
                }
            } else if (mediaDurationMs < 0) {
                if (debug) {
                    throw new IllegalArgumentException("Invalid media length.");
                }
            } else {
                for (Echo consumer : consumers) {
                    consumer.setMediaLength(mediaDurationMs);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setMediaAVType(AVType mediaAVType) {
        try {
            if (!contentIdSet) {
                if (debug) {
                    throw new IllegalStateException("setMediaContentId() must be called prior to this method");
                }
                avTypeSet = false;
            } else if (mediaAVType == null) {
                if (debug) {
                    throw new IllegalArgumentException("AV type cannot be null");
                }
                avTypeSet = false;
            } else {
                avTypeSet = true;
                for (Echo consumer : consumers) {
                    consumer.setMediaAVType(mediaAVType);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void setMediaIsSimulcast(boolean isSimulcast) {
        try {
            if (!contentIdSet) {
                if (debug) {
                    throw new IllegalStateException("setMediaContentId() must be called prior to this method");
                }
            } else {
                for (Echo consumer : consumers) {
                    consumer.setMediaIsSimulcast(isSimulcast);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    // Without debug mode, AV events are only enabled once both the content ID and AV type have been set;
    // in debug mode a missing content ID or AV type throws instead.
    private boolean avEventsEnabled() {

        if (!debug) {
            return contentIdSet && avTypeSet;
        } else {
            // The content ID is checked first, so when neither value is set the content ID message
            // is the one thrown.
            if (!contentIdSet) {
                throw new IllegalStateException("setMediaContentId() must be called prior to this method");
            }
            if (!avTypeSet) {
                throw new IllegalStateException("setMediaAVType() must be called prior to this method");
            } else {
                return true;
            }
        }
    }

    @Override
    public void avPlayEvent(long position, HashMap<String, String> avPlayLabels) {
        try {
            if (avEventsEnabled()) {
                if (avPlayLabels == null) {
                    avPlayLabels = new HashMap<String, String>();
                }
                avPlayLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avPlay");
                avPlayLabels = sanitizeLabels(avPlayLabels);

                for (AVActions consumer : consumers) {
                    consumer.avPlayEvent(position, avPlayLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> avPauseLabels) {
        try {
            if (avEventsEnabled()) {
                if (avPauseLabels == null) {
                    avPauseLabels = new HashMap<String, String>();
                }
                avPauseLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avPause");
                avPauseLabels = sanitizeLabels(avPauseLabels);

                for (AVActions consumer : consumers) {
                    consumer.avPauseEvent(position, avPauseLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> avBufferLabels) {
        try {
            if (avEventsEnabled()) {
                if (avBufferLabels == null) {
                    avBufferLabels = new HashMap<String, String>();
                }
                avBufferLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avBuffer");
                avBufferLabels = sanitizeLabels(avBufferLabels);

                for (AVActions consumer : consumers) {
                    consumer.avBufferEvent(position, avBufferLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> avEndLabels) {
        try {
            if (avEventsEnabled()) {
                if (avEndLabels == null) {
                    avEndLabels = new HashMap<String, String>();
                }
                avEndLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avEnd");
                avEndLabels = sanitizeLabels(avEndLabels);

                for (AVActions consumer : consumers) {
                    consumer.avEndEvent(position, avEndLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avStopEvent(long position, HashMap<String, String> avStopLabels) {
        try {
            if (avEventsEnabled()) {
                if (avStopLabels == null) {
                    avStopLabels = new HashMap<String, String>();
                }
                avStopLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avStop");
                avStopLabels = sanitizeLabels(avStopLabels);

                for (AVActions consumer : consumers) {
                    consumer.avStopEvent(position, avStopLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avRewindEvent(long position, int rate, HashMap<String, String> avRewindLabels) {
        try {
            if (avEventsEnabled()) {
                if (avRewindLabels == null) {
                    avRewindLabels = new HashMap<String, String>();
                }
                avRewindLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avRW");
                avRewindLabels = sanitizeLabels(avRewindLabels);

                for (AVActions consumer : consumers) {
                    consumer.avRewindEvent(position, rate, avRewindLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avFastForwardEvent(long position, int rate, HashMap<String, String> avFastForwardLabels) {
        try {
            if (avEventsEnabled()) {
                if (avFastForwardLabels == null) {
                    avFastForwardLabels = new HashMap<String, String>();
                }
                avFastForwardLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avFF");
                avFastForwardLabels = sanitizeLabels(avFastForwardLabels);

                for (AVActions consumer : consumers) {
                    consumer.avFastForwardEvent(position, rate, avFastForwardLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> avSeekLabels) {
        try {
            if (avEventsEnabled()) {
                if (avSeekLabels == null) {
                    avSeekLabels = new HashMap<String, String>();
                }
                avSeekLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avSeek");
                avSeekLabels = sanitizeLabels(avSeekLabels);

                for (AVActions consumer : consumers) {
                    consumer.avSeekEvent(position, avSeekLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    @Override
    public void avUserActionEvent(String actionType,
                                  String actionName,
                                  long position,
                                  HashMap<String, String> avUserActionLabels) {
        try {
            if (avEventsEnabled()) {
                if (avUserActionLabels == null) {
                    avUserActionLabels = new HashMap<String, String>();
                }
                avUserActionLabels.put(EchoLabelKeys.ECHO_EVENT_NAME, "avUserAct");
                avUserActionLabels = sanitizeLabels(avUserActionLabels);

                for (AVActions consumer : consumers) {
                    consumer.avUserActionEvent(actionType, actionName, position, avUserActionLabels);
                }
            }
        } catch (RuntimeException e) {
            if (debug) {
                throw e;
            }
        }
    }

    /**
     * Returns null for null input; otherwise it builds a new map with cleaned keys and unchanged
     * values, null values included. If two keys clean to the same value, such as 'A B' and 'a_b'
     * with debug off, the map's iteration order decides which value survives.
     */
    HashMap<String, String> sanitizeLabels(HashMap<String, String> eventLabels) {

        // Catch blank events.
        HashMap<String, String> parsedLabels = null;

        if (eventLabels != null) {
            parsedLabels = new HashMap<String, String>();
            for (Map.Entry<String, String> labelPair : eventLabels.entrySet()) {
                String tempKey = validateAndCleanLabelKey(labelPair.getKey());
                // With debug off, an all-space key trims to empty and is dropped here.
                if (tempKey != null && tempKey.length() != 0) {
                    parsedLabels.put(tempKey, labelPair.getValue());
                }
            }
        }

        return parsedLabels;
    }

    /**
     * Cleans a key set the same way; keys that become equal collapse into one entry. A null input
     * returns null, which removeLabels treats as nothing to remove.
     */
    Set<String> sanitizeLabels(Set<String> labelKeys) {
        if (labelKeys != null) {
            Set<String> parsedLabelKeys = new HashSet<String>();
            for (String aLabelKey : labelKeys) {
                String newLabelKey = validateAndCleanLabelKey(aLabelKey);
                if (newLabelKey != null && newLabelKey.length() != 0) {
                    parsedLabelKeys.add(newLabelKey);
                }
            }
            labelKeys = parsedLabelKeys;
        }

        return labelKeys;
    }

    /**
     * Follows the same rules as cleanStartCounter but defaults to 'no.name.page'. For example,
     * 'News/Sport' becomes 'news_sport.page'.
     */
    String validateAndCleanCounterName(String counterName) {
        String originalCounterName = counterName;
        if (counterName == null || counterName.trim().length() == 0) {
            if (debug) {
                throw new IllegalArgumentException("Counter name cannot be null / empty");
            }
            counterName = "no.name.page";
        } else {
            counterName = counterName.trim()
                    .toLowerCase()
                    .replaceAll(" ", "_")
                    .replaceAll("[^a-z0-9._]", "_")
                    .replaceAll("_+", "_");
        }

        if (!counterName.endsWith(".page")) {
            counterName += ".page";
        }

        if (debug) {
            if (!counterName.equals(originalCounterName)) {
                throw new IllegalArgumentException("Invalid counter name");
            }
        }

        return counterName;
    }

    /**
     * Keeps hyphens and dots, turns other characters into underscores, collapses runs and
     * lowercases last; for example, ' Item Count ' becomes 'item_count'. A null key stays null
     * when debug is off. In debug mode a null or blank key throws at once, and any key not already
     * in final form, such as 'Item', throws.
     */
    String validateAndCleanLabelKey(String labelKey) {
        if (debug && (labelKey == null || labelKey.trim().length() == 0)) {
            throw new IllegalArgumentException("Label keys cannot be null / empty");
        }

        String parsedLabelKey = null;
        if (labelKey != null) {
            parsedLabelKey = labelKey.trim()
                    .replaceAll(" ", "_")
                    .replaceAll("[^0-9a-zA-Z.\\-_]", "_")
                    .replaceAll("_+", "_")
                    .toLowerCase();
        }

        // The key is never null here in debug mode, because a null key already threw at the first
        // check.
        if (debug) {
            if (!parsedLabelKey.equals(labelKey)) {
                throw new IllegalArgumentException("Invalid characters in label name: " + labelKey);
            }
        }

        return parsedLabelKey;
    }
}
