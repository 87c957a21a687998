// Stand-in for com.kbeanie.multipicker (image picker library, not served): picks one image from the
// device's gallery (request code 3111) and hands it back as a ChosenImage.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;

import com.kbeanie.multipicker.api.exceptions.PickerException;

public class ImagePicker extends Picker {
    public ImagePicker(Activity activity) {
        super(activity);
    }

    public void pickImage() throws PickerException {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, PICK_IMAGE_DEVICE);
        } catch (Exception e) {
            throw new PickerException(e.getMessage());
        }
    }

    /** The gallery's result intent (its data uri). */
    public void submit(Intent data) {
        deliver(data, newImageFile(activity));
    }
}
