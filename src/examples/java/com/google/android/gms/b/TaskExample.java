package com.google.android.gms.b;

import java.util.concurrent.Executor;

import org.junit.Test;

/** Shows the task h: listeners before and after completion, completing twice, completing with an exception. */
public class TaskExample {
    @Test
    public void run() {
        Executor direct = Runnable::run;

        h<String> task = new h<>();
        task.a(direct, t -> System.out.println("listener added before completion: success=" + t.a()));
        task.a("alarm saved");
        task.a(direct, t -> System.out.println("listener added after completion:  success=" + t.a()
                + ", same task=" + (t == task)));

        try {
            task.a("second result");
        } catch (IllegalStateException e) {
            System.out.println("second a(...) threw: " + e.getMessage());
        }
        System.out.println("second b(...) returned: " + task.b("second result"));

        h<String> failed = new h<>();
        Exception cause = new java.io.IOException("network down");
        failed.a(cause);
        System.out.println("failed task: a()=" + failed.a() + ", b()=" + failed.b()
                + ", same exception=" + (failed.b() == cause));
    }
}
