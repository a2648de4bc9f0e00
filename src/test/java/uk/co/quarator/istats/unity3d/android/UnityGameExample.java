/*
 * Drives MainActivity through its lifecycle under Robolectric and calls its public methods with
 * the strings a game script would pass, JSON text included. It asserts nothing, so its use is in
 * reading the logged lines.
 */
package uk.co.quarator.istats.unity3d.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Start example: plays Unity's part. Unity starts MainActivity, and the game's scripts call its
 * public methods. Each measurement shows in the log under the tag comScore.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playUnitysPart() {
        // Sends the Log output that Robolectric captures to standard output, so the logged
        // measurements can be seen.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> unity = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity game = unity.get();

        game.startEchoClient("Space_Game", "Title Screen", "0", "spacegame", "http://stats.localhost/pixel?");
        game.viewEvent("Levels/Level 1", "{\"Difficulty\": \"hard\", \"lives\": 3}");
        game.sendCustomEvent("jump", "click", "{\"height\": \"2m\"}");
        // Leaves the resumed state and enters it again, as when the player switches away from the
        // game and back.
        unity.pause();
        unity.resume();
    }
}
