// Stand-in for the component runtime's lazy registrar entry.
package u1;

public final class D8 {
    public final int kind;
    public final String name;

    public D8(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }
}
