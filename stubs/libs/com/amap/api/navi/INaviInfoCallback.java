// Stand-in for the AMap navigation SDK (its native engine and route servers can't run here): hears how the hand-off went.
package com.amap.api.navi;

public interface INaviInfoCallback
{
    /** No app on the device can show the route. */
    void onInitNaviFailure();
}
