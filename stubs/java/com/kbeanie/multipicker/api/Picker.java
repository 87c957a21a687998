// Stand-in for com.kbeanie.multipicker (image picker library, not served): request codes and the
// shared part of the gallery and camera pickers.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.exceptions.PickerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class Picker {
    public static final int PICK_IMAGE_DEVICE = 3111;
    public static final int PICK_IMAGE_CAMERA = 4222;

    protected final Activity activity;
    protected ImagePickerCallback callback;
    protected int quality = 100;

    protected Picker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored here, so no thumbnail is ever made, unlike the library, which makes thumbnails when
     * asked.
     */
    public void shouldGenerateThumbnails(boolean generate) {
    }

    public void shouldGenerateMetadata(boolean generate) {
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    protected static File newImageFile(Activity activity) {
        File dir = new File(activity.getCacheDir(), "multipicker");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Copies the picked content, or writes the returned bitmap, to target and reports it. */
    protected void deliver(Intent data, File target) {
        try {
            Uri uri = data != null ? data.getData() : null;
            Bundle extras = data != null ? data.getExtras() : null;
            if (uri != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(target)) {
                    if (in == null) throw new PickerException("Cannot read " + uri);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
            } else if (extras != null && extras.get("data") instanceof Bitmap) {
                try (OutputStream out = new FileOutputStream(target)) {
                    ((Bitmap) extras.get("data")).compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } else if (!target.exists()) {
                throw new PickerException("No image was returned");
            }
            List<ChosenImage> images = new ArrayList<>();
            images.add(new ChosenImage(target.getAbsolutePath()));
            if (callback != null) callback.onImagesChosen(images);
        } catch (Exception e) {
            if (callback != null) callback.onError(e.getMessage());
        }
    }
}
