/*
 * Declares accessors for the directories where each kind of crash report file is kept.
 */
package app.crashlytics;

import java.io.File;

public interface CrashFileProvider {

  File getReportsDir();

  File getOpenSessionsDir();

  File getNativeReportsDir();

  File getFatalReportsDir();

  File getPriorityReportsDir();

  File getAnrFilesDir();
}
