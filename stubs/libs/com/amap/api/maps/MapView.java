// Stand-in for the AMap SDK's MapView (its native map engine and tile servers can't run here): a plain frame holding one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Nothing to restore: the map keeps no state beyond what is drawn on it. */
    public void onCreate(Bundle savedInstanceState)
    {
    }

    /** Nothing is rendered, so there is nothing to start or pause. */
    public void onResume()
    {
    }

    public void onPause()
    {
    }

    /** Drops what is drawn on the map. */
    public void onDestroy()
    {
        map.clear();
    }

    public AMap getMap()
    {
        return map;
    }
}
