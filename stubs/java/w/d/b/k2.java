package w.d.b;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class k2 {
    public static final class a_2 {
        public final g2 a;

        public a_2(g2 options) {
            this.a = options;
        }

        public a_2 d(g0_2.c lensFacing) {
            a.s.put(y_2.a, lensFacing);
            return this;
        }

        public a_2 e(int rotation) {
            a.s.put(r1.e, rotation);
            return this;
        }

        public k2 build() {
            return new k2();
        }
    }
}
