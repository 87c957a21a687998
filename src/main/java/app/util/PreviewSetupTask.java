/*
 * Reads the texture view's display for its id and rotation, sizes every output to the activity's
 * decor view, and stores the preview and capture configurations and objects on the shared
 * CameraViewState. It then installs this task's PreviewListener on the host executor, builds an
 * analysis object whose analyzer ignores frames, and passes all three to g0_2.a with the activity
 * as lifecycle owner. run has to come after the texture view is attached, since getDisplay returns
 * null before that.
 */
package app.util;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.util.Size;

import java.util.concurrent.RejectedExecutionException;

import app.util2.TextHelper;
import w.d.b.b1;
import w.d.b.f1;
import w.d.b.g0_2;
import w.d.b.g2;
import w.d.b.j2;
import w.d.b.k2;
import w.d.b.o1;
import w.d.b.r1;
import w.d.b.s1;
import w.d.b.v0;
import w.d.b.y0;
import w.d.b.y_2;
import androidx.lifecycle.LifecycleOwner;

public class PreviewSetupTask implements Runnable {
    public final CameraViewState host;

    public PreviewSetupTask(CameraViewState host) {
        this.host = host;
    }

    @Override
    public void run() {
        g0_2.i();

        DisplayMetrics metrics = new DisplayMetrics();
        host.textureView.getDisplay().getMetrics(metrics);
        // displayId is static, so the id written here is seen by every CameraViewState.
        host.displayId = host.textureView.getDisplay().getDisplayId();

        // The screen ratio is compared with 4:3 and 16:9, but the results are not used
        double screenRatio = Math.max(metrics.widthPixels, metrics.heightPixels) / Math.min(metrics.widthPixels, metrics.heightPixels);
        Math.abs(screenRatio - 4.0 / 3.0);
        Math.abs(screenRatio - 16.0 / 9.0);

        Rational textureViewProportionRatio = new Rational(host.textureView.getWidth(), host.textureView.getHeight());

        // The decor view's size, for example 1080x2280 on a full-screen window, becomes the target
        // size for preview, capture and analysis alike; before layout both dimensions are 0.
        host.previewSize = new Size(host.activity.getWindow().getDecorView().getWidth(), host.activity.getWindow().getDecorView().getHeight());
        Log.d("Tamsin == ", TextHelper.newBuilderFrom("").append(host.previewSize.toString()).toString());

        k2.a_2 pConfig = new k2.a_2(g2.c());
        pConfig.d(host.lensFacing);
        Size previewSize = host.previewSize;
        // The size is stored under r1.f, and its width-over-height ratio is stored under r1.c.
        pConfig.a.s.put(r1.f, previewSize);
        if (previewSize != null) {
            pConfig.a.s.put(r1.c, new Rational(previewSize.getWidth(), previewSize.getHeight()));
        }
        // Rotation is read from the texture view's display at the moment the config is built.
        pConfig.e(host.textureView.getDisplay().getRotation());

        host.previewConfig = pConfig.build();
        host.preview = new j2(host.previewConfig);

        // Register the preview output listener on the executor
        PreviewListener listener = new PreviewListener(this);
        j2 preview = host.preview;
        w.b.a_2.c();
        androidx.core.util.Preconditions.checkState(true, "PreviewSurfaceCallback cannot be used with OnPreviewOutputUpdateListener.");
        // The executor is set before the listener is swapped in, so any output posted below runs
        // on the host's main-thread executor.
        preview.p = host.executor;
        j2.d previousListener = preview.k;
        preview.k = listener;
        // With no earlier listener, an output that already exists is posted straight to the new
        // one; if the executor rejects the post, the exception is logged and not rethrown.
        if (previousListener == null) {
            preview.h();
            j2.e_2 output = preview.l;
            if (output != null) {
                preview.m = true;
                try {
                    preview.p.execute(new w.d.b.a_2(listener, output));
                } catch (RejectedExecutionException e) {
                    Log.e("Preview", "Unable to post to the supplied executor.", e);
                }
            }
        } else if (previousListener != listener) {
            j2.e_2 output = preview.l;
            if (output != null) {
                preview.o((k2) preview.f_3, output.c());
                preview.i();
            }
        }

        // Capture options take the same lens side, size and ratio as the preview, plus MIN_LATENCY
        // and an OFF setting.
        g2 iOptions = g2.c();
        o1.a_2 iConfig = new o1.a_2(iOptions);
        iOptions.s.put(y_2.a, host.lensFacing);
        iConfig.a.s.put(o1.t, f1.g.MIN_LATENCY);
        Size captureSize = host.previewSize;
        iConfig.a.s.put(r1.f, captureSize);
        if (captureSize != null) {
            iConfig.a.s.put(r1.c, new Rational(captureSize.getWidth(), captureSize.getHeight()));
        }
        iConfig.a.s.put(o1.u, v0.OFF);
        iConfig.d(host.textureView.getDisplay().getRotation());

        host.imageCaptureConfig = iConfig.build();
        host.imageCapture = new f1(host.imageCaptureConfig);

        // Analysis is set up the same way but keeps only the latest image, and it stores rotation
        // as a raw option instead of through a builder call.
        g2 aOptions = g2.c();
        b1.a_2 aConfig = new b1.a_2(aOptions);
        aOptions.s.put(y_2.a, host.lensFacing);
        aConfig.a.s.put(b1.t, y0.e_2.ACQUIRE_LATEST_IMAGE);
        Size analysisSize = host.previewSize;
        aConfig.a.s.put(r1.f, analysisSize);
        if (analysisSize != null) {
            aConfig.a.s.put(r1.c, new Rational(analysisSize.getWidth(), analysisSize.getHeight()));
        }
        aConfig.a.s.put(r1.e, host.textureView.getDisplay().getRotation());

        b1 aConfig2 = aConfig.build();
        y0 iAnalysis = new y0(aConfig2);
        // The analyzer body is empty, so frames delivered on the executor are dropped.
        y0.c analyzer = new y0.c() {
            @Override
            public void a(s1 imageProxy, int rotationDegrees) {
                // frames are not processed
            }
        };
        w.b.a_2.c();
        // The executor is stored before the analyzer is swapped in; h() runs only when getAndSet
        // finds no earlier analyzer, which holds for this newly built object.
        iAnalysis.i.set(host.executor);
        if (iAnalysis.h.getAndSet(analyzer) == null) {
            iAnalysis.h();
        }

        // Binds all three use cases to the activity; the cast throws ClassCastException if the
        // activity is not a LifecycleOwner.
        g0_2.a((LifecycleOwner) host.activity, host.preview, host.imageCapture, iAnalysis);
    }
}
