package app.thread

import app.coroutines.c0_2
import app.coroutines.d1_2

/**
 * Sealed, so every subclass must sit in this package and module. HandlerDispatcher is one of them.
 */
sealed class BaseScene : d1_2(), c0_2
