/*
 * Starts continuous AMap location updates and passes each result to a LocationCallBack. Calling
 * MapUtils stores the context and callback, then creates the client, sets high-accuracy updates
 * with address data every 15 seconds, and starts locating at once. Results with error code 0 go to
 * getLocationCallBack and all others to getLocationErrorCallBack. onDestroy releases the client.
 */
package core.library.com.widget.map

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class MapLocationUtils {
    var mLocationClient: AMapLocationClient? = null
    var context: Context? = null
    var mLocationOption: AMapLocationClientOption? = null
    var callBack: LocationCallBack? = null

    /**
     * MapUtils is an ordinary method, not a constructor, so nothing is located until it is called.
     */
    fun MapUtils(context: Context, callBack: LocationCallBack) {
        this.context = context
        this.callBack = callBack
        initMap()
    }

    private fun initMap() {
        mLocationClient = AMapLocationClient(context)
        mLocationClient?.setLocationListener(mLocationListener)
        mLocationOption = AMapLocationClientOption()
        // 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // 设置是否返回地址信息
        mLocationOption?.setNeedAddress(true)
        // 设置是否只定位一次
        mLocationOption?.setOnceLocation(false)
        // 设置是否强制刷新WIFI
        mLocationOption?.setWifiActiveScan(true)
        // 设置是否允许模拟位置，不允许模拟位置
        mLocationOption?.setMockEnable(false)
        // 设置定位间隔,单位毫秒
        mLocationOption?.setInterval(15 * 1000L)
        // 连续定位
        mLocationOption?.setOnceLocation(false)
        // 不使用单次定位最新结果
        mLocationOption?.setOnceLocationLatest(false)
        // 设置是否扫描Wi-Fi
        mLocationOption?.setWifiScan(true)
        // 设置是否开启缓存
        mLocationOption?.setLocationCacheEnable(true)

        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()
    }

    /**
     * Property initialisers run when the object is built, before MapUtils can be called, so this
     * listener is already set when initMap registers it.
     */
    var mLocationListener = AMapLocationListener { amapLocation ->
        amapLocation?.let {
            // Null results are dropped silently, and any non-zero error code goes to the error
            // callback.
            if (it.errorCode == 0) {
                it.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                it.accuracy//获取精度信息
                println("所在城市：${it.country}${it.province}${it.city}")

                callBack?.getLocationCallBack(it)

            } else {
                //定位失败:显示错误信息
                Log.e("info", "location Error, ErrCode:" + it.errorCode + ", errInfo:" + it.errorInfo)
                callBack?.getLocationErrorCallBack(it.errorCode, it.errorInfo)
            }
        }

    }

    /**
     * Only the client is destroyed; the context and callback stay referenced by this object.
     */
    public fun onDestroy() { //销毁定位客户端
        mLocationClient?.onDestroy()
    }

    interface LocationCallBack {
        fun getLocationCallBack(aMapLocation: AMapLocation)

        fun getLocationErrorCallBack(code: Int, message: String)
    }

}
