// Stand-in for the AMap search SDK (its route servers can't be reached here): the line one bus rides.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem
{
    private final List<LatLonPoint> polyline;

    RouteBusLineItem(List<LatLonPoint> polyline)
    {
        this.polyline = polyline;
    }

    public List<LatLonPoint> getPolyline()
    {
        return polyline;
    }
}
