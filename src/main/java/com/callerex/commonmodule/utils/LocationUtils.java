/*
 * Reports the current longitude and latitude from the last known position held by Android's
 * LocationManager, without asking for a new fix. A lazily created singleton serves both getters.
 * Each getter checks location permission, calls getLocation, and returns 0 when permission is
 * missing or no position is cached. Longitude and latitude are read in separate lookups, so a
 * caller reading both may get values from two different fixes.
 */
package com.callerex.commonmodule.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;

public class LocationUtils {

    private static LocationUtils sLocationUtils;

    /**
     * Created on first call and reused afterwards.
     */
    public static LocationUtils getInstance() {
        if (sLocationUtils == null) {
            sLocationUtils = new LocationUtils();
        }
        return sLocationUtils;
    }

    private LocationUtils() {
    }

    /**
     * 获取当前的经度
     *
     * @return longitude
     */
    public double getLongitude() {
        // 0 is returned both for missing permission and for no known location.
        double longitude = 0;
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Location location = getLocation();
            if (location != null) {
                longitude = location.getLongitude();
            }
        }
        return longitude;
    }

    /**
     * 获取当前的纬度
     *
     * @return latitude
     */
    public double getLatitude() {
        double latitude = 0;
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Location location = getLocation();
            if (location != null) {
                latitude = location.getLatitude();
            }
        }
        return latitude;
    }

    /**
     * The lint warning is suppressed because both callers check permission before calling this
     * method.
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private Location getLocation() {
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS is preferred when enabled; its last fix may be old.
        if (isGPSEnable) {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                return gpsLocation;
            }
        }
        // Network provider is the fallback when GPS is disabled or has no cached fix.
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (networkLocation != null) {
            return networkLocation;
        }
        return null;
    }

}
