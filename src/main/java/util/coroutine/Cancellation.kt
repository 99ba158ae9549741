/*
 * Builds CancellationException instances with a cause attached through initCause; the message is
 * either given or is the cause's toString, else null.
 */
package util.coroutine

import java.util.concurrent.CancellationException

@SinceKotlin("1.4")
inline fun newCancellationException(message: String?, cause: Throwable?) =
  CancellationException(message).also { it.initCause(cause) }

@SinceKotlin("1.4")
inline fun cancellationExceptionOf(cause: Throwable?) =
  CancellationException(cause?.toString()).also { it.initCause(cause) }

// Intentionally empty.
@SinceKotlin("1.4")
fun noop() {
}
