package w.d.b;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class g0_2 {
    /** Lens facing. */
    public enum c { BACK }

    private g0_2() {
    }

    /** Unbinds every use case. */
    public static void i() {
    }

    /** Binds the use cases to the owner's lifecycle. */
    public static void a(LifecycleOwner owner, Object... useCases) {
    }
}
