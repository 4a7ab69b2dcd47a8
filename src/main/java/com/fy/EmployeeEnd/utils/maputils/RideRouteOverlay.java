/*
 * Draws an AMap riding path. Each step's polyline goes through RouteOverlay.addStep in the walking
 * colour, which also places that step's node marker, and then the start and end markers are added.
 */
package com.fy.EmployeeEnd.utils.maputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * Draws a ride path on the map.
 */
public class RideRouteOverlay extends RouteOverlay
{
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end)
    {
        super(amap, start, end);
        ridePath = path;
    }

    public void addToMap()
    {
        for (RideStep step : ridePath.getSteps())
        {
            // A step whose polyline is empty is skipped inside addStep, so it gets no line and no
            // node marker.
            addStep(step.getPolyline(), WALK_COLOR);
        }
        addStartAndEndMarker();
    }
}
