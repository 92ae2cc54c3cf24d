package com.norsalia.users.net;

/** A task for MyThreadPoolExecutor; a higher priority runs first when the pool's queue orders tasks. */
public abstract class AbstractPriorityRunnable implements Runnable, Comparable<AbstractPriorityRunnable> {
    private final int priority;

    public AbstractPriorityRunnable(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(AbstractPriorityRunnable o) {
        return Integer.compare(o.priority, priority);
    }

    @Override
    public void run() {
        doSth();
    }

    public abstract void doSth();
}
