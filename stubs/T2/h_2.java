// Stand-in for Kotlin's Unit holder; the value is kotlin.Unit itself.
package T2;

import kotlin.Unit;

public final class h_2 {
    public static final Unit a = Unit.INSTANCE;
}
