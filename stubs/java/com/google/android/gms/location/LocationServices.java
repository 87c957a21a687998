package com.google.android.gms.location;

import android.app.Activity;

/** Stand-in for Play services' LocationServices: hands out the location clients. */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient();
    }
}
