// Stand-in for the AMap navigation SDK (its native engine and route servers can't run here): the route is handed to the system's map app.
package com.amap.api.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

public class AmapNaviPage
{
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance()
    {
        return INSTANCE;
    }

    /** Opens geo:lat,lon?q=lat,lon(name) for the destination in a new task, with the start as extra "start" (lat,lon). */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback)
    {
        LatLng to = params.end.getCoordinate();
        String point = to.latitude + "," + to.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(params.end.getName()) + ")"));
        intent.putExtra("start", params.start.getCoordinate().latitude + "," + params.start.getCoordinate().longitude);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            if (callback != null)
            {
                callback.onInitNaviFailure();
            }
        }
    }
}
