package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {

    @Volatile private var choreographer: Choreographer? = null

    /**
     * A [BaseScene] backed by an async handler on the main looper, or `null` if it
     * could not be created.
     */
    @JvmField
    val dispatcher: BaseScene? =
        runCatching { HandlerDispatcher(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }

        // Handler.createAsync exists only from API 28 and is reached through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }

        // Below API 28 the three-argument constructor is tried with async set to true. Only
        // NoSuchMethodException falls back to a plain handler; other reflection errors propagate.
        try {
            return Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Constructor not available: fall back to a plain handler.
            return Handler(looper)
        }
    }
}
