/*
 * Tests the routine-task tab and the patrol plan screens it opens. routine grants location
 * permission, logs in, switches to the routine tab and waits until both pager pages have rows: by
 * project (0) and by month (1). The static helpers read rows through the pager's fragments and
 * idle the main looper 300 ms before each read so that posted layouts run. Expected dates are
 * built from NOW, the first day of the current month, so they follow the calendar. Dialog pickers
 * are driven by pick, whose values are positions in each picker's range.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.fy.EmployeeEnd.adapter.SlidingFragmentPagerAdapter;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.routineactivity.PatrolPlanActivity;

import java.time.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * A 2000 dp tall screen lets the lists lay out every row at once, so row counts and position
 * lookups see all of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RoutineTaskTest extends BackendTest {
    /**
     * Anchoring on day 1 keeps plusMonths and minusMonths from clamping the day-of-month.
     */
    static final LocalDate NOW = LocalDate.now().withDayOfMonth(1);

    static MainActivity routine() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        main.findViewById(R.id.main_routine).performClick();
        await(() -> list(main, 0) != null && rows(list(main, 0)) > 0 && rows(list(main, 1)) > 0);
        return main;
    }

    static RecyclerView list(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.viewpager_routinetask);
        // Returns null until the pager, its adapter and the fragment's view exist, so await
        // conditions can poll it without throwing.
        View v = pager == null || pager.getAdapter() == null ? null : ((SlidingFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return v == null ? null : v.findViewById(R.id.rlv_list);
    }

    static int rows(RecyclerView list) {
        // Idles the looper first so queued adapter updates and layouts are reflected in the child
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return list.getChildCount();
    }

    static View row(RecyclerView list, int row) {
        rows(list);
        // Lays out first; the row must then have a view holder, or this throws.
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    static TextView cell(RecyclerView list, int row, int id) {
        return row(list, row).findViewById(id);
    }

    static String text(RecyclerView list, int row, int id) {
        return cell(list, row, id).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pick(int... values) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is either the single NumberPicker or a group holding several.
        View v = ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        for (int i = 0; i < values.length; i++)
            ((NumberPicker) (values.length == 1 ? v : ((ViewGroup) v).getChildAt(2 * i))).setValue(values[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickMonth(MainActivity main, LocalDate month) {
        ((View) list(main, 1).getParent().getParent().getParent()).findViewById(R.id.timer_layout).performClick();
        // The year picker's value is the year minus NOW's year plus 10, so the current year is 10.
        // Month values are 0-based, so March is 2.
        pick(month.getYear() - NOW.getYear() + 10, month.getMonthValue() - 1);
    }

    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, move and up at y 400: a 390 px downward drag, the pull-to-refresh gesture.
        // a == 0 is ACTION_DOWN.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10, a == 0 ? 10 : 400, 0));
    }

    static String day(int offset, int d) {
        LocalDate m = NOW.plusMonths(offset);
        // Clamps d to the month's length, so day(0, 31) in a 30-day month gives the 30th.
        return m.withDayOfMonth(Math.min(d, m.lengthOfMonth())).toString();
    }

    @Test
    public void routinePageListsTasksByProjectAndByMonth() throws Exception {
        MainActivity main = routine();
        RecyclerView byProject = list(main, 0), byMonth = list(main, 1);
        // The project list shows the last maintenance two months back; the first month row covers
        // the whole current month.
        assertEquals("最近维护日期：" + day(-2, 12), text(byProject, 0, R.id.timer_xs));
        assertEquals("计划维护时间段: " + day(0, 1) + "-" + day(0, 31), text(byMonth, 0, R.id.address_tv));
        assertEquals("维护结论：无", text(byMonth, 0, R.id.timer_xs));

        main.findViewById(R.id.xunshi_btn).performClick();
        // Switching to patrol reloads both lists; the month list must then have 3 rows.
        await(() -> text(byProject, 0, R.id.timer_xs).startsWith("最近巡视日期") && rows(byMonth) == 3);
        assertEquals("最近巡视日期：" + day(-1, 3), text(byProject, 0, R.id.timer_xs));
        pull((View) byProject.getParent());
        // The refresh spinner is the second child of the list's parent; after the pull, the
        // project list has 2 rows and the spinner is hidden.
        View spinner = ((ViewGroup) byProject.getParent()).getChildAt(1);
        await(() -> rows(byProject) == 2 && spinner.getVisibility() == View.GONE);

        // Last month holds one patrol with an abnormal result; three months ahead holds none, so
        // the empty view shows.
        pickMonth(main, NOW.minusMonths(1));
        await(() -> rows(byMonth) == 1);
        assertEquals("巡视结论：异常", text(byMonth, 0, R.id.timer_xs));
        pickMonth(main, NOW.plusMonths(3));
        View empty = ((View) byMonth.getParent().getParent()).findViewById(R.id.enmp_layout);
        await(() -> empty.getVisibility() == View.VISIBLE);
    }

    static RecyclerView plan(Activity a) {
        return a.findViewById(R.id.patrol_list);
    }

    static PatrolPlanActivity open(Activity from) throws Exception {
        PatrolPlanActivity a = Robolectric.buildActivity(PatrolPlanActivity.class, nextStarted(from)).setup().get();
        await(() -> text(a, R.id.project_name).length() > 0);
        return a;
    }

    /** P1's maintain tasks: months -3 to +1 (data.json). */
    static List<String> months(int year) {
        List<String> l = new ArrayList<>();
        // Collects the months of offsets -3 to +1 that fall in the given year. In January, the
        // current year gives "1" and "2", and the previous year gives "10", "11" and "12".
        for (int o = -3; o <= 1; o++) if (NOW.plusMonths(o).getYear() == year) l.add("" + NOW.plusMonths(o).getMonthValue());
        return l;
    }

    @Test
    public void planShowsTheYearThenAMonth() throws Exception {
        MainActivity main = routine();
        row(list(main, 0), 0).performClick();
        PatrolPlanActivity year = open(main);
        assertEquals("阳光花园", text(year, R.id.project_name));
        List<String> months = months(NOW.getYear());
        assertEquals(months.size(), rows(plan(year)));
        // r is the current month's row, expected to show 1 planned, 0 done and result 无.
        int r = months.indexOf("" + NOW.getMonthValue());
        assertEquals("1/0/无", text(plan(year), r, R.id.planCount) + "/" + text(plan(year), r, R.id.reallyCount)
                + "/" + text(plan(year), r, R.id.maintenanceResultStatusText));

        cell(plan(year), r, R.id.look_tv).performClick();
        PatrolPlanActivity month = open(year);
        // The month screen's title is yyyy-MM.
        assertEquals(NOW.toString().substring(0, 7), text(month, R.id.showpacke));
        assertEquals(day(0, 1) + "\n-\n" + day(0, 31), text(plan(month), 0, R.id.planCount));
        assertEquals("填写", text(plan(month), 0, R.id.look_tv));
        // Picks an adjacent month in the same year: the next one in January, otherwise the
        // previous one. Its first row must then start on day 5 (previous month) or day 1 (next
        // month).
        int other = NOW.getMonthValue() == 1 ? 1 : -1;
        month.findViewById(R.id.showpacke).performClick();
        pick(NOW.plusMonths(other).getMonthValue() - 1);
        await(() -> text(plan(month), 0, R.id.planCount).startsWith(day(other, other < 0 ? 5 : 1)));

        year.findViewById(R.id.showpacke).performClick();
        RecyclerView old = plan(year);
        // This year picker counts from 1995, so last year is NOW's year - 1 - 1995. The reload
        // replaces the list view, which is why the wait compares instances.
        pick(NOW.getYear() - 1 - 1995);
        await(() -> plan(year) != old && rows(plan(year)) == months(NOW.getYear() - 1).size());
        assertEquals("" + (NOW.getYear() - 1), text(year, R.id.showpacke));
    }

    @Test
    public void planLabelsAndColoursFollowTypeAndStatus() throws Exception {
        MainActivity main = routine();
        LocalDate last = NOW.minusMonths(1);
        for (String type : new String[]{"维护", "巡视"}) {
            if (type.equals("巡视")) {
                main.findViewById(R.id.xunshi_btn).performClick();
                await(() -> text(list(main, 0), 0, R.id.timer_xs).startsWith("最近巡视"));
            }
            row(list(main, 0), 0).performClick();
            PatrolPlanActivity year = open(main);
            assertEquals(type + "计划", text(year, R.id.basetitle_tv));
            year.findViewById(R.id.showpacke).performClick();
            RecyclerView old = plan(year);
            // Last month's year is picked even when it is the current year, which forces a reload
            // on a new list instance.
            pick(last.getYear() - 1995);
            await(() -> plan(year) != old && rows(plan(year)) > 0);
            assertEquals(type + "结论", text(year, R.id.jielun_tv));
            int r = 0;
            while (!text(plan(year), r, R.id.month).equals("" + last.getMonthValue())) r++;
            TextView status = cell(plan(year), r, R.id.maintenanceResultStatusText), look = cell(plan(year), r, R.id.look_tv);
            assertEquals(type.equals("维护") ? "未完成" : "异常", status.getText().toString());
            // Both types show their abnormal or unfinished status in the same ARGB colour; the
            // look button's drawable differs by type.
            assertEquals(0xFFF54966, status.getCurrentTextColor());
            assertEquals("查看", look.getText().toString());
            assertEquals(type.equals("维护") ? R.drawable.home_yuan_red : R.drawable.home_yuan_green,
                    shadowOf(look.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void tourPlanWithoutProjectOrConclusionStillListsAndAsksBeforeFillingIn() throws Exception {
        MainActivity main = routine();
        main.findViewById(R.id.xunshi_btn).performClick();
        await(() -> text(list(main, 0), 0, R.id.timer_xs).startsWith("最近巡视"));
        // The reply has no project name and an empty result status. It answers the year call first
        // and then the month call.
        String reply = "{\"code\":200,\"message\":\"查询成功\",\"result\":{\"data\":{\"taskList\":[{\"id\":\"T8\",\"month\":\"1\","
                + "\"planCount\":\"1\",\"reallyCount\":\"0\",\"maintenanceResultStatus\":\"\",\"maintenanceResultStatusText\":\"无\"}]}}}";
        Activity from = main;
        for (String call : new String[] {"statisticsByYear", "statisticsByMonth"}) {
            answerNext(call, 200, reply);
            (from == main ? row(list(main, 0), 0) : cell(plan(from), 0, R.id.look_tv)).performClick();
            PatrolPlanActivity a = Robolectric.buildActivity(PatrolPlanActivity.class, nextStarted(from)).setup().get();
            await(() -> rows(plan(a)) == 1);
            assertEquals("", text(a, R.id.project_name));
            from = a;
        }
        // Filling in asks first with a dialog titled 巡视提示, read through TaskDetailTest.shown.
        cell(plan(from), 0, R.id.look_tv).performClick();
        assertEquals("巡视提示", TaskDetailTest.shown(R.id.Title_view));
    }
}
