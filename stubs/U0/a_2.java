// Stand-in for the transport runtime's memoizing provider; Dagger's DoubleCheck does the work.
package U0;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class a_2 {
    public static Provider a(Provider p) {
        return DoubleCheck.provider(p);
    }
}
