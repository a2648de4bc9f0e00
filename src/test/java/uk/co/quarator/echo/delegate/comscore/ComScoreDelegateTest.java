/*
 * Checks validateConfig on the default config and on five configs that each break one setting.
 */
package uk.co.quarator.echo.delegate.comscore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import uk.co.quarator.echo.ComScoreConfigKeys;

public class ComScoreDelegateTest {

    @Test
    public void validateConfigRejectsEachBadSettingOrThrowsInDebug() {
        assertTrue(ComScoreDelegate.validateConfig(ComScoreDelegate.getDefaultConfig(), true));

        String[][] badSettings = {
                {ComScoreConfigKeys.CS_SITE, " "},
                {ComScoreConfigKeys.CS_URL, null},
                {ComScoreConfigKeys.CS_LIVE_TX_MODE, "sometimes"},
                {ComScoreConfigKeys.CS_CACHE_TX_MODE, null},
                {ComScoreConfigKeys.CS_KEEP_ALIVE, "yes"},
        };
        for (String[] setting : badSettings) {
            // A fresh default config per case means only one check can fail. The same config must
            // return false outside debug and throw in debug, and a null value acts like a missing
            // key because get returns null either way.
            HashMap<String, String> config = ComScoreDelegate.getDefaultConfig();
            config.put(setting[0], setting[1]);
            assertFalse(setting[0], ComScoreDelegate.validateConfig(config, false));
            assertThrows(setting[0], IllegalArgumentException.class, () -> ComScoreDelegate.validateConfig(config, true));
        }
    }
}
