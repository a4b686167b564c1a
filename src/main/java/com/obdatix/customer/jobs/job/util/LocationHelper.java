/*
 * Keeps the latest device location in SPUtil as latitude and longitude strings. One instance per
 * application context listens on every enabled provider of the system LocationManager.
 * startLocation first saves the newest last-known fix, then registers for updates, and
 * stopLocation unregisters them. The started flag blocks a second registration and makes stop a
 * no-op when nothing was registered.
 */
package com.obdatix.customer.jobs.job.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.obdatix.common.util.SPUtil;

/**
 * 定位：用系统的定位服务取当前位置，存入 SPUtil（getLatitude/getLongitude 读出）
 */
public class LocationHelper implements LocationListener {
    private static LocationHelper instance;
    private final Context context;
    private final LocationManager locationManager;
    private boolean started;

    private LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Rebuilt when called with a different application context, so the instance only ever
        // holds an application context.
        if (instance == null || instance.context != app) {
            instance = new LocationHelper(app);
        }
        return instance;
    }

    /**
     * 先存最近一次的位置，再在每个可用的定位源上等待新位置；没有定位权限时什么也不做
     */
    public void startLocation() {
        // Requires ACCESS_FINE_LOCATION; without it, or when already started, it returns without
        // saving anything.
        if (started || locationManager == null
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp across providers: a network fix from 1
                // minute ago beats a GPS fix from 10 minutes ago.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                // Updates for each provider arrive on the main looper, at least 5000 ms and 10 m
                // apart.
                locationManager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            }
            if (best != null) {
                onLocationChanged(best);
            }
            // Set only when the loop finishes without a SecurityException.
            started = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(this);
            started = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each coordinate is stored as its decimal string, e.g. 31.2304 as "31.2304", through its
        // own apply.
        SPUtil.setLatitude(context, String.valueOf(location.getLatitude()));
        SPUtil.setLongitude(context, String.valueOf(location.getLongitude()));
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
}
