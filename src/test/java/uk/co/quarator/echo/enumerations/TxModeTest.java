/*
 * Pins down fromString for both transmission-mode enums. Case is ignored, so "No-Cache" gives
 * NOCACHE. Unknown text throws IllegalArgumentException and null throws NullPointerException, the
 * two failures validateConfig catches as RuntimeException.
 */
package uk.co.quarator.echo.enumerations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TxModeTest {

    @Test
    public void fromStringIgnoresCaseAndRejectsUnknownAndNullText() {
        assertEquals(CacheTxMode.NOCACHE, CacheTxMode.fromString("No-Cache"));
        assertEquals(LiveTXMode.WIFI, LiveTXMode.fromString("WiFi"));
        assertThrows(IllegalArgumentException.class, () -> CacheTxMode.fromString("sometimes"));
        assertThrows(IllegalArgumentException.class, () -> LiveTXMode.fromString("sometimes"));
        assertThrows(NullPointerException.class, () -> CacheTxMode.fromString(null));
        assertThrows(NullPointerException.class, () -> LiveTXMode.fromString(null));
    }
}
