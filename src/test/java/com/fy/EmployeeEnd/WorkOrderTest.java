/*
 * Tests the work-order tabs of Home_Fragment and the screens a tapped order opens, and supplies
 * static helpers that other tests reuse. home logs in and waits for the profile header. tab
 * selects a TabLayout tab and waits for rows or the empty view. list and laidOut force a layout so
 * the RecyclerView has children to read, and open taps a row by its fault text and builds the
 * activity from the intent it started. view, text and tap accept a View, Dialog or Activity as
 * root, so the same lookup serves screens, rows and dialogs. Failures are scripted with
 * answerNext, given a call name, a status and a body before the request it should replace.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.homeactivity.*;
import com.fy.EmployeeEnd.ui.minefragment.Home_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Work-order lists and their detail screen; ReportTest uses the helpers. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest extends BackendTest {
    static Home_Fragment home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        // The home page is looked up by the fragment tag "home" that MainActivity uses for it.
        Home_Fragment home = (Home_Fragment) main.getSupportFragmentManager().findFragmentByTag("home");
        await(() -> "王建国".equals(text(home.getView(), R.id.reallyName)));
        return home;
    }

    static View page(Home_Fragment home, int tab) {
        // The tab index doubles as the index into getMFragments, so the list must hold one
        // fragment per tab in tab order.
        return home.getMFragments().get(tab).getView();
    }

    static RecyclerView tab(Home_Fragment home, int tab) throws Exception {
        ((TabLayout) home.getView().findViewById(R.id.tablayout)).getTabAt(tab).select();
        // Either rows or a visible empty layout ends the wait, since a tab may legitimately have
        // no orders.
        await(() -> list(home, tab).getAdapter().getItemCount() > 0 || page(home, tab).findViewById(R.id.enmp_layout).isShown());
        return list(home, tab);
    }

    static RecyclerView list(Home_Fragment home, int tab) {
        // The list is laid out again on every call, so callers call list after data changes
        // instead of keeping an older result.
        return laidOut(view(page(home, tab), R.id.rlv_list));
    }

    static <V extends View> V laidOut(V view) {
        // Without a real window the RecyclerView is not laid out and has no children; OR-ing the
        // size with EXACTLY forms an exact 480 by 8000 pixel measure spec, tall enough for all
        // rows of a loaded page to bind at once.
        view.measure(480 | View.MeasureSpec.EXACTLY, 8000 | View.MeasureSpec.EXACTLY);
        view.layout(0, 0, 480, 8000);
        return view;
    }

    /** Drags the tab's list down (refresh) or up (load more). */
    static void pull(Home_Fragment home, int tab, boolean down) {
        // The three events are DOWN (0), MOVE (2) and UP (1). Because a == 0 == down reads as (a
        // == 0) == down, down=true gives y 10, 410, 410, a 400 pixel drag downward, and down=false
        // gives 410, 10, 10, the same drag upward.
        for (int a = 0; a < 3; a++)
            page(home, tab).findViewById(R.id.refreshLayout_early).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, new int[]{0, 2, 1}[a], 100, a == 0 == down ? 10 : 410, 0));
    }

    static <V extends View> V view(Object root, int id) {
        // Dialogs and activities are searched through their window's decor view, so views anywhere
        // in their layout are found.
        return (root instanceof View ? (View) root : root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView()
                : ((Activity) root).getWindow().getDecorView()).findViewById(id);
    }

    static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    static void tap(Object root, int id) {
        view(root, id).performClick();
    }

    static View row(RecyclerView list, String fault) {
        // Only rows currently laid out as children are searched; null means no visible row shows
        // that fault text, which callers use as a not-yet condition in await.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.fault_Description).equals(fault)) return list.getChildAt(i);
        return null;
    }

    /** Taps the order and builds the screen it starts from that intent. */
    static <T extends Activity> ActivityController<T> open(Home_Fragment home, int tab, String fault, Class<T> cls)
            throws Exception {
        // tab reselects the tab and waits for data first, so the row lookup sees the current list.
        row(tab(home, tab), fault).performClick();
        Intent intent = nextStarted(home.getActivity());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // The wait ends once the project name is filled, meaning the order's details have loaded
        // on the new screen.
        await(() -> text(c.get(), R.id.project_name).length() > 0);
        return c;
    }

    static Dialog dialogWith(int id) throws Exception {
        // The dialog may only appear after a request answers, so this waits until the latest
        // dialog actually contains the wanted view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsListTheirOrdersAndATapOpensTheScreenForTheStatus() throws Exception {
        Home_Fragment home = home();
        assertEquals(PHONE, text(home.getView(), R.id.telephone_tv));
        // The avatar loads separately from the text fields, so its drawable is awaited on its own.
        await(() -> ((ImageView) view(home.getView(), R.id.heard_image)).getDrawable() != null);
        String[] titles = {"全部", "待处理", "处理中", "已处理"};
        int[] rows = new int[4];
        for (int i = 0; i < 4; i++) {
            RecyclerView list = tab(home, i);
            rows[i] = list.getChildCount();
            // The i > 0 guard skips the all tab, whose rows mix statuses; every other tab's rows
            // must show that tab's status text.
            for (int r = 0; i > 0 && r < rows[i]; r++)
                assertEquals(titles[i], text(list.getChildAt(r), R.id.declarationDealStatusText));
        }
        // The all tab's first page shows 10 rows; the pending and in-progress tabs hold 5 between
        // them, and the done tab 6.
        assertArrayEquals(new int[]{10, 5, 6}, new int[]{rows[0], rows[1] + rows[2], rows[3]});
        TextView urgent = view(row(list(home, 0), "地下车库配电箱跳闸"), R.id.emergency_status);
        assertEquals(Color.parseColor("#f54966"), urgent.getCurrentTextColor()); // red
        pull(home, 0, false); // load more: page 2 holds the 11th
        await(() -> row(list(home, 0), "往期报修12") != null && list(home, 0).getChildCount() == 11);
        // A done order opens Complete_Activity, while an in-progress one opens
        // HandlingDetails_Activity offering the service report.
        assertEquals("翠湖小区", text(open(home, 3, "单元门禁无法开启", Complete_Activity.class).get(), R.id.project_name));
        assertEquals("填写服务报告", text(open(home, 2, "12楼空调不制冷", HandlingDetails_Activity.class).get(), R.id.btn_login_add));
    }

    @Test
    public void aPendingOrderIsAcceptedThenDepartedNavigatedAndPlanned() throws Exception {
        Home_Fragment home = home();
        Activity pending = open(home, 1, "3号楼楼道灯不亮", HandlingDetails_Activity.class).get();
        tap(pending, R.id.btn_login_add);
        // Accepting the pending order shows a result dialog; closing it finishes the detail
        // screen.
        tap(dialogWith(R.id.clos_image), R.id.clos_image);
        await(pending::isFinishing);

        // Refreshing the in-progress tab is needed to see the accepted order move there.
        pull(home, 2, true);
        await(() -> row(list(home, 2), "3号楼楼道灯不亮") != null);
        ActivityController<HandlingDetails_Activity> c = open(home, 2, "3号楼楼道灯不亮", HandlingDetails_Activity.class);
        Activity d = c.get();
        tap(d, R.id.read_go);
        Dialog go = ShadowDialog.getLatestDialog();
        tap(go, R.id.config_btn);
        // Confirming departure disables the depart button and closes its dialog.
        await(() -> !view(d, R.id.read_go).isEnabled() && !go.isShowing());

        App.latitude = 30.25;
        App.longitude = 120.16;
        tap(d, R.id.open_navit);
        Intent navi = nextStarted(d);
        // The data string is decoded so the label in the query can be compared as readable text.
        assertEquals("geo:30.2775,120.1302?q=30.2775,120.1302(杭州市西湖区文三路100号)", android.net.Uri.decode(navi.getDataString()));
        assertEquals("30.25,120.16", navi.getStringExtra("start"));
        tap(d, R.id.need_scene_btn);
        Intent route = nextStarted(d);
        assertEquals(RouteSearchActivity.class.getName(), route.getComponent().getClassName());
        RouteSearchActivity search = Robolectric.buildActivity(RouteSearchActivity.class, route).setup().get();
        // The route screen is done computing once a tag is set on its time view; returning from it
        // finishes that screen.
        await(() -> view(search, R.id.timer_tv).getTag() != null);
        tap(search, R.id.back_data_packge);
        await(search::isFinishing);
        // The planned time is awaited on the detail screen only after it has been paused and
        // resumed.
        c.pause().resume();
        await(() -> text(d, R.id.Estimatedtime).startsWith("20") && view(d, R.id.yuji_layout).isShown());
    }

    @Test
    public void detailFollowsTheOrdersStateAndChecksWorkingHours() throws Exception {
        Home_Fragment home = home();
        // Pre-reported, departed, arrived: those are locked, hours open.
        Activity d = open(home, 2, "厨房插座没电", HandlingDetails_Activity.class).get();
        await(() -> view(d, R.id.add_time).isEnabled());
        // For an order already pre-reported, departed and arrived, the report and depart buttons
        // are disabled, the route button is hidden and only the hours button is open.
        assertFalse(view(d, R.id.tianxiechububaogao).isEnabled() || view(d, R.id.read_go).isEnabled());
        assertFalse(view(d, R.id.need_scene_btn).isShown());
        for (String hours : new String[]{"", "0", "2.5"}) {
            tap(d, R.id.add_time);
            Dialog dialog = dialogWith(R.id.time_content);
            ((EditText) view(dialog, R.id.time_content)).setText(hours);
            tap(dialog, R.id.Confirmation_Btn);
            if (hours.isEmpty()) {
                // An empty value is refused at once, so the toast is read without waiting, and the
                // dialog stays open, so it is dismissed by hand.
                assertEquals("请填写工时", ShadowToast.getTextOfLatestToast());
                dialog.dismiss();
            }
            // Zero is refused only after the confirm runs, so its message is awaited; 2.5 then
            // passes and is shown as 2.5 hours with the hours button locked.
            if (hours.equals("0")) await(() -> "请输入正确的工时".equals(ShadowToast.getTextOfLatestToast()));
        }
        await(() -> "2.5小时".equals(text(d, R.id.workingHours_tv)) && !view(d, R.id.add_time).isEnabled());

    }

    @Test
    public void listPagesBelongToTheHomePageAndSurviveAFailedPageAnUnknownStatusAndAnEmptyReply() throws Exception {
        Home_Fragment home = home();
        // The tab pages are child fragments of the home page itself.
        assertTrue(home.getChildFragmentManager().getFragments().containsAll(home.getMFragments()));
        tab(home, 0);
        settle();
        // The failure is sent as HTTP 200 with code 500 in the body, and only for the next page
        // request.
        answerNext("pageDeclarationList", 200, "{\"code\":500,\"message\":\"服务器繁忙\"}");
        list(home, 0);
        pull(home, 0, false);
        await(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        list(home, 0); // laid out whole, so it can be pulled up
        // The page that failed is requested again rather than skipped, so the 11th row still
        // arrives.
        pull(home, 0, false); // the failed page is asked for again
        await(() -> row(list(home, 0), "往期报修12") != null && list(home, 0).getChildCount() == 11);

        settle();
        // The status in this reply is none of the tab statuses shown, and the refresh replaces the
        // whole list with this one row.
        answerNext("pageDeclarationList", 200, "{\"code\":200,\"message\":\"查询成功\",\"result\":{\"data\":{\"list\":[{\"id\":\"D9\","
                + "\"faultDescription\":\"作废的报修\",\"declarationDealStatus\":\"declaration_deal_status_void\"}]}}}");
        pull(home, 0, true);
        await(() -> list(home, 0).getChildCount() == 1);
        View row = row(list(home, 0), "作废的报修"); // bound again in a row that held an order
        // A row that showed an order's status badge before loses its background when bound to the
        // unknown status.
        assertNull(view(row, R.id.declarationDealStatusText).getBackground());
        while (Shadows.shadowOf(home.getActivity()).getNextStartedActivity() != null) ;
        row.performClick();
        // Tapping an order with the unknown status opens no screen.
        assertNull(Shadows.shadowOf(home.getActivity()).getNextStartedActivity());

        settle();
        answerNext("pageDeclarationList", 200, "{\"code\":200,\"message\":\"查询成功\",\"result\":{\"data\":{}}}");
        pull(home, 0, true);
        // A reply with an empty data object leaves the list empty, and the empty layout is shown
        // instead.
        await(() -> page(home, 0).findViewById(R.id.enmp_layout).getVisibility() == View.VISIBLE);
    }
}
