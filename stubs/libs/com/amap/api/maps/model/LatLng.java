// Stand-in for the AMap SDK (its native map engine can't run here): a map coordinate in degrees.
package com.amap.api.maps.model;

public final class LatLng
{
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
