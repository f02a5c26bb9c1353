// Stand-in for a CameraX value holder.
package u;

public final class v_2 {
    public Object m;
}
