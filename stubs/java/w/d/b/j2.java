package w.d.b;

import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class j2 {
    /** Preview output listener. */
    public interface d {
        default void a(e_2 output) {
        }
    }

    /** Preview output. */
    public static final class e_2 {
        private final Size size;

        public e_2(Size size) {
            this.size = size;
        }

        public Size c() {
            return size;
        }
    }

    public Object f_3;
    public Executor p;
    public d k;
    public e_2 l;
    public boolean m;

    public j2(k2 config) {
        this.f_3 = config;
    }

    /** Makes the output exist once a listener is set. */
    public void h() {
    }

    /** Notifies that the output changed. */
    public void i() {
    }

    /** Rebuilds the output for the config and size. */
    public void o(k2 config, Size size) {
        f_3 = config;
    }
}
