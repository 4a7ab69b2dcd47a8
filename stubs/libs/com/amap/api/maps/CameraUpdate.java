// Stand-in for the AMap SDK (its native map engine can't run here): where a camera move points the map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate
{
    final CameraPosition position;

    CameraUpdate(CameraPosition position)
    {
        this.position = position;
    }
}
