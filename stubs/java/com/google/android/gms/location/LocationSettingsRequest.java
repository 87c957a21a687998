package com.google.android.gms.location;

/** Stand-in for Play services' LocationSettingsRequest and its Builder (SettingsClient passes every request). */
public class LocationSettingsRequest {
    LocationSettingsRequest() {
    }

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
