package com.google.android.gms.b;

import java.util.ArrayDeque;

/** Listeners waiting for a task; each one is taken off the queue when it is run, so it runs once. */
final class ListenerQueue<TResult> {
    private final Object lock = new Object();
    private final ArrayDeque<ExecutorCompletionListener<TResult>> listeners = new ArrayDeque<>();

    void add(ExecutorCompletionListener<TResult> listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
    }

    /** Hands the finished task to every queued listener; the listeners run outside the lock. */
    void flush(Task<TResult> task) {
        while (true) {
            ExecutorCompletionListener<TResult> next;
            synchronized (this.lock) {
                next = this.listeners.poll();
            }
            if (next == null) return;
            next.onComplete(task);
        }
    }
}
