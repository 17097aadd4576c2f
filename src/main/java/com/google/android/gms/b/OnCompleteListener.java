package com.google.android.gms.b;

/** Called once a task is complete. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
