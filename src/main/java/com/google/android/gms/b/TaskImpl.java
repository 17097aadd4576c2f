package com.google.android.gms.b;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<TResult>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Checks that complete is still false. Both set methods call it while holding lock, so the
     * flag test and the completion write happen under one lock.
     */
    private final void checkNotComplete() {
        Preconditions.checkState(!this.complete, "Task is already complete");
    }

    /**
     * Listeners added after completion still get dispatched. Only complete is read under the lock,
     * and listenerQueue.flush(this) runs after the lock is released.
     */
    private final void flushIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) return;
        }
        this.listenerQueue.flush(this);
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> callback) {
        // Registering first and then calling flushIfComplete() means a listener added to an
        // already completed task is not left waiting.
        this.listenerQueue.add(new ExecutorCompletionListener<>(executor, callback));
        this.flushIfComplete();
        return this;
    }

    public final void setException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        // Dispatch happens outside the lock, so listener code never runs while lock is held.
        this.listenerQueue.flush(this);
    }

    public final void setResult(TResult result) {
        synchronized (this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        this.listenerQueue.flush(this);
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (this.lock) {
            // True only if the task completed without an exception. A null result still counts as
            // success.
            return this.complete && this.exception == null;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    /**
     * Unlike setException, an already completed task is left unchanged and false is returned.
     * Only the first completion is kept, and only that call dispatches.
     */
    public final boolean trySetException(Exception exception) {
        boolean completed = true;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            if (this.complete) {
                completed = false;
            } else {
                this.complete = true;
                this.exception = exception;
            }
        }
        if (!completed) return completed;
        this.listenerQueue.flush(this);
        return completed;
    }

    public final boolean trySetResult(TResult result) {
        boolean completed = true;
        synchronized (this.lock) {
            if (this.complete) {
                completed = false;
            } else {
                this.complete = true;
                this.result = result;
            }
        }
        if (!completed) return completed;
        this.listenerQueue.flush(this);
        return completed;
    }
}
