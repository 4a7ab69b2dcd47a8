// Stand-in for the AMap SDK (its native map engine can't run here): a line held by the map until removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
    private final List<LatLng> points;
    private final int color;
    private float width;
    private final List<Polyline> owner;

    /** Made by AMap.addPolyline; owner is the map's line list. */
    public Polyline(PolylineOptions options, List<Polyline> owner)
    {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        this.owner = owner;
    }

    public List<LatLng> getPoints()
    {
        return points;
    }

    public int getColor()
    {
        return color;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public void remove()
    {
        owner.remove(this);
    }
}
