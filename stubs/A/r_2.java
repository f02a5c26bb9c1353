// Stand-in for CameraX's callback that does nothing.
package A;

public final class r_2 extends p_2 {
    @Override
    public void a(Object result) {
    }
}
