/*
 * Builds DeferredCrashReporter with a lambda that returns the current field, so a test switches
 * reporters just by assigning current. Each write must reach whichever reporter the lambda returns
 * at the moment of that call, and queries must answer from it. With no reporter, writes are
 * dropped and fixed answers come back.
 */
package app.crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DeferredCrashReporterTest {

  /**
   * Null until a test assigns it. JUnit makes a new instance for each test method, so every test
   * starts with no reporter.
   */
  private CrashReporter current;

  /**
   * The lambda reads current on every call rather than capturing a value at construction.
   */
  private final DeferredCrashReporter deferred = new DeferredCrashReporter(() -> current);

  @Test
  public void forwardsEachCallToTheReporterPresentAtCallTime() {
    RecordingReporter first = new RecordingReporter();
    RecordingReporter second = new RecordingReporter();

    current = first;
    // Only this key write reaches first; the three writes after it go to second.
    deferred.writeCustomKey("s1", "level", "3", true);
    current = second;
    deferred.writeAnalyticsEvent("s1", "open", 42L);
    deferred.writeDeviceInfo("s1", "a", "b", "c", "d", 7, "x");
    deferred.writeSessionInfo("s1", 1, "n", 2, 3L, 4L, true, 5, "e", "f");

    assertEquals(Arrays.asList("key s1 level 3 true"), first.calls);
    assertEquals(Arrays.asList("event s1 open 42", "device s1 a b c d 7 x",
        "session s1 1 n 2 3 4 true 5 e f"), second.calls);
    // These answers come from second, not from the answers seen in the next test with no reporter.
    assertFalse(deferred.isEnabled("s1"));
    assertFalse(deferred.isCollectionEnabled("s1"));
    assertTrue(deferred.hasPendingReports("s1"));
    // second is its own file provider, so the same object comes back.
    assertSame(second, deferred.getFileProvider("s1"));
  }

  @Test
  public void givesDocumentedAnswersAndDropsWritesWhileThereIsNoReporter() {
    // With current null, this write must not throw and is not kept: later receives only the event
    // written after it was set.
    deferred.writeCustomKey("s1", "level", "3", true);

    assertTrue(deferred.isEnabled("s1"));
    assertTrue(deferred.isCollectionEnabled("s1"));
    assertFalse(deferred.hasPendingReports("s1"));
    // Even with no reporter, a non-null file provider is returned, and its directories are null.
    CrashFileProvider files = deferred.getFileProvider("s1");
    assertNull(files.getReportsDir());
    assertNull(files.getAnrFilesDir());

    RecordingReporter later = new RecordingReporter();
    current = later;
    deferred.writeAnalyticsEvent("s1", "open", 1L);
    assertEquals(Arrays.asList("event s1 open 1"), later.calls);
  }

  /**
   * Records writes, answers the opposite of DeferredCrashReporter's defaults and is its own file
   * provider.
   */
  private static final class RecordingReporter implements CrashReporter, CrashFileProvider {
    /**
     * Holds one space-joined line per write, in call order, with numbers and booleans turned to
     * text by string concatenation.
     */
    final List<String> calls = new ArrayList<>();

    @Override
    public boolean isEnabled(String id) {
      return false;
    }

    @Override
    public CrashFileProvider getFileProvider(String id) {
      return this;
    }

    @Override
    public void writeSessionInfo(String id, int code, String name, int count, long first, long second, boolean flag, int state, String extra, String detail) {
      calls.add(String.join(" ", "session", id, "" + code, name, "" + count, "" + first, "" + second, "" + flag, "" + state, extra, detail));
    }

    @Override
    public void writeDeviceInfo(String id, String first, String second, String third, String fourth, int code, String extra) {
      calls.add(String.join(" ", "device", id, first, second, third, fourth, "" + code, extra));
    }

    @Override
    public void writeAnalyticsEvent(String id, String name, long timestamp) {
      calls.add(String.join(" ", "event", id, name, "" + timestamp));
    }

    @Override
    public void writeCustomKey(String id, String key, String value, boolean flag) {
      calls.add(String.join(" ", "key", id, key, value, "" + flag));
    }

    @Override
    public boolean isCollectionEnabled(String id) {
      return false;
    }

    @Override
    public boolean hasPendingReports(String id) {
      return true;
    }

    @Override
    public File getReportsDir() {
      return null;
    }

    @Override
    public File getOpenSessionsDir() {
      return null;
    }

    @Override
    public File getNativeReportsDir() {
      return null;
    }

    @Override
    public File getFatalReportsDir() {
      return null;
    }

    @Override
    public File getPriorityReportsDir() {
      return null;
    }

    @Override
    public File getAnrFilesDir() {
      return null;
    }
  }
}
