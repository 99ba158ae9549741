/*
 * Maps a Channel capacity constant to a broadcast channel. CONFLATED keeps only the latest value,
 * BUFFERED uses the default capacity, and any other value becomes the buffer size. RENDEZVOUS and
 * UNLIMITED are rejected with IllegalArgumentException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package channels

import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.BroadcastChannelImpl as BufferedBroadcastChannel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel as ConflatedValueBroadcastChannel

/**
 * Creates a [BroadcastChannel] with a specified [capacity].
 * Rendezvous and unlimited capacities are not supported.
 */
@ObsoleteCoroutinesApi
fun <E> createBroadcastChannel(capacity: Int): BroadcastChannel<E> =
    when (capacity) {
        Channel.CONFLATED -> ConflatedValueBroadcastChannel()
        Channel.RENDEZVOUS -> throw IllegalArgumentException("Unsupported 0 capacity for BroadcastChannel")
        // BUFFERED is a special marker value, not a size. It must be matched before the else
        // branch and replaced with the default capacity.
        Channel.BUFFERED -> BufferedBroadcastChannel(Channel.CHANNEL_DEFAULT_CAPACITY)
        Channel.UNLIMITED -> throw IllegalArgumentException("Unsupported UNLIMITED capacity for BroadcastChannel")
        else -> BufferedBroadcastChannel(capacity)
    }
