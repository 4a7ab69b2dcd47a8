// Stand-in for the AMap search SDK (its route servers can't be reached here): the one computed ride path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RideRouteResult extends RouteResult
{
    private final List<RidePath> paths;

    RideRouteResult(List<LatLonPoint> line, RidePath path)
    {
        super(line);
        paths = Collections.singletonList(path);
    }

    public List<RidePath> getPaths()
    {
        return paths;
    }
}
