/*
 * Tests TaskImpl's completion contract. Listeners run once, through the executor they were added
 * with, whether they are added before or after completion. A task completes only once: afterwards
 * the set methods throw and the trySet methods return false. A null exception is rejected.
 * QueueExecutor lets a test decide when dispatched listeners actually run, and Recorder keeps each
 * task passed to onComplete so calls can be counted and compared.
 */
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
            // Copies and clears pending before running, so a runnable queued while these run waits
            // for the next runAll.
            List<Runnable> now = new ArrayList<>(pending);
            pending.clear();
            now.forEach(Runnable::run);
        }
    }

    private static final class Recorder implements OnCompleteListener<String> {
        final List<Task<String>> calls = new ArrayList<>();

        @Override
        public void onComplete(Task<String> task) {
            calls.add(task);
        }
    }

    @Test
    public void listenersBeforeAndAfterCompletionRunOnceOnTheirExecutor() {
        TaskImpl<String> task = new TaskImpl<>();
        QueueExecutor early = new QueueExecutor();
        QueueExecutor late = new QueueExecutor();
        Recorder before = new Recorder();
        Recorder after = new Recorder();

        task.addOnCompleteListener(early, before);
        // Adding a listener to an incomplete task hands nothing to its executor yet.
        assertTrue(early.pending.isEmpty());
        task.setResult("done");
        // setResult only queues the listener on early; the listener has not run until runAll
        // drains the queue.
        assertTrue(before.calls.isEmpty());
        early.runAll();
        assertEquals(1, before.calls.size());
        assertSame(task, before.calls.get(0));
        assertTrue(before.calls.get(0).isSuccessful());

        // A listener added after completion is dispatched straight away, to its own executor
        // rather than the earlier one.
        task.addOnCompleteListener(late, after);
        late.runAll();
        // Draining early again proves the first listener was not queued a second time, so before
        // still has one call.
        early.runAll();
        assertEquals(1, after.calls.size());
        assertSame(task, after.calls.get(0));
        assertEquals(1, before.calls.size());
    }

    @Test
    public void secondCompletionThrowsAndKeepsTheFirst() {
        TaskImpl<String> task = new TaskImpl<>();
        task.setResult("first");

        IllegalStateException e = assertThrows(IllegalStateException.class, () -> task.setResult("second"));
        assertEquals("Task is already complete", e.getMessage());
        // Once a result is set, setException also throws, and the task stays successful with no
        // exception.
        assertThrows(IllegalStateException.class, () -> task.setException(new Exception("late")));
        assertTrue(task.isSuccessful());
        assertNull(task.getException());
    }

    @Test
    public void trySetAfterCompletionReturnsFalseAndDispatchesNothing() {
        TaskImpl<String> task = new TaskImpl<>();
        Recorder listener = new Recorder();
        // Runnable::run executes the listener inline, so it has already fired when trySetException
        // returns.
        task.addOnCompleteListener(Runnable::run, listener);
        Exception first = new Exception("first");
        assertTrue(task.trySetException(first));

        // Both late trySet calls return false, and the listener count stays at 1, so a failed
        // trySet dispatches nothing.
        assertFalse(task.trySetResult("result"));
        assertFalse(task.trySetException(new Exception("second")));
        assertEquals(1, listener.calls.size());
        assertSame(first, task.getException());
    }

    @Test
    public void exceptionCompletionIsNotSuccessAndGivesTheException() {
        TaskImpl<String> task = new TaskImpl<>();
        Exception cause = new IllegalArgumentException("bad");
        task.setException(cause);

        assertFalse(task.isSuccessful());
        assertSame(cause, task.getException());
    }

    @Test
    public void nullExceptionIsRejected() {
        TaskImpl<String> task = new TaskImpl<>();
        // A null exception throws NullPointerException with this message from both setException
        // and trySetException, and the task is not left marked successful.
        NullPointerException e = assertThrows(NullPointerException.class, () -> task.setException(null));
        assertEquals("Exception must not be null", e.getMessage());
        assertThrows(NullPointerException.class, () -> task.trySetException(null));
        assertFalse(task.isSuccessful());
    }
}
