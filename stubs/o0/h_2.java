// Stand-in for the emoji loader's interface: loads in the background and reports to the callback.
package o0;

import u1.q6;

public interface h_2 {
    void a(q6 callback);
}
