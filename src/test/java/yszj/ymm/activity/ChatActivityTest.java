/*
 * Tests chat over a real WebSocket to the in-process server: showing and sending messages in
 * ChatActivity, notifications for messages that arrive elsewhere, heartbeats and reconnects, and a
 * refused token. Robolectric only records startService, so chatService builds ChatServices from
 * the last recorded start and registers its binder for bindService, while deliverStarts forwards
 * later starts to that same instance. The controller sits in the static service field, which
 * helpers here and other test classes share. WsManager keeps a static instance between tests, so
 * stopChat, also run after every test, disconnects and clears it through reflection.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.services.ChatServices;
import yszj.ymm.utils.PreferenceUtil;
import yszj.ymm.utils.util;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.websocket.WsManager;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Null until chatService runs; deliverStarts and the socket checks in the tests read it.
     */
    private static ServiceController<ChatServices> service;

    /**
     * Runs the chat service the app last started (Robolectric only records startService) and lets
     * bindService reach it, as Android would; waits until its socket is open.
     */
    static ChatServices chatService() throws Exception {
        return chatService(WsManager.WsStatus.CONNECT_SUCCESS);
    }

    static ChatServices chatService(WsManager.WsStatus until) throws Exception {
        // The previous manager is dropped first, so only the service built here holds a socket.
        stopChat();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // The queue is drained and only the last start is kept; with none recorded, started stays
        // null.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started = i; // the starts of an earlier run of the app went to a process that is gone
        }
        service = Robolectric.buildService(ChatServices.class, started).create().startCommand(0, 1);
        // Registering the binder makes any bindService call for ChatServices connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatServices.class), service.get().onBind(started));
        // Returns once the socket reaches the requested status, which is TOKEN_FAIL rather than
        // CONNECT_SUCCESS in the refused-token test.
        Journey.until(() -> service.get().getWsManager().getStatus() == until);
        return service.get();
    }

    /** Hands the running service each start the app asked for, as Android would. */
    static void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** Closes the socket of the last test's app (a new app process has none yet). */
    static void stopChat() throws Exception {
        // The singleton field is private, so it is read and reset through reflection.
        Field f = WsManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        WsManager old = (WsManager) f.get(null);
        if (old != null) {
            old.setStatus(WsManager.WsStatus.LOGOUT);
            old.disconnect();
            // Clearing the field leaves no manager behind for the next test.
            f.set(null, null);
        }
    }

    /** Waits until every socket request has its answer handled. */
    static void settle(WsManager ws) throws Exception {
        Field f = WsManager.class.getDeclaredField("callBackMap");
        f.setAccessible(true);
        // callBackMap holds the requests still waiting for their answers; the short idle after it
        // lets the handlers' posted work run.
        Journey.until(() -> ((java.util.Map<?, ?>) f.get(ws)).isEmpty());
        Journey.idleFor(10);
    }

    /** Whether a service connection of the given screen was let go of. */
    static boolean unbound(Class<?> screen) {
        for (android.content.ServiceConnection c : shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()) {
            // A screen's connections are classes nested in it, so matching the enclosing class
            // finds them; a connection declared anywhere else is not counted.
            if (c.getClass().getEnclosingClass() == screen) {
                return true;
            }
        }
        return false;
    }

    @After
    public void closeSocket() throws Exception {
        stopChat();
    }

    /** The texts the chat list shows, oldest first. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView rather than read from child views, so rows
            // scrolled out of sight are included too.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        }
        return out;
    }

    /** Contents of the conversation of user uid with shop sid on the server, oldest first. */
    static List<String> history(long uid, long sid) {
        JsonObject state = Journey.server().state();
        List<String> out = new ArrayList<>();
        synchronized (state) {
            for (JsonElement c : state.getAsJsonArray("chats")) {
                JsonObject chat = c.getAsJsonObject();
                if (chat.get("uid").getAsLong() == uid && chat.get("sid").getAsLong() == sid) {
                    for (JsonElement m : state.getAsJsonArray("chat_msgs")) {
                        // Ids are compared as strings, so a numeric cid still matches a chat id
                        // stored as a string.
                        if (m.getAsJsonObject().get("cid").getAsString().equals(chat.get("id").getAsString())) {
                            out.add(m.getAsJsonObject().get("content").getAsString());
                        }
                    }
                }
            }
        }
        return out;
    }

    static JsonObject lastMessage() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // Throws if the server holds no messages at all.
            return state.getAsJsonArray("chat_msgs").get(state.getAsJsonArray("chat_msgs").size() - 1).getAsJsonObject();
        }
    }

    /** The user drags the view by dy pixels (down: pull to refresh, up: load more). */
    static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // A downward pull starts 10 px below the top, an upward one 10 px above the bottom.
        float y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each: for dy = 600 starting at y = 10, the finger passes 70, 130,
            // and so on up to 610.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // Released 120 ms after the press, following ten moves 10 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void chatWithTheShopOfAGoods() throws Exception {
        MainActivity main = Journey.startLoggedIn();
        chatService();
        GridView grid = main.findViewById(R.id.index_interestgridview);
        Journey.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int pos = 0;
        // Skips goods until one with id 4 or less; the loop runs past the end if the grid holds
        // none.
        while (((GoodsValues) grid.getAdapter().getItem(pos)).getId() > 4) { // a goods of shop 1, which has a long history
            pos++;
        }
        int gid = ((GoodsValues) grid.getAdapter().getItem(pos)).getId();
        grid.performItemClick(null, pos, 0);
        GoodsDetailsActivity details = Journey.follow(main);
        Journey.until(() -> details.findViewById(R.id.gds_rel_gochat).isShown());
        details.findViewById(R.id.gds_rel_gochat).performClick();
        ChatActivity chat = Journey.follow(details);
        TextView title = chat.findViewById(R.id.tv_title);
        ListView list = chat.findViewById(R.id.list);
        List<String> all = history(1, 1);
        // The chat opens with the ten most recent messages of the conversation.
        Journey.until(() -> list.getAdapter().getCount() == 10);
        assertEquals("云朵服饰旗舰店", title.getText().toString());
        assertEquals(all.subList(all.size() - 10, all.size()), rows(list));

        // Scrolled to the top, a downward pull loads older messages, up to 20 in all.
        list.setSelection(0);
        Journey.idleFor(100);
        pull(chat.findViewById(R.id.refreshLayout), 600);
        Journey.until(() -> list.getAdapter().getCount() == Math.min(20, all.size()));
        assertEquals(all.subList(Math.max(0, all.size() - 20), all.size()), rows(list));

        ((EditText) chat.findViewById(R.id.chat_primary_menu_edit)).setText("有优惠吗");
        chat.findViewById(R.id.chat_primary_menu_send).performClick();
        Journey.until(() -> rows(list).get(rows(list).size() - 1).equals("有优惠吗"));
        assertEquals(1, lastMessage().get("type").getAsInt());
        assertEquals("user_1", lastMessage().get("from").getAsString());

        assertTrue(chat.findViewById(R.id.chat_linegood).isShown());
        chat.findViewById(R.id.chat_item_sendlink).performClick();
        Journey.until(() -> rows(list).get(rows(list).size() - 1).equals("宝贝链接发送成功!"));
        assertEquals(2, lastMessage().get("type").getAsInt());
        // A goods link is stored as JSON carrying the goods id as a string.
        assertEquals("{\"goods\":{\"id\":\"" + gid + "\"}}", lastMessage().get("content").getAsString());
        assertFalse(chat.findViewById(R.id.chat_linegood).isShown());

        // Shop 2's message goes to the same user but belongs to another conversation, so this chat
        // must not show it.
        Journey.server().getChat().shopSay(2, 1, "别家店的消息");
        Journey.server().getChat().shopSay(1, 1, "亲，今天下单包邮");
        Journey.until(() -> rows(list).get(rows(list).size() - 1).equals("亲，今天下单包邮"));
        assertFalse(rows(list).contains("别家店的消息"));
    }

    @Test
    public void aMessageOutsideTheChatIsANotificationThatOpensIt() throws Exception {
        MainActivity main = Journey.startLoggedIn();
        chatService();
        JsonObject msg = Journey.server().getChat().shopSay(2, 1, "您的零食已发货");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The user has no chat with shop 2 open, so the message arrives as exactly one
        // notification.
        Journey.until(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您的零食已发货", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = screen.get();
        ListView list = chat.findViewById(R.id.list);
        List<String> all = history(1, 2);
        try {
            Journey.until(() -> list.getAdapter().getCount() == Math.min(10, all.size()));
        } catch (AssertionError e) { // how far the load came: the title is set when the members arrive
            throw new AssertionError("rows " + list.getAdapter().getCount() + " of " + all.size() + ", title '"
                    + ((TextView) chat.findViewById(R.id.tv_title)).getText() + "', socket " + service.get().getWsManager().getStatus(), e);
        }
        assertEquals("山野零食铺", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(msg.get("content").getAsString(), rows(list).get(rows(list).size() - 1));

        chat.findViewById(R.id.img_back).performClick();
        screen.pause().stop().destroy();
        // The chat's service connection, declared in ChatFragment, must be among the unbound ones
        // once the screen is destroyed.
        assertTrue(unbound(yszj.ymm.fragment.ChatFragment.class)); // the closed chat lets go of the service
    }

    @Test
    public void theServiceKeepsTheSocketAlive() throws Exception {
        Journey.startLoggedIn();
        WsManager ws = chatService().getWsManager();
        // The private ws field holds the library socket; the listener added to it counts
        // heartbeats sent and their answers.
        Field f = WsManager.class.getDeclaredField("ws");
        f.setAccessible(true);
        AtomicInteger beats = new AtomicInteger();
        AtomicInteger answers = new AtomicInteger();
        ((WebSocket) f.get(ws)).addListener(new WebSocketAdapter() {
            @Override
            public void onFrameSent(WebSocket socket, WebSocketFrame frame) {
                if (frame.isTextFrame() && frame.getPayloadText().contains("heart_beat")) {
                    beats.incrementAndGet();
                }
            }

            @Override
            public void onTextMessage(WebSocket socket, String text) {
                if (text.contains("heart_beat")) {
                    answers.incrementAndGet();
                }
            }
        });
        Field task = WsManager.class.getDeclaredField("heartbeatTask");
        task.setAccessible(true);
        Field handler = WsManager.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        // Waits until the heartbeat task is posted on the manager's handler.
        Journey.until(() -> ((android.os.Handler) handler.get(ws)).hasCallbacks((Runnable) task.get(ws))); // set on connecting
        for (int k = 1; k <= 3; k++) {
            // Each 30 s of clock time should send one heartbeat; k is copied into sent because the
            // lambda needs an effectively final value.
            Journey.idleFor(30000);
            int sent = k;
            Journey.until(() -> answers.get() == sent);
        }
        assertEquals(3, beats.get()); // one heartbeat every 30 s, however many answers came

        // The old socket is kept so the wait below can tell that a new one replaced it.
        Object before = f.get(ws);
        for (org.java_websocket.WebSocket c : Journey.server().getChat().getConnections()) {
            c.close(); // the connection drops
        }
        Journey.until(() -> {
            // Idling inside the condition moves the clock forward on every check, so the 3 s delay
            // can elapse.
            Journey.idleFor(500); // the reconnect waits 3 s
            return ws.getStatus() == WsManager.WsStatus.CONNECT_SUCCESS && f.get(ws) != before;
        });

        Application app = RuntimeEnvironment.getApplication();
        // After a connectivity change the app starts the service again; its socketurl carries the
        // server's port and the current token.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network changes
        Journey.idleFor(10);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("wss://127.0.0.1:" + Journey.server().getWsPort() + "/?token=" + util.getToken(), restart.getStringExtra("socketurl"));
    }

    @Test
    public void aRefusedTokenStopsTheSocketUntilTheNextLogin() throws Exception {
        Journey.startLoggedIn();
        stopChat();
        // The stored token is replaced, so the next app start connects with a session the server
        // does not know.
        PreferenceUtil.getInstance().putString("token", "forgotten"); // the server no longer knows the session
        Journey.start();
        WsManager ws = chatService(WsManager.WsStatus.TOKEN_FAIL).getWsManager();
        // A full minute of clock time passes with the status still TOKEN_FAIL.
        Journey.idleFor(60000);
        assertEquals(WsManager.WsStatus.TOKEN_FAIL, ws.getStatus()); // refused: no retries

        Journey.login(Journey.MOBILE, Journey.PASSWORD);
        // Logging in starts the service with the new token; deliverStarts hands it to the same
        // service, whose manager then connects.
        deliverStarts();
        Journey.until(() -> ws.getStatus() == WsManager.WsStatus.CONNECT_SUCCESS);
    }
}
