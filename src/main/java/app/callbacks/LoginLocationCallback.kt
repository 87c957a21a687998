/*
 * Location callback for the login screen. It only logs the coordinates of the first location in
 * each result and stores nothing.
 */
package app.callbacks

import android.util.Log
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zennevan.LoginActivity

class LoginLocationCallback(private val activity: LoginActivity) : LocationCallback() {

    override fun onLocationResult(result: LocationResult?) {
        super.onLocationResult(result)
        Log.d("LiveApp == ", "==call from location request")
        // A null result or an empty location list produces only the first log line.
        if (result != null && result.locations.size > 0) {
            Log.d("LiveApp == ", "latitude1==" + result.locations[0]?.latitude + "longitude1==" + result.locations[0]?.longitude)
        }
    }

}
