/*
 * Reads, in logged order, the measurements that reach the Robolectric log under the tag comScore,
 * so tests can count them and check the labels of the last one.
 */
package uk.co.quarator.echo;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLog;

/** The measurements that the comScore SDK stand-in has written to the log. */
public final class ComScoreLog {

    public static List<String> measurements() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("comScore")) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static String last() {
        List<String> lines = measurements();
        // Returns empty text when nothing is logged, so assertLastHas fails with its message
        // instead of an index error.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    /** Asserts that the last measurement carries each of the given key=value labels. */
    public static void assertLastHas(String... labels) {
        String last = last();
        for (String label : labels) {
            // Each label must follow ? or & and end at & or at the end of the line, so "tier=gold"
            // does not match "tier=golden"; Pattern.quote makes the dot in values such as "2.1"
            // literal.
            assertTrue(label + " in " + last, last.matches(".*[?&]" + Pattern.quote(label) + "(&.*|$)"));
        }
    }
}
