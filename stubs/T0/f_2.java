// Stand-in for a generated factory of the transport runtime: gives the values of its providers as a list.
package T0;

import java.util.Arrays;

import javax.inject.Provider;

public final class f_2 implements Provider {
    public final Provider a;
    public final int kind;

    public f_2(Provider a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return Arrays.asList(this.a.get());
    }
}
