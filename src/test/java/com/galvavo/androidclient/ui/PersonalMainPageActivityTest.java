/*
 * Robolectric tests of a user's page against the stub server, in native graphics mode. open()
 * launches it for a user id and waits until the name is shown, which marks the user info as
 * loaded. The first test seeds another user with a reviewed travel record, a car type and two road
 * conditions, then checks the header fields, the tab counts, the posts web page and the
 * road-condition tab. It also follows and unfollows that user. The second test shows that one's
 * own page refuses a follow but can change its background.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * A user's page: info, follow, tabs, own background.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalMainPageActivityTest extends AppTestCase {

    private PersonalMainPageActivity open(String userId) {
        PersonalMainPageActivity page = launch(new Intent().putExtra("personal_id", userId), PersonalMainPageActivity.class);
        await("user info", () -> !text(page, R.id.name).isEmpty());
        return page;
    }

    private static String tab(PersonalMainPageActivity page, int i) {
        // Each child of the tab strip is a TextView holding one tab label.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.PagerSlidingTabStrip)).getChildAt(i)).getText().toString();
    }

    /** The web page shown by the first tab. */
    private static WebView postsPage(PersonalMainPageActivity page) {
        // The web view is found by its type among the pager's children; null means no such page is
        // attached.
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.content_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof WebView) {
                return (WebView) pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsUserAndFollows() throws Exception {
        String b = server.addUser("13800000001", "pw");
        // The reviewed travel record makes the vehicle licence show as certified; nothing is sent
        // for the driving licence.
        post(b, "travel/addTravel", "car_no", "A12345");
        server.reviewTravel(b, true);
        post(b, "carType/add", "register_time", "2016-05", "car_set", "朗逸");
        server.addRoadCondition(b, 39.91, 116.40, "长安街", "拥堵", "堵了");
        server.addRoadCondition(b, 39.92, 116.40, "王府井", "施工", "修路");
        String a = loginAs("13900000000", "pw");

        PersonalMainPageActivity page = open(b);
        assertEquals("13800000001", text(page, R.id.name));
        ImageView level = (ImageView) page.findViewById(R.id.user_level);
        assertEquals(View.VISIBLE, level.getVisibility());
        // The user has a level badge, drawn from the user_level_v resource.
        assertEquals(R.mipmap.user_level_v, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals("已认证", text(page, R.id.xszText));
        assertEquals("未认证", text(page, R.id.jszText));
        assertEquals("朗逸", text(page, R.id.cartype));
        assertEquals("帖子(0)", tab(page, 0));
        // No posts and the two road conditions give the counts in the tab labels.
        assertEquals("路况(2)", tab(page, 1));
        // The posts tab loads a bundled forum page with the viewer's id and the page owner's id.
        assertEquals("file:///android_asset/www/myBbsfollowing.html?login_userid=" + a + "&userid=" + b,
                shadowOf(postsPage(page)).getLastLoadedUrl());

        ((ViewGroup) page.findViewById(R.id.PagerSlidingTabStrip)).getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.content_viewpager)).getCurrentItem());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.contentRecycleView);
        // Waits until the adapter holds both road conditions.
        await("road conditions", () -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(0) != 152);
        // The title bar is hidden on this page.
        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());

        click(page, R.id.gz);
        await("followed", () -> "已关注".equals(text(page, R.id.gz)));
        assertTrue(shows(page, "关注成功"));
        // A second page for the same user reads the server: one fan and the followed label with a
        // leading space.
        PersonalMainPageActivity again = open(b);
        assertEquals("1", text(again, R.id.fs));
        assertEquals(" 已关注", text(again, R.id.gz));
        // Clicking again on the first page unfollows, which restores the follow label.
        click(page, R.id.gz);
        await("unfollowed", () -> " + 关注".equals(text(page, R.id.gz)));
        assertTrue(shows(page, "取消关注成功"));
    }

    @Test
    public void ownPageChangesBackgroundButCannotFollow() throws Exception {
        String a = loginAs("13900000000", "pw");
        PersonalMainPageActivity page = open(a);
        click(page, R.id.gz);
        // A user cannot follow their own page; only a hint is shown.
        assertTrue(shows(page, "不能关注本人"));

        click(page, R.id.mainpage_bg);
        click(page, R.id.pickfromLocal);
        // The background picker's local option takes the photo, which is then uploaded.
        takePhoto(page);
        awaitText(page, "修改成功");
        // The new background URL is read back from the server's user info.
        String url = JSON.parseObject(post(a, "user/userInfo/" + a + "/" + a)).getJSONObject("data")
                .getString("background_img_url");
        assertTrue(url.startsWith("http://api.galvavo.com/img/"));
    }
}
