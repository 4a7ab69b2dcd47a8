/*
 * Drives the mailbox screen reached from the main screen's Mine page, with tabs for all, unread
 * and read letters, each a fragment holding a RecyclerView inside a pull-to-refresh layout.
 * Helpers pick a tab's list, find a laid-out row by title, join texts of several views, and fake
 * drag gestures to refresh or load more. The tests rely on the backend's letters: two unread ones,
 * a first page of ten, a second page reaching 回访14. They cover letter details, paging with a
 * failed page asked for again, and the row action that drops a letter, including when the server
 * refuses it.
 */
package com.fy.EmployeeEnd;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.fy.EmployeeEnd.ui.MainActivity;
import com.fy.EmployeeEnd.ui.minefragment.activity.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends BackendTest {

    private static Mailbox_Activity mailbox() throws Exception {
        // Logs in, opens the Mine page and waits for its mailbox entry, since the page's views
        // appear only after switching to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        main.findViewById(R.id.main_mine).performClick();
        await(() -> main.findViewById(R.id.mymailbox_icon) != null);
        main.findViewById(R.id.mymailbox_icon).performClick();
        Mailbox_Activity box = Robolectric.buildActivity(Mailbox_Activity.class, nextStarted(main)).setup().get();
        // Both the All and Read lists are filled before returning, so tests can use either at
        // once.
        await(() -> list(box, 0).getChildCount() > 0 && list(box, 2).getChildCount() > 0);
        return box;
    }

    /** The list on the tab's page, after selecting the tab as a user would. */
    private static RecyclerView list(Mailbox_Activity box, int tab) {
        ((TabLayout) box.findViewById(R.id.tablayout_mailbox)).getTabAt(tab).select();
        // The fragment list is indexed in tab order, so index 0 is All, 1 Unread and 2 Read.
        return box.getMFragments().get(tab).getView().findViewById(R.id.rlv_list);
    }

    private static String text(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        // Joins texts with "|" and no leading separator, e.g. title and content give "感谢信|王师傅…".
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.equals(text(list.getChildAt(i), R.id.title))) return list.getChildAt(i);
        return null;
    }

    /** Drags the list's refresh layout by dy pixels: down to refresh, up (at the bottom) to load more. */
    private static void pull(RecyclerView list, int dy) {
        // The list's parent is the refresh layout that takes the drag.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 5 px below the top and an upward one 5 px above the bottom: with
        // dy = -300 on height H the events land at H-5, H-155, H-305 and H-305.
        int y = dy > 0 ? 5 : layout.getHeight() - 5;
        // Down, two moves and up, so the drag passes through a halfway point before being
        // released.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2},
                {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}})
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 5, y + e[1], 0));
    }

    @Test
    public void tabsListLettersALetterOpensAndTheRowActionDropsIt() throws Exception {
        Mailbox_Activity box = mailbox();
        TabLayout tabs = box.findViewById(R.id.tablayout_mailbox);
        // The three tab titles joined: all, unread, read.
        assertEquals("全部未读已读", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
        assertFalse(tabs.isTabIndicatorFullWidth());
        RecyclerView unread = list(box, 1);
        // The backend holds two unread letters.
        await(() -> unread.getChildCount() == 2);
        View first = unread.getChildAt(0);
        String l1 = "感谢信|阳光花园李女士|王师傅上门及时，修得很好，谢谢！|2026-12-16 20:10:00";
        assertEquals(l1, text(first, R.id.title, R.id.maix_name, R.id.content, R.id.mailbox_timer));
        assertEquals("维修咨询", text(unread.getChildAt(1), R.id.title));

        first.findViewById(R.id.all_layout).performClick();
        LettersDetialActivity letter = Robolectric.buildActivity(LettersDetialActivity.class, nextStarted(box)).setup().get();
        View d = letter.getWindow().getDecorView();
        await(() -> "感谢信".equals(text(d, R.id.title_tv)));
        // The detail shows the same fields as the row plus the sender's nickname once more.
        assertEquals(l1 + "|阳光花园李女士", text(d, R.id.title_tv, R.id.nickName_tv, R.id.content, R.id.send_time, R.id.nickName));
        View times = letter.findViewById(R.id.show_layout_timer);
        assertEquals(View.GONE, times.getVisibility());
        letter.findViewById(R.id.detial_tv).performClick();
        // The 详情 toggle shows the time block and renames itself 隐藏; the next click undoes both.
        assertEquals(View.VISIBLE + "隐藏", times.getVisibility() + text(d, R.id.detial_tv));
        letter.findViewById(R.id.detial_tv).performClick();
        assertEquals(View.GONE + "详情", times.getVisibility() + text(d, R.id.detial_tv));
        RecyclerView pictures = letter.findViewById(R.id.letters_lsit_iamge);
        await(() -> pictures.getChildCount() == 1);
        pictures.getAdapter().notifyDataSetChanged();
        WorkOrderTest.laidOut(pictures); // the row is bound again
        pictures.getChildAt(0).performClick();
        // Clicking the picture starts a viewer with the letter's one image in its images extra.
        assertEquals(1, ((List<?>) nextStarted(letter).getSerializableExtra("images")).size());

        pull(unread, 300);   // the letter read is no longer unread
        await(() -> unread.getChildCount() == 1);
        // Dropping the last unread letter leaves the Unread list empty.
        row(unread, "维修咨询").findViewById(R.id.tv_menu2).performClick();
        await(() -> unread.getChildCount() == 0);
        RecyclerView all = list(box, 0);
        pull(all, 300);
        // After a refresh the dropped letter is gone from All, while the letter merely opened is
        // still there.
        await(() -> row(all, "维修咨询") == null);
        assertNotNull(row(all, "感谢信"));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshGoesBackToTheFirst() throws Exception {
        RecyclerView all = list(mailbox(), 0);
        // The first page holds ten letters.
        assertEquals(10, all.getAdapter().getItemCount());
        all.scrollToPosition(9);
        // Loading more needs the list at its bottom, so the last row is scrolled into view first.
        await(() -> !all.canScrollVertically(1));
        settle();
        // The next pageLetter request gets a code 500 reply, whose message must be shown as a
        // toast.
        answerNext("pageLetter", 200, "{\"code\":500,\"message\":\"服务器繁忙\"}");
        pull(all, -300);
        await(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        pull(all, -300); // the page that failed is asked for again
        // The retry loads past ten rows, and 回访14 is found only on that next page.
        await(() -> all.getAdapter().getItemCount() > 10);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        await(() -> row(all, "回访14") != null);
        all.scrollToPosition(0);
        await(() -> !all.canScrollVertically(-1));
        pull(all, 300);
        // Refreshing replaces the loaded pages with the first ten again.
        await(() -> all.getAdapter().getItemCount() == 10);
        settle();
        answerNext("pageLetter", 200, "{\"code\":200,\"message\":\"查询成功\",\"result\":{\"data\":{}}}");
        pull(all, 300); // a reply with no list empties the page
        await(() -> all.getAdapter().getItemCount() == 0 && all.getChildCount() == 0);
    }

    @Test
    public void theRowActionKeepsTheRowWhenTheServerRefuses() throws Exception {
        Mailbox_Activity box = mailbox();
        RecyclerView all = list(box, 0), read = list(box, 2);
        // Two rows dropped before the first is answered: each drop takes its own letter.
        WorkOrderTest.laidOut(all);
        String first = text(all.getChildAt(3), R.id.title), second = text(all.getChildAt(4), R.id.title),
                third = text(all.getChildAt(5), R.id.title);
        all.getChildAt(3).findViewById(R.id.tv_menu2).performClick();
        all.getChildAt(4).findViewById(R.id.tv_menu2).performClick();
        // Ten rows minus the two dropped leave eight.
        await(() -> all.getAdapter().getItemCount() == 8);
        WorkOrderTest.laidOut(all);
        assertNull(row(all, first));
        assertNull(row(all, second));
        // The row after the two dropped ones is untouched, so each drop removed its own letter.
        assertNotNull(row(all, third));
        // The count is kept to check that the refused drop below changes nothing.
        int count = all.getAdapter().getItemCount();
        // Drops 检修安排 through the Read list; All is not refreshed, so it still shows the row.
        row(read, "检修安排").findViewById(R.id.tv_menu2).performClick();
        await(() -> row(read, "检修安排") == null);
        row(all, "检修安排").findViewById(R.id.tv_menu2).performClick();   // already gone on the server
        // Gives the server's refusal a second to arrive before checking that the row and count are
        // unchanged.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertNotNull(row(all, "检修安排"));
        assertEquals(count, all.getAdapter().getItemCount());
    }
}
