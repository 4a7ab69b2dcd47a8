// Stand-in for the AMap navigation SDK (its native engine and route servers can't run here): the trip to navigate.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams
{
    final Poi start, end;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type)
    {
        this.start = start;
        this.end = end;
    }
}
