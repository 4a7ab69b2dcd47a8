// Stand-in for the AMap location SDK (its positioning needs AMap's own servers): how the client locates.
package com.amap.api.location;

public class AMapLocationClientOption
{
    long interval = 2000;
    boolean onceLocation;
    boolean needAddress = true;
    boolean mockEnable = true;
    boolean locationCacheEnable = true;

    /** GPS and network are always both asked, which is what Hight_Accuracy means. */
    public void setLocationMode(AMapLocationMode mode)
    {
    }

    /** Fills country, province and city through Android's Geocoder. */
    public void setNeedAddress(boolean needAddress)
    {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation)
    {
        this.onceLocation = onceLocation;
    }

    /** Wi-Fi is left to Android's network provider. */
    public void setWifiActiveScan(boolean wifiActiveScan)
    {
    }

    /** False refuses positions from a mock provider. */
    public void setMockEnable(boolean mockEnable)
    {
        this.mockEnable = mockEnable;
    }

    /** Milliseconds between reports. */
    public void setInterval(long interval)
    {
        this.interval = interval;
    }

    /** Only matters with onceLocation, which reports the freshest position it has anyway. */
    public void setOnceLocationLatest(boolean onceLocationLatest)
    {
    }

    /** Wi-Fi is left to Android's network provider. */
    public void setWifiScan(boolean wifiScan)
    {
    }

    /** True lets the providers' last known positions be reported. */
    public void setLocationCacheEnable(boolean locationCacheEnable)
    {
        this.locationCacheEnable = locationCacheEnable;
    }

    public enum AMapLocationMode
    {
        Hight_Accuracy
    }
}
