package w.d.b;

/**
 * Stand-in for a CameraX (camera-core 1.0.0-alpha) internal class under the obfuscated name the
 * code imports; the camera library is not served here. It holds the members the code uses and
 * does no camera work.
 */
public final class r1 {
    public static final String c = "camerax.core.imageOutput.targetAspectRatioCustom";
    public static final String e = "camerax.core.imageOutput.targetRotation";
    public static final String f = "camerax.core.imageOutput.targetResolution";
}
