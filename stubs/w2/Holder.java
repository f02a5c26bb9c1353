// Stand-in for the camera plug-in's holder of the current use case.
package w2;

import u.J_2;

public final class Holder {
    public J_2 snapshot;
}
