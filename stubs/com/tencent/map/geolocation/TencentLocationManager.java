// Stand-in for the location library's TencentLocationManager: it takes fixes from Android's own LocationManager
// (GPS, else network) and names their place with a Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one manager per application context, and a map from each caller listener to the Android
 * listener wrapping it so removeUpdates can undo requestLocationUpdates; every fix arrives on the
 * main looper and is geocoded there before the caller sees it.
 */
public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    /** The one manager of the application that the context belongs to. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /**
     * Listens on GPS when it is enabled, else on the network provider, and returns 0; returns 1 and listens to
     * nothing when neither is enabled.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        String provider;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            return 1;
        }
        // Requesting again with the same listener first drops its earlier wrapper, so one listener
        // never holds two registrations.
        removeUpdates(listener);
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toTencentLocation(location), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onLocationChanged(null, 1, provider + " provider is disabled");
            }
        };
        listeners.put(listener, l);
        locationManager.requestLocationUpdates(provider, request.interval, 0, l, Looper.getMainLooper());
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null) {
            locationManager.removeUpdates(l);
        }
    }

    private TencentLocation toTencentLocation(Location location) {
        String name = "";
        String address = "";
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address first = found.get(0);
                name = first.getFeatureName() == null ? "" : first.getFeatureName();
                address = first.getAddressLine(0) == null ? "" : first.getAddressLine(0);
            }
        } catch (Exception e) {
            // no place for this fix
        }
        return new TencentLocation(location.getLatitude(), location.getLongitude(), name, address);
    }
}
