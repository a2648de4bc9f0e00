/*
 * Builds the Echo delegate list. A ComScoreDelegate comes first when its constructor succeeds, and
 * a RumDelegate is always appended, so the list has one or two entries with RUM last. If
 * construction throws UnsupportedComscoreVersion, it is rethrown only when the config's "debug"
 * value parses to a positive integer; otherwise the comScore entry is left out.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import com.comscore.streaming.StreamSense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Echo;

public class DefaultDelegateFactory implements EchoDelegateFactory {

    @Override
    public List<Echo> getDelegates(String appName, ApplicationType appType, String startCounterName, Context appCtx, HashMap<String, String> appConfig) {

        List<Echo> delegates = new ArrayList<>();

        Echo comscoreDelegate = getComScoreDelegate(appName, appType, startCounterName, appCtx, appConfig);
        // Null means comScore was skipped under a non-debug config.
        if (comscoreDelegate != null) {
            delegates.add(comscoreDelegate);
        }

        delegates.add(getRumDelegate(appCtx, appConfig));

        return delegates;
    }

    private Echo getComScoreDelegate(String appName, ApplicationType appType, String startCounterName, Context appCtx, HashMap<String, String> appConfig) {
        ComScoreDelegate csDelegate;

        try {
            csDelegate = new ComScoreDelegate(appName, appType, startCounterName, appCtx, new StreamSense(), new CSAppTag(), appConfig);
        } catch (UnsupportedComscoreVersion unsupportedVersion) {
            // Only surfaced when debug is enabled; otherwise the delegate is skipped
            if (isDebugEnabled(appConfig)) {
                // The exception is unchecked, so it leaves getDelegates and no list is returned.
                throw unsupportedVersion;
            }
            csDelegate = null;
        }
        return csDelegate;
    }

    private Echo getRumDelegate(Context appCtx, HashMap<String, String> appConfig) {
        return new RumDelegate(appCtx, appConfig);
    }

    private boolean isDebugEnabled(HashMap<String, String> config) {
        boolean debugEnabled = false;

        try {
            // A missing "debug" key gives parseInt(null), which throws NumberFormatException and
            // leaves false. For example "2" gives true, while "0", "-1" and "yes" give false.
            debugEnabled = (Integer.parseInt(config.get("debug")) > 0);
        } catch (NumberFormatException ignoreAndUseDefault) {
        }

        return debugEnabled;
    }
}
