package w.d.b;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class o1 {
    public static final String t = "camerax.core.imageCapture.captureMode";
    public static final String u = "camerax.core.imageCapture.flashMode";

    public static final class a_2 {
        public final g2 a;

        public a_2(g2 options) {
            this.a = options;
        }

        public a_2 d(int rotation) {
            a.s.put(r1.e, rotation);
            return this;
        }

        public o1 build() {
            return new o1();
        }
    }
}
