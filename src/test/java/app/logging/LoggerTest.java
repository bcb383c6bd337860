/*
 * Drives Logger over a LogcatLogger sink under Robolectric and reads back what reached
 * android.util.Log through ShadowLog, keyed by the tag each Logger was built with. Each test
 * builds its own sink, so level and tag filtering come only from the sink's constructor arguments.
 * Together the tests pin down the level filter, the per-tag list for debug output, the message
 * prefix, when format arguments are applied, and how an attached throwable is appended.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

  @Test
  public void infoWarnAndErrorReachLogcatButDebugNeedsDebugLevel() {
    // At INFO the sink drops the debug call, so only three of the four calls land under the Game
    // tag.
    Logger logger = new Logger(new LogcatLogger(LogSink.LogLevel.INFO, null), "Game");

    logger.debug("hidden", null);
    logger.info("ready");
    logger.warn("slow");
    logger.error("failed", new IllegalStateException("boom"));

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Game");
    assertEquals(3, logs.size());
    assertEquals(Log.INFO, logs.get(0).type);
    assertEquals("ready", logs.get(0).msg);
    assertEquals(Log.WARN, logs.get(1).type);
    assertEquals("slow", logs.get(1).msg);
    assertEquals(Log.ERROR, logs.get(2).type);
    // The throwable's stack trace follows the message after a newline, so only the fixed head up
    // to the first frame is compared; the frame lines depend on the runner.
    assertTrue(logs.get(2).msg.startsWith("failed\njava.lang.IllegalStateException: boom\n\tat "));
  }

  @Test
  public void debugWithTagListPassesOnlyForListedTags() {
    // The list limits DEBUG output to the Paint tag; the info call from Menu below shows that
    // other levels pass whatever the tag.
    LogcatLogger sink = new LogcatLogger(LogSink.LogLevel.DEBUG, Arrays.asList("Paint"));

    new Logger(sink, "Paint").debugFormat("brush %d", 3);
    new Logger(sink, "Menu").debugFormat("brush %d", 4);
    new Logger(sink, "Menu").info("opened");

    assertEquals(1, ShadowLog.getLogsForTag("Paint").size());
    assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Paint").get(0).type);
    assertEquals("brush 3", ShadowLog.getLogsForTag("Paint").get(0).msg);
    assertEquals(1, ShadowLog.getLogsForTag("Menu").size());
    assertEquals("opened", ShadowLog.getLogsForTag("Menu").get(0).msg);
  }

  @Test
  public void prefixIsPrependedAndBareMessagesAreNotFormatted() {
    // The third constructor argument is a prefix, joined to each message with " - ".
    Logger logger = new Logger(new LogcatLogger(LogSink.LogLevel.DEBUG, null), "Db", "db");

    // With no arguments the message is not run through a formatter, so the % sign reaches the log
    // as written.
    logger.info("100% done");
    // The throwable comes between the format and its arguments: 7 fills %d and the exception's
    // trace follows the formatted text.
    logger.debug("rows %d", new RuntimeException("cause"), 7);

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Db");
    assertEquals("db - 100% done", logs.get(0).msg);
    assertTrue(logs.get(1).msg.startsWith("db - rows 7\njava.lang.RuntimeException: cause\n"));
  }

  @Test
  public void levelNoneSilencesEvenErrors() {
    // Level NONE blocks even an error call that carries a throwable.
    new Logger(new LogcatLogger(LogSink.LogLevel.NONE, null), "Quiet")
        .error("failed", new RuntimeException());

    assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
  }
}
