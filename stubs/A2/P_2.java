// Stand-in for a generated factory of the transport runtime: gives the values of its providers as a list.
package A2;

import java.util.Arrays;

import javax.inject.Provider;

public final class P_2 implements Provider {
    public final Provider a;
    public final Provider b;
    public final Provider c;
    public final int kind;

    public P_2(Provider a, Provider b, Provider c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return Arrays.asList(this.a.get(), this.b.get(), this.c.get());
    }
}
