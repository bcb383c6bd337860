/*
 * Declares what a crash reporting backend offers, each call keyed by a string id: enablement and
 * pending-report queries, access to report directories, and writers for session, device, analytics
 * and custom-key data.
 */
package app.crashlytics;

public interface CrashReporter {

  boolean isEnabled(String id);

  CrashFileProvider getFileProvider(String id);

  void writeSessionInfo(String id, int code, String name, int count, long first, long second, boolean flag, int state, String extra, String detail);

  void writeDeviceInfo(String id, String first, String second, String third, String fourth, int code, String extra);

  void writeAnalyticsEvent(String id, String name, long timestamp);

  void writeCustomKey(String id, String key, String value, boolean flag);

  boolean isCollectionEnabled(String id);

  boolean hasPendingReports(String id);
}
