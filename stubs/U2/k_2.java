// Stand-in for Kotlin's collection helpers; kotlin.collections does the work.
package U2;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    public static int d(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
