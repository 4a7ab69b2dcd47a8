// Stand-in for the AMap SDK (its native map engine can't run here): the point the map is centred on.
package com.amap.api.maps.model;

public final class CameraPosition
{
    public final LatLng target;

    public CameraPosition(LatLng target)
    {
        this.target = target;
    }
}
