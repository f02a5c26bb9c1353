// Stand-in for the camera device: only its values are read.
package A;

public final class G_2 {
    private final o0_2 values;

    public G_2(o0_2 values) {
        this.values = values;
    }

    public o0_2 i() {
        return this.values;
    }
}
