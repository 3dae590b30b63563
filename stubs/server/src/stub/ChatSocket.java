/*
 * Part of the stand-in API server written for this project: the chat websocket the app's
 * WsManager opens ("wss://host:ws_port/?token=..."), on the Java-WebSocket server package.
 * TLS uses the key store made at setup (stubs/server/make-tls.sh; AppConfig keys ws_keystore /
 * ws_keystore_password), served by a front on JDK's TLS sockets that passes each connection on
 * to the websocket on loopback; without a key store it serves plain ws. The shop's side sends through
 * shopSay(...), the console line "say <cid> <text>" or GET /stub/shop_say?cid=&content=.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import yszj.ymm.base.AppConfig;

public final class ChatSocket extends WebSocketServer {
    private static final int PAGE = 10;
    private final Db db;
    private final CountDownLatch started = new CountDownLatch(1);
    /** The TLS (wss) side, or null for plain ws. */
    private ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-wss");
        t.setDaemon(true);
        return t;
    });

    private ChatSocket(Db db, InetSocketAddress address) {
        super(address);
        this.db = db;
        setReuseAddr(true);
    }

    static ChatSocket start(StubServer s, int port) throws Exception {
        SSLContext ssl = null;
        String ks = AppConfig.get("ws_keystore");
        File f = (ks == null ? new File(s.db.seedFile.getParentFile(), "../../target/stub-tls/server.p12") : new File(ks)).getCanonicalFile();
        if (f.exists()) {
            String pw = AppConfig.get("ws_keystore_password") == null ? "stub-server" : AppConfig.get("ws_keystore_password");
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(f)) {
                store.load(in, pw.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw.toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } else {
            System.out.println("[stub-server] no TLS key store at " + f + " (run stubs/server/make-tls.sh): chat socket is plain ws");
        }
        // With TLS the websocket listens on loopback only, and the front on the given port hands it
        // each connection decrypted: Java-WebSocket's own TLS channel (SSLSocketChannel2) was seen
        // to leave a client's request unread, so that the client waited for a reply forever.
        ChatSocket c = new ChatSocket(s.db, ssl == null ? new InetSocketAddress(port) : new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        c.start();
        if (!c.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("chat socket did not start");
        }
        if (ssl != null) {
            c.front = ssl.getServerSocketFactory().createServerSocket();
            c.front.setReuseAddress(true);
            c.front.bind(new InetSocketAddress(port));
            c.pool.execute(c::acceptFront);
        }
        return c;
    }

    private void acceptFront() {
        try {
            while (true) {
                Socket outer = front.accept();
                Socket inner = new Socket(InetAddress.getLoopbackAddress(), super.getPort());
                outer.setTcpNoDelay(true);
                inner.setTcpNoDelay(true);
                pool.execute(() -> pipe(outer, inner));
                pool.execute(() -> pipe(inner, outer));
            }
        } catch (IOException e) {
            // the front was closed
        }
    }

    /** Copies what one side sends to the other until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // a side went away
        }
        for (Socket socket : new Socket[] {from, to}) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    void close() {
        try {
            stop(1000);
            if (front != null) {
                front.close();
            }
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** "wss" or "ws". */
    public String getScheme() {
        return front != null ? "wss" : "ws";
    }

    /** The port the app connects to: the TLS front's, or the websocket's own. */
    @Override
    public int getPort() {
        return front == null ? super.getPort() : front.getLocalPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String res = handshake.getResourceDescriptor();
        int i = res.indexOf("token=");
        String token = i < 0 ? "" : StubServer.percentDecode(res.substring(i + 6).replaceAll("&.*", ""));
        synchronized (db.data) {
            JsonObject u = db.userByToken(token);
            if (u == null) {
                JsonObject o = Api.err(20000, "登录已失效，请重新登录");
                o.addProperty("msg_id", "0");
                o.addProperty("type", "auth");
                conn.send(StubServer.GSON.toJson(o));
                conn.close();
                return;
            }
            conn.setAttachment(Api.l(u, "id"));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Long uid = conn.getAttachment();
        if (uid == null) {
            return;
        }
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply;
        List<JsonObject> push = new ArrayList<>();
        synchronized (db.data) {
            reply = handle(uid, in, push);
        }
        reply.addProperty("msg_id", Api.s(in, "msg_id"));
        conn.send(StubServer.GSON.toJson(reply));
        for (JsonObject msg : push) {
            deliver(msg, Api.s(msg, "from"));
        }
    }

    private JsonObject handle(long uid, JsonObject in, List<JsonObject> push) {
        String type = Api.s(in, "type");
        if ("heart_beat".equals(type)) {
            JsonObject o = Api.ok();
            o.addProperty("type", "heart_beat");
            return o;
        }
        if ("chat_msg".equals(type)) {
            JsonObject m = in.getAsJsonObject("msg");
            JsonObject chat = m == null ? null : chat(uid, Api.s(m, "cid"));
            if (chat == null || Api.empty(Api.s(m, "content"))) {
                return typed(Api.err(10000, "会话不存在"), "chat_msg_ack");
            }
            // the app sends the kind as "text" or "goods" (content {"goods":{"id":"<gid>"}}); stored as 1 or 2
            JsonObject msg = store(Api.l(chat, "id"), "goods".equals(Api.s(m, "type")) ? 2 : 1, "user_" + uid, Api.s(m, "content"));
            System.out.println("[stub-server] chat " + Api.s(msg, "cid") + " user_" + uid + ": " + Api.s(msg, "content"));
            push.add(msg);
            JsonObject o = typed(Api.ok(), "chat_msg_ack");
            o.add("msg", msg.deepCopy());
            return o;
        }
        String cmd = Api.s(in, "command");
        JsonObject o = typed(Api.ok(), "command");
        if ("get_chat".equals(cmd)) {
            JsonObject shop = db.find("shops", "id", Api.s(in, "sid"));
            if (shop == null) {
                return typed(Api.err(10000, "店铺不存在"), "command");
            }
            JsonObject chat = null;
            for (JsonElement e : db.arr("chats")) {
                JsonObject c = e.getAsJsonObject();
                if (Api.l(c, "uid") == uid && Api.l(c, "sid") == Api.l(shop, "id")) {
                    chat = c;
                }
            }
            if (chat == null) {
                chat = new JsonObject();
                chat.addProperty("id", db.nextId("chats"));
                chat.addProperty("uid", uid);
                chat.addProperty("sid", Api.l(shop, "id"));
                chat.addProperty("create_time", Db.now());
                db.arr("chats").add(chat);
            }
            o.addProperty("cid", Api.s(chat, "id"));
            o.addProperty("member", "user_" + uid);
        } else if ("get_chat_member_list".equals(cmd)) {
            JsonObject chat = chat(uid, Api.s(in, "cid"));
            if (chat == null) {
                return typed(Api.err(10000, "会话不存在"), "command");
            }
            JsonObject u = db.byId("users", uid);
            JsonObject shop = db.byId("shops", Api.l(chat, "sid"));
            JsonArray list = new JsonArray();
            list.add(member("user_" + uid, Api.s(u, "nickname"), db.img(Api.s(u, "avatar"))));
            list.add(member("shop_" + Api.s(shop, "id"), Api.s(shop, "name"), db.img(Api.s(shop, "logo"))));
            o.add("member_list", list);
        } else if ("get_chat_msg".equals(cmd)) {
            JsonObject chat = chat(uid, Api.s(in, "cid"));
            if (chat == null) {
                return typed(Api.err(10000, "会话不存在"), "command");
            }
            long end = Api.empty(Api.s(in, "end_id")) ? Long.MAX_VALUE : Api.l(in, "end_id");
            List<JsonObject> msgs = messages(Api.l(chat, "id"));
            JsonArray list = new JsonArray();
            for (int k = msgs.size() - 1; k >= 0 && list.size() < PAGE; k--) {
                if (Api.l(msgs.get(k), "id") < end) {
                    list.add(msgs.get(k).deepCopy());
                }
            }
            o.add("msg_list", list);
        } else if ("get_chat_list".equals(cmd)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : db.arr("chats")) {
                JsonObject c = e.getAsJsonObject();
                if (Api.l(c, "uid") != uid) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("shop", BrowseApi.shopBrief(db, db.byId("shops", Api.l(c, "sid"))));
                List<JsonObject> msgs = messages(Api.l(c, "id"));
                if (!msgs.isEmpty()) {
                    row.add("last_msg", msgs.get(msgs.size() - 1).deepCopy());
                }
                row.addProperty("cid", Api.s(c, "id"));
                row.addProperty("time", msgs.isEmpty() ? Api.l(c, "create_time") : Api.l(msgs.get(msgs.size() - 1), "create_time"));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(Api.l(b, "time"), Api.l(a, "time")));
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            o.add("chat_list", list);
        } else {
            return typed(Api.err(10000, "未知命令"), "command");
        }
        return o;
    }

    private static JsonObject typed(JsonObject o, String type) {
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject member(String member, String name, String avatar) {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("avatar", avatar);
        JsonObject o = new JsonObject();
        o.addProperty("member", member);
        o.add("data", data);
        return o;
    }

    /** The conversation cid if it is the user's. */
    private JsonObject chat(long uid, String cid) {
        JsonObject c = db.find("chats", "id", cid);
        return c != null && Api.l(c, "uid") == uid ? c : null;
    }

    private List<JsonObject> messages(long cid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("chat_msgs")) {
            if (Api.l(e.getAsJsonObject(), "cid") == cid) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject store(long cid, int type, String from, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", db.nextId("chat_msgs"));
        m.addProperty("cid", String.valueOf(cid));
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("content", content);
        m.addProperty("create_time", Db.now());
        db.arr("chat_msgs").add(m);
        return m;
    }

    /** Pushes a stored message to every connection of the conversation's other side. */
    private void deliver(JsonObject msg, String sender) {
        long uid;
        synchronized (db.data) {
            uid = Api.l(db.find("chats", "id", Api.s(msg, "cid")), "uid");
        }
        if (sender.equals("user_" + uid)) {
            return; // the shop's side has no socket here; it reads the console
        }
        JsonObject o = Api.ok();
        o.addProperty("msg_id", "push" + Api.s(msg, "id"));
        o.addProperty("type", "chat_msg");
        o.add("msg", msg);
        String text = StubServer.GSON.toJson(o);
        for (WebSocket c : getConnections()) {
            Long a = c.getAttachment();
            if (a != null && a == uid && c.isOpen()) {
                c.send(text);
            }
        }
    }

    /** The shop of conversation cid sends text to its user; returns the stored message, or null if there is no such conversation. */
    public JsonObject shopSay(String cid, String text) {
        JsonObject msg;
        synchronized (db.data) {
            JsonObject chat = db.find("chats", "id", cid);
            if (chat == null) {
                return null;
            }
            msg = store(Api.l(chat, "id"), 1, "shop_" + Api.s(chat, "sid"), text);
        }
        deliver(msg, Api.s(msg, "from"));
        return msg;
    }

    /** The shop sid sends text to user uid (the conversation is made if needed). */
    public JsonObject shopSay(long sid, long uid, String text) {
        String cid = null;
        synchronized (db.data) {
            for (JsonElement e : db.arr("chats")) {
                JsonObject c = e.getAsJsonObject();
                if (Api.l(c, "uid") == uid && Api.l(c, "sid") == sid) {
                    cid = Api.s(c, "id");
                }
            }
            if (cid == null) {
                JsonObject chat = new JsonObject();
                chat.addProperty("id", db.nextId("chats"));
                chat.addProperty("uid", uid);
                chat.addProperty("sid", sid);
                chat.addProperty("create_time", Db.now());
                db.arr("chats").add(chat);
                cid = Api.s(chat, "id");
            }
        }
        return shopSay(cid, text);
    }

    /** Reads "say <cid> <text>" lines from the console. */
    static void console(StubServer s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] p = line.trim().split("\\s+", 3);
            if (p.length == 3 && p[0].equals("say")) {
                System.out.println(s.getChat().shopSay(p[1], p[2]) == null ? "[stub-server] no conversation " + p[1] : "[stub-server] sent");
            } else if (!line.trim().isEmpty()) {
                System.out.println("[stub-server] usage: say <cid> <text>");
            }
        }
        Thread.currentThread().join();
    }
}
