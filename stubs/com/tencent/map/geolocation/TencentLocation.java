package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK's fix (the SDK is not served): only the members the app
 * reads. locator.LocationManager fills it from Android's LocationManager and Geocoder.
 */
public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;

    String getAddress();

    double getLongitude();

    double getLatitude();

    double getAltitude();
}
