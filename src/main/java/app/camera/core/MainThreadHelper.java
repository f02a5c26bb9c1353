package app.camera.core;

import A.p_2;
import A.q_2;
import A.r_2;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import u1.HandlerFactory;

/** Static helpers for combining callbacks and reaching the main thread. */
abstract public class MainThreadHelper {
    /**
     * Combines several callbacks into one.
     *
     * @param listeners callbacks to combine.
     * @return a no-op callback for none, the callback itself for one, otherwise a wrapper around all of them.
     */
    public static p_2 combine(p_2... listeners) {
        // Wraps the varargs array without copying it, so the wrapper built for several callbacks
        // sees later changes to that array.
        List listenerList = Arrays.asList(listeners);

        if (listenerList.isEmpty()) {
            return new r_2();
        }

        if (listenerList.size()==1) {
            return (p_2)listenerList.get(0);
        }

        return new q_2(listenerList);
    }

    public static volatile Handler mainHandler;

    /**
     * Returns the main handler.
     * Creates a new [Handler] for main looper and returns it if not created yet.
     * Otherwise returns the existing [Handler].
     *
     * @return Main handler.
     */
    public static Handler getMainHandler() {
        Handler handler;
        if ((handler = mainHandler) != null) { //first read with no lock
            return handler;
        }

        // Locking on the class makes only the first caller create the handler; the volatile field
        // lets later readers see it without the lock.
        synchronized(MainThreadHelper.class) { //secondary read with lock
            // Re-read under the lock because another thread may have set the handler between the
            // unlocked read and here.
            if ((handler = mainHandler) == null) {
                handler = HandlerFactory.create(Looper.getMainLooper());
                mainHandler = handler;
            }
        }

        return handler;
    }
}
