/*
 * Callback for location updates on the go-live screen. The first non-empty result stops updates
 * and stores its first location as the activity's currentLocation, so the callback behaves as a
 * one-shot fix. A null or empty result asks for updates again.
 */
package app.callbacks

import android.util.Log
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zennevan.SelectGoLiveOptionActivity

class LocationUpdateCallback internal constructor(private val activity: SelectGoLiveOptionActivity) :
    LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        Log.d("Zennevan == ", "==call from location request")
        if (locationResult != null && locationResult.locations.size > 0) {
            // Updates are removed before the location is stored, so later results do not overwrite
            // currentLocation.
            activity.locationHelper?.removeLocationUpdates(activity.locationCallback!!)
            val lastLocation = locationResult.locations[0]
            Log.d("Zennevan == ", "latitude1==${lastLocation?.latitude}" + "longitude1==${locationResult.locations[0]?.longitude}")
            activity.currentLocation = locationResult.locations[0]
        }else{
            // Requesting again with the same callback keeps polling until a non-empty result
            // arrives.
            activity.locationHelper?.requestLocationUpdates(activity.locationCallback!!)
        }
    }
}
