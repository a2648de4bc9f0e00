/*
 * Runs one video through EchoClient and prints each measurement to standard output by pointing
 * Robolectric's log stream there; it asserts nothing.
 */
package uk.co.quarator.echo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import uk.co.quarator.echo.enumerations.AVType;
import uk.co.quarator.echo.enumerations.ApplicationType;

/**
 * Start example: a library caller that tracks one video through EchoClient. Each measurement
 * shows in the log under the tag comScore.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {

    @Test
    public void trackOneVideo() {
        ShadowLog.stream = System.out;
        HashMap<String, String> config = new HashMap<String, String>();
        // Only the site is given; the other tests build clients from an empty config, so the other
        // settings are not required.
        config.put(EchoConfigKeys.CS_SITE, "videos");
        EchoClient echo = new EchoClient("Video_App", ApplicationType.MOBILE_APP, "home.page",
                RuntimeEnvironment.getApplication(), config);

        // The view comes before the media settings, and the content id and AV type come before the
        // first play, the order that debug mode requires.
        echo.viewEvent("clips/sea.page", null);
        echo.setMediaContentId("sea-001");
        echo.setMediaAVType(AVType.VIDEO);
        echo.setMediaLength(90000);
        echo.avPlayEvent(0, null);
        echo.avPauseEvent(42000, null);
        echo.avEndEvent(90000, null);
    }
}
