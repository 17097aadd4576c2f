package com.google.android.gms.b;

import java.util.concurrent.Executor;

/** A completion listener bound to the executor it runs on. */
final class d<TResult> {
    private final Executor a;
    private final a<TResult> b;

    d(Executor executor, a<TResult> callback) {
        this.a = executor;
        this.b = callback;
    }

    /** Runs the callback with the finished task on the executor. */
    void a(b<TResult> task) {
        this.a.execute(() -> this.b.a(task));
    }
}
