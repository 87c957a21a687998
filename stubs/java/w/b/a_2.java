package w.b;

import android.os.Looper;

/**
 * Stand-in for the camera library's thread helper under the obfuscated name the code imports
 * (not served here): c() checks that it runs on the main thread.
 */
public final class a_2 {
    private a_2() {
    }

    public static void c() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
