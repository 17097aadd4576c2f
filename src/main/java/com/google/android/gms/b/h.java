package com.google.android.gms.b;

import com.google.android.gms.common.internal.ae;

import java.util.concurrent.Executor;

final class h<TResult> extends b<TResult> {
    private final Object a = new Object();
    private final g<TResult> b = new g<TResult>();
    private boolean c;
    private TResult d;
    private Exception e;

    /**
     * Checks that c is still false. Both a(...) methods call it while holding a, so the flag test
     * and the completion write happen under one lock.
     */
    private final void c() {
        ae.a(!this.c, "Task is already complete");
    }

    /**
     * Listeners added after completion still get dispatched. Only c is read under the lock, and
     * b.a(this) runs after the lock is released.
     */
    private final void d() {
        synchronized (this.a) {
            if (!this.c) return;
        }
        this.b.a(this);
    }

    @Override
    public final b<TResult> a(Executor executor, a<TResult> callback) {
        // Registering first and then calling d() means a listener added to an already completed
        // task is not left waiting.
        this.b.a(new d(executor, callback));
        this.d();
        return this;
    }

    public final void a(Exception exception1) {
        ae.a(exception1, "Exception must not be null");
        synchronized (this.a) {
            this.c();
            this.c = true;
            this.e = exception1;
        }
        // Dispatch happens outside the lock, so listener code never runs while a is held.
        this.b.a(this);
    }

    public final void a(TResult result1) {
        synchronized (this.a) {
            this.c();
            this.c = true;
            this.d = result1;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            // True only if the task completed without an exception. A null result still counts as
            // success.
            return this.c && this.e == null;
        }
    }

    @Override
    public final Exception b() {
        synchronized (this.a) {
            return this.e;
        }
    }

    /**
     * Unlike a(Exception), an already completed task is left unchanged and false is returned. Only
     * the first completion is kept, and only that call dispatches.
     */
    public final boolean b(Exception exception1) {
        boolean retResult = true;
        ae.a(exception1, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                retResult = false;
            } else {
                this.c = true;
                this.e = exception1;
            }
        }
        if (!retResult) return retResult;
        this.b.a(this);
        return retResult;
    }

    public final boolean b(TResult result1) {
        boolean retResult = true;
        synchronized (this.a) {
            if (this.c) {
                retResult = false;
            } else {
                this.c = true;
                this.d = result1;
            }
        }
        if (!retResult) return retResult;
        this.b.a(this);
        return retResult;
    }
}
