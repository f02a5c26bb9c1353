// Stand-in for CameraX's config: options by key.
package A;

import java.util.HashMap;

public final class o0_2 extends HashMap<Object, Object> {
    public static final String j = "targetRotation";
    public static final String k = "appTargetRotation";
    public static final String m = "targetResolution";

    public void n(Object key, Object value) {
        put(key, value);
    }

    public Object h(Object key, Object fallback) {
        return containsKey(key) ? get(key) : fallback;
    }

    public int N(int fallback) {
        return (Integer) h(j, fallback);
    }
}
