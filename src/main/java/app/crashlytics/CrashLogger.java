/*
 * Wraps Android's Log with a fixed tag and a minimum level, so a message is written only when its
 * priority reaches that level or the platform has enabled the tag for that priority. Each short
 * method forwards to its long form with a null throwable, and getInstance hands out one shared
 * default logger.
 */
package app.crashlytics;

import android.util.Log;

public class CrashLogger {

  static final CrashLogger DEFAULT_LOGGER = new CrashLogger("FirebaseCrashlytics");
  private final String tag;
  private int level;

  public CrashLogger(String tag) {
    this.tag = tag;
    // Debug and verbose output is dropped unless the platform enables the tag.
    this.level = Log.INFO;
  }

  public void logDebug(String message, Throwable throwable) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(this.tag, message, throwable);
    }
  }

  public void logError(String message, Throwable throwable) {
    if (isLoggable(Log.ERROR)) {
      Log.e(this.tag, message, throwable);
    }
  }

  public void logInfo(String message, Throwable throwable) {
    if (isLoggable(Log.INFO)) {
      Log.i(this.tag, message, throwable);
    }
  }

  public void logVerbose(String message, Throwable throwable) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(this.tag, message, throwable);
    }
  }

  public void logWarning(String message, Throwable throwable) {
    if (isLoggable(Log.WARN)) {
      Log.w(this.tag, message, throwable);
    }
  }

  /**
   * Android priorities rise VERBOSE < DEBUG < INFO < WARN < ERROR, so with level INFO an ERROR
   * call passes the first test at once, while a VERBOSE call depends on Log.isLoggable.
   */
  private boolean isLoggable(int priority) {
    return this.level <= priority || Log.isLoggable(this.tag, priority);
  }

  public static CrashLogger getInstance() {
    return DEFAULT_LOGGER;
  }

  public void debug(String message) {
    logDebug(message, null);
  }

  public void error(String message) {
    logError(message, null);
  }

  public void info(String message) {
    logInfo(message, null);
  }

  public void verbose(String message) {
    logVerbose(message, null);
  }

  public void warning(String message) {
    logWarning(message, null);
  }
}
