// Stand-in for the AMap location SDK (its positioning needs AMap's own servers): receives each position or error.
package com.amap.api.location;

public interface AMapLocationListener
{
    void onLocationChanged(AMapLocation location);
}
