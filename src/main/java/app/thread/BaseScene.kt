/*
 * Sealed base type for the main-thread coroutine dispatcher, which also supports delays.
 */
package app.thread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(InternalCoroutinesApi::class)
sealed class BaseScene : MainCoroutineDispatcher(), Delay
