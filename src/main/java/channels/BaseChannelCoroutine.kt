@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package channels

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine

/** kotlinx-coroutines' ChannelCoroutine, with its mailbox reachable as [delegateChannel]. */
open class BaseChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>,
    initParentJob: Boolean,
    active: Boolean
) : ChannelCoroutine<E>(parentContext, channel, initParentJob, active) {
    fun delegateChannel(): Channel<E> = _channel
}
