package com.fy.EmployeeEnd.utils.maputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

/**
 * Draws a driving path on the map.
 */
public class DrivingRouteOverlay extends RouteOverlay
{
    private final DrivePath drivePath;

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end)
    {
        super(amap, start, end);
        drivePath = path;
    }

    /**
     * Traffic colours need the path's traffic data, which the route search gives none of, so the
     * line keeps the driving colour either way.
     */
    public void setIsColorfulline(boolean iscolorfulline)
    {
    }

    public void addToMap()
    {
        for (DriveStep step : drivePath.getSteps())
        {
            addStep(step.getPolyline(), DRIVE_COLOR);
        }
        addStartAndEndMarker();
    }
}
