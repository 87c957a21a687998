/*
 * Gets the device location for an activity through the fused location provider and handles the
 * permission and settings steps. fetchLocation stores the success listener, then either checks the
 * location settings or takes the permission path, which is a rationale dialog or a direct request.
 * A settings success reads the last known location via LocationSuccessListener; a resolvable
 * failure shows a dialog via LocationFailureListener. The host must pass permission results to
 * handleLocationPermissionResult and activity results to retryAfterResult, which both re-enter
 * fetchLocation with the stored listener, so fetchLocation must run first.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.zennevan.R

class LocationHelper(val activity: Activity) {
    /**
     * The client and the request are set in init and shared by the settings check and by
     * continuous updates.
     */
    var locationClient: FusedLocationProviderClient? = null
    var locationRequest: LocationRequest? = null
    /**
     * Saved by fetchLocation and reused by every retry path, which dereference it with !!.
     */
    var locationListener: OnSuccessListener<Location>? = null

    /**
     * Offered after a denial without further rationale. The button opens the app-details settings
     * screen; its return goes through retryAfterResult with code 88.
     */
    fun showLocationSettingsDialog() {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
        dialogBuilder.setMessage(R.string.msg_location_setting)
        dialogBuilder.setPositiveButton(R.string.settings, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", "com.zennevan", null))
                // 88: request code for the app settings screen
                activity.startActivityForResult(intent, 88)
            }
        })

        dialogBuilder.setNegativeButton(R.string.cancel, LocationCancelListener)
        dialogBuilder.show()
    }

    fun fetchLocation(locationListener: OnSuccessListener<Location>) {
        this.locationListener = locationListener
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The settings check asks whether the device settings can satisfy the high-accuracy
            // request built in init. The property is public and mutable, so the !! holds only
            // while no caller has cleared it.
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!)
            val client = LocationServices.getSettingsClient(activity)
            val task = client.checkLocationSettings(builder.build())
            task.addOnSuccessListener(LocationSuccessListener<LocationSettingsResponse>(this))
            task.addOnFailureListener(LocationFailureListener(this))


        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fetchLocation(this.locationListener!!)
            } else {
                // A rationale dialog comes first when either permission warrants one; its OK
                // button makes the same request with code 87.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    val dialogBuilder = AlertDialog.Builder(activity, R.style.AppTheme_Dialog_EditText)
                    dialogBuilder.setMessage(R.string.msg_permission_rationale_location)
                    dialogBuilder.setPositiveButton(R.string.ok, LocationPermissionRequestListener(this))
                    dialogBuilder.setNegativeButton(R.string.cancel, LocationPermissionCancelListener)
                    dialogBuilder.show()
                } else {
                    // 87: request code for the location permissions
                    ActivityCompat.requestPermissions(activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                            87)
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a looper
     * thread such as the main thread. The retry runs whatever the result code, so leaving settings
     * unchanged starts the same flow again after 300 ms.
     */
    fun retryAfterResult(requestCode: Int) {
        // 86: location settings resolution, 88: app settings screen
        if (requestCode == 86 || requestCode == 88) {
            val handler = Handler()
            handler.postDelayed(LocationRetryTask(this@LocationHelper), 300)
        }
    }

    /**
     * When both are granted, fetchLocation now passes its permission check and goes on to the
     * settings check. When denied, the settings dialog is shown if either permission no longer
     * warrants a rationale.
     */
    fun handleLocationPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 87) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation(locationListener!!)
            } else if (permissions.isNotEmpty()) {
                if (!activity.shouldShowRequestPermissionRationale(permissions[0])
                        || !activity.shouldShowRequestPermissionRationale(permissions[1])) {
                    showLocationSettingsDialog()
                }
            }
        }
    }

    /**
     * With both permissions granted, the callback receives updates according to the 10 s and 5 s
     * request. Otherwise this falls back to fetchLocation, which needs a stored listener.
     */
    fun requestLocationUpdates(callback: LocationCallback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationClient != null)
                locationClient?.requestLocationUpdates(locationRequest, callback, null)
        } else {
            fetchLocation(locationListener!!)
        }
    }

    /**
     * Pass the same callback instance that was registered.
     */
    fun removeLocationUpdates(callback: LocationCallback) {
        if (locationClient != null)
            locationClient?.removeLocationUpdates(callback)
    }

    /**
     * The request prefers updates every 10000 ms, accepts them as often as every 5000 ms, and asks
     * for high accuracy.
     */
    init {
        locationClient = LocationServices.getFusedLocationProviderClient(activity)
        locationRequest = LocationRequest()
        locationRequest!!.setInterval(10000)
                .setFastestInterval(5000)
        locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    private object LocationCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }
}
