package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play services' FusedLocationProviderClient. There is no location service here: the
 * device's location is whatever setMockLocation last set (shared by all clients, null until set).
 * Registered callbacks get that location once it is known.
 */
public class FusedLocationProviderClient {
    private static Location mockLocation;
    private static final List<LocationCallback> callbacks = new ArrayList<>();

    FusedLocationProviderClient(Activity activity) {
    }

    /**
     * Here the location is set without enabling mock mode first, unlike Play services, whose
     * setMockLocation fails until setMockMode(true) is called.
     */
    public Task<Void> setMockLocation(Location location) {
        synchronized (callbacks) {
            mockLocation = location;
            for (LocationCallback callback : new ArrayList<>(callbacks)) {
                deliver(callback, location);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Location> getLastLocation() {
        return Tasks.forResult(mockLocation);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) callbacks.add(callback);
            if (mockLocation != null) deliver(callback, mockLocation);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
        return Tasks.forResult(null);
    }

    /**
     * Always posts to the main looper, whatever looper requestLocationUpdates was given; Play
     * services delivers on the given looper.
     */
    private static void deliver(final LocationCallback callback, final Location location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (callbacks) {
                if (!callbacks.contains(callback)) return;
            }
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        });
    }
}
