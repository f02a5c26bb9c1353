/*
 * Checks that a DispatchingFunction, built from an integer kind and a target, chooses what to do
 * by kind when it is invoked with one argument. Helper g builds a fresh instance for every call,
 * so no state carries between cases. Helper config fills an o0_2 from alternating keys and values.
 * The shared sent list records what each target received, so later assertions also show which
 * calls failed before delivery.
 */
package app.camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import A.G_2;
import A.o0_2;

import android.util.Size;

import i2.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;

import org.junit.Test;

import u.J_2;
import u.v_2;
import u.w0_2;

import w2.Holder;

public class DispatchingFunctionTest {
    private final List<Object> sent = new ArrayList<>();

    private Object g(int kind, Object target, Object p) {
        return new DispatchingFunction(kind, target).invoke(p);
    }

    private static o0_2 config(Object... keysAndValues) {
        o0_2 config = new o0_2();
        // Arguments are read as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.n(keysAndValues[i], keysAndValues[i + 1]);
        }
        return config;
    }

    @Test
    public void runsStepsReadsFieldsAndLogs() {
        Pipeline pipeline = new Pipeline();
        pipeline.stage = p -> sent.add(p);
        // Kind 0 passes the argument to the pipeline's stage and returns Unit; a pipeline with no
        // stage throws NullPointerException.
        assertSame(Unit.INSTANCE, g(0, pipeline, "frame"));
        assertThrows(NullPointerException.class, () -> g(0, new Pipeline(), "frame"));

        v_2 holder = new v_2();
        holder.m = "value";
        // Kind 1 returns the target's field m and ignores the argument.
        assertEquals("value", g(1, holder, null));

        AbstractCollection<Object> collection = new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return sent.iterator();
            }

            @Override
            public int getSize() {
                return sent.size();
            }
        };
        // Kind 2 formats the argument as the collection's toString would. When the argument is the
        // collection itself, it prints "(this Collection)" instead of recursing.
        assertEquals("(this Collection)", g(2, collection, collection));
        assertEquals("42", g(2, collection, 42));

        g(3, (L2.Logger) sent::add, "camera ready");
        // A null message throws before reaching the logger, which is why only "frame" and "camera
        // ready" end up in sent.
        assertThrows(NullPointerException.class, () -> g(3, (L2.Logger) sent::add, null));
        assertEquals(Arrays.asList("frame", "camera ready"), sent);
    }

    @Test
    public void appliesTargetRotation() {
        Holder holder = new Holder();
        // With no snapshot set, kind 4 changes nothing and returns Unit.
        assertSame(Unit.INSTANCE, g(4, holder, 1));

        // Kind 0, no camera: only key j is set; a quarter turn swaps the size.
        o0_2 start = config(o0_2.j, 0, o0_2.m, new Size(640, 480));
        holder.snapshot = new J_2(0, null, start);
        // Rotation 0 matches the starting rotation, so g stays the very same map.
        g(4, holder, 0);
        assertSame(start, holder.snapshot.g);
        // Going from 0 to 1 is a quarter turn, so 640x480 becomes 480x640; e and g are then the
        // same new map.
        g(4, holder, 1);
        assertEquals(config(o0_2.j, 1, o0_2.m, new Size(480, 640)), holder.snapshot.e);
        assertSame(holder.snapshot.e, holder.snapshot.g);

        // Kind 2 with a camera: keys j and k; a half turn keeps the size; the camera's values are merged.
        G_2 camera = new G_2(config("zoom", 1, o0_2.j, 9, "mode", "camera"));
        holder.snapshot = new J_2(2, camera, config(o0_2.j, 1, o0_2.m, new Size(640, 480)));
        holder.snapshot.d = config("mode", "merged");
        // Going from 1 to 3 is a half turn, so the size is kept and both j and k become 3. The
        // expected g layers the camera's values, then d, then e: mode becomes "merged" and the
        // camera's j of 9 is replaced by 3.
        g(4, holder, 3);
        assertEquals(config(o0_2.j, 3, o0_2.k, 3, o0_2.m, new Size(640, 480)), holder.snapshot.e);
        assertEquals(config("zoom", 1, "mode", "merged", o0_2.j, 3, o0_2.k, 3, o0_2.m, new Size(640, 480)),
                holder.snapshot.g);
    }

    @Test
    public void sendsCameraEvents() {
        w2.EventCallback events = sent::add;
        g(5, events, 3);
        // Kind 5 sends the value as is and throws on null.
        assertThrows(NullPointerException.class, () -> g(5, events, null));
        g(6, events, new w0_2(2.5f));
        // Kind 7 turns each item into a map; for example, Item("abc", 256) gives rawValue "abc"
        // and format 256.
        g(7, events, Arrays.asList(new Item("789", 32), new Item("abc", 256)));
        assertEquals(3, sent.get(0));
        assertEquals(2.5, sent.get(1));
        List<Map<String, Object>> items = (List<Map<String, Object>>) sent.get(2);
        assertEquals(Arrays.asList("789", "abc"), Arrays.asList(items.get(0).get("rawValue"), items.get(1).get("rawValue")));
        assertEquals(256, items.get(1).get("format"));
    }
}
