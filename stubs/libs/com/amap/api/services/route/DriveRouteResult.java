// Stand-in for the AMap search SDK (its route servers can't be reached here): the one computed drive path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult extends RouteResult
{
    private final List<DrivePath> paths;

    DriveRouteResult(List<LatLonPoint> line, DrivePath path)
    {
        super(line);
        paths = Collections.singletonList(path);
    }

    public List<DrivePath> getPaths()
    {
        return paths;
    }
}
