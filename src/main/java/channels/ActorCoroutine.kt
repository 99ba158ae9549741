/*
 * Runs an actor body as a coroutine that is both the Job and the scope exposing its mailbox
 * channel. It links to the parent Job when constructed. It cancels the mailbox as soon as the
 * coroutine starts cancelling. It sends its own failures to the context's exception handler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package channels

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.Channel

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.handleCoroutineException
import util.coroutine.newCancellationException

/**
 * Coroutine that runs an actor and owns its mailbox channel.
 */
open class ActorCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>,
    active: Boolean
) : BaseChannelCoroutine<E>(parentContext, channel, false, active), ActorScope<E> {
    init {
        // Takes the parent Job from the context, so that cancelling the parent also cancels this
        // actor.
        initParentJob(parentContext[Job])
    }

    override fun onCancelling(e: Throwable?) {
        val channel = delegateChannel()
        // A failure that is not a cancellation is wrapped, so the channel gets a
        // CancellationException with the original error as its cause. A null cause cancels the
        // channel without one.
        val cause = e?.let {
            it as? CancellationException
                ?: newCancellationException("${classSimpleName} was cancelled", it)
        }
        channel.cancel(cause)
    }

    // Reports the failure to the exception handler of this coroutine's context.
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        // Reporting true marks the exception as handled here.
        return true
    }
}
