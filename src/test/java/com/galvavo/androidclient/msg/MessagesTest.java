package com.galvavo.androidclient.msg;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * My messages, opened from the "我的" tab: the list and the two kinds of detail.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class MessagesTest extends AppTestCase {

    @Test
    public void listPagesAndBothDetails() throws Exception {
        String me = loginAs("13800000001", "secret1");
        for (int i = 1; i <= 10; i++) {
            post(me, "opinion/opinionAdd", "back_title", "建议" + i, "back_content", "内容" + i);
        }
        server.replySuggestion(me, "感谢您的建议");

        MessageListActivity messages = launch(MessageListActivity.class);
        await("page 1", () -> rows(messages) == 10);
        scrollToEnd(messages);
        await("page 2", () -> rows(messages) == 11);
        idle();
        assertEquals("系统通知", rowText(messages, 10, R.id.msg_title));

        row(messages, 10).performClick();
        MessageDetailActivity notice = next(messages, MessageDetailActivity.class);
        awaitText(notice, "欢迎注册！上报路况、发表评论都可获得积分。");
        assertEquals("内容详情", text(notice, R.id.title_bar_text));

        pullDown((SwipeRefreshLayout) messages.findViewById(R.id.refreshlayout));
        await("page 1 again", () -> rows(messages) == 10);
        idleFor(1000);
        assertEquals("意见反馈回复", rowText(messages, 0, R.id.msg_title));
        row(messages, 0).performClick();
        MessageDetailActivity reply = next(messages, MessageDetailActivity.class);
        awaitText(reply, "感谢您的建议");
        assertEquals("回复", text(reply, R.id.title_bar_text));
        assertEquals("建议10", text(reply, R.id.suggest_title));
        assertEquals("内容10", text(reply, R.id.suggest_content));
    }

    /**
     * On a phone (fewer than ten rows in view): a page still pending when the list is pulled is
     * dropped, and one asked for by two stops at the end before its reply is added once.
     */
    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void pagesOnAPhone() throws Exception {
        String me = loginAs("13800000001", "secret1");
        for (int i = 1; i <= 10; i++) {
            post(me, "opinion/opinionAdd", "back_title", "建议" + i, "back_content", "内容" + i);
        }
        MessageListActivity messages = launch(MessageListActivity.class);
        pagesOnAPhone(messages);
    }
}
