package com.google.android.gms.b;

import java.util.concurrent.Executor;

/** A completion listener bound to the executor it runs on. */
final class ExecutorCompletionListener<TResult> {
    private final Executor executor;
    private final OnCompleteListener<TResult> callback;

    ExecutorCompletionListener(Executor executor, OnCompleteListener<TResult> callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /** Runs the callback with the finished task on the executor. */
    void onComplete(Task<TResult> task) {
        this.executor.execute(() -> this.callback.onComplete(task));
    }
}
