package com.google.android.gms.b;

import java.util.concurrent.Executor;

/** A task that completes once, with a result or an exception. */
public abstract class Task<TResult> {
    /** Adds a listener that runs on the executor once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> callback);

    /** True when the task completed without an exception. */
    public abstract boolean isSuccessful();

    /** The exception the task completed with, or null. */
    public abstract Exception getException();
}
