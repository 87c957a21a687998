/*
 * Handles a failed location-settings check started by LocationHelper.fetchLocation. A resolvable
 * failure shows the system dialog for changing settings, and its result comes back to the owner's
 * activity for LocationHelper.retryAfterResult. Other failures are ignored.
 */
package app.util

import android.content.IntentSender
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnFailureListener

class LocationFailureListener(private val owner: LocationHelper) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        if (exception is ResolvableApiException) {
            try {
                val resolvable = exception
                // 86: request code for the location settings resolution
                resolvable.startResolutionForResult(owner.activity, 86)
            } catch (sendEx: IntentSender.SendIntentException) {
                Log.d("Vendra == ", "LOCATION ERROR==" + sendEx.localizedMessage)
            }
        }
    }
}
