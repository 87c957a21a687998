/*
 * Handles the last known location for the go-live screen. A non-null location is stored in the
 * activity's currentLocation. A null one triggers a request for fresh updates through the
 * activity's location callback.
 */
package app.callbacks

import android.location.Location
import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.zennevan.SelectGoLiveOptionActivity

class LocationSuccessListener internal constructor(private val activity: SelectGoLiveOptionActivity) :
    OnSuccessListener<Location> {

    override fun onSuccess(location: Location?) {
        Log.d("Zennevan == ", "latitude==${location?.latitude}" + "longitude==${location?.longitude}")
        if (location != null) {
            location.latitude
            location.longitude
            activity.currentLocation = location
        } else {
            // activity.locationCallback must already be set. The !! throws if it is not, although
            // a null locationHelper makes the whole call a no-op.
            activity.locationHelper?.requestLocationUpdates(activity.locationCallback!!)
        }
    }
}
