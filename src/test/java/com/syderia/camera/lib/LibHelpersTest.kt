/*
 * Tests a set of small helpers, each through its public calls. These are level and option
 * ordering, a two-value text holder, named regex groups, cancellation exception builders, an actor
 * coroutine, broadcast channel creation, comparators, same-day checks on date lists, rect offsets
 * clamped by limits, a Glide file decoder and a priority task executor. The tests share no state
 * except Glide's process-wide registry.
 */
package com.syderia.camera.lib

import android.graphics.Rect
import android.graphics.RectF
import app.comparison.NaturalOrderComparator
import app.comparison.ReverseComparator
import app.datelist.containsSameDay
import app.datelist.formatLocal
import app.datelist.indexOfDate
import app.extensions.offsetWithinLimits
import app.extensions.toRect
import app.file.FileResourceDecoder
import channels.ActorCoroutine
import channels.createBroadcastChannel
import com.bumptech.glide.load.Options
import com.lzy.okserver.task.PriorityRunnable
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.runBlocking
import model.text.TextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quadevex.get
import states.Level
import states.Option
import util.coroutine.cancellationExceptionOf
import util.coroutine.newCancellationException
import zalnorio.TaskExecutor
import java.io.File
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The small library-like helpers, each through its public calls. */
@RunWith(RobolectricTestRunner::class)
@OptIn(ObsoleteCoroutinesApi::class, InternalCoroutinesApi::class)
class LibHelpersTest {

    @Test
    fun levelAndOptionOrder() {
        // precedes is one-way: LEVEL_3 precedes LEVEL_4 but not the reverse. next of LEVEL_10 is
        // LEVEL_10_ALT. previous of LEVEL_2 returns LEVEL_2 itself, so it does not step below that
        // level.
        assertTrue(Level.LEVEL_3.precedes(Level.LEVEL_4))
        assertFalse(Level.LEVEL_4.precedes(Level.LEVEL_3))
        assertSame(Level.LEVEL_3, Level.LEVEL_2.next())
        assertSame(Level.LEVEL_10_ALT, Level.LEVEL_10.next())
        assertSame(Level.LEVEL_2, Level.LEVEL_3.previous())
        assertSame(Level.LEVEL_2, Level.LEVEL_2.previous())
        // Each option's code equals its index in OPTIONS.
        Option.OPTIONS.forEachIndexed { i, o -> assertEquals(i, o.code) }
    }

    @Test
    fun textHolderKeepsBothValues() {
        // The secondary value set through the property is overwritten by setSecondary, so the last
        // write wins.
        val h = TextHolder().apply { secondary = "a"; setPrimary("p"); setSecondary("s") }
        assertEquals("p" to "s", h.getPrimary() to h.getSecondary())
    }

    @Test
    fun namedRegexGroups() {
        // The imported quadevex.get lets the group collection be indexed by name. The match of "on
        // 2024-03" gives "03" for m.
        val groups = Regex("(?<y>\\d{4})-(?<m>\\d\\d)").find("on 2024-03")!!.groups
        assertEquals("03", groups["m"]?.value)
        // A group collection with no named-group support throws UnsupportedOperationException when
        // asked for a group by name.
        val unnamed = object : AbstractList<MatchGroup?>(), MatchGroupCollection {
            override val size = 0
            override fun get(index: Int): MatchGroup? = null
        }
        assertTrue(runCatching { unnamed["y"] }.exceptionOrNull() is UnsupportedOperationException)
    }

    @Test
    fun cancellationHelpersCarryTheCause() {
        val cause = IllegalStateException("boom")
        val e = newCancellationException("stopped", cause)
        assertEquals("stopped", e.message)
        assertSame(cause, e.cause)
        // cancellationExceptionOf uses the cause's toString as its message, here
        // "java.lang.IllegalStateException: boom".
        assertEquals(cause.toString(), cancellationExceptionOf(cause).message)
    }

    @Test
    fun actorDrainsItsMailboxAndCancelsIt() = runBlocking {
        val got = mutableListOf<Int>()
        // The actor runs in runBlocking's context with an unlimited mailbox. close() lets its for
        // loop end after it has taken 1 and 2, so join returns with both values in send order.
        val actor = ActorCoroutine(coroutineContext, Channel<Int>(Channel.UNLIMITED), true)
        actor.start(CoroutineStart.DEFAULT, actor) { for (x in channel) got += x }
        actor.send(1); actor.send(2); actor.close()
        actor.join()
        assertEquals(listOf(1, 2), got)
        val mailbox = Channel<Int>(Channel.UNLIMITED)
        // This lazy actor is never started, yet cancelling it still closes its mailbox for
        // receiving.
        val idle = ActorCoroutine(coroutineContext, mailbox, false)
        idle.start(CoroutineStart.LAZY, idle) { }
        idle.cancel()
        assertTrue(mailbox.isClosedForReceive)
    }

    @Test
    fun broadcastChannelCapacityRules() = runBlocking {
        // CONFLATED gives a ConflatedBroadcastChannel, RENDEZVOUS and UNLIMITED are rejected with
        // IllegalArgumentException, and a capacity of 2 or BUFFERED is accepted.
        assertTrue(createBroadcastChannel<Int>(Channel.CONFLATED) is ConflatedBroadcastChannel)
        for (bad in listOf(Channel.RENDEZVOUS, Channel.UNLIMITED))
            assertTrue(runCatching { createBroadcastChannel<Int>(bad) }.exceptionOrNull() is IllegalArgumentException)
        val ch = createBroadcastChannel<Int>(2)
        // The subscription opens before the two sends. With capacity 2 both sends fit without
        // suspending, which matters because runBlocking runs on one thread and nothing else would
        // receive.
        val sub = ch.openSubscription()
        ch.send(7); ch.send(8)
        assertEquals(listOf(7, 8), listOf(sub.receive(), sub.receive()))
        val buffered = createBroadcastChannel<Int>(Channel.BUFFERED).openSubscription()
        buffered.cancel()
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun reverseAndNaturalComparators() {
        // The cast lets Ints go through comparators typed over Comparable<Any>. ReverseComparator
        // turns 2,3,1 into 3,2,1, its reversed gives natural order, and
        // NaturalOrderComparator.reversed() returns the ReverseComparator object itself.
        val list = listOf(2, 3, 1) as List<Comparable<Any>>
        assertEquals(listOf(3, 2, 1), list.sortedWith(ReverseComparator))
        assertEquals(listOf(1, 2, 3), list.sortedWith(ReverseComparator.reversed()))
        assertSame(ReverseComparator, NaturalOrderComparator.reversed())
    }

    @Test
    fun dateListDayChecks() {
        // Builds millis for day d at hour h of March 2024 (Calendar months start at 0) in the
        // default time zone. clear() zeroes the seconds and milliseconds that set leaves alone.
        fun at(d: Int, h: Int) = Calendar.getInstance().apply { clear(); set(2024, 2, d, h, 0) }.timeInMillis
        val week1 = listOf(at(4, 9), at(5, 9))
        val week2 = listOf(at(11, 9))
        // Same day means calendar day, not within 24 hours: March 5 at 23:00 matches the March 5
        // 09:00 entry, while March 6 at 00:00 matches none.
        assertTrue(week1 containsSameDay at(5, 23))
        assertFalse(week1 containsSameDay at(6, 0))
        // March 11 evening falls in week2, giving index 1. March 20 matches neither list yet gives
        // 0, and an empty list gives -1.
        assertEquals(1, listOf(week1, week2).indexOfDate(at(11, 20)))
        assertEquals(0, listOf(week1, week2).indexOfDate(at(20, 1)))
        assertEquals(-1, emptyList<List<Long>>().indexOfDate(at(4, 1)))
        assertEquals(listOf("2024-03-04", "2024-03-05"), week1.formatLocal())
    }

    @Test
    fun rectExtensionsStopAtLimits() {
        val r = RectF(0f, 10f, 50f, 60f)
        // A dx of -5 would push the left edge to -5, past limitLeft 0, so the rect does not move
        // sideways. A dy of +5 brings the bottom to 65, inside limitBottom 100, so it applies.
        r.offsetWithinLimits(-5f, 5f, limitLeft = 0f, limitBottom = 100f)
        assertEquals(RectF(0f, 15f, 50f, 65f), r)
        // Every edge is truncated, not rounded: 0.9 becomes 0, 15.2 becomes 15, 50.5 becomes 50
        // and 65.7 becomes 65.
        assertEquals(Rect(0, 15, 50, 65), RectF(0.9f, 15.2f, 50.5f, 65.7f).toRect())
    }

    @Test
    fun fileDecoderIsRegisteredAndPassesTheFileThrough() {
        val registry = com.bumptech.glide.Glide.get(org.robolectric.RuntimeEnvironment.getApplication()).registry
        // The File to File to File load path names FileResourceDecoder, which shows the decoder is
        // in Glide's registry.
        assertTrue(registry.getLoadPath(File::class.java, File::class.java, File::class.java).toString().contains("FileResourceDecoder"))
        val f = File("x.jpg")
        val decoder = FileResourceDecoder()
        assertTrue(decoder.handles(f, Options()))
        // decode returns a resource holding the very same File object, and the 10 by 10 size does
        // not change that.
        assertSame(f, decoder.decode(f, 10, 10, Options())!!.get())
    }

    @Test
    fun taskExecutorRunsByPriorityAndDropsRemoved() {
        // setPoolSize(8) leaves poolSize at MAX_POOL_SIZE. setPoolSize(0) leaves a core size of 1,
        // so the executor below has one thread.
        val tasks = TaskExecutor().apply { setPoolSize(8) }
        assertEquals(TaskExecutor.MAX_POOL_SIZE, tasks.poolSize)
        tasks.setPoolSize(0)
        assertEquals(1, tasks.getExecutor().corePoolSize)
        val gate = CountDownLatch(1)
        val done = CountDownLatch(3)
        val order = java.util.Collections.synchronizedList(mutableListOf<String>())
        fun task(name: String) = Runnable { order += name; done.countDown() }
        // This first task holds the single thread on gate, so the others queue up and are ordered
        // by priority before any of them runs.
        tasks.execute { gate.await() }
        val dropped = PriorityRunnable(9, task("dropped"))
        // The expected order is high (5), then low (1), then the plain Runnable without a
        // priority. "dropped" (9) is removed while still queued and never runs.
        tasks.execute(PriorityRunnable(1, task("low")))
        tasks.execute(task("plain"))
        tasks.execute(dropped)
        tasks.execute(PriorityRunnable(5, task("high")))
        tasks.remove(dropped)
        gate.countDown()
        // Waits at most 5 seconds for the three remaining tasks. order is synchronized because the
        // tasks add to it from the pool thread.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("high", "low", "plain"), order)
    }
}
