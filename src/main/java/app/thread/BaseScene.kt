package app.thread

import kotlinx.coroutines.Delay as c0_2
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher as d1_2

/**
 * Sealed, so every subclass must sit in this package and module. HandlerDispatcher is one of them.
 */
@OptIn(InternalCoroutinesApi::class)
sealed class BaseScene : d1_2(), c0_2
