/*
 * Walks routine maintenance and tour-inspection tasks from the routine lists in MainActivity into
 * AllDetialACtivity, where a task is filled in, submitted, and later reopened to view or to add
 * pictures. The static helpers build on one another: fill taps a row, confirms the prompt, opens
 * the screen through detail, then submits once per missing field to check each refusal in turn
 * before the form is complete. routine, list, row, rows, text, pull, pick and pickPicture are
 * statically imported from RoutineTaskTest, and the rest comes from BackendTest. The tests run on
 * a 2000dp-tall screen configuration.
 */
package com.fy.EmployeeEnd;

import static com.fy.EmployeeEnd.RoutineTaskTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.fy.EmployeeEnd.app.App;
import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.routineactivity.AllDetialACtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TaskDetailTest extends BackendTest {
    static AllDetialACtivity detail(Activity from) throws Exception {
        // The detail screen is built from the intent the list started, and its fields are read
        // only after the project name is filled, which marks the task's data as loaded.
        AllDetialACtivity d = Robolectric.buildActivity(AllDetialACtivity.class, nextStarted(from)).setup().get();
        await(() -> text(d, R.id.project_name).length() > 0);
        return d;
    }

    static void submit(Activity a, String toast) throws Exception {
        a.findViewById(R.id.summit_evaluate).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static int pictures(Activity a) {
        // The grid's last cell is the add-picture tile, hence the minus one; one server picture
        // plus one added gives an adapter count of 3 and a result of 2.
        return ((GridView) a.findViewById(R.id.grid_recycler)).getAdapter().getCount() - 1;
    }

    static void addPicture(Activity a) throws Exception {
        GridView grid = a.findViewById(R.id.grid_recycler);
        // Position pictures(a) is the cell just past the last picture, which is the add tile; its
        // click starts a picker for result, and pickPicture answers that intent.
        grid.performItemClick(null, pictures(a), 0);
        pickPicture(a, shadowOf(a).getNextStartedActivityForResult().intent);
    }

    static String shown(int id) {
        // Reads from whichever dialog is latest, so call it while the dialog of interest is still
        // the newest one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static AllDetialACtivity fill(MainActivity main, View row, int result) throws Exception {
        row.performClick();
        // Tapping a task row first shows a confirmation dialog, and its confirm button is what
        // starts the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.config_btn).performClick();
        AllDetialACtivity d = detail(main);
        // Each submit with a field still empty must be refused with that field's message, so the
        // checks are expected in this order: hours, result, description, pictures.
        submit(d, "请填写预计工时");
        d.findViewById(R.id.editext_time).performClick();
        Dialog hours = ShadowDialog.getLatestDialog();
        ((EditText) hours.findViewById(R.id.time_content)).setText("2");
        hours.findViewById(R.id.Confirmation_Btn).performClick();
        submit(d, "请选择检查结果");
        d.findViewById(R.id.select_tv).performClick();
        // In these tests result 0 ends as a normal conclusion in the list and 1 as an abnormal
        // one.
        pick(result);
        submit(d, "请输入维护说明");
        ((EditText) d.findViewById(R.id.service_marck)).setText("更换滤网");
        submit(d, "请上传图片");
        addPicture(d);
        d.findViewById(R.id.summit_evaluate).performClick();
        // A successful submit is recognised by the result dialog that holds the back_list view;
        // closing that dialog is what finishes the detail screen.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.back_list) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.clos_image).performClick();
        await(d::isFinishing);
        return d;
    }

    @Test
    public void fillInATaskThenAddPictures() throws Exception {
        MainActivity main = routine();
        RecyclerView byMonth = list(main, 1);
        assertEquals("填写维护详情", text(fill(main, row(byMonth, 0), 0), R.id.basetitle_tv_view));
        assertEquals("返回维护任务列表", shown(R.id.back_list));

        // Pulling the list's parent refreshes the list so the row shows the conclusion just saved.
        pull((View) byMonth.getParent());
        await(() -> text(byMonth, 0, R.id.timer_xs).equals("维护结论：正常"));
        row(byMonth, 0).performClick();
        AllDetialACtivity d = detail(main);
        // A completed task reopens under a view title, with the saved hours and notes filled in
        // and the notes field disabled.
        assertEquals("查看维护详情", text(d, R.id.basetitle_tv_view));
        assertEquals("2小时", text(d, R.id.yuji_timer));
        assertEquals("更换滤网", text(d, R.id.service_marck));
        assertFalse(d.findViewById(R.id.service_marck).isEnabled());
        assertEquals(2, pictures(d)); // the task's picture on the server and the one added
        App.latitude = 30.25;
        App.longitude = 120.16;
        d.findViewById(R.id.open_navit_tv).performClick();
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The navigation intent starts from App's stored position and points at the task's
        // coordinates, which come from the task's data.
        assertTrue(navi.getDataString().startsWith("geo:30.2775,120.1302"));
        assertEquals("30.25,120.16", navi.getStringExtra("start"));

        submit(d, "请上传要更新的图片");
        addPicture(d);
        // Only the next upload call is made to fail, so the first submit shows the server's
        // message and the added picture stays pending; the second submit then succeeds.
        answerNext("upload", 200, "{\"code\":500,\"message\":\"上传失败\"}");
        submit(d, "上传失败");
        submit(d, "图片补充成功");
        row(byMonth, 0).performClick();
        // Reopening the task shows three pictures: the original, the one added at fill time and
        // the one added here.
        assertEquals(3, pictures(detail(main)));
    }

    @Test
    public void tourCheckTaskAsksFirstAndRecordsAnAbnormalResult() throws Exception {
        MainActivity main = routine();
        // This button switches the routine lists from maintenance tasks to tour tasks.
        main.findViewById(R.id.xunshi_btn).performClick();
        RecyclerView byMonth = list(main, 1);
        await(() -> rows(byMonth) == 3 && text(byMonth, 0, R.id.timer_xs).startsWith("巡视"));
        // The two sites' rows may come in either order, so r is the index of the row whose company
        // name matches.
        int r = text(byMonth, 0, R.id.conmpay_name).equals("翠湖小区") ? 0 : 1;
        row(byMonth, r).performClick();
        assertEquals("巡视提示: 确定要执行本巡视任务吗？", shown(R.id.Title_view) + ": " + shown(R.id.tips_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.clos_btn).performClick();
        // Cancelling the tour prompt starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals("填写任务详情", text(fill(main, row(byMonth, r), 1), R.id.basetitle_tv_view));
        assertEquals("返回巡视任务列表", shown(R.id.back_list));
        pull((View) byMonth.getParent());
        await(() -> text(byMonth, r, R.id.timer_xs).equals("巡视结论：异常"));
    }
}
