package com.fy.EmployeeEnd.utils.maputils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the route overlays: the path's lines, a node marker at the start of each step,
 * and the start (起点) and end (终点) markers. Everything added is taken off by removeFromMap.
 */
public class RouteOverlay
{
    protected static final int DRIVE_COLOR = 0xFF537EDC;
    protected static final int WALK_COLOR = 0xFF6DB74D;

    private final AMap mAMap;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> nodeMarkers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private float routeWidth = 18f;
    private boolean nodeIconVisible = true;

    public RouteOverlay(AMap aMap, LatLonPoint start, LatLonPoint end)
    {
        mAMap = aMap;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
    }

    protected static LatLng toLatLng(LatLonPoint point)
    {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Draws one step's line and its node marker. */
    protected void addStep(List<LatLonPoint> polyline, int color)
    {
        List<LatLng> points = new ArrayList<>();
        for (LatLonPoint point : polyline)
        {
            points.add(toLatLng(point));
        }
        if (points.isEmpty())
        {
            return;
        }
        lines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(routeWidth)));
        nodeMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).visible(nodeIconVisible)));
    }

    protected void addStartAndEndMarker()
    {
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")));
    }

    public void removeFromMap()
    {
        for (Marker marker : markers)
        {
            marker.remove();
        }
        for (Marker marker : nodeMarkers)
        {
            marker.remove();
        }
        for (Polyline line : lines)
        {
            line.remove();
        }
        markers.clear();
        nodeMarkers.clear();
        lines.clear();
    }

    /** Moves the camera to take in the start, the end and every point of the route. */
    public void zoomToSpan()
    {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (Polyline line : lines)
        {
            for (LatLng point : line.getPoints())
            {
                builder.include(point);
            }
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /** Shows or hides the step node markers, drawn or still to draw. */
    public void setNodeIconVisibility(boolean visible)
    {
        nodeIconVisible = visible;
        for (Marker marker : nodeMarkers)
        {
            marker.setVisible(visible);
        }
    }

    /** Sets the width of the route lines, drawn or still to draw. */
    public void setRouteWidth(float width)
    {
        routeWidth = width;
        for (Polyline line : lines)
        {
            line.setWidth(width);
        }
    }
}
