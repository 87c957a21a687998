// Stand-in for com.kbeanie.multipicker (image picker library, not served): takes a photo with the
// device's camera app (request code 4222) and hands it back as a ChosenImage.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.exceptions.PickerException;

import java.io.File;

public class CameraImagePicker extends Picker {
    private String path;

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    /** Starts the camera and returns the path the photo will be kept at (for reinitialize). */
    public String pickImage() throws PickerException {
        path = newImageFile(activity).getAbsolutePath();
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_IMAGE_CAMERA);
        } catch (Exception e) {
            throw new PickerException(e.getMessage());
        }
        return path;
    }

    /** Gives a picker rebuilt after the activity was recreated the path pickImage returned. */
    public void reinitialize(String path) {
        this.path = path;
    }

    /** The camera's result intent (its "data" thumbnail bitmap, or a content uri). */
    public void submit(Intent data) {
        deliver(data, path != null ? new File(path) : newImageFile(activity));
    }
}
