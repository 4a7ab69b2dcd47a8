// Stand-in for the AMap search SDK (its route servers can't be reached here): one leg of a computed bus path.
package com.amap.api.services.route;

import java.util.List;

public class BusStep
{
    private final List<RouteBusLineItem> busLines;

    BusStep(List<RouteBusLineItem> busLines)
    {
        this.busLines = busLines;
    }

    public List<RouteBusLineItem> getBusLines()
    {
        return busLines;
    }
}
