/*
 * Tests the message centre, which shows one summary row for the newest system message and the
 * user's chat sessions in a second list. Helpers write messages straight into the stub server's
 * shared state under its lock and read back their status, so the tests can see the screen mark
 * messages read. openCentre logs a new user in, keeps the chat service's WsManager in a static
 * field for ChatActivityTest.settle, and follows the tap on the notice icon. The @After method
 * stops the chat service after each test. The last test checks that the screen unbinds from the
 * chat service when it is recreated and when it closes.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;
import yszj.ymm.websocket.WsManager;

@RunWith(RobolectricTestRunner.class)
public class UserMsgCenterActivityTest {

    /** Gives user uid a system message on the server; returns it. */
    static JsonObject addMessage(long uid, String title, int status, long time) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // The new id is one more than the largest existing id, so an empty array gives id 1.
            long id = 0;
            for (JsonElement e : state.getAsJsonArray("messages")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject m = new JsonObject();
            m.addProperty("id", id + 1);
            m.addProperty("uid", uid);
            m.addProperty("title", title);
            m.addProperty("content", title + "的内容");
            m.addProperty("status", status);
            m.addProperty("create_time", time);
            state.getAsJsonArray("messages").add(m);
            // Returns the live server object rather than a copy, so status() later sees changes
            // the server makes to it.
            return m;
        }
    }

    /** The server drops every system message of user uid. */
    static void dropMessages(long uid) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            JsonArray all = state.getAsJsonArray("messages");
            // Walks backwards so that removing an element does not shift the indexes still to be
            // visited.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("uid").getAsLong() == uid) {
                    all.remove(i);
                }
            }
        }
    }

    static int status(JsonObject message) {
        // Takes the same lock as the server's state because the server may be changing the status
        // concurrently.
        synchronized (Journey.server().state()) {
            return message.get("status").getAsInt();
        }
    }

    /** A new user with the given password, logged in through the app, its chat service running; opens the message centre. */
    static UserMsgCenterActivity openCentre(String mobile, String password) throws Exception {
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, password);
        // Remembers the chat connection so tests can wait for its traffic to settle before
        // checking the screen.
        socket = ChatActivityTest.chatService().getWsManager();
        main.findViewById(R.id.img_notice).performClick();
        return Journey.follow(main);
    }

    /**
     * Written by openCentre and by the third test, and read by the settle calls in the same test.
     */
    private static WsManager socket;

    static long uid(String mobile) {
        return UserCenterActivityTest.user(mobile).get("id").getAsLong();
    }

    @After
    public void closeSocket() throws Exception {
        // Runs after each test so no chat service outlives its test.
        ChatActivityTest.stopChat();
    }

    @Test
    public void showsTheNewestSystemMessageAndTheChatSessionsAndOpensThem() throws Exception {
        String mobile = UserCenterActivityTest.newUser("msg311", "");
        // Status 1 is given to the oldest and the newest messages. The ten messages in between get
        // status 2, and the test expects the newest to reach 2 once the screen has shown it.
        JsonObject oldest = addMessage(uid(mobile), "通知1", 1, 1717000000);
        for (int i = 2; i <= 11; i++) {
            addMessage(uid(mobile), "通知" + i, 2, 1717000000 + i * 1000);
        }
        JsonObject newest = addMessage(uid(mobile), "通知12", 1, 1717100000);
        // Creates one chat session from shop 2 to the new user, for the second list.
        Journey.server().getChat().shopSay(2, uid(mobile), "新品坚果到货");
        UserMsgCenterActivity centre = openCentre(mobile, "msg311");
        ListView system = centre.findViewById(R.id.list_msg);
        ListView chats = centre.findViewById(R.id.list_msg_2);
        // Waits for one system summary row, one chat row, and the newest message to be marked read
        // on the server.
        Journey.until(() -> system.getAdapter().getCount() == 1 && chats.getAdapter().getCount() == 1 && status(newest) == 2);
        // Builds the row straight from the adapter, which works whether or not the list has laid
        // it out.
        List<String> row = Journey.texts(system.getAdapter().getView(0, null, system));
        assertEquals("系统消息", row.get(0));
        assertTrue(row.contains("通知12"));
        assertEquals(List.of("山野零食铺", "新品坚果到货"), Journey.texts(chats.getAdapter().getView(0, null, chats)));
        assertFalse(centre.findViewById(R.id.gdlist_linenodata).isShown());
        assertEquals(1, status(oldest)); // only the first page is marked read here

        system.performItemClick(null, 0, 0);
        // Only the started intent is checked; the system message screen itself is not opened.
        assertEquals(SystemMessageActivity.class.getName(), Journey.started(centre).getComponent().getClassName());
        chats.performItemClick(null, 0, 0);
        ChatActivity chat = Journey.follow(centre);
        ListView list = chat.findViewById(R.id.list);
        // The chat screen loads its history after opening, so the test waits for the one message.
        Journey.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("山野零食铺", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("新品坚果到货"), ChatActivityTest.rows(list));
    }

    @Test
    public void theEmptyViewShowsOnlyWhenThereAreNeitherMessagesNorChats() throws Exception {
        String mobile = UserCenterActivityTest.newUser("msg312", "");
        // A single system message is enough to keep the empty view hidden.
        addMessage(uid(mobile), "欢迎", 2, 1717000000);
        UserMsgCenterActivity centre = openCentre(mobile, "msg312");
        ListView system = centre.findViewById(R.id.list_msg);
        Journey.until(() -> system.getAdapter().getCount() == 1);
        // Lets the chat connection finish its traffic so the chat list has its final content
        // before the empty view is judged.
        ChatActivityTest.settle(socket);
        assertFalse(centre.findViewById(R.id.gdlist_linenodata).isShown());

        String nobody = UserCenterActivityTest.newUser("msg313", "");
        // A second user with neither messages nor chats must get the empty view once both lists
        // have settled.
        centre = openCentre(nobody, "msg313");
        View empty = centre.findViewById(R.id.gdlist_linenodata);
        ChatActivityTest.settle(socket);
        Journey.until(empty::isShown);
    }

    @Test
    public void aFailedRefreshEndsAndClosingLetsGoOfTheService() throws Exception {
        String mobile = UserCenterActivityTest.newUser("msg314", "");
        addMessage(uid(mobile), "欢迎", 2, 1717000000);
        MainActivity main = UserCenterActivityTest.mineLoggedIn(mobile, "msg314");
        socket = ChatActivityTest.chatService().getWsManager();
        main.findViewById(R.id.img_notice).performClick();
        // Built through a controller from the started intent so the test can recreate and destroy
        // this exact instance.
        ActivityController<UserMsgCenterActivity> screen = Robolectric.buildActivity(UserMsgCenterActivity.class, Journey.started(main)).setup();
        UserMsgCenterActivity centre = screen.get();
        ListView system = centre.findViewById(R.id.list_msg);
        SmartRefreshLayout layout = centre.findViewById(R.id.refreshLayout);
        Journey.until(() -> system.getAdapter().getCount() == 1);
        ChatActivityTest.settle(socket);

        util.setToken("expired"); // the session ends on the server
        ChatActivityTest.pull(layout, 600);
        // The pull starts a refresh at once, before any reply.
        assertTrue(layout.isRefreshing());
        // The failed reply must still end the refresh.
        Journey.until(() -> !layout.isRefreshing());
        // turned, as the phone is: the screen is made anew and the old one lets go of the service
        screen.recreate();
        // After recreation the old instance must have unbound from the chat service.
        assertTrue(ChatActivityTest.unbound(UserMsgCenterActivity.class));

        // Tapping back and then driving the remaining lifecycle must also leave the service
        // unbound.
        screen.get().findViewById(R.id.img_back).performClick();
        screen.pause().stop().destroy();
        assertTrue(ChatActivityTest.unbound(UserMsgCenterActivity.class));
    }
}
