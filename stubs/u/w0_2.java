// Stand-in for CameraX's zoom state.
package u;

public final class w0_2 {
    private final float zoomRatio;

    public w0_2(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public float c() {
        return this.zoomRatio;
    }
}
