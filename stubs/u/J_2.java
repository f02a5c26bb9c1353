// Stand-in for CameraX's use case: its configs and the camera it is attached to.
package u;

import A.o0_2;

public final class J_2 {
    public Object g;
    public Object e;
    public Object d = new o0_2();
    public Object i = new o0_2();
    private final int kind;
    private final A.G_2 camera;

    public J_2(int kind, A.G_2 camera, o0_2 config) {
        this.kind = kind;
        this.camera = camera;
        this.g = config;
        this.e = config;
    }

    public Object k(Object config) {
        return new G_2(this.kind, (o0_2) config);
    }

    public A.G_2 c() {
        return this.camera;
    }

    /** The camera's values merged with d, i and this use case's own config, later ones winning. */
    public Object m(Object info, Object d, Object i) {
        o0_2 merged = new o0_2();
        merged.putAll((o0_2) info);
        merged.putAll((o0_2) d);
        merged.putAll((o0_2) i);
        merged.putAll((o0_2) this.e);
        return merged;
    }

    public void F() {
    }
}
