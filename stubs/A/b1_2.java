// Stand-in for a generated factory of the transport runtime: gives the values of its providers as a list.
package A;

import java.util.Arrays;

import javax.inject.Provider;

public final class b1_2 implements Provider {
    public final Provider a;
    public final Provider b;
    public final int kind;
    public final boolean flag;

    public b1_2(Provider a, Provider b, int kind, boolean flag) {
        this.a = a;
        this.b = b;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public Object get() {
        return Arrays.asList(this.a.get(), this.b.get());
    }
}
