package app.coroutines;

import java.util.concurrent.CancellationException;

import jobs.CoroutineJob;

public final class CoroutineUtilsKt {
  /**
   * Hands the job and cause to JobCanceller unchanged, with no checks here.
   */
  public static final void cancelCoroutine(CoroutineJob coroutineJob, CancellationException cancellationException) {
    JobCanceller.cancel(coroutineJob, cancellationException);
  }
}
