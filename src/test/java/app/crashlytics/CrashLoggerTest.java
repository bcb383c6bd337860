/*
 * Pins CrashLogger's threshold against Robolectric's log. Info, warning and error are written even
 * when the platform denies the tag, while verbose and debug depend on the tag's loggable level.
 */
package app.crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashLoggerTest {

  @Test
  public void logsFromInfoUpwardEvenWhenThePlatformDeniesTheTag() {
    // Log.ASSERT leaves every lower level unloggable for this tag, yet three entries appear in
    // call order. The error entry keeps both its message and its throwable.
    ShadowLog.setLoggable("Crash", Log.ASSERT);
    CrashLogger logger = new CrashLogger("Crash");
    RuntimeException failure = new RuntimeException("boom");

    logger.verbose("v");
    logger.debug("d");
    logger.info("i");
    logger.warning("w");
    logger.logError("e", failure);

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crash");
    assertEquals(3, logs.size());
    assertEquals(Log.INFO, logs.get(0).type);
    assertEquals(Log.WARN, logs.get(1).type);
    assertEquals(Log.ERROR, logs.get(2).type);
    assertEquals("e", logs.get(2).msg);
    assertSame(failure, logs.get(2).throwable);
  }

  @Test
  public void belowThresholdLogsWhenThePlatformAllowsTheTag() {
    // With the tag loggable from DEBUG upward, debug is written and verbose, which sits below
    // DEBUG, is still dropped.
    ShadowLog.setLoggable("Verbose", Log.DEBUG);

    new CrashLogger("Verbose").debug("d");
    new CrashLogger("Verbose").verbose("v");

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Verbose");
    assertEquals(1, logs.size());
    assertEquals(Log.DEBUG, logs.get(0).type);
    assertEquals("d", logs.get(0).msg);
  }
}
