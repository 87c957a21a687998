/*
 * Lets an activity get images from the camera or the gallery through the multipicker library and
 * reports them to an optional PickerCallback. The caller starts with checkPickerPermissions, which
 * shows the choice dialog, shows a rationale first, or requests the permissions. The activity must
 * forward permission results to handlePermissionResult and activity results to
 * handleActivityResult. Each choice creates a picker held by this helper, with this helper as its
 * callback, so onImagesChosen and onError pass on to the listener. The camera output path is kept
 * in BaseActivity.pickerPath so a recreated picker can resume.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.BaseActivity
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.kbeanie.multipicker.api.exceptions.PickerException
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity

// Request code for the camera and storage permissions.
internal const val PICKER_PERMISSIONS_REQUEST_CODE = 11

/**
 * activity is public so the dialog listener classes can request permissions or open settings
 * through it. When listener is null, results are only logged.
 */
class ImagePickerHelper(val activity: Activity, private val listener: PickerCallback?) : ImagePickerCallback {
    /**
     * Both pickers are kept so that handleActivityResult submits to the instance that started the
     * pick. Each is null until its option is chosen.
     */
    private var imagePicker: CameraImagePicker? = null
    private var filePicker: ImagePicker? = null

    private object ImagePickerCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
        }
    }

    override fun onImagesChosen(list: List<ChosenImage>) {
        Log.d("Vendra == ", "======= onSuccess")
        listener?.onSuccess(list)
    }

    fun showPickerChoice() {

        // Index 0 is the camera option; the click handler below treats any other index as the
        // gallery.
        val items: Array<CharSequence> = arrayOf(activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery))

        val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
        dialogBuilder.setTitle(R.string.choose_image)
        dialogBuilder.setItems(items, DialogInterface.OnClickListener { _, index ->
            if (index == 0) {
                // When the host is SelectGoLiveOptionActivity, it is flagged as taking a photo
                // before the camera picker starts.
                if (activity is SelectGoLiveOptionActivity) {
                    activity.isTakingPhoto = true
                    if (activity.cameraPreview != null) {
                        w.d.b.g0_2.i()
                    }
                }
                try {
                    imagePicker = CameraImagePicker(activity)
                    var path: String? = null
                    imagePicker?.shouldGenerateThumbnails(true)
                    imagePicker?.shouldGenerateMetadata(true)
                    imagePicker?.setImagePickerCallback(this@ImagePickerHelper)
                    // Only camera images get a quality setting; gallery picks use the library
                    // default.
                    imagePicker?.setQuality(50)
                    // A PickerException goes to this helper's onError, so the listener gets
                    // onError; other exceptions are only printed.
                    try {
                        path = imagePicker?.pickImage()
                    } catch (e: PickerException) {
                        e.printStackTrace()
                        onError(e.message.toString())
                    }
                    // The path is stored statically so handleActivityResult can restore it on a
                    // new picker; it stays null when pickImage() throws.
                    BaseActivity.pickerPath = path
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The gallery branch saves no path, because handleActivityResult recreates an
                // ImagePicker without reinitializing it.
                try {
                    filePicker = ImagePicker(activity)
                    filePicker?.shouldGenerateThumbnails(true)
                    filePicker?.shouldGenerateMetadata(true)
                    filePicker?.setImagePickerCallback(this@ImagePickerHelper)
                    try {
                        filePicker?.pickImage()
                    } catch (e: PickerException) {
                        e.printStackTrace()
                        onError(e.message.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        dialogBuilder.setNegativeButton(R.string.cancel, ImagePickerCancelListener)
        dialogBuilder.show()


    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK, such as a cancelled pick, are dropped and the listener
        // hears nothing. When the matching picker is null, a new one is built; for the camera the
        // saved path is restored before submit.
        if (resultCode == Activity.RESULT_OK) {
            // 3111: gallery picker result, 4222: camera picker result
            if (requestCode == 3111) {
                if (filePicker == null) {
                    filePicker = ImagePicker(activity)
                    filePicker!!.setImagePickerCallback(this)
                }
                // submit hands the result to the library, which answers through onImagesChosen or
                // onError on this helper.
                filePicker!!.submit(data)
            } else if (requestCode == 4222) {
                if (imagePicker == null) {
                    imagePicker = CameraImagePicker(activity)
                    imagePicker!!.setImagePickerCallback(this)
                    imagePicker!!.reinitialize(BaseActivity.pickerPath)
                }
                imagePicker!!.submit(data)
            }
        }
    }

    /**
     * Expects the request from checkPickerPermissions, with camera at index 0 and storage at index
     * 1. Both must be granted to reopen the choice dialog.
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PICKER_PERMISSIONS_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPickerChoice()
            } else {
                // When neither permission would show a rationale any more, which typically means
                // the user declined further prompts, a dialog offers the app settings screen.
                // Otherwise a denial ends here silently.
                if (!activity.shouldShowRequestPermissionRationale(permissions[0]) && !activity.shouldShowRequestPermissionRationale(permissions[1])) {
                    val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
                    dialogBuilder.setMessage(R.string.msg_camera_storage_setting)
                    dialogBuilder.setPositiveButton(R.string.settings, SettingsOpenListener(this))
                    dialogBuilder.setNegativeButton(R.string.cancel, SettingsCancelListener)
                    dialogBuilder.show()
                }
            }
        }
    }

    /**
     * Entry point for picking. With both permissions granted, the choice dialog shows at once. If
     * either permission warrants a rationale, a dialog explains first and its OK button requests
     * them. Otherwise the system request runs directly, and its answer arrives in
     * handlePermissionResult.
     */
    fun checkPickerPermissions() {

        if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPickerChoice()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
                dialogBuilder.setMessage(R.string.msg_permission_rationale)
                dialogBuilder.setPositiveButton(R.string.ok, PermissionRequestListener(this))
                dialogBuilder.setNegativeButton(R.string.cancel, PermissionCancelListener)
                dialogBuilder.show()

            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), PICKER_PERMISSIONS_REQUEST_CODE)
            }
        }

    }

    /**
     * From the catch blocks above, a null exception message arrives as the text "null", because
     * toString() is applied to the nullable message.
     */
    override fun onError(s: String) {
        Log.d("Vendra == ", "======= onError")
        listener?.onError(s)
    }

    /**
     * Implemented by the caller. onSuccess gets the chosen images, with thumbnails and metadata
     * requested by showPickerChoice.
     */
    interface PickerCallback {
        fun onSuccess(list: List<ChosenImage>)
        fun onError(error: String?)
    }
}
