/*
 * Draws an AMap walking path step by step. Each step's polyline goes through RouteOverlay.addStep
 * in the walking colour, and the start and end markers are added once all steps are drawn.
 */
package com.fy.EmployeeEnd.utils.maputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * Draws a walk path on the map.
 */
public class WalkRouteOverlay extends RouteOverlay
{
    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end)
    {
        super(amap, start, end);
        walkPath = path;
    }

    public void addToMap()
    {
        for (WalkStep step : walkPath.getSteps())
        {
            addStep(step.getPolyline(), WALK_COLOR);
        }
        // Runs after the loop, so the two markers are added even when every step was empty.
        addStartAndEndMarker();
    }
}
