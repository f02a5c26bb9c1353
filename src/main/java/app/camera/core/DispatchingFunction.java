/*
 * Implements a single Kotlin one-argument function whose behavior is picked by kind, with target
 * cast to a different type in each branch, so every kind must be paired with a target of the
 * matching type. Most branches forward the argument to target (a pipeline, a logger or an event
 * callback) and return Unit. Kind 1 returns a field of target, kind 2 formats an element for a
 * collection's text, and kind 4 updates a rotation on a holder's snapshot. Any kind above 6 takes
 * the list-conversion branch.
 */
package app.camera.core;

import A.o0_2;

import L2.Logger;

import android.util.Size;

import i2.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import u.G_2;
import u.J_2;
import u.v_2;
import u.w0_2;

import u1.ItemConverter;

import w2.EventCallback;
import w2.Holder;

public final class DispatchingFunction implements Function1 {
    /**
     * Chooses the branch in invoke; values 0 to 6 each have their own branch, and any other value
     * falls to the default.
     */
    public final int kind;
    public final Object target;

    public DispatchingFunction(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object p) {
        switch (this.kind) {
            case 0:
                Pipeline pipeline = (Pipeline) this.target;
                // getClass() on stage throws NullPointerException when stage is null, so nothing
                // is processed in that case.
                pipeline.stage.getClass();
                pipeline.process(p);
                return Unit.INSTANCE;
            case 1:
                // Ignores the argument and returns field m of the target.
                return ((v_2) this.target).m;
            case 2:
                // Returns a marker instead of the element's text when the collection contains
                // itself, so printing it does not recurse.
                return p == ((AbstractCollection) this.target) ? "(this Collection)" : String.valueOf(p);
            case 3:
                String message = (String) p;
                // Throws if the message is null, before anything is logged.
                Intrinsics.checkNotNullParameter(message, "message");

                ((Logger) this.target).log(message);
                return Unit.INSTANCE;
            case 4:
                // applies a new target rotation; the target size is swapped when the orientation turns by 90 degrees
                int targetRotation = ((Integer) p).intValue();
                J_2 snapshot = ((Holder) this.target).snapshot;
                if (snapshot != null) {
                    // N(-1) yields -1 when no rotation is set; an unset value never counts as a
                    // match, so the update goes ahead.
                    int currentRotation = ((o0_2) snapshot.g).N(-1);
                    if (currentRotation != -1 && currentRotation == targetRotation) {
                        return Unit.INSTANCE;
                    }
                    G_2 builder = (G_2) snapshot.k(snapshot.e);
                    o0_2 params = (o0_2) builder.O();
                    int rotation = params.N(-1);
                    if (rotation == -1 || rotation != targetRotation) {
                        // Builder kinds 0 and 1 store the rotation under key j only; every other
                        // kind also stores it under key k.
                        switch (builder.P) {
                            case 0:
                            case 1:
                                builder.Q.n(o0_2.j, targetRotation);
                                break;
                            default:
                                builder.Q.n(o0_2.j, targetRotation);
                                builder.Q.n(o0_2.k, targetRotation);
                                break;
                        }
                    }
                    if (!(rotation == -1 || targetRotation == -1 || rotation == targetRotation)) {
                        int degrees = q1.h_2.b(rotation);
                        // Swaps width and height only when the two values differ by 90 modulo 180:
                        // 0 and 270 give 270 % 180 = 90, turning 640x480 into 480x640, while 0 and
                        // 180 give 0 and no swap.
                        if (Math.abs(q1.h_2.b(targetRotation) - degrees) % 180 == 90) {
                            Size size = (Size) params.h(o0_2.m, null);
                            if (size != null) {
                                builder.Q.n(o0_2.m, new Size(size.getHeight(), size.getWidth()));
                            }
                        }
                    }
                    snapshot.e = builder.O();
                    A.G_2 camera = snapshot.c();
                    // Without a camera the effective config g is the builder result itself;
                    // otherwise it is recomputed through m from the camera's i() and the
                    // snapshot's d and i fields.
                    if (camera == null) {
                        snapshot.g = snapshot.e;
                    } else {
                        snapshot.g = snapshot.m(camera.i(), snapshot.d, snapshot.i);
                    }
                    snapshot.F();
                }
                return Unit.INSTANCE;
            case 5:
                Integer num = (Integer) p;
                // Throws on a null value before it is sent.
                Intrinsics.checkNotNull(num);

                ((EventCallback) this.target).send(num);
                return Unit.INSTANCE;
            case 6:
                double value = ((w0_2) p).c();

                ((EventCallback) this.target).send(value);
                return Unit.INSTANCE;
            default:
                List collection = (List) p;
                Intrinsics.checkNotNull(collection);
                // Presizes the list to the input's size, or to 10 when the input is not a
                // Collection; a null item throws inside the loop.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(collection, 10));
                Iterator<Item> it = collection.iterator();
                while (it.hasNext()) {
                    Item item = it.next();
                    Intrinsics.checkNotNull(item);
                    arrayList.add(ItemConverter.convert(item));
                }
                ((EventCallback) this.target).send(arrayList);
                return Unit.INSTANCE;
        }
    }
}
