/*
 * Static bridge so Java code can cancel a coroutine Job with a CancellationException it builds
 * itself; no instances exist.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/**
 * Cancels a job with the cause given by the caller.
 */
public final class JobCanceller {

  private JobCanceller() {
  }

  public static void cancel(Job job, CancellationException cause) {
    job.cancel(cause);
  }
}
