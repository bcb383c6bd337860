/*
 * Gives Java callers a static method that cancels a coroutine Job with a given cause by handing
 * both to JobCanceller.
 */
package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class CoroutineUtilsKt {
  public static final void cancelCoroutine(Job coroutineJob, CancellationException cancellationException) {
    JobCanceller.cancel(coroutineJob, cancellationException);
  }
}
