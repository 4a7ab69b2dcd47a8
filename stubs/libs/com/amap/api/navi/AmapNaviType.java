// Stand-in for the AMap navigation SDK (its native engine and route servers can't run here): how the trip is made.
package com.amap.api.navi;

public enum AmapNaviType
{
    DRIVER
}
