/*
 * Contract for building the Echo delegates from app name, app type, start counter, Android context
 * and a string config map.
 */
package uk.co.quarator.echo.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Echo;

public interface EchoDelegateFactory {
    List<Echo> getDelegates (
            String appName,
            ApplicationType appType,
            String startCounterName,
            Context appContext,
            HashMap<String, String> config);
}
