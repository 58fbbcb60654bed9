// Plain stand-in for a Baidu location fix (the location SDK is not rebuilt): made by LocationClient from its setting.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The accuracy in metres; the setting gives none. */
    public float getRadius() {
        return 0f;
    }
}
