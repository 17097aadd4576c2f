package com.google.android.gms.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskTest {
    /** Holds what it is given until run() is called, so a test can see the listener goes through it. */
    private static final class QueueExecutor implements Executor {
        final List<Runnable> pending = new ArrayList<>();

        @Override
        public void execute(Runnable command) {
            pending.add(command);
        }

        void runAll() {
            List<Runnable> now = new ArrayList<>(pending);
            pending.clear();
            now.forEach(Runnable::run);
        }
    }

    private static final class Recorder implements a<String> {
        final List<b<String>> calls = new ArrayList<>();

        @Override
        public void a(b<String> task) {
            calls.add(task);
        }
    }

    @Test
    public void listenersBeforeAndAfterCompletionRunOnceOnTheirExecutor() {
        h<String> task = new h<>();
        QueueExecutor early = new QueueExecutor();
        QueueExecutor late = new QueueExecutor();
        Recorder before = new Recorder();
        Recorder after = new Recorder();

        task.a(early, before);
        assertTrue(early.pending.isEmpty());
        task.a("done");
        assertTrue(before.calls.isEmpty());
        early.runAll();
        assertEquals(1, before.calls.size());
        assertSame(task, before.calls.get(0));
        assertTrue(before.calls.get(0).a());

        task.a(late, after);
        late.runAll();
        early.runAll();
        assertEquals(1, after.calls.size());
        assertSame(task, after.calls.get(0));
        assertEquals(1, before.calls.size());
    }

    @Test
    public void secondCompletionThrowsAndKeepsTheFirst() {
        h<String> task = new h<>();
        task.a("first");

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> task.a("second"));
        assertEquals("Task is already complete", e.getMessage());
        assertThrows(IllegalStateException.class, () -> task.a(new Exception("late")));
        assertTrue(task.a());
        assertNull(task.b());
    }

    @Test
    public void trySetAfterCompletionReturnsFalseAndDispatchesNothing() {
        h<String> task = new h<>();
        Recorder listener = new Recorder();
        task.a((Executor) Runnable::run, listener);
        Exception first = new Exception("first");
        assertTrue(task.b(first));

        assertFalse(task.b("result"));
        assertFalse(task.b(new Exception("second")));
        assertEquals(1, listener.calls.size());
        assertSame(first, task.b());
    }

    @Test
    public void exceptionCompletionIsNotSuccessAndGivesTheException() {
        h<String> task = new h<>();
        Exception cause = new IllegalArgumentException("bad");
        task.a(cause);

        assertFalse(task.a());
        assertSame(cause, task.b());
    }

    @Test
    public void nullExceptionIsRejected() {
        h<String> task = new h<>();
        NullPointerException e = assertThrows(NullPointerException.class, () -> task.a((Exception) null));
        assertEquals("Exception must not be null", e.getMessage());
        assertThrows(NullPointerException.class, () -> task.b((Exception) null));
        assertFalse(task.a());
    }
}
