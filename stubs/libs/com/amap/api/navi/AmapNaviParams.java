// Stand-in for the AMap navigation SDK (its native engine and route servers can't run here): the trip to navigate.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams
{
    final Poi end;

    /** The system's map app plans from the device's own position, so only the destination is handed on. */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type)
    {
        this.end = end;
    }
}
