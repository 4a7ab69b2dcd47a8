// Stand-in for the AMap SDK (its native map engine can't run here): a marker held by the map until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker
{
    private final LatLng position;
    private final String title;
    private boolean visible;
    private final List<Marker> owner;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(MarkerOptions options, List<Marker> owner)
    {
        position = options.position;
        title = options.title;
        visible = options.visible;
        this.owner = owner;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void remove()
    {
        owner.remove(this);
    }
}
