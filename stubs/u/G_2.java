// Stand-in for CameraX's use-case config builder.
package u;

import A.o0_2;

public final class G_2 {
    public final int P;
    public final o0_2 Q = new o0_2();

    public G_2(int P, o0_2 seed) {
        this.P = P;
        this.Q.putAll(seed);
    }

    public Object O() {
        o0_2 config = new o0_2();
        config.putAll(this.Q);
        return config;
    }
}
