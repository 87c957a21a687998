package w.d.b;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class a_2 implements Runnable {
    private final j2.d listener;
    private final j2.e_2 output;

    public a_2(j2.d listener, j2.e_2 output) {
        this.listener = listener;
        this.output = output;
    }

    @Override
    public void run() {
        listener.a(output);
    }
}
