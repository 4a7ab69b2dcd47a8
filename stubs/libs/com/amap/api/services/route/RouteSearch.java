// Stand-in for the AMap search SDK (its route servers can't be reached here): routes are computed from the two points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each route is the straight line from start to end: its length is the great-circle distance
 * times DETOUR, its duration that length at a fixed speed per mode. Results reach the listener on
 * the main thread with code 1000; a missing or impossible point gives code 3003 and no result.
 */
public class RouteSearch
{
    private static final int SUCCESS = 1000;
    private static final int INVALID_PARAMS = 3003;
    private static final double EARTH_RADIUS = 6371000, DETOUR = 1.2;
    private static final String[] STRATEGIES = {"速度优先", "费用优先", "距离优先"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context)
    {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener)
    {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query)
    {
        List<LatLonPoint> line = line(query.fromAndTo);
        DriveRouteResult result = null;
        if (line != null)
        {
            float distance = distance(line);
            String strategy = query.mode < STRATEGIES.length ? STRATEGIES[query.mode] : String.valueOf(query.mode);
            // A straight line crosses no junctions, so it has no traffic lights.
            result = new DriveRouteResult(line, new DrivePath(distance, duration(distance, 40), strategy, 0,
                    Collections.singletonList(new DriveStep(line))));
        }
        final DriveRouteResult r = result;
        handler.post(() -> { if (listener != null) listener.onDriveRouteSearched(r, code(r)); });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query)
    {
        List<LatLonPoint> line = line(query.fromAndTo);
        BusRouteResult result = null;
        if (line != null)
        {
            float distance = distance(line);
            // One bus ride door to door: 2 yuan for the first 10 km, 1 more for each 5 km after.
            float cost = 2 + (float) Math.ceil(Math.max(0, distance - 10000) / 5000);
            result = new BusRouteResult(line, new BusPath(distance, duration(distance, 20), 0, distance, cost,
                    Collections.singletonList(new BusStep(Collections.singletonList(new RouteBusLineItem(line))))));
        }
        final BusRouteResult r = result;
        handler.post(() -> { if (listener != null) listener.onBusRouteSearched(r, code(r)); });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query)
    {
        List<LatLonPoint> line = line(query.fromAndTo);
        WalkRouteResult result = null;
        if (line != null)
        {
            float distance = distance(line);
            result = new WalkRouteResult(line, new WalkPath(distance, duration(distance, 5),
                    Collections.singletonList(new WalkStep(line))));
        }
        final WalkRouteResult r = result;
        handler.post(() -> { if (listener != null) listener.onWalkRouteSearched(r, code(r)); });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query)
    {
        List<LatLonPoint> line = line(query.fromAndTo);
        RideRouteResult result = null;
        if (line != null)
        {
            float distance = distance(line);
            result = new RideRouteResult(line, new RidePath(distance, duration(distance, 15),
                    Collections.singletonList(new RideStep(line))));
        }
        final RideRouteResult r = result;
        handler.post(() -> { if (listener != null) listener.onRideRouteSearched(r, code(r)); });
    }

    private static int code(Object result)
    {
        return result != null ? SUCCESS : INVALID_PARAMS;
    }

    /** Start and end as a two-point line, or null when either is missing or not a place on earth. */
    private static List<LatLonPoint> line(FromAndTo fromAndTo)
    {
        if (fromAndTo == null || !valid(fromAndTo.from) || !valid(fromAndTo.to))
        {
            return null;
        }
        return Arrays.asList(fromAndTo.from, fromAndTo.to);
    }

    /** 0,0 is what an unset position holds, so it counts as missing. */
    private static boolean valid(LatLonPoint p)
    {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
                && (p.getLatitude() != 0 || p.getLongitude() != 0);
    }

    /** Haversine distance from start to end in metres, times the detour factor. */
    private static float distance(List<LatLonPoint> line)
    {
        LatLonPoint a = line.get(0), b = line.get(1);
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)) * DETOUR);
    }

    /** Seconds to cover the metres at the speed in km/h. */
    private static long duration(float metres, double kmPerHour)
    {
        return Math.round(metres / (kmPerHour / 3.6));
    }

    public interface OnRouteSearchListener
    {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo
    {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to)
        {
            this.from = from;
            this.to = to;
        }
    }

    /** Waypoints, avoid areas and avoid road are not taken into account: no caller sets them. */
    public static class DriveRouteQuery
    {
        final FromAndTo fromAndTo;
        final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad)
        {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    /** Mode, city and night buses don't change a straight one-bus ride. */
    public static class BusRouteQuery
    {
        final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag)
        {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery
    {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo)
        {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery
    {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo)
        {
            this.fromAndTo = fromAndTo;
        }
    }
}
