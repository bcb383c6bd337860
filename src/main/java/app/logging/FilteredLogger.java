/*
 * Base LogSink that lets a message through when it passes a minimum level and an optional tag
 * whitelist, then formats it and routes it to a per-level print hook. Subclasses supply
 * formatMessage and the four print methods; the base versions throw NullPointerException, so a
 * subclass that leaves one out fails on the first message routed to it.
 */
package app.logging;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilteredLogger implements LogSink {
   /**
    * Null means no tag filtering; otherwise a copy of the given tags that gates DEBUG messages
    * only.
    */
   private final Set<String> allowedTags;
   private final LogSink.LogLevel minLevel;

   public FilteredLogger(LogSink.LogLevel level, List<String> tags) {
      if (tags != null) {
         this.allowedTags = new HashSet<>(tags);
      } else {
         this.allowedTags = null;
      }

      this.minLevel = level;
   }

   protected String formatMessage(LogSink.LogLevel level, String tag, String message, long timestamp) {
      throw null;
   }

   @Override
   public LogSink.LogLevel getLogLevel() {
      return this.minLevel;
   }

   protected void printDebug(String tag, String message) {
      throw null;
   }

   protected void printError(String tag, String message) {
      throw null;
   }

   protected void printInfo(String tag, String message) {
      throw null;
   }

   protected void printWarn(String tag, String message) {
      throw null;
   }

   // Debug messages are only let through for allowed tags when a tag list is set.
   protected boolean shouldLog(LogSink.LogLevel level, String tag) {
      boolean loggable;
      // With minLevel DEBUG and tags [net], DEBUG from tag ui fails, DEBUG from net passes, and
      // INFO from ui passes because levels above DEBUG skip the tag check.
      if (level.ordinal() >= this.minLevel.ordinal() && (this.allowedTags == null || level.ordinal() > LogSink.LogLevel.DEBUG.ordinal() || this.allowedTags.contains(tag))) {
         loggable = true;
      } else {
         loggable = false;
      }

      return loggable;
   }

   @Override
   public void write(LogSink.LogLevel level, String tag, String message, long timestamp) {
      if (this.shouldLog(level, tag)) {
         message = this.formatMessage(level, tag, message, timestamp);
         switch (level) {
            case ERROR:
               this.printError(tag, message);
               break;
            case WARN:
               this.printWarn(tag, message);
               break;
            case INFO:
               this.printInfo(tag, message);
               break;
            case DEBUG:
               this.printDebug(tag, message);
               break;
            default:
               throw new RuntimeException("Should not reach here!");
         }
      }

   }
}
