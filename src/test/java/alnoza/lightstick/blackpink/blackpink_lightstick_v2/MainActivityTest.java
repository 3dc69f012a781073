/*
 * Checks that the RxJava error handler MainActivity sets up drops a BleException silently but
 * hands any other error, here an IOException, to the current thread's uncaught-exception handler
 * with a fixed message. Setup must come first, since the expectations rely on the handler the
 * activity installs.
 */
package alnoza.lightstick.blackpink.blackpink_lightstick_v2;

import static org.junit.Assert.*;

import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void swallowsOnlyUndeliverableBleErrors() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<Throwable> uncaught = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));

        RxJavaPlugins.onError(new BleException("connection lost"));
        assertTrue(uncaught.isEmpty());

        RxJavaPlugins.onError(new IOException("disk full"));
        assertEquals("Unexpected Throwable in RxJavaPlugins error handler", uncaught.get(0).getMessage());
        // Restores default handling for later tests on this thread.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }
}
