package com.google.android.gms.b;

/** Called once a task is complete. */
public interface a<TResult> {
    void a(b<TResult> task);
}
