// Stand-in for Kotlin's abstract collection.
package U2;

import java.util.AbstractCollection;

public abstract class d extends AbstractCollection {
}
