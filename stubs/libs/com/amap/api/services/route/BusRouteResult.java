// Stand-in for the AMap search SDK (its route servers can't be reached here): the one computed bus path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class BusRouteResult extends RouteResult
{
    private final List<BusPath> paths;

    BusRouteResult(List<LatLonPoint> line, BusPath path)
    {
        super(line);
        paths = Collections.singletonList(path);
    }

    public List<BusPath> getPaths()
    {
        return paths;
    }
}
