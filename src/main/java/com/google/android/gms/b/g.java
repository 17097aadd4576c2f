package com.google.android.gms.b;

import java.util.ArrayDeque;

/** Listeners waiting for a task; each one is taken off the queue when it is run, so it runs once. */
final class g<TResult> {
    private final Object a = new Object();
    private final ArrayDeque<d<TResult>> b = new ArrayDeque<>();

    void a(d<TResult> listener) {
        synchronized (this.a) {
            this.b.add(listener);
        }
    }

    /** Hands the finished task to every queued listener; the listeners run outside the lock. */
    void a(b<TResult> task) {
        while (true) {
            d<TResult> next;
            synchronized (this.a) {
                next = this.b.poll();
            }
            if (next == null) return;
            next.a(task);
        }
    }
}
