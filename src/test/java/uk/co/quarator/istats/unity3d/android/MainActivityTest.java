/*
 * Drives MainActivity through its Echo entry points and checks the comScore measurements logged.
 * Each test gets a new activity that is already created, started and resumed, with no Echo client
 * until startEchoClient is called. Starting sends one foreground measurement. Views, custom
 * events, pause and resume then add one each, but custom events are dropped before the first view.
 */
package uk.co.quarator.istats.unity3d.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.co.quarator.echo.ComScoreLog.assertLastHas;
import static uk.co.quarator.echo.ComScoreLog.measurements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built in a field, so JUnit creates a fresh activity for each test instance.
     */
    private final ActivityController<MainActivity> unity = Robolectric.buildActivity(MainActivity.class).create().start().resume();
    private final MainActivity game = unity.get();

    @Test
    public void startWithProducerSiteAndUrlSendsAppActivated() {
        // Besides the app name and start counter, the site and URL given here appear on the
        // measurement: the URL begins it, and the counter is cleaned to title_screen.page.
        game.startEchoClient("Space_Game", "Title Screen", "0", "spacegame", "http://stats.localhost/pixel?");
        assertEquals(1, measurements().size());
        assertTrue(measurements().get(0).startsWith("http://stats.localhost/pixel?"));
        assertLastHas("cs_site=spacegame", "cs_app=Space_Game", "cs_type=foreground",
                "ml_name=echo_android", "ml_version=1.0.0", "name=title_screen.page");
    }

    @Test
    public void startWithDefaultsSendsAppActivated() {
        // With only two arguments, the site and URL come from the comScore defaults.
        game.startEchoClient("Space_Game", "Title Screen");
        assertTrue(measurements().get(0).startsWith("http://echo.example/comscore?"));
        assertLastHas("cs_site=test", "cs_type=foreground", "ml_name=echo_android", "ml_version=1.0.0");
    }

    @Test
    public void viewEventIsNamedByTheCleanedCounterWithJsonLabels() {
        game.startEchoClient("Space_Game", "Title Screen");
        // JSON label keys are cleaned like other label keys; text that is not JSON is ignored and
        // the view still goes out.
        game.viewEvent("News/Home", "{\"Page Type\": \"index\"}");
        assertLastHas("cs_type=view", "name=news_home.page", "page_type=index");

        game.viewEvent("Sport", "not json");
        assertLastHas("cs_type=view", "name=sport.page");
        game.viewEvent("Weather");
        assertLastHas("cs_type=view", "name=weather.page");
    }

    @Test
    public void customEventsNeedAViewFirst() {
        game.startEchoClient("Space_Game", "Title Screen");
        game.sendCustomEvent("jump", "click", "{\"height\": \"2m\"}");
        // Only the start's foreground measurement is logged, since a custom event before any view
        // is dropped.
        assertEquals(1, measurements().size());

        game.viewEvent("Level 1");
        game.sendCustomEvent("jump", "click", "{\"height\": \"2m\"}");
        // The event carries the name of the last view, level_1.page.
        assertLastHas("cs_type=hidden", "action_type=click", "action_name=jump", "height=2m", "name=level_1.page");
        game.sendCustomEvent("duck", "swipe");
        assertLastHas("cs_type=hidden", "action_type=swipe", "action_name=duck");
    }

    @Test
    public void pauseAndResumeReportOnlyOnceEchoIsStarted() {
        // Lifecycle changes before startEchoClient send nothing.
        unity.pause().resume();
        assertEquals(0, measurements().size());

        game.startEchoClient("Space_Game", "Title Screen");
        unity.pause();
        assertLastHas("cs_type=background", "echo_event=appDeact");
        unity.resume();
        assertLastHas("cs_type=foreground", "echo_event=appAct");
        // Start, pause and resume give three measurements in all.
        assertEquals(3, measurements().size());
    }
}
