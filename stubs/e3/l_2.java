// Stand-in for Kotlin's one-argument function type.
package e3;

public interface l_2 {
    Object g(Object p);
}
