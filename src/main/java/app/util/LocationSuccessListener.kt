/*
 * Runs after the location settings check succeeds. If both location permissions are still granted,
 * it asks the owner's fused client for the last known location and passes that to the listener
 * stored by fetchLocation. The listener may receive null when no last location is known, and the
 * settings response itself is not read.
 */
package app.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnSuccessListener

class LocationSuccessListener<TResult>(private val owner: LocationHelper) : OnSuccessListener<TResult> {
    override fun onSuccess(locationSettingsResponse: TResult) {

        if (ContextCompat.checkSelfPermission(owner.activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(owner.activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            owner.locationClient?.lastLocation?.addOnSuccessListener(owner.locationListener!!)

        }


    }
}
