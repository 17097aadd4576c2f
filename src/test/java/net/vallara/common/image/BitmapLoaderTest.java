/*
 * Checks that BitmapLoader.cancel cancels the tasks in its private tasks list and that a second
 * cancel neither cancels them again nor clears the cancelled state. A counting Cancelable is put
 * in that list by reflection.
 */
package net.vallara.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.vallara.common.cancelable.Cancelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void cancelCancelsItsTasksOnceAndStaysCancelled() throws Exception {
        BitmapLoader loader = new BitmapLoader(RuntimeEnvironment.getApplication());
        // The loader has no public way to add a task, so one is put in its list.
        Field tasks = BitmapLoader.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        final AtomicInteger cancels = new AtomicInteger();
        ((List<Cancelable>) tasks.get(loader)).add(cancels::incrementAndGet);

        loader.cancel();
        assertTrue(loader.isCancelled());
        assertEquals(1, cancels.get());

        loader.cancel();
        assertTrue(loader.isCancelled());
        // Still 1: the second cancel does not reach the task again.
        assertEquals(1, cancels.get());
    }
}
