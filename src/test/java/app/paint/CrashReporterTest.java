/*
 * Runs under Robolectric to check that CrashReporter's three companion logging calls each record a
 * throwable of its own exception type. The records are read back through ShadowLog under the crash
 * reporting library's log tag, in call order, and the test compares each throwable's class and
 * message.
 */
package app.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReporterTest {
    @Test
    public void eachLogKindRecordsAnExceptionOfItsOwnType() {
        CrashReporter.Companion.logMessage("message");
        CrashReporter.Companion.logFailure("failure");
        CrashReporter.Companion.logMissingPath("images/missing.png");

        // One record comes back per call, in the order the calls were made.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(3, reports.size());
        assertEquals(CrashReporter.MessageException.class, reports.get(0).throwable.getClass());
        assertEquals("message", reports.get(0).throwable.getMessage());
        assertEquals(CrashReporter.FailureException.class, reports.get(1).throwable.getClass());
        assertEquals("failure", reports.get(1).throwable.getMessage());
        assertEquals(CrashReporter.PathException.class, reports.get(2).throwable.getClass());
        // The path passed to logMissingPath is not used as the exception's message.
        assertNull(reports.get(2).throwable.getMessage());
    }
}
