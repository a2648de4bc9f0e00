/*
 * Drives EchoClient end to end and reads the resulting comScore measurements from the log. The
 * tests cover persistent labels, error events, player and media labels, the playback events, bad
 * settings, and the cleaning of names and label keys. Outside debug, bad input or a wrong call
 * order is cleaned or silently dropped. With debug set to a positive integer, the same input
 * throws instead.
 */
package uk.co.quarator.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static uk.co.quarator.echo.ComScoreLog.assertLastHas;
import static uk.co.quarator.echo.ComScoreLog.last;
import static uk.co.quarator.echo.ComScoreLog.measurements;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.WindowState;

@RunWith(RobolectricTestRunner.class)
public class EchoClientTest {

    /**
     * Builds a map from alternating keys and values; it also builds config, since client forwards
     * its arguments here.
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Every client shares the same app name and start counter; config pairs such as "debug", "1"
     * change its behaviour.
     */
    private static EchoClient client(String... config) {
        return new EchoClient("Test_App", ApplicationType.MOBILE_APP, "start.page", RuntimeEnvironment.getApplication(), map(config));
    }

    @Test
    public void persistentLabelsRideOnLaterMeasurementsUntilRemoved() {
        EchoClient echo = client();
        echo.addLabel("User Id", "42");
        echo.addLabels(map("Tier", "gold", "Region", "north"));
        echo.viewEvent("home.page", null);
        // The keys were cleaned on the way: "User Id" is sent as user_id and "Tier" as tier.
        assertLastHas("user_id=42", "tier=gold", "region=north");

        echo.removeLabel("User Id");
        echo.removeLabels(Collections.singleton("Tier"));
        echo.viewEvent("home.page", null);
        assertLastHas("region=north");
        // Both removal paths must take their labels off later measurements, while region stays.
        assertFalse(last(), last().contains("user_id=") || last().contains("tier="));
    }

    @Test
    public void errorEventTellsTheError() {
        client().errorEvent(new IllegalStateException("disk full"), map("Screen", "settings"));
        // The error label is the exception's toString with the colon and space encoded as %3A and
        // +, and the event key Screen arrives as screen.
        assertLastHas("cs_type=hidden", "echo_event=error", "error=java.lang.IllegalStateException%3A+disk+full", "screen=settings");
    }

    @Test
    public void playerStateRidesOnStreamingMeasurementsWithVolumeClamped() {
        EchoClient echo = client();
        echo.viewEvent("clips.page", null);
        echo.setMediaContentId("clip-1");
        echo.setMediaAVType(AVType.VIDEO);
        echo.setPlayerName("Echo Player");
        echo.setPlayerVersion("2.1");
        echo.setPlayerBitRate(800);
        echo.setPlayerIsPopped(true);
        echo.setPlayerWindowState(WindowState.FULL_SCREEN);
        echo.setPlayerVolume(150);
        echo.setPlayerIsSubtitled(true);
        echo.avPlayEvent(0, null);
        // Volume 150 is sent as 100, and the window state as its lower-case text.
        assertLastHas("player_name=Echo+Player", "player_version=2.1", "bit_rate=800", "popped=true",
                "window_state=full-screen", "volume=100", "subtitled=true");

        echo.setPlayerVolume(-5);
        echo.avPlayEvent(0, null);
        // A volume below zero is raised to 0.
        assertLastHas("volume=0");
    }

    @Test
    public void mediaStateRidesOnStreamingMeasurementsOnlyAfterAView() {
        EchoClient echo = client();
        echo.setMediaContentId("too-early");
        echo.setMediaAVType(AVType.AUDIO);
        echo.avPlayEvent(0, null);
        // Before any view, media settings and a play record nothing at all outside debug.
        assertEquals(0, measurements().size());

        echo.viewEvent("radio.page", null);
        echo.setMediaContentId("clip-2");
        echo.setMediaAVType(AVType.AUDIO);
        echo.setMediaLength(60000);
        echo.setMediaIsSimulcast(true);
        echo.avPlayEvent(0, null);
        assertLastHas("content_id=clip-2", "av_type=audio", "length=60000", "simulcast=true");
    }

    @Test
    public void eachPlaybackEventIsOneStreamingMeasurementOnceContentAndTypeAreSet() {
        EchoClient echo = client();
        echo.viewEvent("clips.page", null);
        echo.avPlayEvent(0, null);
        echo.setMediaContentId("clip-3");
        echo.avPlayEvent(0, null);
        // Only the view is recorded, because play is dropped until both the content id and the AV
        // type are set.
        assertEquals(1, measurements().size());

        echo.setMediaAVType(AVType.VIDEO);
        echo.avPlayEvent(1000, null);
        assertLastHas("cs_type=stream", "cs_event=play", "cs_position=1000", "echo_event=avPlay", "ml_name=echo_android");
        echo.avPauseEvent(2000, map("Reason", "menu"));
        assertLastHas("cs_event=pause", "cs_position=2000", "reason=menu");
        echo.avBufferEvent(3000, null);
        assertLastHas("cs_event=buffer", "cs_position=3000");
        echo.avSeekEvent(4000, null);
        assertLastHas("cs_event=seek", "cs_position=4000");
        echo.avRewindEvent(5000, 2, null);
        assertLastHas("cs_event=rewind", "cs_position=5000", "rate=2");
        echo.avFastForwardEvent(6000, 4, null);
        assertLastHas("cs_event=fast_forward", "cs_position=6000", "rate=4");
        echo.avUserActionEvent("click", "subtitles", 7000, null);
        assertLastHas("cs_event=user_action", "cs_position=7000", "action_type=click", "action_name=subtitles");
        echo.avStopEvent(8000, null);
        assertLastHas("cs_event=stop", "cs_position=8000");
        echo.avEndEvent(9000, null);
        assertLastHas("cs_event=end", "cs_position=9000");
        // One view plus the nine playback events, so each call made exactly one measurement.
        assertEquals(10, measurements().size());
    }

    @Test
    public void badComScoreSettingLeavesNoDelegatesOrThrowsInDebug() {
        client("comscore.cache_tx", "sometimes").viewEvent("home.page", null);
        // Outside debug, a bad comScore setting records nothing rather than failing; with debug
        // set to 1, construction throws.
        assertEquals(0, measurements().size());
        assertThrows(IllegalArgumentException.class, () -> client("comscore.cache_tx", "sometimes", "debug", "1"));
    }

    @Test
    public void liveModeNeverSendsNothingLive() {
        client("comscore.live_tx", "never").viewEvent("home.page", null);
        // A view made with live mode "never" does not reach the log.
        assertEquals(0, measurements().size());
    }

    @Test
    public void namesAndLabelKeysAreCleanedOutsideDebug() {
        EchoClient echo = client();
        // Outside debug, names are cleaned instead of refused. The code trims them, replaces each
        // run of other characters with one underscore while keeping hyphens, lower-cases counter
        // names and label keys but not the app name, and adds .page to the start counter. Blank or
        // null names fall back to fixed ones.
        assertEquals("My_App_", echo.cleanAppName("  My App!! "));
        assertEquals("home_page_.page", echo.cleanStartCounter("Home Page!"));
        assertEquals("no.start.page", echo.cleanStartCounter(" "));
        assertEquals("news.page", echo.validateAndCleanCounterName("news.page"));
        assertEquals("no.name.page", echo.validateAndCleanCounterName(null));
        assertEquals("user_id-2", echo.validateAndCleanLabelKey(" User Id-2 "));
        // A key that is blank after trimming drops its pair.
        assertEquals(map("a_b", "1"), echo.sanitizeLabels(map("A B", "1", " ", "dropped")));
    }

    @Test
    public void debugMakesBadNamesAndLabelKeysThrow() {
        EchoClient echo = client("debug", "1");
        // In debug the same kinds of input throw instead: an app name with a space, a start
        // counter without .page or null, an upper-case counter name, or a label key that needs
        // cleaning.
        assertThrows(IllegalArgumentException.class, () -> echo.cleanAppName("My App"));
        assertThrows(IllegalArgumentException.class, () -> echo.cleanStartCounter("home"));
        assertThrows(IllegalArgumentException.class, () -> echo.cleanStartCounter(null));
        assertThrows(IllegalArgumentException.class, () -> echo.validateAndCleanCounterName("News.page"));
        assertThrows(IllegalArgumentException.class, () -> echo.addLabel("User Id", "42"));
        assertThrows(IllegalArgumentException.class, () -> echo.addLabel(null, "42"));
        // An app name that needs cleaning also fails at construction in debug.
        assertThrows(IllegalArgumentException.class, () -> new EchoClient("My App", ApplicationType.MOBILE_APP,
                "start.page", RuntimeEnvironment.getApplication(), map("debug", "1")));
    }

    @Test
    public void debugIsOnOnlyForAnIntegerAboveZero() {
        // Of these values only "2" turns debug on, so only it throws for a user action before any
        // view; with "-1" and "true" debug stays off and the action is dropped.
        assertThrows(IllegalStateException.class, () -> client("debug", "2").userActionEvent("click", "play", null));
        client("debug", "-1").userActionEvent("click", "play", null);
        client("debug", "true").userActionEvent("click", "play", null);
        assertEquals(0, measurements().size());
    }

    @Test
    public void debugMakesWrongCallOrderAndVolumeThrow() {
        EchoClient echo = client("debug", "1");
        // Debug enforces the order view, then content id and AV type, then play; it also rejects
        // volume 101 and a second activation in a row.
        assertThrows(IllegalStateException.class, () -> echo.setMediaContentId("clip-1"));
        echo.viewEvent("clips.page", null);
        assertThrows(IllegalStateException.class, () -> echo.avPlayEvent(0, null));
        echo.setMediaContentId("clip-1");
        assertThrows(IllegalStateException.class, () -> echo.avPlayEvent(0, null));
        assertThrows(IllegalArgumentException.class, () -> echo.setPlayerVolume(101));
        echo.appActivatedEvent(null);
        assertThrows(IllegalStateException.class, () -> echo.appActivatedEvent(null));
    }
}
