/*
 * Checks how DefaultDelegateFactory handles a comScore SDK whose version is refused. A Robolectric
 * shadow makes CSAppTag.getVersion report another version, so ComScoreDelegate's constructor
 * throws UnsupportedComscoreVersion. Outside debug the factory drops that delegate and keeps
 * RumDelegate; with debug on, the exception reaches the caller.
 */
package uk.co.quarator.echo.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.quarator.echo.delegate.comscore.CSAppTag;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.comscore.UnsupportedComscoreVersion;
import uk.co.quarator.echo.delegate.rum.RumDelegate;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.interfaces.Echo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DefaultDelegateFactoryTest.OlderComscoreSdk.class)
public class DefaultDelegateFactoryTest {

    /** Makes CSAppTag report a comScore SDK version that the delegate does not support. */
    @Implements(CSAppTag.class)
    public static class OlderComscoreSdk {
        @Implementation
        protected String getVersion() {
            return "1.9.0";
        }
    }

    private static List<Echo> delegates(String debug) {
        // The default comScore config passes validation, so the version check is the only reason
        // the delegate goes missing.
        HashMap<String, String> config = ComScoreDelegate.getDefaultConfig();
        config.put("debug", debug);
        return new DefaultDelegateFactory().getDelegates("Test_App", ApplicationType.MOBILE_APP, "start.page",
                RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void unsupportedComscoreVersionIsSkippedOrThrownInDebug() {
        // Debug "0" leaves debug off, so the failure is absorbed and one delegate remains.
        List<Echo> delegates = delegates("0");
        assertEquals(1, delegates.size());
        assertTrue(delegates.get(0) instanceof RumDelegate);
        assertThrows(UnsupportedComscoreVersion.class, () -> delegates("1"));
    }
}
