package w.d.b;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It keeps what the code sets and does no
 * camera work.
 */
public final class f1 {
    /** Capture mode. */
    public enum g { MAX_QUALITY, MIN_LATENCY }

    public final o1 config;

    public f1(o1 config) {
        this.config = config;
    }
}
