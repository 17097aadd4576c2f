/*
 * Exercises TaskImpl completion and listener dispatch from a single test method, printing what
 * each step observes. One string task gets a listener before and after setResult, and is then
 * completed again both strictly and leniently. A second task completes with an exception.
 */
package com.google.android.gms.b;

import java.util.concurrent.Executor;

import org.junit.Test;

/** Shows TaskImpl: listeners before and after completion, completing twice, completing with an exception. */
public class TaskExample {
    @Test
    public void run() {
        // A direct executor runs each listener on the calling thread, so the printed lines follow
        // the order of the calls.
        Executor direct = Runnable::run;

        TaskImpl<String> task = new TaskImpl<>();
        task.addOnCompleteListener(direct, t -> System.out.println("listener added before completion: success=" + t.isSuccessful()));
        task.setResult("alarm saved");
        // The task is already complete, so addOnCompleteListener flushes at once and the listener
        // prints before this call returns.
        task.addOnCompleteListener(direct, t -> System.out.println("listener added after completion:  success=" + t.isSuccessful()
                + ", same task=" + (t == task)));

        try {
            // The catch expects the already-complete check to throw IllegalStateException.
            task.setResult("second result");
        } catch (IllegalStateException e) {
            System.out.println("second setResult threw: " + e.getMessage());
        }
        // Prints false, and the stored result stays "alarm saved".
        System.out.println("trySetResult after completion returned: " + task.trySetResult("second result"));

        TaskImpl<String> failed = new TaskImpl<>();
        Exception cause = new java.io.IOException("network down");
        failed.setException(cause);
        System.out.println("failed task: isSuccessful()=" + failed.isSuccessful() + ", getException()=" + failed.getException()
                + ", same exception=" + (failed.getException() == cause));
    }
}
