/*
 * Part of the stand-in API server written for this project: refunds and returns, cash account,
 * commission and withdrawals, banks.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.base.BaseApi;

/**
 * Registers after-sale and money handlers on a StubServer, changing Db's JSON rows in place. A
 * refund application needs one of the caller's order items not yet refunded, order status 2 to 8,
 * and positive money no more than price times amount. It then stores the refund at status 1, flags
 * the item and sets the order to 8. Filing return delivery moves a refund from 2 to 3, and
 * deleting only flags refunds at 5 or 9. A withdrawal checks the pay password and commission,
 * subtracts from commission and may save a new bank row. Per-user lists come from newestOf, newest
 * create_time first, then highest id.
 */
final class AfterSaleApi extends Api {
    private AfterSaleApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        // ---- refunds and returns
        s.route(BaseApi.URL_REFUND_REJECT_LIST, true, r -> {
            JsonObject o = OrderApi.order(db, r.uid(), r.p("order_no"));
            if (o == null) {
                return err(10000, "order_no", "订单不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = db.byId("goods", l(it, "gid"));
                JsonObject x = pick(it, "id", "price", "amount", "is_refund");
                x.addProperty("title", s(g, "title"));
                x.addProperty("main_pic", db.img(s(g, "main_pic")));
                x.addProperty("sku_key_name", empty(s(it, "sku_key")) ? "" : BrowseApi.keyName(g, s(it, "sku_key")));
                items.add(x);
            }
            JsonObject reply = ok();
            reply.add("item_list", items);
            reply.add("shop", shopJson(db, l(o, "sid")));
            return reply;
        });

        s.route(BaseApi.URL_REFUND_REJECT_INFO, true, r -> {
            JsonObject order = null;
            JsonObject item = null;
            for (JsonObject o : OrderApi.ordersOf(db, r.uid())) {
                for (JsonElement e : o.getAsJsonArray("items")) {
                    if (l(e.getAsJsonObject(), "id") == r.bi("oiid", 0)) {
                        order = o;
                        item = e.getAsJsonObject();
                    }
                }
            }
            if (item == null) {
                return err(10000, "oiid", "订单商品不存在");
            }
            if (i(item, "is_refund") != 0) {
                return err(10000, "oiid", "该商品已申请售后");
            }
            int st = i(order, "status");
            if (st < 2 || st > 8) {
                return err(10000, "oiid", "订单当前状态不能申请售后");
            }
            int amount = r.bi("amount", 0);
            BigDecimal money = money(r.b("money"));
            if (amount < 1 || amount > i(item, "amount")) {
                return err(10000, "amount", "退货数量错误");
            }
            if (money == null || money.signum() <= 0 || money.compareTo(money(item, "price").multiply(BigDecimal.valueOf(amount))) > 0) {
                return err(10000, "money", "退款金额错误");
            }
            int type = r.bi("type", 0);
            if (type != 1 && type != 2) {
                return err(10000, "type", "请选择售后类型");
            }
            if (empty(r.b("reason"))) {
                return err(10000, "reason", "请选择退款原因");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", db.nextId("refunds"));
            f.addProperty("uid", r.uid());
            f.addProperty("order_no", s(order, "no"));
            f.addProperty("oiid", l(item, "id"));
            f.addProperty("sid", l(order, "sid"));
            f.addProperty("type", type);
            f.addProperty("amount", amount);
            f.addProperty("money", fmt(money));
            f.addProperty("reason", r.b("reason"));
            f.add("image_list", r.body.has("image_list") ? r.body.get("image_list").deepCopy() : new JsonArray());
            f.addProperty("status", 1);
            f.addProperty("create_time", Db.now());
            f.addProperty("deleted", 0);
            db.arr("refunds").add(f);
            item.addProperty("is_refund", 1);
            order.addProperty("status", 8);
            return ok();
        });

        s.route(BaseApi.URL_REJECT_AFTER_SALE_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray all = db.arr("refunds");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject f = all.get(k).getAsJsonObject();
                if (l(f, "uid") != r.uid() || i(f, "deleted") == 1) {
                    continue;
                }
                JsonObject x = refundJson(f);
                x.add("shop", shopJson(db, l(f, "sid")));
                JsonObject it = orderItem(db, f);
                JsonObject g = it == null ? null : db.byId("goods", l(it, "gid"));
                JsonObject ri = new JsonObject();
                ri.addProperty("main_pic", g == null ? "" : db.img(s(g, "main_pic")));
                ri.addProperty("title", g == null ? "" : s(g, "title"));
                ri.addProperty("sku_key_name", g == null || empty(s(it, "sku_key")) ? "" : BrowseApi.keyName(g, s(it, "sku_key")));
                ri.addProperty("money", s(f, "money"));
                ri.addProperty("amount", i(f, "amount"));
                x.add("refundItem", ri);
                rows.add(x);
            }
            return page(ok(), "refund_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_DELETE_AFTER_SALE, true, r -> {
            JsonObject f = refund(db, r);
            if (f == null || i(f, "status") != 5 && i(f, "status") != 9) {
                return err(10000, "id", "售后未完成，不能删除");
            }
            f.addProperty("deleted", 1);
            return ok();
        });

        s.route(BaseApi.URL_AFTER_SALE_ABOUT, true, r -> {
            JsonObject shop = db.byId("shops", r.pi("sid", 0));
            if (shop == null) {
                return err(10000, "sid", "店铺不存在");
            }
            JsonObject reply = ok();
            reply.add("info", pick(shop, "refund_deliver_user", "refund_deliver_mobile", "refund_deliver_address"));
            return reply;
        });

        s.route(BaseApi.URL_AFTER_SALE_DELIVERY, true, r -> {
            JsonObject f = null;
            for (JsonElement e : db.arr("refunds")) {
                JsonObject x = e.getAsJsonObject();
                if (l(x, "uid") == r.uid() && l(x, "id") == r.bi("id", 0)) {
                    f = x;
                }
            }
            if (f == null || i(f, "status") != 2) {
                return err(10000, "id", "当前状态不能填写退货物流");
            }
            for (String k : new String[]{"express_name", "express_no", "contact_mobile"}) {
                if (empty(r.b(k))) {
                    return err(10000, k, "请填写完整的物流信息");
                }
            }
            f.add("return_delivery", pick(r.body, "express_name", "express_no", "contact_mobile"));
            f.addProperty("status", 3);
            return ok();
        });

        s.route(BaseApi.URL_REJECT_AFTER_SALE_VIEW, true, r -> {
            JsonObject f = refund(db, r);
            if (f == null) {
                return err(10000, "id", "售后记录不存在");
            }
            JsonObject reply = ok();
            reply.add("refund", refundJson(f));
            return reply;
        });

        // ---- cash account
        s.route(BaseApi.GET_USER_ACCOUNT, true, r -> {
            JsonObject reply = ok();
            reply.add("account", pick(r.user, "money"));
            return reply;
        });

        s.route(BaseApi.GET_ACCOUNT_DETAILS, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : newestOf(db, "account_logs", r.uid())) {
                JsonObject o = pick(x, "id", "remark", "money");
                o.addProperty("create_time", s(x, "create_time"));
                rows.add(o);
            }
            return page(ok(), "list", rows, r.pi("page", 1));
        });

        // ---- commission and withdrawals
        s.route(BaseApi.URL_USER_ACCOUNT, true, r -> {
            JsonObject reply = ok();
            reply.add("account", pick(r.user, "commission", "money"));
            return reply;
        });

        s.route(BaseApi.URL_USER_COMMISSION_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : newestOf(db, "commissions", r.uid())) {
                JsonObject o = pick(x, "id", "money");
                o.addProperty("title", s(x, "remark"));
                o.addProperty("create_time", s(x, "create_time"));
                rows.add(o);
            }
            return page(ok(), "commission_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_USER_WITHDRAW_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : newestOf(db, "withdraws", r.uid())) {
                JsonObject o = pick(x, "bank_name", "account_no", "money", "status");
                o.addProperty("id", s(x, "id"));
                o.addProperty("create_time", s(x, "create_time"));
                rows.add(o);
            }
            return page(ok(), "withdraw_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_WITHDRAW_DETAIL, true, r -> {
            JsonObject w = null;
            for (JsonObject x : newestOf(db, "withdraws", r.uid())) {
                w = l(x, "id") == r.pi("withdraw_id", 0) ? x : w;
            }
            if (w == null) {
                return err(10000, "withdraw_id", "提现记录不存在");
            }
            JsonObject o = pick(w, "id", "status", "account_no", "bank_name", "money", "tax");
            o.addProperty("create_time", s(w, "create_time"));
            o.addProperty("apply_time", w.has("done_time") ? s(w, "done_time") : "");
            JsonObject reply = ok();
            reply.add("withdraw", o);
            return reply;
        });

        s.route(BaseApi.URL_USER_WITHDRAW_BANK_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : newestOf(db, "withdraw_banks", r.uid())) {
                JsonObject o = pick(x, "bank_name", "bank_address", "account_name", "account_no");
                o.addProperty("id", s(x, "id"));
                rows.add(o);
            }
            return page(ok(), "withdraw_bank_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_USER_WITHDRAW, true, r -> {
            JsonObject bank;
            if (r.b("bank_id") != null) {
                bank = null;
                for (JsonObject x : newestOf(db, "withdraw_banks", r.uid())) {
                    bank = s(x, "id").equals(r.b("bank_id")) ? x : bank;
                }
                if (bank == null) {
                    return err(10000, "bank_id", "提现账户不存在");
                }
            } else {
                for (String k : new String[]{"bank_name", "account_name", "account_no"}) {
                    if (empty(r.b(k))) {
                        return err(10000, k, "请填写完整的账户信息");
                    }
                }
                bank = null;
                for (JsonObject x : newestOf(db, "withdraw_banks", r.uid())) {
                    bank = s(x, "account_no").equals(r.b("account_no")) && s(x, "bank_name").equals(r.b("bank_name")) ? x : bank;
                }
                if (bank == null) {
                    bank = pick(r.body, "bank_name", "bank_address", "account_name", "account_no");
                    bank.addProperty("id", db.nextId("withdraw_banks"));
                    bank.addProperty("uid", r.uid());
                    bank.addProperty("create_time", Db.now());
                }
            }
            if (empty(s(r.user, "pay_password"))) {
                return err(10000, "payment_password", "请先设置支付密码");
            }
            if (!s(r.user, "pay_password").equals(AccountApi.password(r.b("payment_password")))) {
                return err(10000, "payment_password", "支付密码错误");
            }
            BigDecimal m = money(r.b("money"));
            if (m == null || m.signum() <= 0) {
                return err(10000, "money", "请输入提现金额");
            }
            if (m.compareTo(money(r.user, "commission")) > 0) {
                return err(10000, "money", "提现金额超过可提现佣金");
            }
            if (!db.arr("withdraw_banks").contains(bank)) {
                db.arr("withdraw_banks").add(bank);
            }
            r.user.addProperty("commission", fmt(money(r.user, "commission").subtract(m)));
            JsonObject w = new JsonObject();
            w.addProperty("id", db.nextId("withdraws"));
            w.addProperty("uid", r.uid());
            w.addProperty("bank_id", l(bank, "id"));
            w.addProperty("bank_name", s(bank, "bank_name"));
            w.addProperty("account_name", s(bank, "account_name"));
            w.addProperty("account_no", s(bank, "account_no"));
            w.addProperty("money", fmt(m));
            w.addProperty("tax", "0.00");
            w.addProperty("remark", r.b("remark"));
            w.addProperty("status", 1);
            w.addProperty("create_time", Db.now());
            db.arr("withdraws").add(w);
            return ok();
        });

        s.route(BaseApi.URL_BANK_LIST, false, r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : db.arr("banks")) {
                a.add(pick(e.getAsJsonObject(), "id", "name"));
            }
            JsonObject reply = ok();
            reply.add("bank_list", a);
            return reply;
        });
    }

    /** Adds delta to the user's cash balance and logs it. */
    static void changeMoney(Db db, JsonObject user, BigDecimal delta, String remark) {
        user.addProperty("money", fmt(money(user, "money").add(delta)));
        JsonObject log = new JsonObject();
        log.addProperty("id", db.nextId("account_logs"));
        log.addProperty("uid", l(user, "id"));
        log.addProperty("money", (delta.signum() > 0 ? "+" : "") + fmt(delta));
        log.addProperty("remark", remark);
        log.addProperty("create_time", Db.now());
        db.arr("account_logs").add(log);
    }

    /** The user's rows of a collection, newest first. */
    private static List<JsonObject> newestOf(Db db, String coll, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr(coll)) {
            if (l(e.getAsJsonObject(), "uid") == uid) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> l(b, "create_time") != l(a, "create_time")
                ? Long.compare(l(b, "create_time"), l(a, "create_time")) : Long.compare(l(b, "id"), l(a, "id")));
        return list;
    }

    private static JsonObject refund(Db db, StubServer.Req r) {
        for (JsonElement e : db.arr("refunds")) {
            JsonObject x = e.getAsJsonObject();
            if (l(x, "uid") == r.uid() && l(x, "id") == r.pi("id", 0) && i(x, "deleted") == 0) {
                return x;
            }
        }
        return null;
    }

    private static JsonObject orderItem(Db db, JsonObject refund) {
        JsonObject o = db.find("orders", "no", s(refund, "order_no"));
        for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("items")) {
            if (l(e.getAsJsonObject(), "id") == l(refund, "oiid")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject refundJson(JsonObject f) {
        JsonObject x = pick(f, "id", "status", "type", "money", "amount", "reason");
        String[] steps = {"", "买家申请，等待卖家同意", "卖家同意，等待买家发货", "买家已发货，等待卖家收货", "卖家已收货，等待退款", "退款成功，售后完成"};
        int st = i(f, "status");
        x.addProperty("status_str", st == 9 ? "卖家拒绝" : st >= 1 && st <= 5 ? steps[st] : "处理中");
        x.addProperty("type_str", i(f, "type") == 1 ? "仅退款" : "退货退款");
        return x;
    }

    /** {id:int, name, logo} of a shop. */
    private static JsonObject shopJson(Db db, long sid) {
        JsonObject shop = db.byId("shops", sid);
        JsonObject o = new JsonObject();
        o.addProperty("id", sid);
        o.addProperty("name", s(shop, "name"));
        o.addProperty("logo", db.img(s(shop, "logo")));
        return o;
    }
}
