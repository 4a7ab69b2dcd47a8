/*
 * Covers the service reports filed from a handling order. The detail screen opens
 * Presentation_Activity, pictures are added through the last cell of its grid, and a submit ends
 * in a dialog naming where to look next. It reuses WorkOrderTest's static helpers, which take tab
 * indexes, to reach the home tabs and orders. The tests also check the handled order's details and
 * pictures, and that a tab whose orders are all handled shows its empty view.
 */
package com.fy.EmployeeEnd;

import static com.fy.EmployeeEnd.WorkOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.fy.EmployeeEnd.ui.homeactivity.*;
import com.fy.EmployeeEnd.ui.minefragment.Home_Fragment;

import core.library.com.base.activity.ImageLookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends BackendTest {

    /**
     * Serves both reports: the pre-report button tianxiechububaogao and the final-report button
     * btn_login_add.
     */
    private static Presentation_Activity report(Activity detail, int button) throws Exception {
        tap(detail, button);
        return Robolectric.buildActivity(Presentation_Activity.class, nextStarted(detail)).setup().get();
    }

    /** The add cell; the picker hands back a file. */
    private static void pick(Presentation_Activity report) throws Exception {
        GridView grid = view(report, R.id.phonegrild);
        // The last grid position is the add cell, so clicking count - 1 starts the picker however
        // many pictures are already shown.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        pickPicture(report, nextStarted(report));
    }

    /**
     * Returns the dialog identified by its tv_qian view, which the tests then read and close.
     */
    private static Dialog submit(Presentation_Activity report, String description) throws Exception {
        ((EditText) view(report, R.id.service_marck)).setText(description);
        tap(report, R.id.summit_image_data);
        return dialogWith(R.id.tv_qian);
    }

    @Test
    public void firstAndFinalReportsAreSentWithTheirPictures() throws Exception {
        Home_Fragment home = home();
        ActivityController<HandlingDetails_Activity> c = open(home, 2, "12楼空调不制冷", HandlingDetails_Activity.class);
        Presentation_Activity first = report(c.get(), R.id.tianxiechububaogao);
        pick(first);
        // One picked picture shows as 1 of 9.
        assertEquals("处理图片(1/9)", text(first, R.id.chuli_tv));
        // A refused or failed upload, or a failed report, closes the loading and leaves the report open.
        ((EditText) view(first, R.id.service_marck)).setText("需订配件");
        // Three failures in turn: an upload refused in the reply body, an upload failing with 503,
        // and a failing report post.
        failing(first, R.id.summit_image_data, "upload", 200, "{\"code\":500,\"message\":\"上传失败\"}");
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        failing(first, R.id.summit_image_data, "upload", 503, "");
        failing(first, R.id.summit_image_data, "saveDeclarationReport", 503, "");
        assertFalse(first.isFinishing());
        Dialog done = submit(first, "需订配件");
        assertEquals("前去任务详情查看", text(done, R.id.tv_qian));
        tap(done, R.id.clos_image);
        assertTrue(first.isFinishing());

        // Back on the detail: pre-report locked, final report open.
        c.pause().resume();
        Activity d = c.get();
        await(() -> !view(d, R.id.tianxiechububaogao).isEnabled() && view(d, R.id.btn_login_add).isEnabled());
        Presentation_Activity last = report(d, R.id.btn_login_add);
        // Only the final report shows the processing-result section.
        assertTrue(view(last, R.id.chulijieguo_layout).isShown());
        pick(last);
        pick(last);
        tap(last, R.id.summit_image_data);
        // Without a description, submit is refused at once.
        assertEquals("请输入服务报告描述", ShadowToast.getTextOfLatestToast());
        ((EditText) view(last, R.id.service_marck)).setText("已修复");
        tap(last, R.id.summit_image_data);
        // With no result chosen, the refusal is awaited.
        await(() -> "请选择处理结果".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses the result that the finished order later shows as 完成处理.
        tap(last, R.id.Finished_processing);
        Dialog finished = submit(last, "已修复");
        assertEquals("前去任务已处理中查看", text(finished, R.id.tv_qian));
        tap(finished, R.id.clos_image);
        // Closing the dialog finishes both the report and the detail.
        assertTrue(last.isFinishing() && d.isFinishing());

        // Refreshed, 已处理 lists it with its result and 3 report pictures.
        pull(home, 3, true);
        await(() -> row(list(home, 3), "12楼空调不制冷") != null);
        Activity f = open(home, 3, "12楼空调不制冷", Complete_Activity.class).get();
        assertEquals("完成处理", text(f, R.id.declarationResultStatus));
        // The finished order shows 3 report pictures.
        assertEquals(3, ((RecyclerView) view(f, R.id.complay_recycler_image)).getAdapter().getItemCount());
    }

    @Test
    public void aFinishedOrderShowsItsDetailsAndAPictureOpensTheViewer() throws Exception {
        Activity f = open(home(), 3, "单元门禁无法开启", Complete_Activity.class).get();
        await(() -> view(f, R.id.conmplay_image_layout).isShown());
        // ids and texts are parallel arrays: each view must show the text at the same index.
        int[] ids = {R.id.project_address, R.id.planArriveTime, R.id.workingHours, R.id.declarationResultStatus,
                R.id.declarationDescription};
        String[] texts = {"杭州市拱墅区湖墅南路58号", "2026-12-01 14:50:00", "2", "完成处理", "更换门禁电源，已恢复"};
        for (int i = 0; i < ids.length; i++) assertEquals(texts[i], text(f, ids[i]));
        assertEquals(1, ((RecyclerView) view(f, R.id.recycler_image)).getAdapter().getItemCount());
        RecyclerView pics = laidOut(view(f, R.id.complay_recycler_image));
        // Two report pictures; clicking the second must open the viewer on it.
        assertEquals(2, pics.getChildCount());
        pics.getAdapter().notifyDataSetChanged();
        laidOut(pics); // the rows are bound again
        pics.getChildAt(1).performClick();
        Activity viewer = Robolectric.buildActivity(ImageLookActivity.class, nextStarted(f)).setup().get();
        // The viewer's ViewPager is the first child of the content view: 2 pages, showing index 1.
        ViewPager pager = (ViewPager) ((ViewGroup) view(viewer, android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aTabWithNothingLeftShowsTheEmptyView() throws Exception {
        Home_Fragment home = home();
        // Each listed order is handled by tapping btn_login_add and dismissing the dialog. After a
        // refresh the tab must be empty.
        for (String fault : new String[]{"3号楼楼道灯不亮", "地下车库配电箱跳闸", "消防泵房例行检修"}) {
            tap(open(home, 1, fault, HandlingDetails_Activity.class).get(), R.id.btn_login_add);
            dialogWith(R.id.clos_image).dismiss();
        }
        pull(home, 1, true);
        await(() -> page(home, 1).findViewById(R.id.enmp_layout).isShown());
        assertEquals(0, list(home, 1).getChildCount());
    }
}
