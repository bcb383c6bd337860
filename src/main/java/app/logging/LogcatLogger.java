/*
 * Sends messages that pass FilteredLogger's level and tag checks to Logcat unchanged, mapping each
 * level to the matching Log call.
 */
package app.logging;

import android.util.Log;

import java.util.List;

public class LogcatLogger extends FilteredLogger {
   public LogcatLogger(LogSink.LogLevel level, List<String> tags) {
      super(level, tags);
   }

   @Override
   protected String formatMessage(LogSink.LogLevel level, String tag, String message, long timestamp) {
      // The timestamp is dropped, since Logcat stamps each entry itself.
      return message;
   }

   @Override
   protected void printDebug(String tag, String message) {
      Log.d(tag, message);
   }

   @Override
   protected void printError(String tag, String message) {
      Log.e(tag, message);
   }

   @Override
   protected void printInfo(String tag, String message) {
      Log.i(tag, message);
   }

   @Override
   protected void printWarn(String tag, String message) {
      Log.w(tag, message);
   }
}
