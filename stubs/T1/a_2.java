// Stand-in for the transport runtime's instance factory: provides the instance it was given.
package T1;

import javax.inject.Provider;

public final class a_2 implements Provider {
    public final Object a;

    public a_2(Object a) {
        this.a = a;
    }

    @Override
    public Object get() {
        return this.a;
    }
}
