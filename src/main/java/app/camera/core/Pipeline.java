package app.camera.core;

import kotlin.jvm.functions.Function1;

/** A camera pipeline step: runs its stage on each value given to it. */
public final class Pipeline {
    public Function1 stage;

    public void process(Object p) {
        // With no stage assigned this throws NullPointerException, which the tests expect.
        this.stage.invoke(p);
    }
}
