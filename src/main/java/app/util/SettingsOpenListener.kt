/*
 * Settings button of the image-picker dialog. It opens the system app-details screen for the
 * package named in the URI, where denied camera and storage permissions can be granted.
 */
package app.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class SettingsOpenListener(private val owner: ImagePickerHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.zennevan", null))
        // 88: request code for the app settings screen
        owner.activity.startActivityForResult(intent, 88)
    }
}
