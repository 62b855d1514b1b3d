package com.info.jalmitra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Gives the device's last known position from GPS, or from the network when GPS has none, asks for a
 * fresh one, and offers the location settings when both are off.
 */
public class GPSTracker {

    private final Context context;
    private final LocationManager locationManager;

    /**
     * Only asks for a fix; the provider keeps it as its last known one for the next reading.
     */
    private final LocationListener freshFix = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The last fix, or null when there is none or the location permission is not granted. Each enabled
     * provider is also asked for one fresh fix, so that a later reading has one.
     */
    public Location getLocation() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
                if (locationManager.isProviderEnabled(provider))
                    locationManager.requestSingleUpdate(provider, freshFix, Looper.getMainLooper());
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location is off")
                .setMessage("Turn on location in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
