/*
 * A coroutine dispatcher that puts every block at the end of one Android Handler's message queue.
 * Resumed coroutines therefore run one at a time on that handler's looper thread, in the order
 * they were posted.
 */
package app.thread

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Runs coroutines on the looper of [handler]. A delay is a postDelayed on the same handler, so the
 * looper's clock decides when the coroutine resumes.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerDispatcher(private val handler: Handler) : BaseScene() {

    // Every block is posted, even when the caller is already on the looper.
    override val immediate: MainCoroutineDispatcher
        get() = throw UnsupportedOperationException("HandlerDispatcher always posts")

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // Resumes with Unit once timeMillis have passed on the looper. A delay of 0 still waits
        // until the queue reaches this message.
        handler.postDelayed({ continuation.resume(Unit) }, timeMillis)
    }
}
