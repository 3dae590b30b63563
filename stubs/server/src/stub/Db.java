/*
 * Part of the stand-in API server written for this project: its in-memory state. It starts as
 * the plain data of stubs/server/seed.json (users, categories, shops, goods, ads, comments,
 * orders, messages, banks ...) and keeps every change until the server stops. Callers lock it
 * (synchronized on its data object) while they read or change it.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import yszj.ymm.base.AppConfig;

public final class Db {
    final JsonObject data;
    final Map<String, Long> tokens = new HashMap<>();
    /** Area code -> {province, city, district}. */
    final Map<String, String[]> regions = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    int httpPort;
    /** The seed file the state came from. */
    File seedFile;

    private Db(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed: system property/ymm.properties key "seed", else stubs/server/seed.json under the working directory or a parent. */
    static Db load() throws Exception {
        String path = AppConfig.get("seed");
        File f = path != null ? new File(path) : null;
        if (f == null) {
            File dir = new File("").getAbsoluteFile();
            while (dir != null && !(f = new File(dir, "stubs/server/seed.json")).exists()) {
                f = null;
                dir = dir.getParentFile();
            }
        }
        if (f == null || !f.exists()) {
            throw new IllegalStateException("seed.json not found (set -Dymm.seed=PATH)");
        }
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Db db = new Db(JsonParser.parseString(text).getAsJsonObject());
        db.seedFile = f.getAbsoluteFile();
        // the app's own region list (province, city, district, code), for the names of an area code
        File regions = new File(f.getAbsoluteFile().getParentFile(), "../../src/main/assets/region.txt");
        if (regions.exists()) {
            for (String line : Files.readAllLines(regions.toPath(), StandardCharsets.UTF_8)) {
                String[] p = line.split("\t");
                if (!line.startsWith("#") && p.length == 4) {
                    db.regions.put(p[3].trim(), new String[]{p[0], p[1], p[2]});
                }
            }
        }
        return db;
    }

    /** A collection of the state; made empty on first use if the seed has none. */
    JsonArray arr(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The element of a collection whose "id" equals id, or null. */
    JsonObject byId(String coll, long id) {
        return find(coll, "id", String.valueOf(id));
    }

    /** The first element whose field, as text, equals value; or null. */
    JsonObject find(String coll, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : arr(coll)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** The next free id of a collection (one more than the largest "id" ever seen there). */
    long nextId(String coll) {
        long max = counters.containsKey(coll) ? counters.get(coll) : 0;
        if (data.has(coll) && data.get(coll).isJsonArray()) {
            for (JsonElement e : arr(coll)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("id")) {
                    max = Math.max(max, o.get("id").getAsLong());
                }
            }
        }
        counters.put(coll, max + 1);
        return max + 1;
    }

    JsonObject userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : byId("users", id);
    }

    String newToken(long uid) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid);
        return t;
    }

    /** Base address of this server, e.g. http://localhost:8080. */
    String base() {
        return "http://" + AppConfig.get("host") + ":" + httpPort;
    }

    /** A stored image path (relative, e.g. "img/goods/1.png") as a URL on this server; full URLs pass through. */
    String img(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return base() + (path.startsWith("/") ? "" : "/") + path;
    }

    /** Seconds since the epoch. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String pageTitle(String path) {
        JsonObject pages = obj("pages");
        return pages.has(path) ? pages.get(path).getAsString() : path;
    }
}
