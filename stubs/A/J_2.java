// Stand-in for a generated factory of the transport runtime: gives the values of its providers as a list.
package A;

import java.util.Arrays;

import javax.inject.Provider;

public final class J_2 implements Provider {
    public final int kind;
    public final Provider a;

    public J_2(int kind, Provider a) {
        this.kind = kind;
        this.a = a;
    }

    @Override
    public Object get() {
        return Arrays.asList(this.a.get());
    }
}
