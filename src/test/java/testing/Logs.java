/*
 * Reads back, through Robolectric's ShadowLog, what the code under test wrote with
 * android.util.Log. It returns the messages of one tag, optionally filtered by prefix, in the
 * order they were recorded, and the exception messages logged under the FirebaseCrashlytics tag.
 * Each call returns a new list.
 */
package testing;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the code under a Robolectric test wrote to the log, where the stand-ins report their calls. */
public final class Logs {

    private Logs() {
    }

    /** The messages logged under the tag, oldest first. */
    public static List<String> logs(String tag) {
        return logs(tag, "");
    }

    /** The messages logged under the tag that start with the prefix. */
    public static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Messages sent to the crash reports. */
    public static List<String> reports() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            // Takes the Throwable's message rather than the log text, which FirebaseCrashlytics
            // fills with only the exception's class name.
            messages.add(item.throwable.getMessage());
        }
        return messages;
    }
}
