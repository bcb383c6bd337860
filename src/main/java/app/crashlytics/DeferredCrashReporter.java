/*
 * Implements CrashReporter by asking a Provider for the real reporter on every call and forwarding
 * to it when one is returned. When the provider yields null, writes are dropped, isEnabled and
 * isCollectionEnabled answer true, hasPendingReports answers false, and getFileProvider returns a
 * stub whose directory getters all return null. Nothing is cached, so a reporter that the provider
 * starts returning later is used from its next call on.
 */
package app.crashlytics;

import java.io.File;

import providers.Provider;

public final class DeferredCrashReporter implements CrashReporter {

  /**
   * One shared stub for every call made while no reporter exists; since its getters return null,
   * callers must check each directory for null before use.
   */
  private static final CrashFileProvider NO_OP_FILES = new NoOpFileProvider();
  private final Provider<CrashReporter> delegate;

  public DeferredCrashReporter(Provider<CrashReporter> provider) {
    this.delegate = provider;
  }

  @Override
  public boolean isEnabled(String id) {
    CrashReporter crashReporter = this.delegate.get();
    // A missing delegate counts as enabled, so callers go on as if reporting were on.
    return crashReporter == null || crashReporter.isEnabled(id);
  }

  @Override
  public CrashFileProvider getFileProvider(String id) {
    CrashReporter crashReporter = this.delegate.get();
    return crashReporter != null ? crashReporter.getFileProvider(id) : NO_OP_FILES;
  }

  @Override
  public void writeSessionInfo(String id, int code, String name, int count, long first, long second, boolean flag, int state, String extra, String detail) {
    CrashReporter crashReporter = this.delegate.get();
    if (crashReporter != null) {
      crashReporter.writeSessionInfo(id, code, name, count, first, second, flag, state, extra, detail);
    }
  }

  @Override
  public void writeDeviceInfo(String id, String first, String second, String third, String fourth, int code, String extra) {
    CrashReporter crashReporter = this.delegate.get();
    if (crashReporter != null) {
      crashReporter.writeDeviceInfo(id, first, second, third, fourth, code, extra);
    }
  }

  @Override
  public void writeAnalyticsEvent(String id, String name, long timestamp) {
    CrashReporter crashReporter = this.delegate.get();
    if (crashReporter != null) {
      crashReporter.writeAnalyticsEvent(id, name, timestamp);
    }
  }

  @Override
  public void writeCustomKey(String id, String key, String value, boolean flag) {
    CrashReporter crashReporter = this.delegate.get();
    if (crashReporter != null) {
      crashReporter.writeCustomKey(id, key, value, flag);
    }
  }

  @Override
  public boolean isCollectionEnabled(String id) {
    CrashReporter crashReporter = this.delegate.get();
    return crashReporter == null || crashReporter.isCollectionEnabled(id);
  }

  @Override
  public boolean hasPendingReports(String id) {
    CrashReporter crashReporter = this.delegate.get();
    // Unlike the two enablement checks, the fallback here is false, so a missing delegate never
    // reports pending work.
    return crashReporter != null && crashReporter.hasPendingReports(id);
  }

  private static final class NoOpFileProvider implements CrashFileProvider {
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
