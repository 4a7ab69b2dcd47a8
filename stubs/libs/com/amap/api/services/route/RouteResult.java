// Stand-in for the AMap search SDK (its route servers can't be reached here): where a computed route starts and ends.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteResult
{
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(List<LatLonPoint> line)
    {
        startPos = line.get(0);
        targetPos = line.get(line.size() - 1);
    }

    public LatLonPoint getStartPos()
    {
        return startPos;
    }

    public LatLonPoint getTargetPos()
    {
        return targetPos;
    }
}
