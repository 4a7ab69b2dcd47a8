// Stand-in for the AMap SDK's map (its native engine can't run here): keeps what is drawn and where the camera looks.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap
{
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;

    AMap()
    {
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options)
    {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear()
    {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update)
    {
        camera = update.position;
    }

    public CameraPosition getCameraPosition()
    {
        return camera;
    }

    public List<Marker> getMapScreenMarkers()
    {
        return new ArrayList<>(markers);
    }

    /** Not in the real SDK: the lines drawn, for callers that check the map. */
    public List<Polyline> getPolylines()
    {
        return new ArrayList<>(polylines);
    }
}
