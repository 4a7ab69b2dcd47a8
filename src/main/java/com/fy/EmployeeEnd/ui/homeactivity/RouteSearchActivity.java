/*
 * Plans a route from the position stored in App.latitude/App.longitude to a project location taken
 * from the intent, draws it on an AMap MapView and lets the employee submit the route's duration
 * as the planned arrival time. setParams reads the intent extras, and init wires the views and
 * starts a driving search. The bottom navigation switches to walking or riding by calling
 * setRouteCarListener again. Each successful search callback draws an overlay, fills the distance
 * and time labels and stores the duration in seconds as timer_tv's tag, which the submit button
 * later sends to the server. A reply with code 200 closes the activity.
 */
package com.fy.EmployeeEnd.ui.homeactivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fy.EmployeeEnd.R;
import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.utils.maputils.BusRouteOverlay;
import com.fy.EmployeeEnd.utils.maputils.DrivingRouteOverlay;
import com.fy.EmployeeEnd.utils.maputils.RideRouteOverlay;
import com.fy.EmployeeEnd.utils.maputils.WalkRouteOverlay;
import com.fy.userside.rul.HttpUrl;

import core.library.com.base.BaseActivity;
import core.library.com.http.BaseModel;
import core.library.com.http.HttpRequst;
import core.library.com.http.HttpResponse;

import java.util.Calendar;
import java.util.HashMap;

//需要现场
public class RouteSearchActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener ,View.OnClickListener
{

    private MapView mMapView;
    private AMap aMap;
    //项目经纬度
    private double latitude;
    /**
     * Filled together with latitude in setParams, falling back to 0.0 when the intent lacks the
     * extra; the pair is the end point of every route query.
     */
    private double longitude;
    private BottomNavigationView bonavigation;
    private Button basebackimg;//返回上一级
    private TextView basetitletv;

    private TextView celue_tv;//线路策划
    private TextView content;//线路详情
    private TextView zhongdian;//终点
    private String address;//项目地址
    private TextView gongli;//公里
    private TextView timer_tv;//时间
    private Button  back_data_packge;
    /**
     * Created on the first search and reused afterwards, so every search shows the same progress
     * dialog until a result callback dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Read from the intent and sent as the "id" parameter of savePlanArriveTime.
     */
    private String id;



    @Override
    protected void init(Bundle savedInstanceState)
    {
        content = findViewById(R.id.route_content);
        gongli = findViewById(R.id.gongli);
        back_data_packge=findViewById(R.id.back_data_packge);
        timer_tv = findViewById(R.id.timer_tv);
        celue_tv = findViewById(R.id.celue_tv);
        basetitletv = findViewById(R.id.basetitle_tv);
        mMapView = findViewById(R.id.map);
        zhongdian = findViewById(R.id.zhongdian);
        basebackimg = findViewById(R.id.basebackimg);
        bonavigation = findViewById(R.id.bonavigation);
        // The item is selected before the listener is attached, so this does not trigger
        // switchPage. The first search comes from the setRouteCarListener(0) call at the end of
        // init instead.
        bonavigation.setSelectedItemId(R.id.jiache_home);
        bonavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                switchPage(item.getItemId());
                return true;
            }
        });
        basebackimg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //显示地图
        mMapView.onCreate(savedInstanceState);

        back_data_packge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is set only by a successful route callback, so before one nothing is
                // saved. It holds the path duration in seconds, not the minutes shown, so 1500 s is
                // sent as "1500".
                if (timer_tv.getTag() == null) return;
                long planArriveTime =(Long)timer_tv.getTag();
                savePlanArriveTime(id,String.valueOf(planArriveTime));
            }
        });
        // Uses the address read in setParams, so setParams has to run before init; a missing extra
        // is shown as "终点：null".
        zhongdian.setText("终点：" + address);
        // Runs after mMapView.onCreate, so getMap inside setRouteCarListener works on a created
        // map; driving matches the item selected above.
        setRouteCarListener(0);
    }

    /**
     * Formats the current time plus the given minutes with two-digit fields, month being the
     * 0-based field plus one. The hour comes from Calendar.HOUR, the 0–11 field without an AM/PM
     * marker, so a time of 15:15 prints its hour as "03".
     */
    private String getTimeStamp(int time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String sMonth;
        sMonth = month < 10 ? "0" + month : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String sday = day < 10 ? "0" + day : String.valueOf(day);
        int hour = calendar.get(Calendar.HOUR);
        String sHour = hour < 10 ? "0" + hour : String.valueOf(hour);
        int minute = calendar.get(Calendar.MINUTE);
        String sMinute = minute < 10 ? "0" + minute : String.valueOf(minute);
        int second = calendar.get(Calendar.SECOND);
        String ssecond = second < 10 ? "0" + second : String.valueOf(second);
        return year + "" + "-" + sMonth + "-" + sday + " " +
                sHour + ":" + sMinute + ":" + ssecond;
    }


    /**
     * Maps the navigation items to search types: driving 0, walking 2, riding 3. Any other item id
     * starts no search.
     */
    private void switchPage(int itemid)
    {
        switch (itemid)
        {
            case R.id.jiache_home:
                setRouteCarListener(0);
                break;
            case R.id.buxing_item:
                setRouteCarListener(2);
                break;
            case R.id.qixing_itm:
                setRouteCarListener(3);
                break;

        }
    }

    @Override
    public void setParams()
    {
        title = "需要现场";
        hideTopView = true;
        // Missing coordinate extras become 0.0 and missing string extras stay null.
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        address = getIntent().getStringExtra("project_address");
        id=getIntent().getStringExtra("id");
        ContentLayoutId = R.layout.activity_route_search;
    }

    /**
     * Clears everything drawn on the map, shows the progress dialog and starts an asynchronous
     * AMap search from the stored position to the project. The type picks the query: 0 driving, 1
     * bus, 2 walking, 3 riding. The results arrive in this activity's on...RouteSearched
     * callbacks, which dismiss the dialog. Any other type starts no search and leaves the dialog
     * showing.
     */
    private void setRouteCarListener(int type)
    {
        if (aMap == null)
        {
            // The map is fetched on the first search and kept for later ones.
            aMap = mMapView.getMap();
        }
        aMap.clear();
        if (dialog == null)
        {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("正在规划路线，请稍后...");
        dialog.show();

        RouteSearch mRouteSearch = new RouteSearch(this);
        // The start point is read from the static App fields, so it is whatever position the app
        // last stored there.
        RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(App.latitude, App.longitude), new LatLonPoint(latitude, longitude));
        if (type == 0)
        {
            // Passes no pass-by points, no avoid polygons and an empty avoid-road name.
            RouteSearch.DriveRouteQuery mQuery = new RouteSearch.DriveRouteQuery(mFromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示导航策略
            mRouteSearch.calculateDriveRouteAsyn(mQuery);//开始算路
        } else if (type == 1)
        {
            RouteSearch.BusRouteQuery mQuery = new RouteSearch.BusRouteQuery(mFromAndTo, 3, "0755", 1);
            mRouteSearch.calculateBusRouteAsyn(mQuery);
        } else if (type == 2)
        {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(mFromAndTo);
            mRouteSearch.calculateWalkRouteAsyn(query);
        } else if (type == 3)
        {
            RouteSearch.RideRouteQuery mQuery = new RouteSearch.RideRouteQuery(mFromAndTo);
            mRouteSearch.calculateRideRouteAsyn(mQuery);
        }
        mRouteSearch.setRouteSearchListener(this);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode)
    {
        dialog.dismiss();
        // Only result code 1000 is treated as success, and only the first returned path is drawn
        // and described.
        if (rCode == 1000)
        {
            BusPath busPath = busRouteResult.getPaths().get(0);
            setBusRoute(busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
            // The distance is in metres and the duration in seconds. The distance is divided as a
            // float, so 2345 m gives 2.345 km, while the duration uses integer division, so 1519 s
            // shows as 25 minutes.
            float distance = busPath.getDistance() / 1000;
            long time = busPath.getDuration() / 60;
            float walkdis = busPath.getWalkDistance() / 1000;
            float busdis = busPath.getBusDistance() / 1000;
            float cost = busPath.getCost();
            celue_tv.setVisibility(View.GONE);
            gongli.setText(distance+"公里");
            timer_tv.setText(time + "分钟");
            timer_tv.setTag(busPath.getDuration());
            content.setText("\n距离/公里：" + distance + "\n时间/分："
                    + time + "\n步行距离/公里：" + walkdis + "\n行车距离/公里：" + busdis
                    + "\n成本、费用：" + cost);
        } else
        {
            toast("路线规划失败");
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode)
    {
        dialog.dismiss();
        if (rCode == 1000)
        {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            setDrivingRoute(drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());

            String strategy = drivePath.getStrategy();
            int trafficlights = drivePath.getTotalTrafficlights();
            float distance = drivePath.getDistance() / 1000;
            long time = drivePath.getDuration() / 60;
            // Driving is the only mode whose strategy text is shown; every other successful
            // callback hides this label again.
            celue_tv.setVisibility(View.VISIBLE);
            celue_tv.setText(strategy);
            gongli.setText(distance+"公里");
            timer_tv.setText(time + "分钟");
            timer_tv.setTag(drivePath.getDuration());
            content.setText("策略：" + strategy + "\n总的交通信号灯数/个：" +
                    trafficlights + "\n距离/公里：" + distance + "\n时间/分：" + time);
        } else
        {
            toast("路线规划失败");
        }


    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode)
    {
        dialog.dismiss();
        if (rCode == 1000)
        {
            WalkPath walkPath = walkRouteResult.getPaths().get(0);
            setWalkRoute(walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
            float distance = walkPath.getDistance() / 1000;
            long time = walkPath.getDuration() / 60;
            celue_tv.setVisibility(View.GONE);
            gongli.setText(distance+"公里");
            timer_tv.setText(time + "分钟");
            // A successful callback overwrites the tag, while a failed one leaves the previous
            // route's duration in place for the submit button.
            timer_tv.setTag(walkPath.getDuration());

            content.setText("\n距离/公里：" + distance + "\n时间/分："
                    + time);
        } else
        {
            toast("路线规划失败");
        }


    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode)
    {
        dialog.dismiss();
        if (rCode == 1000)
        {
            // Handled the same way as walking: metres become kilometres, seconds become whole
            // minutes, and the strategy label is hidden.
            RidePath ridePath = rideRouteResult.getPaths().get(0);
            setRideRoute(ridePath, rideRouteResult.getStartPos(), rideRouteResult.getTargetPos());
            float distance = ridePath.getDistance() / 1000;
            long time = ridePath.getDuration() / 60;
            celue_tv.setVisibility(View.GONE);
            gongli.setText(distance+"公里");
            timer_tv.setText(time + "分钟");
            timer_tv.setTag(ridePath.getDuration());
            content.setText("\n距离/公里：" + distance + "\n时间/分："
                    + time);
        } else
        {
            toast("路线规划失败");
        }

    }


    //显示 驾车路线
    private void setDrivingRoute(DrivePath drivePath, LatLonPoint startPos, LatLonPoint targetPos)
    {
        // Draws on the shared map with intermediate node icons hidden. removeFromMap before
        // addToMap drops anything this overlay had drawn, and zoomToSpan fits the camera to the
        // route.
        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, startPos, targetPos);
        drivingRouteOverlay.setNodeIconVisibility(false);
        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况

        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
        drivingRouteOverlay.setRouteWidth(1);
    }


    //显示 公交 线路
    private void setBusRoute(BusPath busPath, LatLonPoint startPos, LatLonPoint targetPos)
    {
        // Unlike the driving overlay, the bus overlay turns intermediate node icons on.
        BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, startPos, targetPos);
        busRouteOverlay.removeFromMap();
        busRouteOverlay.addToMap();
        busRouteOverlay.zoomToSpan();
        busRouteOverlay.setNodeIconVisibility(true);//中间节点图标
    }


    //显示 步行 线路
    private void setWalkRoute(WalkPath walkPath, LatLonPoint startPos, LatLonPoint targetPos)
    {
        // The walking and riding overlays keep their default settings and run the same steps:
        // clear, draw, then zoom to the route.
        WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, startPos, targetPos);
        walkRouteOverlay.removeFromMap();
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
    }


    //显示 骑行路线
    private void setRideRoute(RidePath ridePath, LatLonPoint startPos, LatLonPoint targetPos)
    {
        RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath, startPos, targetPos);
        rideRouteOverlay.removeFromMap();
        rideRouteOverlay.addToMap();
        rideRouteOverlay.zoomToSpan();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The MapView needs the activity lifecycle forwarded to it: onCreate in init, and
        // onResume, onPause and onDestroy here.
        mMapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();
    }

    //保存预计到达时间
    private void savePlanArriveTime(String id,String planArriveTime){

        // Adds the record id and the duration in seconds to the common parameters from
        // App.instance.createParams. The loading indicator is cancelled on both the response path
        // and the error path.
        showLoading();


        HashMap<String , Object> params = App.instance.createParams();
        params.put("id", id);
        params.put("planArriveTime", planArriveTime);

        HttpRequst.getInstance().go(HttpUrl.INSTANCE.getSavePlanArriveTime(), params, new HttpResponse<BaseModel>()
        {
            @Override
            public void onResponse(BaseModel response)
            {
                super.onResponse(response);
                cancelLoading();

                // Only code 200 closes the activity. Any other code, or a null response, keeps the
                // page open and toasts the server message, which is null when the response itself
                // is null.
                if (response != null && response.getCode() == 200)
                {
                    finish();
                }
                else
                {
                    toast(response == null ? null : response.getMessage());
                }
            }

            @Override
            public void onError(Exception e, String state)
            {
                // Failures reported by HttpRequst end here; the state string is shown and the page
                // stays open for another attempt.
                cancelLoading();
                toast(state);
            }


        });

    }
    }
