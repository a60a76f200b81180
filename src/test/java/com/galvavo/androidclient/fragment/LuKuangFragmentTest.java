/*
 * Tests the road-condition list on MainActivity's second tab against the server, with conditions
 * seeded around LAT and LNG. openTab sets main and list, which every row helper reads, so it must
 * run first. view scrolls a row into place before reading it, because RecyclerView only binds rows
 * it has laid out. Server calls and replies are detected through log lines tagged BaseController.
 * Vote icons are identified by the resource each compound drawable was created from.
 */
package com.galvavo.androidclient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.adapter.LuKuangAdapter;
import com.galvavo.androidclient.bean.LukuangItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The nearby road conditions (MainActivity's tab 1) and voting from the list.
 */
public class LuKuangFragmentTest extends AppTestCase {
    /**
     * Set by openTab; the row helpers dereference list, so calling them earlier throws
     * NullPointerException.
     */
    private MainActivity main;
    private RecyclerView list;

    /** MainActivity with tab 1 ("路况") shown. */
    private void openTab() {
        main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.navigationbar)).getChildAt(1).performClick();
        idle();
        list = (RecyclerView) main.findViewById(R.id.contentRecycleView);
    }

    private int rows() {
        // A view type of 152 at position 0 marks the adapter's placeholder row, so that case
        // reports 0 however many items the adapter holds.
        return list.getAdapter().getItemViewType(0) == 152 ? 0 : list.getAdapter().getItemCount();
    }

    private TextView row(int position, int id) {
        return (TextView) view(position, id);
    }

    private View view(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // is scrolled into view and idled first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String rowText(int position, int id) {
        return row(position, id).getText().toString();
    }

    /** Scrolls from the top to the last row as a fling does, and lets it settle. */
    private void scrollToEnd() {
        // Starting from the top makes the smooth scroll cross the whole list. The 5000 ms idle
        // lets the animated scroll finish and any page request it triggers go out.
        list.scrollToPosition(0);
        idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idleFor(5000);
    }

    private static boolean requested(String url) {
        // A request counts as made if any message logged under BaseController contains the text;
        // callers pass URL pieces and reply pieces alike.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseController")) {
            if (item.msg.contains(url)) {
                return true;
            }
        }
        return false;
    }

    private static int icon(TextView view) {
        // Index 0 of getCompoundDrawables is the left drawable. The result is the resource id it
        // was created from, compared against the mipmap icons.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void nearbyListPagesByTimestampAndRefreshes() throws Exception {
        String other = server.addUser("13800000001", "pw");
        // Twelve conditions are stepped 0.001 degrees apart from LAT, with the last one added
        // newest. The one at 31.23, 121.47 is far away and never shows.
        for (int i = 1; i <= 12; i++) {
            server.addRoadCondition(other, LAT + i * 0.001, LNG, "长安街" + i, "拥堵", "路况" + i);
        }
        server.addRoadCondition(other, 31.23, 121.47, "上海", "事故", "远处");
        openTab();
        // Pages hold 10, newest first: 路况12 heads page one, and the remaining two arrive on page
        // two.
        awaitFix("first page", () -> rows() == 10);
        assertEquals("路况12", rowText(0, R.id.description));
        assertEquals("拥堵", rowText(0, R.id.tag_type));

        // Posted after the first page: the next page (by the first page's timestamp) leaves it out.
        server.addRoadCondition(other, LAT, LNG, "天安门", "检查", "新的");
        scrollToEnd();
        // Twelve rows, not thirteen, confirms the later condition is left out; the last row is the
        // oldest, 路况1.
        await("second page", () -> rows() == 12);
        assertEquals("路况1", rowText(11, R.id.description));

        list.scrollToPosition(0);
        idle();
        // The list's parent is the SwipeRefreshLayout. Pulling from the top replaces both pages
        // with a fresh first page of 10 that now starts with the newer condition.
        pullDown((SwipeRefreshLayout) list.getParent());
        awaitFix("refreshed list", () -> rows() == 10 && "新的".equals(rowText(0, R.id.description)));
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
    }

    @Test
    public void levelBadgeOnlyForLevelTwoAndThree() throws Exception {
        String plain = server.addUser("13800000001", "pw");
        server.addRoadCondition(plain, LAT, LNG, "长安街", "拥堵", "普通");
        String verified = server.addUser("13800000002", "pw");
        // An approved licence plus a bound car type is what this user has and the plain user
        // lacks; the badge check below depends on it. The verified condition was added later, so
        // it sorts first.
        post(verified, "travel/addTravel", "car_no", "A12345");
        server.reviewTravel(verified, true);
        post(verified, "carType/add", "register_time", "2016-05", "car_set", "朗逸");
        server.addRoadCondition(verified, LAT, LNG, "长安街", "拥堵", "认证");
        openTab();
        awaitFix("list", () -> rows() == 2);
        assertEquals("认证", rowText(0, R.id.description));
        ImageView badge = (ImageView) view(0, R.id.user_level);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.mipmap.user_level_v, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals("普通", rowText(1, R.id.description));
        // INVISIBLE rather than GONE, so the badge keeps its space in plain rows.
        assertEquals(View.INVISIBLE, view(1, R.id.user_level).getVisibility());
    }

    @Test
    public void shortFirstPageAsksForNoMore() {
        String other = server.addUser("13800000001", "pw");
        // Nine conditions, one fewer than the page size of 10.
        for (int i = 1; i <= 9; i++) {
            server.addRoadCondition(other, LAT, LNG, "长安街", "拥堵", "路况" + i);
        }
        openTab();
        awaitFix("first page", () -> rows() == 9);
        scrollToEnd();
        idleFor(2000);
        // The two fragments differ only in the page number, 1 versus 2. With 9 of 10 returned,
        // reaching the end must not request page 2.
        assertTrue(requested("roadConditionList/-1/1/10"));
        assertFalse(requested("roadConditionList/-1/2/10"));
    }

    @Test
    public void nothingNearShowsPlaceholderRow() {
        server.addRoadCondition(server.addUser("13800000001", "pw"), 31.23, 121.47, "上海", "事故", "远处");
        openTab();
        // Waits on the logged reply with code 1 rather than on rows, since rows() is 0 both before
        // and after an empty reply.
        awaitFix("reply", () -> requested("onResponse={\"code\":1"));
        assertEquals(0, rows());
        // The placeholder is the RecyclerView's first child and is itself a TextView.
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void noFixSaysLocationFailed() {
        openTab();
        await("no fix", () -> {
            // idleFor(1000) advances the looper clock between polls, so time-based location
            // handling can run out without a fix.
            idleFor(1000);
            return "获取位置失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(0, rows());
    }

    @Test
    public void votesFromListFollowServer() throws Exception {
        // Votes are cast as this logged-in user, who is not the author of the seeded condition.
        loginAs("13900000000", "pw");
        server.addRoadCondition(server.addUser("13800000001", "pw"), LAT, LNG, "长安街", "拥堵", "堵了");
        openTab();
        awaitFix("list", () -> rows() == 1);
        assertEquals(R.mipmap.zan_yes_default, icon(row(0, R.id.zan)));

        // The count on each button is its text. Agreeing sets it to 1, makes 已赞同 appear and swaps
        // in the selected icon.
        row(0, R.id.zan).performClick();
        await("agreed", () -> "1".equals(rowText(0, R.id.zan)));
        assertTrue(shows(main, "已赞同"));
        assertEquals(R.mipmap.zan_yes_select, icon(row(0, R.id.zan)));

        // A second tap on agree withdraws the vote and restores the default icon.
        row(0, R.id.zan).performClick();
        await("agreement withdrawn", () -> "0".equals(rowText(0, R.id.zan)));
        assertEquals(R.mipmap.zan_yes_default, icon(row(0, R.id.zan)));

        row(0, R.id.no_zan).performClick();
        await("opposed", () -> "1".equals(rowText(0, R.id.no_zan)));
        // Going from oppose to agree moves the vote: agree becomes 1, and oppose drops back to 0
        // with its default icon.
        row(0, R.id.zan).performClick();
        await("switched to agree", () -> "1".equals(rowText(0, R.id.zan)));
        assertEquals("0", rowText(0, R.id.no_zan));
        assertEquals(R.mipmap.zan_no_default, icon(row(0, R.id.no_zan)));

        // The server counted the same: a fresh list shows it.
        pullDown((SwipeRefreshLayout) list.getParent());
        // 100% follows from one agreement and no opposition. After the reload, the counts and this
        // user's selected agree icon come from the server.
        awaitFix("refreshed list", () -> rows() == 1 && "100%".equals(rowText(0, R.id.right_result)));
        assertEquals("1", rowText(0, R.id.zan));
        assertEquals("0", rowText(0, R.id.no_zan));
        assertEquals(R.mipmap.zan_yes_select, icon(row(0, R.id.zan)));
    }

    @Test
    public void switchingVoteNeverCountsBelowZero() {
        loginAs("13900000000", "pw");
        String id = server.addRoadCondition(server.addUser("13800000001", "pw"), LAT, LNG, "长安街", "拥堵", "堵了");
        openTab();
        // A row as an older list left it: agreed, yet no agreement counted.
        LukuangItem stale = new LukuangItem();
        // These strings mimic a list reply. result "1" with correct_num "0" is the inconsistent
        // state under test.
        stale.setRoad_condition_id(id);
        stale.setResult("1");
        stale.setCorrect_num("0");
        stale.setError_num("0");
        stale.setComment_num("0");
        ((LuKuangAdapter) list.getAdapter()).addDatas(Collections.singletonList(stale));
        // idle() lets the adapter bind the added item before row 0 is clicked.
        idle();
        row(0, R.id.no_zan).performClick();
        // Switching to oppose takes an agreement off a count that is already 0; agree must stay at
        // 0, not -1.
        await("opposed", () -> "1".equals(rowText(0, R.id.no_zan)));
        assertEquals("0", rowText(0, R.id.zan));
    }
}
