/*
 * Declares a destination for leveled, tagged, timestamped messages, with levels ordered by
 * declaration from DEBUG up to NONE.
 */
package app.logging;

public interface LogSink {
   LogSink.LogLevel getLogLevel();

   void write(LogSink.LogLevel level, String tag, String message, long timestamp);

   public static enum LogLevel {
      DEBUG,
      INFO,
      WARN,
      ERROR,
      NONE
   }
}
