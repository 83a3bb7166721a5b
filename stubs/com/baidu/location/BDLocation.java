// Stand-in for the Baidu Location SDK's BDLocation: one location fix (or a failed one).
package com.baidu.location;

/**
 * Values are fixed at construction, with no setters and no getLocType, unlike Baidu's BDLocation.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String address;

    BDLocation(double latitude, double longitude, float radius, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
