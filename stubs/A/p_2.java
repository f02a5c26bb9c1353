// Stand-in for CameraX's result callback.
package A;

public abstract class p_2 {
    public abstract void a(Object result);
}
