/*
 * Formats messages and hands them to a LogSink under a fixed tag, stamped with the current
 * wall-clock time. A message may be printf-formatted and given an optional prefix, and a
 * throwable's full stack trace is appended after a newline. Only debug output is checked against
 * the sink's level here; info, warn and error always go to the sink, leaving any further filtering
 * to it.
 */
package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
   private final LogSink sink;
   private final String tag;
   private final String prefix;

   public Logger(LogSink sink, String tag) {
      this(sink, tag, null);
   }

   public Logger(LogSink sink, String tag, String prefix) {
      this.sink = sink;
      this.tag = tag;
      this.prefix = prefix;
   }

   private String format(String message, Object... args) {
      String formatted;
      // String.format runs only when args are given, so format("50%") returns "50%" as is; with
      // prefix "net" it becomes "net - 50%".
      if (args.length > 0) {
         formatted = String.format(message, args);
      } else {
         formatted = message;
      }

      if (this.prefix != null) {
         formatted = this.prefix + " - " + formatted;
      }

      return formatted;
   }

   private long nowMillis() {
      return System.currentTimeMillis();
   }

   private static String stackTraceToString(Throwable throwable) {
      StringWriter writer = new StringWriter();
      throwable.printStackTrace(new PrintWriter(writer));
      return writer.toString();
   }

   public void debug(String message, Throwable throwable, Object... args) {
      // Checked first so that formatting and stack-trace rendering are skipped entirely when the
      // sink's level is above DEBUG.
      if (this.isDebugEnabled()) {
         String formatted = this.format(message, args);
         if (throwable != null) {
            message = "\n" + stackTraceToString(throwable);
         } else {
            message = "";
         }

         this.sink.write(LogSink.LogLevel.DEBUG, this.tag, formatted + message, this.nowMillis());
      }

   }

   public void debugFormat(String message, Object... args) {
      this.debug(message, null, args);
   }

   public void error(String message, Throwable throwable) {
      this.sink.write(LogSink.LogLevel.ERROR, this.tag, this.format(message) + "\n" + stackTraceToString(throwable), this.nowMillis());
   }

   public void info(String message) {
      this.sink.write(LogSink.LogLevel.INFO, this.tag, this.format(message), this.nowMillis());
   }

   public boolean isDebugEnabled() {
      boolean enabled;
      if (this.sink.getLogLevel().ordinal() <= LogSink.LogLevel.DEBUG.ordinal()) {
         enabled = true;
      } else {
         enabled = false;
      }

      return enabled;
   }

   public void warn(String message) {
      this.warn(message, null);
   }

   public void warn(String message, Throwable throwable) {
      message = this.format(message);
      if (throwable != null) {
         message = message + "\n" + stackTraceToString(throwable);
      }

      this.sink.write(LogSink.LogLevel.WARN, this.tag, message, this.nowMillis());
   }
}
