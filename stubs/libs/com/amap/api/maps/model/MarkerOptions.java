// Stand-in for the AMap SDK (its native map engine can't run here): what a marker to add looks like.
package com.amap.api.maps.model;

public final class MarkerOptions
{
    LatLng position;
    String title;
    boolean visible = true;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title)
    {
        this.title = title;
        return this;
    }

    public MarkerOptions visible(boolean visible)
    {
        this.visible = visible;
        return this;
    }
}
