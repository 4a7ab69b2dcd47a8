// Stand-in for the AMap location SDK (its positioning needs AMap's own servers): a position, or an error code and its text.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location
{
    /**
     * These constants are package-private here, so code outside this package can't name them,
     * unlike the real AMap SDK, where AMapLocation's error codes and location types are public.
     */
    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String country = "", province = "", city = "";

    AMapLocation(Location location)
    {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo)
    {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(Address address)
    {
        country = address.getCountryName() == null ? "" : address.getCountryName();
        province = address.getAdminArea() == null ? "" : address.getAdminArea();
        city = address.getLocality() == null ? "" : address.getLocality();
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorInfo()
    {
        return errorInfo;
    }

    public String getCountry()
    {
        return country;
    }

    public String getProvince()
    {
        return province;
    }

    public String getCity()
    {
        return city;
    }

    /** GPS fixes are LOCATION_TYPE_GPS; Android's network positions are LOCATION_TYPE_WIFI. */
    public int getLocationType()
    {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }
}
