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
import com.kbeanie.multipicker.api.exceptions.PickerException
import com.zennevan.R
import com.zennevan.SelectGoLiveOptionActivity

// Request code for the camera and storage permissions.
internal const val PICKER_PERMISSIONS_REQUEST_CODE = 11

/**
 * Shows the camera or gallery choice, gates it on camera and storage permissions, and passes
 * picker results to the optional listener.
 */
class ImagePickerHelper(val activity: Activity, private val listener: PickerCallback?) : e.j.a.a.c.a_2 {
    private var imagePicker: e.j.a.a.a_2? = null
    private var filePicker: e.j.a.a.b? = null

    private object ImagePickerCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, i: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Success callback from the picker; the list goes to the listener only if one was given.
     */
    override fun a(list: List<e.j.a.a.d.b>) {
        Log.d("Vendra == ", "======= onSuccess")
        listener?.onSuccess(list)
    }

    fun showPickerChoice() {

        // Index 0 is the camera entry and any other index is the gallery; the click handler below
        // depends on this order.
        val items: Array<CharSequence> = arrayOf(activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery))

        val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
        dialogBuilder.setTitle(R.string.choose_image)
        dialogBuilder.setItems(items, DialogInterface.OnClickListener { _, index ->
            if (index == 0) {
                // Only a SelectGoLiveOptionActivity is flagged before the camera starts; other
                // activities go straight to the picker.
                if (activity is SelectGoLiveOptionActivity) {
                    activity.isTakingPhoto = true
                    if (activity.cameraPreview != null) {
                        w.d.b.g0_2.i()
                    }
                }
                try {
                    imagePicker = e.j.a.a.a_2(activity)
                    var path: String? = null
                    imagePicker?.g_2 = true
                    imagePicker?.f = true
                    imagePicker?.k = this@ImagePickerHelper
                    imagePicker?.h = 50
                    // A PickerException goes through k.f, which is this helper's f, so the
                    // listener gets onError; other exceptions are only printed.
                    try {
                        path = imagePicker?.b()
                    } catch (e: PickerException) {
                        e.printStackTrace()
                        imagePicker?.k?.f(e.message)
                    }
                    // The path is stored statically so handleActivityResult can restore it on a
                    // new picker; it stays null when b() throws.
                    BaseActivity.pickerPath = path
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    filePicker = e.j.a.a.b(activity)
                    filePicker?.g_2 = true
                    filePicker?.f = true
                    filePicker?.k = this@ImagePickerHelper
                    try {
                        filePicker?.b()
                    } catch (e: PickerException) {
                        e.printStackTrace()
                        filePicker?.k?.f(e.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        dialogBuilder.setNegativeButton(R.string.cancel, ImagePickerCancelListener)
        dialogBuilder.show()


    }

    /**
     * Only RESULT_OK is handled, so cancelled picks are dropped. A null picker field is rebuilt
     * and wired to this helper before it gets the data.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // 3111: gallery picker result, 4222: camera picker result
            if (requestCode == 3111) {
                if (filePicker == null) {
                    filePicker = e.j.a.a.b(activity)
                    filePicker!!.k = this
                }
                filePicker!!.d(data)
            } else if (requestCode == 4222) {
                if (imagePicker == null) {
                    imagePicker = e.j.a.a.a_2(activity)
                    imagePicker!!.k = this
                    // The rebuilt camera picker gets the path saved when the photo was started.
                    imagePicker!!.e_4 = BaseActivity.pickerPath
                }
                imagePicker!!.d(data)
            }
        }
    }

    /**
     * Grant results are read in request order, camera first and storage second, and both must be
     * granted.
     */
    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PICKER_PERMISSIONS_REQUEST_CODE && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPickerChoice()
            } else {
                // When neither permission may show a rationale any more, only the app settings
                // screen can grant them.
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
     * Opens the chooser when both permissions are held. Otherwise it shows a rationale dialog
     * whose OK requests them, or it requests them directly. The answer comes to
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
     * Error callback from the picker; the message is forwarded to the listener if there is one.
     */
    override fun f(s: String) {
        Log.d("Vendra == ", "======= onError")
        listener?.onError(s)
    }

    interface PickerCallback {
        fun onSuccess(list: List<e.j.a.a.d.b>)
        fun onError(error: String?)
    }
}
