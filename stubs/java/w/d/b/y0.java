package w.d.b;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class y0 {
    /** Image reader mode. */
    public enum e_2 { ACQUIRE_LATEST_IMAGE }

    /** Analyzer. */
    public interface c {
        void a(s1 image, int rotationDegrees);
    }

    public final AtomicReference<Executor> i = new AtomicReference<>();
    public final AtomicReference<c> h = new AtomicReference<>();

    public y0(b1 config) {
    }

    /** Starts delivering frames to the analyzer. */
    public void h() {
    }
}
