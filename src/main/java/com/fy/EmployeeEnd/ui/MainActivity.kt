package com.fy.EmployeeEnd.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.amap.api.location.AMapLocation
import com.elvodex.SocketUtil
import com.fy.EmployeeEnd.R
import com.fy.EmployeeEnd.app.App
import com.fy.EmployeeEnd.ui.minefragment.Home_Fragment
import com.fy.EmployeeEnd.ui.minefragment.Mine_Fragment
import com.fy.EmployeeEnd.ui.minefragment.RoutineTask_Fragment
import com.fy.userside.model.ParamsKey
import com.fy.userside.rul.HttpUrl

import core.library.com.Utils.Cacher
import core.library.com.base.BaseActivity
import core.library.com.http.wsSocket.WsManager
import core.library.com.widget.map.MapLocationUtils

import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面: three pages switched from the bottom bar. While it lives, it keeps App.latitude/longitude
 * current and listens to the notification socket of the logged-in employee.
 */
class MainActivity : BaseActivity() {
    private val tags = arrayOf("home", "routine", "mine")
    private val mapLocation = MapLocationUtils()

    override fun setParams() {
        hideTopView = true
        isExit = true
        ContentLayoutId = R.layout.activity_main
    }

    override fun init(savedInstanceState: Bundle?) {
        main_bottom.setOnNavigationItemSelectedListener {
            showPage(when (it.itemId) {
                R.id.main_routine -> 1
                R.id.main_mine -> 2
                else -> 0
            })
            true
        }
        showPage(0)
        // Without the location permission it is asked for first, and locating starts once granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
        startSocket()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation()
        }
    }

    /**
     * Pages are created on first use and kept by tag; every other page is hidden.
     */
    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in tags.indices) {
            val page = supportFragmentManager.findFragmentByTag(tags[i])
            if (i == index) {
                if (page == null) transaction.add(R.id.main_content, newPage(i), tags[i]) else transaction.show(page)
            } else if (page != null) {
                transaction.hide(page)
            }
        }
        transaction.commit()
    }

    private fun newPage(index: Int): Fragment = when (index) {
        1 -> RoutineTask_Fragment()
        2 -> Mine_Fragment()
        else -> Home_Fragment()
    }

    private fun startLocation() {
        mapLocation.MapUtils(this, object : MapLocationUtils.LocationCallBack {
            override fun getLocationCallBack(aMapLocation: AMapLocation) {
                App.latitude = aMapLocation.latitude
                App.longitude = aMapLocation.longitude
            }

            override fun getLocationErrorCallBack(code: Int, message: String) {
            }
        })
    }

    /**
     * The socket address is sockurl followed by the employee id cached at login. Each text the
     * server sends is shown; the socket's own status texts are not.
     */
    private fun startSocket() {
        val employeeId = Cacher.get(ParamsKey.EMPLOYEEID) as String?
        if (TextUtils.isEmpty(employeeId)) return
        SocketUtil.instance.init(wsManagerBuilder = WsManager.Builder(this).wsUrl(HttpUrl.sockurl + employeeId)) {
            if (it != "onOpen" && it != SocketUtil.Action_Closed) toast(it)
        }
    }

    override fun onDestroy() {
        SocketUtil.instance.stopConnect()
        mapLocation.onDestroy()
        super.onDestroy()
    }
}
