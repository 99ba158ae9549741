package com.lzy.okserver.task;

/**
 * Stand-in for okserver's PriorityRunnable: a task with a priority; a higher one leaves
 * PriorityBlockingQueue first.
 */
public class PriorityRunnable implements Runnable {
    public final int priority;
    public final Runnable obj;

    public PriorityRunnable(int priority, Runnable obj) {
        this.priority = priority;
        this.obj = obj;
    }

    @Override
    public void run() {
        obj.run();
    }
}
