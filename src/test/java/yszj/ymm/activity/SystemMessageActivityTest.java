/*
 * Tests the system-message list opened from the user message centre. Messages are seeded for a
 * fresh user through the UserMsgCenterActivityTest helpers, the centre's single system row is
 * tapped, and the SmartRefreshLayout is driven by drags: a negative pull at the bottom loads more,
 * a positive pull at the top refreshes. Server failures are forced by swapping the stored token
 * for "expired" and then restoring it. After each test the chat connection kept by
 * ChatActivityTest is stopped.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @After
    public void closeSocket() throws Exception {
        ChatActivityTest.stopChat();
    }

    /** The user scrolls to the end of the list and drags it up. */
    private static void loadMore(SystemMessageActivity screen) {
        View layout = screen.findViewById(R.id.refreshLayout);
        Journey.idleFor(100);
        // The ListView sits two levels inside a ScrollView. Scrolling that view to its child's
        // full height puts the list at its end, so the upward drag counts as load-more.
        ScrollView scroll = (ScrollView) ((ListView) screen.findViewById(R.id.list_msg)).getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        ChatActivityTest.pull(layout, -600);
    }

    @Test
    public void pagesTheMessagesAndMarksThemRead() throws Exception {
        String mobile = UserCenterActivityTest.newUser("msg321", "");
        long uid = UserMsgCenterActivityTest.uid(mobile);
        // Only the oldest message starts with status 1, while the others get 2. The later
        // timestamps for higher i put "通知12" first, so the oldest sits on the second page.
        JsonObject oldest = UserMsgCenterActivityTest.addMessage(uid, "通知1", 1, 1717000000);
        for (int i = 2; i <= 12; i++) {
            UserMsgCenterActivityTest.addMessage(uid, "通知" + i, 2, 1717000000 + i * 1000);
        }
        UserMsgCenterActivity centre = UserMsgCenterActivityTest.openCentre(mobile, "msg321");
        ListView system = centre.findViewById(R.id.list_msg);
        Journey.until(() -> system.getAdapter().getCount() == 1);
        system.performItemClick(null, 0, 0);
        SystemMessageActivity screen = Journey.follow(centre);
        ListView list = screen.findViewById(R.id.list_msg);
        // The first page holds 10 of the 12 messages, and the oldest is still unread at this
        // point.
        Journey.until(() -> list.getAdapter().getCount() == 10);
        assertEquals("通知12", Journey.texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals(1, UserMsgCenterActivityTest.status(oldest));

        loadMore(screen);
        // The second page adds the last 2 rows, and showing the oldest message changes its status
        // to 2.
        Journey.until(() -> list.getAdapter().getCount() == 12 && UserMsgCenterActivityTest.status(oldest) == 2);
        assertEquals("通知1", Journey.texts(list.getAdapter().getView(11, null, list)).get(0));

        Journey.idleFor(1000);
        loadMore(screen);
        // A third load finds nothing, so it only reports that there is no more and keeps the 12
        // rows.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());

        Journey.idleFor(1000);
        ((ScrollView) list.getParent().getParent()).scrollTo(0, 0);
        // A downward pull at the top refreshes from the first page, leaving 10 rows again.
        ChatActivityTest.pull(screen.findViewById(R.id.refreshLayout), 600);
        Journey.until(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void aFailedOrEmptyLoadEndsTheSpinnerAndLosesNoPage() throws Exception {
        String mobile = UserCenterActivityTest.newUser("msg322", "");
        long uid = UserMsgCenterActivityTest.uid(mobile);
        for (int i = 1; i <= 12; i++) {
            UserMsgCenterActivityTest.addMessage(uid, "通知" + i, 2, 1717000000 + i * 1000);
        }
        UserMsgCenterActivity centre = UserMsgCenterActivityTest.openCentre(mobile, "msg322");
        ListView system = centre.findViewById(R.id.list_msg);
        Journey.until(() -> system.getAdapter().getCount() == 1);
        String token = util.getToken();
        util.setToken("expired"); // the session ends on the server: the first page fails
        system.performItemClick(null, 0, 0);
        SystemMessageActivity screen = Journey.follow(centre);
        ListView list = screen.findViewById(R.id.list_msg);
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // A load-more on top of a failed first page must still stop its spinner.
        loadMore(screen);
        Journey.until(() -> !layout.isLoading());

        util.setToken(token);
        Journey.idleFor(1000);
        ChatActivityTest.pull(layout, 600);
        Journey.until(() -> list.getAdapter().getCount() == 10);

        util.setToken("expired");
        Journey.idleFor(1000);
        loadMore(screen);
        // The spinner runs while the rejected request is out and must stop once it fails.
        assertTrue(layout.isLoading());
        Journey.until(() -> !layout.isLoading());
        util.setToken(token);
        Journey.idleFor(1000);
        loadMore(screen);
        Journey.until(() -> list.getAdapter().getCount() == 12); // the failed page is asked for again

        util.setToken("expired");
        Journey.idleFor(1000);
        ((ScrollView) list.getParent().getParent()).scrollTo(0, 0);
        ChatActivityTest.pull(layout, 600);
        // A refresh that fails must likewise end its spinner.
        assertTrue(layout.isRefreshing());
        Journey.until(() -> !layout.isRefreshing());

        util.setToken(token);
        // After the server's messages are removed, a refresh gets an empty page, and the list must
        // empty rather than keep the old rows.
        UserMsgCenterActivityTest.dropMessages(uid);
        Journey.idleFor(1000);
        ChatActivityTest.pull(layout, 600);
        Journey.until(() -> !layout.isRefreshing());
        assertEquals(0, list.getCount()); // no stale rows left in the list
    }
}
