/*
 * Robolectric tests of the score screen against the stub server in AppTestCase. open() seeds one
 * logged-in user with ten road-condition comments and eleven one-point redemptions, then launches
 * the screen. The tests check the current and total score labels and the earnings and redemption
 * tabs, each paging ten rows at a time. The class-level qualifiers give a tall screen; the phone
 * test overrides them with a 480dp height.
 */
package com.galvavo.androidclient.myscore;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * My score, opened from the "我的" tab: current and total, earning and redemption records.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class MyScoreActivityTest extends AppTestCase {

    /** Eleven earnings (ten comments and the sign-up bonus) and eleven redemptions; the screen. */
    private MyScoreActivity open() throws Exception {
        String me = loginAs("13800000001", "secret1");
        String road = server.addRoadCondition(me, 30.27, 120.15, "文三路", "拥堵", "堵车");
        for (int i = 0; i < 10; i++) {
            // Each comment on the road condition earns a record on the server side, so these ten
            // posts become ten earning rows.
            post(me, "comment/sendConditionComment", "road_condition_id", road, "content", "评论" + i);
        }
        for (int i = 1; i <= 11; i++) {
            // Redemption i costs one point, so the eleven together take 11 points off the current
            // score.
            server.redeem(me, "洗车券" + i, 1);
        }
        return launch(MyScoreActivity.class);
    }

    @Test
    public void scoresAndBothRecordTabs() throws Exception {
        MyScoreActivity score = open();
        // The total stays at 30 while the current score drops by the eleven redeemed points: 30 -
        // 11 = 19.
        await("the scores", () -> "19".equals(text(score, R.id.curScore)) && "30".equals(text(score, R.id.totalScore)));
        await("earnings page 1", () -> rows(score) == 10);
        // Lets the freshly bound rows finish layout before their text is read.
        idle();
        // Rows come newest first, so row 0 is the last comment, worth 2 points, with the running
        // total printed on the row.
        assertEquals("评论路况", rowText(score, 0, R.id.productName));
        assertEquals("+2 分", rowText(score, 0, R.id.score));
        assertEquals("当前积分总数:30", rowText(score, 0, R.id.totalscore));
        scrollToEnd(score);
        await("earnings page 2", () -> rows(score) == 11);
        idle();
        // The sign-up bonus is the oldest earning, so it is the single row on page 2, at index 10.
        assertEquals("注册奖励", rowText(score, 10, R.id.productName));

        click(score, R.id.scoreChangeTab);
        // The tab switch reloads asynchronously, so the wait also checks that the newest
        // redemption, number 11, sits at row 0.
        await("redemptions page 1", () -> rows(score) == 10 && "洗车券11".equals(rowText(score, 0, R.id.productName)));
        assertEquals("1 分", rowText(score, 0, R.id.score));
        assertEquals("当前积分总数:19", rowText(score, 0, R.id.totalscore));
        scrollToEnd(score);
        await("redemptions page 2", () -> rows(score) == 11);
        // A pull-down refresh reloads only the first page, dropping the row from page 2.
        pullDown((SwipeRefreshLayout) score.findViewById(R.id.refreshlayout));
        await("redemptions page 1 again", () -> rows(score) == 10);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void bothRecordTabsPageOnAPhone() throws Exception {
        MyScoreActivity score = open();
        // Runs the shared phone-height paging check once on the earnings tab and again after
        // switching to redemptions.
        pagesOnAPhone(score);
        click(score, R.id.scoreChangeTab);
        pagesOnAPhone(score);
    }
}
