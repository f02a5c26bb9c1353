/*
 * Checks MainThreadHelper under Robolectric. combine gives a no-op callback for no arguments and
 * returns a single callback unchanged. For several callbacks, it calls each one in order.
 */
package app.camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import A.p_2;
import A.r_2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadHelperTest {
    private final List<String> calls = new ArrayList<>();

    private p_2 callback(String name) {
        return new p_2() {
            @Override
            public void a(Object result) {
                calls.add(name + ":" + result);
            }
        };
    }

    @Test
    public void combinesCallbacks() {
        assertTrue(MainThreadHelper.combine() instanceof r_2);
        p_2 a = callback("a");
        assertSame(a, MainThreadHelper.combine(a));

        p_2[] listeners = {a, callback("b")};
        p_2 both = MainThreadHelper.combine(listeners);
        both.a(1);
        // The combined callback reads the array at call time rather than a copy, so the replaced
        // slot receives 2 as "c".
        listeners[1] = callback("c");
        both.a(2);
        assertEquals(Arrays.asList("a:1", "b:1", "a:2", "c:2"), calls);
    }

    @Test
    public void givesOneMainHandler() {
        Handler handler = MainThreadHelper.getMainHandler();
        assertSame(Looper.getMainLooper(), handler.getLooper());
        // Every call returns the same handler instance.
        assertSame(handler, MainThreadHelper.getMainHandler());
    }
}
