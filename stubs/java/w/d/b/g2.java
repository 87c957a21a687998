package w.d.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class g2 {
    public final Map<Object, Object> s = new HashMap<>();

    public static g2 c() {
        return new g2();
    }
}
