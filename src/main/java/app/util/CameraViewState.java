package app.util;

import android.app.Activity;
import android.util.Size;
import android.view.TextureView;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

import w.d.b.f1;
import w.d.b.g0_2;
import w.d.b.j2;
import w.d.b.k2;
import w.d.b.o1;

public class CameraViewState {
    /**
     * Static, so every instance shares it; it stays -1 until a preview setup writes it.
     */
    public static int displayId = -1;
    public static g0_2.c lensFacing = g0_2.c.BACK;
    public Activity activity;
    public TextureView textureView;
    public Executor executor;

    public Size previewSize;

    public k2 previewConfig;
    public j2 preview;

    public o1 imageCaptureConfig;
    public f1 imageCapture;

    public CameraViewState(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        // The main thread's executor: ContextCompat gives Context.getMainExecutor from API 28, and
        // one that posts through a Handler on the main looper before that.
        executor = ContextCompat.getMainExecutor(activity);
    }
}
