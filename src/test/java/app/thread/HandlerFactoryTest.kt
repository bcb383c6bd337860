/*
 * Runs under Robolectric with a plain Application and checks HandlerFactory against the main
 * looper, which runs only when the test idles it. The coroutine dispatcher must run work on the
 * main looper only when that looper is idled, and delays must resume by the looper's clock.
 * createHandler must bind to the given looper and mark messages asynchronous only when asked.
 */
package app.thread

import android.app.Application
import android.os.Looper
import android.os.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HandlerFactoryTest {

    @Test
    fun dispatcherRunsCoroutinesOnTheMainLooperAndResumesDelaysByItsClock() {
        val mainLooper = shadowOf(Looper.getMainLooper())
        val steps = mutableListOf<String>()
        // dispatcher is nullable, and !! fails the test at once if none exists.
        val job = CoroutineScope(HandlerFactory.dispatcher!!).launch {
            steps += "start on main " + (Looper.myLooper() === Looper.getMainLooper())
            delay(1000)
            steps += "after delay"
        }
        // Nothing has run yet, because launch only queued the coroutine on the main looper.
        assertEquals(emptyList<String>(), steps)

        mainLooper.idle()
        assertEquals(listOf("start on main true"), steps)

        // Advancing the looper clock by 999 ms stays short of the 1000 ms delay. The next 1 ms
        // reaches it exactly and resumes the coroutine, which then completes.
        mainLooper.idleFor(Duration.ofMillis(999))
        assertEquals(listOf("start on main true"), steps)
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("start on main true", "after delay"), steps)
        assertTrue(job.isCompleted)
    }

    @Test
    fun createHandlerMarksMessagesAsynchronousOnlyWhenAsked() {
        val plain = HandlerFactory.createHandler(Looper.getMainLooper(), false)
        val async = HandlerFactory.createHandler(Looper.getMainLooper(), true)
        val plainMessage = Message.obtain()
        val asyncMessage = Message.obtain()

        // An asynchronous handler marks a message when it is sent, so the flags are read after
        // sendMessage.
        plain.sendMessage(plainMessage)
        async.sendMessage(asyncMessage)

        assertSame(Looper.getMainLooper(), plain.looper)
        assertSame(Looper.getMainLooper(), async.looper)
        assertFalse(plainMessage.isAsynchronous)
        assertTrue(asyncMessage.isAsynchronous)
    }
}
