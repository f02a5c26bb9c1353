// Stand-in for the transport runtime's generated component: the providers of its graph.
package S0;

import javax.inject.Provider;

public final class d {
    public Provider P;
    public Provider Q;
    public Provider R;
    public Provider S;
    public Provider T;
}
