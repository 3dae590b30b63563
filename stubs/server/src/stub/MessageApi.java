/*
 * Part of the stand-in API server written for this project: system messages (unread flag, list,
 * mark read).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.base.BaseApi;

final class MessageApi extends Api {
    private MessageApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;
        s.route(BaseApi.URL_CHECK_NEW_MESSAGE, true, r -> {
            boolean unread = false;
            for (JsonObject m : messagesOf(db, r.uid())) {
                unread |= i(m, "status") == 1;
            }
            JsonObject o = ok();
            o.addProperty("have_new_msg", unread);
            return o;
        });

        s.route(BaseApi.URL_MESSAGE_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : messagesOf(db, r.uid())) {
                JsonObject x = pick(m, "id", "status", "title", "content");
                x.addProperty("create_time", s(m, "create_time"));
                rows.add(x);
            }
            return page(ok(), "message_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_SET_MESSAGE_READ, true, r -> {
            for (JsonObject m : messagesOf(db, r.uid())) {
                if (l(m, "id") == r.pi("id", 0)) {
                    m.addProperty("status", 2);
                    return ok();
                }
            }
            return err(10000, "id", "消息不存在");
        });
    }

    /** The user's system messages, newest first. */
    static List<JsonObject> messagesOf(Db db, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (l(m, "uid") == uid) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
        return list;
    }
}
