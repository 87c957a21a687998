package com.google.android.gms.location;

/** Stand-in for Play services' LocationSettingsResponse: the settings check passed. */
public class LocationSettingsResponse {
}
