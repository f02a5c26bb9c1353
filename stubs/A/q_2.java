// Stand-in for CameraX's combined callback: calls each callback of the list, in order.
package A;

import java.util.List;

public final class q_2 extends p_2 {
    public final List callbacks;

    public q_2(List callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void a(Object result) {
        for (Object callback : this.callbacks) {
            ((p_2) callback).a(result);
        }
    }
}
