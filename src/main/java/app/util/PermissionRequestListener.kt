/*
 * OK button of the image-picker rationale dialog. It requests camera and storage with
 * PICKER_PERMISSIONS_REQUEST_CODE, so ImagePickerHelper.handlePermissionResult receives the
 * answer.
 */
package app.util

import android.Manifest
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class PermissionRequestListener(private val owner: ImagePickerHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        ActivityCompat.requestPermissions(owner.activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PICKER_PERMISSIONS_REQUEST_CODE)
    }
}
