package w.d.b;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It keeps what the code sets and does no
 * camera work.
 */
public final class g0_2 {
    /** Lens facing. */
    public enum c { FRONT, BACK }

    /** Use cases bound at the moment, in bind order. */
    public static final List<Object> bound = new ArrayList<>();

    private g0_2() {
    }

    /** Unbinds every use case. */
    public static void i() {
        bound.clear();
    }

    /** Binds the use cases to the owner's lifecycle. */
    public static void a(LifecycleOwner owner, Object... useCases) {
        bound.addAll(Arrays.asList(useCases));
    }
}
