package com.lzy.okserver.task;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for okserver's unbounded PriorityBlockingQueue (com.lzy.net:okserver is not on Maven
 * Central). Takes any element: a {@link PriorityRunnable} goes before those of lower priority,
 * every other element counts as priority 0; equal priorities keep insertion order.
 */
public class PriorityBlockingQueue<E> extends AbstractQueue<E> implements BlockingQueue<E> {
    private final LinkedList<E> items = new LinkedList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    private static int priorityOf(Object e) {
        return e instanceof PriorityRunnable ? ((PriorityRunnable) e).priority : 0;
    }

    @Override
    public boolean offer(E e) {
        if (e == null) throw new NullPointerException();
        lock.lock();
        try {
            ListIterator<E> it = items.listIterator();
            while (it.hasNext()) {
                if (priorityOf(it.next()) < priorityOf(e)) {
                    it.previous();
                    break;
                }
            }
            it.add(e);
            notEmpty.signal();
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(E e) {
        offer(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        return offer(e);
    }

    @Override
    public E poll() {
        lock.lock();
        try {
            return items.poll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) notEmpty.await();
            return items.poll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                if (nanos <= 0) return null;
                nanos = notEmpty.awaitNanos(nanos);
            }
            return items.poll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peek() {
        lock.lock();
        try {
            return items.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object o) {
        lock.lock();
        try {
            return items.remove(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return items.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int drainTo(Collection<? super E> c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super E> c, int maxElements) {
        lock.lock();
        try {
            int n = 0;
            while (n < maxElements && !items.isEmpty()) {
                c.add(items.poll());
                n++;
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    /** Iterates over a snapshot; remove() takes the last returned element out of the queue. */
    @Override
    public Iterator<E> iterator() {
        lock.lock();
        final Iterator<E> snapshot;
        try {
            snapshot = new ArrayList<>(items).iterator();
        } finally {
            lock.unlock();
        }
        return new Iterator<E>() {
            E last;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                return last = snapshot.next();
            }

            @Override
            public void remove() {
                PriorityBlockingQueue.this.remove(last);
            }
        };
    }
}
