// Stand-in for the AMap search SDK (its route servers can't be reached here): the one computed walk path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class WalkRouteResult extends RouteResult
{
    private final List<WalkPath> paths;

    WalkRouteResult(List<LatLonPoint> line, WalkPath path)
    {
        super(line);
        paths = Collections.singletonList(path);
    }

    public List<WalkPath> getPaths()
    {
        return paths;
    }
}
