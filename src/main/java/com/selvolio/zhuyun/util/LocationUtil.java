/*
 * Reads the phone's last cached location once, in the constructor, and keeps its coordinates for
 * the two getters. No new fix is requested, so a later fix is seen only by a new instance.
 */
package com.selvolio.zhuyun.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位工具，创建时读取手机最近一次的位置（先GPS，再网络）
 */
public class LocationUtil {
    /**
     * Both stay 0 when there is no fix or no permission, so a caller cannot tell (0, 0) apart from
     * no location.
     */
    private double latitude = 0;
    private double longitude = 0;

    public LocationUtil(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS has no cached fix.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            //还没有定位权限时没有位置
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
