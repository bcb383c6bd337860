/*
 * Cancels a fresh Job through cancelCoroutine. The job's completion handler must receive the very
 * same CancellationException instance.
 */
package app.coroutines;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;

public class CoroutineUtilsKtTest {

  @Test
  public void cancelsTheJobWithTheGivenCause() {
    Job job = JobKt.Job(null);
    AtomicReference<Throwable> seen = new AtomicReference<>();
    // Runs when the job completes and records the cause it is given.
    job.invokeOnCompletion(cause -> {
      seen.set(cause);
      return Unit.INSTANCE;
    });
    CancellationException cause = new CancellationException("scene closed");

    CoroutineUtilsKt.cancelCoroutine(job, cause);

    assertTrue(job.isCancelled());
    assertSame(cause, seen.get());
  }
}
