// Stand-in for com.kbeanie.multipicker (image picker library, not served): a picked image kept as
// a file of this app, with the orientation read from its EXIF data.
package com.kbeanie.multipicker.api.entity;

import android.media.ExifInterface;

public class ChosenImage {
    private final String originalPath;
    private int orientation;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
        try {
            int exif = new ExifInterface(originalPath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            orientation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            orientation = 0;
        }
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Degrees: 0, 90, 180 or 270. */
    public int getOrientation() {
        return orientation;
    }

    public String getOrientationName() {
        switch (orientation) {
            case 90: return "Rotate 90";
            case 180: return "Rotate 180";
            case 270: return "Rotate 270";
            default: return "Normal";
        }
    }
}
