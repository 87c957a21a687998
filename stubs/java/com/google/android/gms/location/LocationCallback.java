package com.google.android.gms.location;

/** Stand-in for Play services' LocationCallback (the location service isn't here). */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
