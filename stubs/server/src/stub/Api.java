/*
 * Part of the stand-in API server written for this project: reply building and small helpers
 * shared by the endpoint classes.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

class Api {
    static final int PAGE_SIZE = 10;

    /** {error_code:0, message:"success"} */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("message", "success");
        return o;
    }

    static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return o;
    }

    /** A field error: code, message and errors {field:[message]}. */
    static JsonObject err(int code, String field, String message) {
        JsonObject o = err(code, message);
        JsonObject errors = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(message);
        errors.add(field, a);
        o.add("errors", errors);
        return o;
    }

    /** Puts page `page` (1-based, PAGE_SIZE rows) of rows under key, and page{pageCount,...}. */
    static JsonObject page(JsonObject reply, String key, List<JsonObject> rows, int page) {
        int pageCount = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (page < 1) {
            page = 1;
        }
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            a.add(rows.get(i));
        }
        reply.add(key, a);
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("pageSize", PAGE_SIZE);
        p.addProperty("pageCount", pageCount);
        p.addProperty("totalCount", rows.size());
        reply.add("page", p);
        return reply;
    }

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v == null ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static BigDecimal money(String v) {
        try {
            return new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            return null;
        }
    }

    static BigDecimal money(JsonObject o, String k) {
        BigDecimal m = money(s(o, k));
        return m == null ? BigDecimal.ZERO.setScale(2) : m;
    }

    static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Copies the named fields of src (those present) into a new object. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k).deepCopy());
            }
        }
        return o;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }
}
