package app.camera.core;

import e3.l_2;

/** A camera pipeline step: runs its stage on each value given to it. */
public final class Pipeline {
    public l_2 stage;

    public void process(Object p) {
        this.stage.g(p);
    }
}
