/*
 * Turns an AMap bus path into map lines. Each bus line of each step becomes one polyline through
 * RouteOverlay.addStep, drawn in the driving colour, and the start and end markers are added last.
 */
package com.fy.EmployeeEnd.utils.maputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

/**
 * Draws a bus path on the map, one line per bus ridden.
 */
public class BusRouteOverlay extends RouteOverlay
{
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end)
    {
        super(amap, start, end);
        busPath = path;
    }

    public void addToMap()
    {
        for (BusStep step : busPath.getSteps())
        {
            // A step with no bus lines adds nothing.
            for (RouteBusLineItem line : step.getBusLines())
            {
                // Calling addToMap again without removeFromMap draws every line and marker a
                // second time, since the overlay lists only grow.
                addStep(line.getPolyline(), DRIVE_COLOR);
            }
        }
        addStartAndEndMarker();
    }
}
