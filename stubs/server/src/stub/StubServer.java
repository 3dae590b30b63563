/*
 * Stand-in for the app's HTTP API server (and its chat websocket), written for this project.
 * It keeps its state in memory, seeded from stubs/server/seed.json, and computes every reply
 * from that state and the request. Endpoint paths come from yszj.ymm.base.BaseApi, host/ports and
 * the password key from ymm.properties (AppConfig, "ymm."+key system properties override).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import yszj.ymm.base.AppConfig;
import yszj.ymm.utils.MD5Utils;

public class StubServer {

    /** One endpoint's code: computes the reply from the request and the state. */
    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private static final class Route {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    /** SMS codes by mobile + "|" + purpose; shared by every instance so a test can read them. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Db db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private Http http;
    private ChatSocket chat;

    StubServer(Db db) {
        this.db = db;
    }

    /** Starts the HTTP server and the chat websocket; port 0 picks a free port. */
    public static StubServer start(int httpPort, int wsPort) throws Exception {
        StubServer s = new StubServer(Db.load());
        AccountApi.register(s);
        BrowseApi.register(s);
        OrderApi.register(s);
        AfterSaleApi.register(s);
        MessageApi.register(s);
        s.http = new Http(httpPort, s::serve);
        s.db.httpPort = s.http.getPort();
        s.chat = ChatSocket.start(s, wsPort);
        return s;
    }

    public void stop() {
        if (chat != null) {
            chat.close();
        }
        http.stop();
    }

    public int getHttpPort() {
        return db.httpPort;
    }

    public int getWsPort() {
        return chat.getPort();
    }

    /** The live state (users, goods, orders ...); lock it (synchronized) while changing it. */
    public JsonObject state() {
        return db.data;
    }

    /** The chat side of the server (a shop can send from there). */
    public ChatSocket getChat() {
        return chat;
    }

    /** The last SMS code made for this mobile and purpose ("register", "forget", "bind", "pay", "seller"), or null. */
    public static String getSmsCode(String mobile, String purpose) {
        return SMS.get(mobile + "|" + purpose);
    }

    static String newSmsCode(String mobile, String purpose) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        SMS.put(mobile + "|" + purpose, code);
        System.out.println("[stub-server] SMS " + purpose + " code for " + mobile + ": " + code);
        return code;
    }

    static boolean checkSmsCode(String mobile, String purpose, String code) {
        String c = SMS.get(mobile + "|" + purpose);
        if (c != null && c.equals(code)) {
            SMS.remove(mobile + "|" + purpose);
            return true;
        }
        return false;
    }

    /** Maps the path of a BaseApi constant to a handler; login = needs a valid token. */
    void route(String baseApiUrl, boolean login, Handler h) {
        try {
            routes.put(new URL(baseApiUrl).getPath(), new Route(login, h));
        } catch (IOException e) {
            throw new IllegalArgumentException(baseApiUrl, e);
        }
    }

    // ---------------------------------------------------------------- request handling

    /** One request as the handlers see it. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> q;
        public JsonObject body;
        public String token;
        public JsonObject user;
        public final List<Part> parts = new ArrayList<>();

        Req(String method, String path, Map<String, String> q) {
            this.method = method;
            this.path = path;
            this.q = q;
        }

        /** Query parameter, or null. */
        public String p(String k) {
            return q.get(k);
        }

        public int pi(String k, int def) {
            try {
                return Integer.parseInt(q.get(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** Body field as text, or null. */
        public String b(String k) {
            if (body == null || !body.has(k) || body.get(k).isJsonNull()) {
                return null;
            }
            JsonElement e = body.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int bi(String k, int def) {
            try {
                return (int) Double.parseDouble(b(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public long uid() {
            return user.get("id").getAsLong();
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }
    }

    private Http.Response serve(Http.Request ex) throws Exception {
        String path = ex.rawPath;
        String rawQuery = ex.rawQuery;
        byte[] in = ex.body;
        Route route = routes.get(path);
        if (path.equals("/stub/shop_say")) {
            return shopSay(rawQuery);
        }
        if (route == null) {
            return path.startsWith("/page/") || path.startsWith("/h5/") ? page(path, rawQuery) : image(path);
        }
        Map<String, String> q = new LinkedHashMap<>();
        List<String> items = new ArrayList<>();
        String sign = null;
        if (rawQuery != null) {
            for (String item : rawQuery.split("&")) {
                if (item.isEmpty()) {
                    continue;
                }
                String orig = percentDecode(item);
                if (orig.startsWith("sign=")) {
                    sign = orig.substring(5);
                    continue;
                }
                items.add(orig);
                int eq = orig.indexOf('=');
                q.put(eq < 0 ? orig : orig.substring(0, eq), eq < 0 ? "" : orig.substring(eq + 1));
            }
        }
        Req r = new Req(ex.method, path, q);
        JsonObject reply;
        if (sign == null || !(sign.equals(signOfSortData(items)) || sign.equals(signOfSortDataMap(rawQuery)))) {
            reply = Api.err(10001, "签名错误");
        } else {
            String ct = ex.headers.get("content-type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(ct, in, r.parts);
            } else if (in.length > 0) {
                String text = new String(in, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    r.body = JsonParser.parseString(text).getAsJsonObject();
                }
            }
            synchronized (db.data) {
                r.token = q.get("token");
                r.user = r.token == null ? null : db.userByToken(r.token);
                if (route.login && r.user == null) {
                    reply = Api.err(11001, "登录已失效，请重新登录");
                } else {
                    reply = route.handler.handle(r);
                }
            }
        }
        return json(reply);
    }

    private static Http.Response json(JsonObject o) {
        return new Http.Response(200, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** util.sortData: sorted "k=v" strings, concatenated URL-decoded values of two-part items. */
    static String signOfSortData(List<String> items) {
        String[] arr = items.toArray(new String[0]);
        Arrays.sort(arr);
        StringBuilder sb = new StringBuilder();
        try {
            for (String item : arr) {
                if (item.isEmpty() || !item.contains("=")) {
                    continue;
                }
                String[] kv = item.split("=");
                if (kv.length == 2) {
                    sb.append(URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return MD5Utils.encode(sb.toString());
    }

    /** util.sortDataMap: values (URL-encoded in the URL) concatenated in key order, empty ones left out. */
    static String signOfSortDataMap(String rawQuery) {
        TreeMap<String, String> map = new TreeMap<>();
        try {
            for (String item : rawQuery.split("&")) {
                int eq = item.indexOf('=');
                if (eq < 0 || item.startsWith("sign=")) {
                    continue;
                }
                map.put(URLDecoder.decode(item.substring(0, eq), "UTF-8"), URLDecoder.decode(item.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String v : map.values()) {
            if (!v.isEmpty()) {
                sb.append(v);
            }
        }
        return MD5Utils.encode(sb.toString());
    }

    /** Undoes the %XX escapes that the HTTP client adds to the raw values (keeps '+'). */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bo.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bo.write(b, 0, b.length);
            }
        }
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static void parseMultipart(String contentType, byte[] body, List<Part> parts) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"), data));
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int e = headers.indexOf('"', i + k.length());
        return headers.substring(i + k.length(), e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files, images, pages

    /** Keeps an uploaded file; returns its uri (the stored key, a path on this server). */
    String storeUpload(String dir, Part part) {
        String name = part.filename == null ? "file" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String uri = "upload/" + (dir == null ? "misc" : dir.replaceAll("[^A-Za-z0-9_-]", "_")) + "/" + db.nextId("upload") + "_" + name;
        uploads.put("/" + uri, part.data);
        return uri;
    }

    private Http.Response image(String path) {
        String key = path.replaceAll("_\\d+x\\d+$", "");
        byte[] data = uploads.get(key);
        return new Http.Response(200, "image/png", data != null ? data : solidPng(key.hashCode()));
    }

    /** The plain 40 x 40 PNG answered for an image path: one colour, picked from seed. */
    private static byte[] solidPng(int seed) {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                img.setRGB(x, y, 0x404040 | (seed & 0xBFBFBF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The web pages the app opens in a WebView (about, customer centre, goods detail, H5 links). */
    private Http.Response page(String path, String query) {
        String id = null;
        for (String item : query == null ? new String[0] : query.split("&")) {
            if (item.startsWith("id=")) {
                id = item.substring(3);
            }
        }
        StringBuilder body = new StringBuilder();
        String title;
        synchronized (db.data) {
            JsonObject g = path.startsWith("/h5/goods/") && id != null ? db.find("goods", "id", id) : null;
            if (g != null) {
                title = Api.s(g, "title");
                body.append("<p>").append(Api.s(g, "desc")).append("</p>");
                for (JsonElement e : g.getAsJsonArray("detail_pics")) {
                    body.append("<img width=\"100%\" src=\"").append(db.img(e.getAsString())).append("\"/>");
                }
            } else {
                title = db.pageTitle(path);
            }
        }
        return new Http.Response(200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** GET /stub/shop_say?cid=&content= : the shop's side of a chat sends a message (not part of the app's API). */
    private Http.Response shopSay(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String item : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                q.put(item.substring(0, eq), URLDecoder.decode(item.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject msg = q.get("cid") == null || q.get("content") == null ? null : chat.shopSay(q.get("cid"), q.get("content"));
        JsonObject reply = msg == null ? Api.err(10000, "会话不存在") : Api.ok();
        if (msg != null) {
            reply.add("msg", msg);
        }
        return json(reply);
    }

    // ---------------------------------------------------------------- main

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.parseInt(AppConfig.get("http_port"));
        int wsPort = Integer.parseInt(AppConfig.get("ws_port"));
        StubServer s = start(httpPort, wsPort);
        JsonObject u = s.db.arr("users").get(0).getAsJsonObject();
        System.out.println("[stub-server] HTTP on " + s.db.base() + ", chat websocket on "
                + s.getChat().getScheme() + "://" + AppConfig.get("host") + ":" + s.getWsPort() + "/?token=");
        System.out.println("[stub-server] seeded user: mobile " + u.get("mobile").getAsString()
                + " password " + u.get("password").getAsString()
                + " (payment password " + u.get("pay_password").getAsString() + ")");
        System.out.println("[stub-server] SMS codes are printed here as they are made; a shop can chat by typing: say <cid> <text>");
        ChatSocket.console(s);
    }
}
