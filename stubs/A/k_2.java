// Stand-in for a generated factory of the transport runtime: gives the values of its providers as a list.
package A;

import java.util.Arrays;

import javax.inject.Provider;

public final class k_2 implements Provider {
    public final Provider a;
    public final Provider b;
    public final Provider c;
    public final Provider d;
    public final Provider e;

    public k_2(Provider a, Provider b, Provider c, Provider d, Provider e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public Object get() {
        return Arrays.asList(this.a.get(), this.b.get(), this.c.get(), this.d.get(), this.e.get());
    }
}
