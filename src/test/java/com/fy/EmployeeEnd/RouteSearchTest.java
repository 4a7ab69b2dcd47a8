/*
 * Tests route planning from a handling order. The detail opens RouteSearchActivity, which plans
 * drive, walk and ride routes from the position in App.latitude and App.longitude to the order's
 * address. It draws one polyline with start and end markers and, on back, saves an arrival time
 * that the detail then shows. openOrder keeps the detail's controller in a field so a test can
 * pause and resume it after the route screen closes. The second test covers a 0,0 position where
 * planning fails, a save that is refused or fails, and navigation with no app to handle it.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.homeactivity.HandlingDetails_Activity;
import com.fy.EmployeeEnd.ui.homeactivity.RouteSearchActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest extends BackendTest {
    /**
     * Set by openOrder and used to resume the detail after the route screen finishes.
     */
    private ActivityController<HandlingDetails_Activity> detail;

    /** Logs in with the employee at the given position and opens the order as the home list does. */
    private HandlingDetails_Activity openOrder(String id, double lat, double lon) throws Exception {
        logIn(PHONE, PASSWORD);
        // The position must be set before the route screen plans; the second test changes it
        // afterwards to turn a failed search into a working one.
        App.latitude = lat;
        App.longitude = lon;
        // The Intent matches the one the home list sends: type 处理中 and the order id. The wait ends
        // once the address has loaded.
        detail = Robolectric.buildActivity(HandlingDetails_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                HandlingDetails_Activity.class).putExtra("type", "处理中").putExtra("id", id)).setup();
        TextView address = detail.get().findViewById(R.id.project_address);
        await(() -> address.length() > 0);
        return detail.get();
    }

    private static RouteSearchActivity openRoute(HandlingDetails_Activity order) throws Exception {
        order.findViewById(R.id.need_scene_btn).performClick();
        return Robolectric.buildActivity(RouteSearchActivity.class, nextStarted(order)).setup().get();
    }

    private static String text(RouteSearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a bottom-bar mode and waits for its route; returns the duration in seconds it keeps. */
    private static long mode(RouteSearchActivity route, int item, long before) throws Exception {
        TextView time = route.findViewById(R.id.timer_tv);
        // Item 0 keeps the mode already selected, driving, and only waits for it.
        if (item != 0) route.findViewById(item).performClick();
        // The timer's tag holds the route duration in seconds. A route counts as new only when the
        // tag differs from `before`, so each call passes the previous result, or -1 when there is
        // none.
        await(() -> time.getTag() != null && (Long) time.getTag() != before);
        long seconds = (Long) time.getTag();
        // The text shows whole minutes: 754 s gives "12分钟".
        assertEquals(seconds / 60 + "分钟", time.getText().toString());
        AMap map = ((MapView) route.findViewById(R.id.map)).getMap();
        assertEquals(1, map.getPolylines().size());
        // The second point of the single polyline must sit at the order's latitude. Markers 1 and
        // 2 are titled 起点 and 终点.
        LatLng end = map.getPolylines().get(0).getPoints().get(1);
        assertEquals(route.getIntent().getDoubleExtra("latitude", 0), end.latitude, 1e-9);
        assertEquals("起点终点", map.getMapScreenMarkers().get(1).getTitle() + map.getMapScreenMarkers().get(2).getTitle());
        return seconds;
    }

    @Test
    public void plansDriveWalkRideAndSavesTheArrivalTimeTheOrderThenShows() throws Exception {
        HandlingDetails_Activity order = openOrder("D3", 30.25, 120.17);
        RouteSearchActivity route = openRoute(order);
        assertEquals("终点：杭州市滨江区江南大道3888号", text(route, R.id.zhongdian));
        long drive = mode(route, 0, -1);
        String km = text(route, R.id.gongli);
        // The distance is a decimal kilometre figure greater than 5.
        assertTrue(km, km.matches("\\d+\\.\\d+公里") && Float.parseFloat(km.replace("公里", "")) > 5);
        assertEquals("速度优先", text(route, R.id.celue_tv));
        long walk = mode(route, R.id.buxing_item, drive);
        assertEquals(View.GONE, route.findViewById(R.id.celue_tv).getVisibility());
        // Walking reports the same distance text as driving; only driving shows a strategy.
        assertEquals(km, text(route, R.id.gongli));
        long ride = mode(route, R.id.qixing_itm, walk);
        // Walking is slowest and driving fastest.
        assertTrue(walk > ride && ride > drive);
        assertEquals(View.GONE, route.findViewById(R.id.celue_tv).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        route.findViewById(R.id.back_data_packge).performClick();
        await(route::isFinishing);
        // After the back button saves the arrival time, the detail is resumed. It must show that
        // time within a minute of now plus the ride duration, the last mode chosen.
        detail.pause().resume();
        TextView shown = order.findViewById(R.id.Estimatedtime);
        await(() -> shown.length() > 0);
        LocalDateTime planned = LocalDateTime.parse(shown.getText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Math.abs(Duration.between(LocalDateTime.now().plusSeconds(ride), planned).toMinutes()) <= 1);
        // With a planned time, the display block shows and the block for entering one hides.
        assertEquals(View.VISIBLE, order.findViewById(R.id.yuji_layout).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.yuji_tianxie_layout).getVisibility());
    }

    @Test
    public void failedSearchFailedSaveAndNoNavigationApp() throws Exception {
        // At 0,0 the search fails: a toast, an empty timer, no polyline and no loading dialog left
        // open.
        HandlingDetails_Activity order = openOrder("D1", 0, 0);
        RouteSearchActivity route = openRoute(order);
        await(() -> "路线规划失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(route, R.id.timer_tv));
        assertTrue(((MapView) route.findViewById(R.id.map)).getMap().getPolylines().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        route.findViewById(R.id.back_data_packge).performClick(); // no route: nothing to save
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Once placed, the route to D1 (not yet accepted) is refused by the server: the screen stays, the spinner goes.
        App.latitude = 30.25;
        App.longitude = 120.17;
        // -1 because no route was found before.
        mode(route, R.id.buxing_item, -1);
        route.findViewById(R.id.back_data_packge).performClick();
        await(() -> "工单不在处理中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(route.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A 503 on save also keeps the screen open.
        failing(route, R.id.back_data_packge, "savePlanArriveTime", 503, "");
        assertFalse(route.isFinishing());

        // Navigation with no app to show the route starts nothing and does not crash (MyINaviInfoCallback).
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        order.findViewById(R.id.open_navit).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
