// Stand-in for a generated factory of the transport runtime without providers: gives an empty list.
package f2;

import java.util.ArrayList;

import javax.inject.Provider;

public final class a_2 implements Provider {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return new ArrayList();
    }
}
