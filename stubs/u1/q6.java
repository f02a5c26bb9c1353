// Stand-in for the emoji loader's load callback.
package u1;

public abstract class q6 {
    public abstract void a(Object loaded);

    public abstract void b(Throwable failure);
}
