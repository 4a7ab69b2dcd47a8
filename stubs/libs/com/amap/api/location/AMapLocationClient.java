// Stand-in for the AMap location SDK (its positioning needs AMap's own servers): positions come from Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * After startLocation, every option interval (once only with onceLocation) the listener gets, on the
 * main thread, the freshest position from GPS and network updates and their last known positions,
 * or an AMapLocation with a non-zero error code when there is none or location access is refused.
 */
public class AMapLocationClient implements LocationListener
{
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Location latest;
    private boolean denied;

    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            report();
            if (option.onceLocation)
            {
                stopLocation();
            } else
            {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context)
    {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener)
    {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option)
    {
        this.option = option;
    }

    public void startLocation()
    {
        stopLocation();
        denied = false;
        for (String provider : PROVIDERS)
        {
            try
            {
                manager.requestLocationUpdates(provider, option.interval, 0, this, Looper.getMainLooper());
            } catch (SecurityException e)
            {
                denied = true;
            } catch (IllegalArgumentException e)
            {
                // This device has no such provider.
            }
        }
        // The first report runs at once, before any update can arrive, so with onceLocation and no
        // earlier or last known position the listener gets an error straight away, whereas the
        // real client first tries for a fix.
        handler.post(tick);
    }

    public void stopLocation()
    {
        handler.removeCallbacks(tick);
        manager.removeUpdates(this);
    }

    public void onDestroy()
    {
        stopLocation();
        listener = null;
    }

    private void report()
    {
        Location best = latest;
        for (String provider : PROVIDERS)
        {
            try
            {
                Location last = option.locationCacheEnable ? manager.getLastKnownLocation(provider) : null;
                if (last != null && (best == null || last.getTime() > best.getTime()))
                {
                    best = last;
                }
            } catch (SecurityException e)
            {
                denied = true;
            } catch (IllegalArgumentException e)
            {
                // This device has no such provider.
            }
        }
        AMapLocation result;
        if (best == null)
        {
            result = denied ? new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限")
                    : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，GPS和网络均无可用位置");
        } else if (!option.mockEnable && best.isFromMockProvider())
        {
            result = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "定位结果被模拟导致定位失败");
        } else
        {
            result = new AMapLocation(best);
            if (option.needAddress && Geocoder.isPresent())
            {
                try
                {
                    List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                    if (found != null && !found.isEmpty())
                    {
                        result.setAddress(found.get(0));
                    }
                } catch (IOException | IllegalArgumentException e)
                {
                    // No address service: the position goes out without one.
                }
            }
        }
        if (listener != null)
        {
            listener.onLocationChanged(result);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        latest = location;
    }

    // Abstract before Android 11, so they are written out.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
}
