/*
 * OK button of the location rationale dialog. It requests fine and coarse location with code 87,
 * which LocationHelper.handleLocationPermissionResult checks, so the answer re-enters that flow.
 */
package app.util

import android.Manifest
import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class LocationPermissionRequestListener(private val owner: LocationHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        ActivityCompat.requestPermissions(owner.activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                87)
    }
}
