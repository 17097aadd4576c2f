package com.google.android.gms.b;

import java.util.concurrent.Executor;

/** A task that completes once, with a result or an exception. */
public abstract class b<TResult> {
    /** Adds a listener that runs on the executor once the task is complete. */
    public abstract b<TResult> a(Executor executor, a<TResult> callback);

    /** True when the task completed without an exception. */
    public abstract boolean a();

    /** The exception the task completed with, or null. */
    public abstract Exception b();
}
