// Stand-in for the transport runtime's executor factory: a new single-thread Executor on each get().
package S0;

import java.util.concurrent.Executors;

import javax.inject.Provider;

public final class f_2 implements Provider {
    public static final f_2 a = new f_2();

    @Override
    public Object get() {
        return Executors.newSingleThreadExecutor();
    }
}
