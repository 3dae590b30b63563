/*
 * Part of the stand-in API server written for this project: cart, addresses, checkout, payment,
 * orders, delivery tracking and evaluation.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yszj.ymm.base.BaseApi;

final class OrderApi extends Api {
    private OrderApi() {
    }

    /** One line of a checkout: goods, SKU (null without SKUs), amount, the cart line if any. */
    private static final class Line {
        JsonObject goods;
        JsonObject sku;
        int amount;
        JsonObject cart;

        BigDecimal price() {
            return money(sku != null ? sku : goods, "price");
        }
    }

    static void register(StubServer s) {
        Db db = s.db;

        // ---- cart
        s.route(BaseApi.URL_GET_SHOP_CART_LIST, true, r -> {
            Map<Long, JsonArray> byShop = new LinkedHashMap<>();
            for (JsonElement e : db.arr("cart")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject g = db.byId("goods", l(c, "gid"));
                if (l(c, "uid") != r.uid() || g == null) {
                    continue;
                }
                JsonObject sku = BrowseApi.sku(g, s(c, "sku_key"));
                JsonObject line = new JsonObject();
                line.addProperty("id", l(c, "id"));
                line.addProperty("gid", s(g, "id"));
                line.addProperty("amount", i(c, "amount"));
                line.addProperty("sku_key_name", sku == null ? "" : BrowseApi.keyName(g, s(sku, "key")));
                line.addProperty("name", s(g, "title"));
                line.addProperty("price", fmt(money(sku != null ? sku : g, "price")));
                line.add("goods", BrowseApi.goodsBrief(db, g));
                byShop.computeIfAbsent(l(g, "sid"), k -> new JsonArray()).add(line);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Long, JsonArray> e : byShop.entrySet()) {
                JsonObject row = new JsonObject();
                row.add("shop", BrowseApi.shopBrief(db, db.byId("shops", e.getKey())));
                row.add("cart_list", e.getValue());
                list.add(row);
            }
            JsonObject o = ok();
            o.add("shop_cart_list", list);
            return o;
        });

        s.route(BaseApi.URL_ADD_TO_SHOP_CART, true, r -> {
            JsonObject g = db.byId("goods", r.pi("gid", 0));
            if (g == null) {
                return err(10000, "gid", "商品不存在");
            }
            JsonObject sku = BrowseApi.sku(g, r.p("sku_key_name"));
            if (sku == null && g.getAsJsonArray("skus").size() > 0) {
                return err(10000, "sku_key_name", "请选择商品属性");
            }
            String key = sku == null ? "" : s(sku, "key");
            int delta = r.pi("amount", 0);
            JsonObject line = null;
            for (JsonElement e : db.arr("cart")) {
                JsonObject c = e.getAsJsonObject();
                if (l(c, "uid") == r.uid() && l(c, "gid") == l(g, "id") && key.equals(s(c, "sku_key"))) {
                    line = c;
                }
            }
            int amount = Math.max(1, (line == null ? 0 : i(line, "amount")) + delta);
            if (line == null && delta < 1) {
                return err(10000, "amount", "数量错误");
            }
            if (amount > i(sku != null ? sku : g, "stock")) {
                return err(10000, "amount", "库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", db.nextId("cart"));
                line.addProperty("uid", r.uid());
                line.addProperty("gid", l(g, "id"));
                line.addProperty("sku_key", key);
                db.arr("cart").add(line);
            }
            line.addProperty("amount", amount);
            return ok();
        });

        s.route(BaseApi.URL_SHOP_CART_DELETE, true, r -> {
            JsonObject g = db.byId("goods", r.pi("gid", 0));
            if (g == null) {
                return err(10000, "gid", "商品不存在");
            }
            JsonObject sku = BrowseApi.sku(g, r.p("sku_key_name"));
            String key = sku == null ? "" : s(sku, "key");
            BrowseApi.removeIf(db.arr("cart"), c -> l(c, "uid") == r.uid() && l(c, "gid") == l(g, "id") && key.equals(s(c, "sku_key")));
            return ok();
        });

        // ---- addresses
        s.route(BaseApi.URL_GET_ADDRESS_LIST, true, r -> {
            List<JsonObject> list = addressesOf(db, r.uid());
            list.sort((a, b) -> i(b, "is_default") - i(a, "is_default"));
            JsonArray a = new JsonArray();
            for (JsonObject x : list) {
                a.add(addressJson(db, x));
            }
            JsonObject o = ok();
            o.add("address_list", a);
            return o;
        });

        s.route(BaseApi.URL_SET_DEFAULT_ADDRESS, true, r -> {
            JsonObject a = address(db, r.uid(), r.bi("id", 0));
            if (a == null) {
                return err(10000, "id", "地址不存在");
            }
            for (JsonObject x : addressesOf(db, r.uid())) {
                x.addProperty("is_default", x == a ? 1 : 0);
            }
            return ok();
        });

        s.route(BaseApi.URL_DELETE_ADDRESS, true, r -> {
            JsonObject a = address(db, r.uid(), r.bi("id", 0));
            if (a == null) {
                return err(10000, "id", "地址不存在");
            }
            BrowseApi.removeIf(db.arr("addresses"), x -> x == a);
            List<JsonObject> rest = addressesOf(db, r.uid());
            if (i(a, "is_default") == 1 && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", 1);
            }
            return ok();
        });

        s.route(BaseApi.URL_ADD_NEW_ADDRESS, true, r -> {
            for (String k : new String[]{"name", "mobile", "area", "address"}) {
                if (empty(r.b(k))) {
                    return err(10000, k, "请填写完整的收货信息");
                }
            }
            if (!db.regions.containsKey(r.b("area"))) {
                return err(10000, "area", "请选择所在地区");
            }
            JsonObject a;
            if (r.bi("id", 0) != 0) {
                a = address(db, r.uid(), r.bi("id", 0));
                if (a == null) {
                    return err(10000, "id", "地址不存在");
                }
            } else {
                a = new JsonObject();
                a.addProperty("id", db.nextId("addresses"));
                a.addProperty("uid", r.uid());
                a.addProperty("is_default", addressesOf(db, r.uid()).isEmpty() ? 1 : 0);
                db.arr("addresses").add(a);
            }
            for (String k : new String[]{"name", "mobile", "area", "address"}) {
                a.addProperty(k, r.b(k));
            }
            return ok();
        });

        // ---- checkout
        s.route(BaseApi.URL_GET_CONFIRM_ORDER, true, r -> {
            List<Line> lines = new ArrayList<>();
            JsonObject e = lines(db, r, lines);
            if (e != null) {
                return e;
            }
            JsonArray items = new JsonArray();
            for (Line ln : lines) {
                JsonObject it = new JsonObject();
                it.addProperty("cart_id", ln.cart == null ? "" : s(ln.cart, "id"));
                it.addProperty("amount", String.valueOf(ln.amount));
                it.add("goods", BrowseApi.goodsBrief(db, ln.goods));
                JsonObject sku = new JsonObject();
                if (ln.sku != null) {
                    sku = pick(ln.sku, "key", "price", "market_price");
                    sku.addProperty("key_name", BrowseApi.keyName(ln.goods, s(ln.sku, "key")));
                }
                it.add("sku", sku);
                items.add(it);
            }
            JsonObject o = ok();
            o.add("shop", BrowseApi.shopBrief(db, db.byId("shops", l(lines.get(0).goods, "sid"))));
            o.add("item_list", items);
            return o;
        });

        s.route(BaseApi.URL_GET_GOODS_FEE, true, r -> {
            List<JsonObject> goods = new ArrayList<>();
            if (r.body != null && r.body.has("goods_list")) {
                for (JsonElement e : r.body.getAsJsonArray("goods_list")) {
                    JsonObject g = db.byId("goods", l(e.getAsJsonObject(), "gid"));
                    if (g != null) {
                        goods.add(g);
                    }
                }
            }
            JsonObject o = ok();
            o.addProperty("fee", fmt(fee(goods)));
            return o;
        });

        s.route(BaseApi.URL_SAVE_ORDER, true, r -> {
            List<Line> lines = new ArrayList<>();
            JsonObject e = lines(db, r, lines);
            if (e != null) {
                return e;
            }
            JsonObject addr = address(db, r.uid(), r.pi("address_id", 0));
            if (addr == null) {
                return err(10000, "address_id", "请选择收货地址");
            }
            for (Line ln : lines) {
                if (ln.amount > i(ln.sku != null ? ln.sku : ln.goods, "stock")) {
                    return err(10000, "amount", s(ln.goods, "title") + " 库存不足");
                }
            }
            BigDecimal goodsMoney = BigDecimal.ZERO;
            List<JsonObject> goods = new ArrayList<>();
            JsonArray items = new JsonArray();
            for (Line ln : lines) {
                JsonObject stockOf = ln.sku != null ? ln.sku : ln.goods;
                stockOf.addProperty("stock", i(stockOf, "stock") - ln.amount);
                goodsMoney = goodsMoney.add(ln.price().multiply(BigDecimal.valueOf(ln.amount)));
                goods.add(ln.goods);
                JsonObject it = new JsonObject();
                it.addProperty("id", nextItemId(db) + items.size());
                it.addProperty("gid", l(ln.goods, "id"));
                it.addProperty("sku_key", ln.sku == null ? "" : s(ln.sku, "key"));
                it.addProperty("amount", ln.amount);
                it.addProperty("price", fmt(ln.price()));
                it.addProperty("is_refund", 0);
                items.add(it);
                if (ln.cart != null) {
                    JsonObject c = ln.cart;
                    BrowseApi.removeIf(db.arr("cart"), x -> x == c);
                }
            }
            BigDecimal fee = fee(goods);
            JsonObject o = new JsonObject();
            o.addProperty("no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", db.nextId("order_no")));
            o.addProperty("uid", r.uid());
            o.addProperty("sid", l(lines.get(0).goods, "sid"));
            o.addProperty("status", 1);
            o.addProperty("create_time", Db.now());
            o.add("items", items);
            JsonObject snapshot = pick(addr, "name", "mobile", "area", "address");
            snapshot.add("city", cityOf(db, s(addr, "area")));
            o.add("address", snapshot);
            o.addProperty("goods_money", fmt(goodsMoney));
            o.addProperty("deliver_fee", fmt(fee));
            o.addProperty("amount_money", fmt(goodsMoney.add(fee)));
            o.addProperty("user_remark", r.p("remark") == null ? "" : r.p("remark"));
            o.addProperty("pay_method", 0);
            db.arr("orders").add(o);
            JsonObject reply = ok();
            reply.add("order", orderJson(db, o));
            return reply;
        });

        s.route(BaseApi.URL_PREPARE_PAY, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null) {
                return err(10000, "order_no", "订单不存在");
            }
            if (i(o, "status") != 1) {
                return err(10000, "order_no", "订单状态不允许支付");
            }
            int method = r.pi("pay_method", 0);
            if (method != 22 && method != 41 && method != 43 && method != 91) {
                return err(10000, "pay_method", "不支持的支付方式");
            }
            if (empty(s(r.user, "pay_password"))) {
                return err(10000, "payment_password", "请先设置支付密码");
            }
            if (!s(r.user, "pay_password").equals(AccountApi.password(r.b("payment_password")))) {
                return err(10000, "payment_password", "支付密码错误");
            }
            BigDecimal amount = money(o, "amount_money");
            if (method == 91 && money(r.user, "money").compareTo(amount) < 0) {
                return err(10000, "pay_method", "现金账户余额不足");
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", db.nextId("finance"));
            f.addProperty("order_no", s(o, "no"));
            f.addProperty("pay_method", method);
            f.addProperty("money", fmt(amount));
            f.addProperty("create_time", Db.now());
            db.arr("finance").add(f);
            o.addProperty("fid", l(f, "id"));
            o.addProperty("pay_method", method);
            JsonObject reply = ok();
            if (method == 91) {
                AfterSaleApi.changeMoney(db, r.user, amount.negate(), "订单支付 " + s(o, "no"));
                paid(db, o);
                f.addProperty("status", 1);
            } else if (method == 22) {
                f.addProperty("status", 0);
                JsonObject wx = new JsonObject();
                wx.addProperty("partnerid", "1900000109");
                wx.addProperty("prepayid", "wx" + s(o, "no") + l(f, "id"));
                wx.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
                wx.addProperty("timestamp", String.valueOf(Db.now()));
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("sign", yszj.ymm.utils.MD5Utils.encode(s(o, "no") + l(f, "id")).toUpperCase());
                reply.add("weixin", wx);
            } else {
                f.addProperty("status", 0);
                reply.addProperty("form", db.base() + "/h5/pay?order_no=" + s(o, "no") + "&pay_method=" + method);
            }
            return reply;
        });

        // ---- orders
        s.route(BaseApi.URL_GET_ORDERS_LIST, true, r -> {
            int search = r.pi("search_status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : ordersOf(db, r.uid())) {
                int st = i(o, "status");
                boolean in = search == 0 || search == 1 && st == 1 || search == 4 && st >= 2 && st <= 4
                        || search == 5 && st == 5 || search == 6 && st == 6;
                if (in) {
                    rows.add(orderJson(db, o));
                }
            }
            return page(ok(), "order_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_GET_ORDERS_DETAILS, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null) {
                return err(10000, "order_no", "订单不存在");
            }
            JsonObject reply = ok();
            reply.add("order", orderJson(db, o));
            return reply;
        });

        s.route(BaseApi.URL_CANCEL_ORDER, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null || i(o, "status") != 2 && i(o, "status") != 1) {
                return err(10000, "order_no", "订单当前状态不能取消");
            }
            if (i(o, "status") == 2) {
                JsonObject f = db.byId("finance", l(o, "fid"));
                if (f != null && i(f, "pay_method") == 91) {
                    AfterSaleApi.changeMoney(db, r.user, money(o, "amount_money"), "订单取消退款 " + s(o, "no"));
                }
            }
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject g = db.byId("goods", l(it, "gid"));
                if (g != null) {
                    JsonObject sku = BrowseApi.sku(g, s(it, "sku_key"));
                    JsonObject stockOf = sku != null ? sku : g;
                    stockOf.addProperty("stock", i(stockOf, "stock") + i(it, "amount"));
                }
            }
            o.addProperty("status", 9);
            return ok();
        });

        s.route(BaseApi.URL_DELETE_ORDER, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            int st = o == null ? -1 : i(o, "status");
            if (st != 1 && st != 7 && st != 9) {
                return err(10000, "order_no", "订单当前状态不能删除");
            }
            o.addProperty("status", 0);
            return ok();
        });

        s.route(BaseApi.URL_CONFIRM_RECEIVED, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null || i(o, "status") != 5) {
                return err(10000, "order_no", "订单当前状态不能确认收货");
            }
            o.addProperty("status", 6);
            o.addProperty("receive_time", Db.now());
            return ok();
        });

        s.route(BaseApi.URL_REMIND_DELIVERY, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null || i(o, "status") < 2 || i(o, "status") > 4) {
                return err(10000, "order_no", "订单当前状态不能提醒发货");
            }
            o.addProperty("remind_time", Db.now());
            return ok();
        });

        s.route(BaseApi.URL_GET_DELIVER_INFO, true, r -> {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null) {
                return err(10000, "order_no", "订单不存在");
            }
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonArray list = new JsonArray();
            for (JsonElement e : o.has("deliveries") ? o.getAsJsonArray("deliveries") : new JsonArray()) {
                JsonObject d = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("express_info", pick(d, "express_name", "express_no"));
                JsonArray trace = new JsonArray();
                for (JsonElement te : d.getAsJsonArray("trace")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("context", s(te.getAsJsonObject(), "context"));
                    t.addProperty("ftime", fmt.format(new Date(l(te.getAsJsonObject(), "ftime") * 1000)));
                    trace.add(t);
                }
                row.add("trace", trace);
                JsonArray goods = new JsonArray();
                for (JsonElement ie : o.getAsJsonArray("items")) {
                    JsonObject it = ie.getAsJsonObject();
                    if (!d.has("item_ids") || d.getAsJsonArray("item_ids").contains(it.get("id"))) {
                        JsonObject g = db.byId("goods", l(it, "gid"));
                        JsonObject x = new JsonObject();
                        x.addProperty("id", l(it, "id"));
                        x.addProperty("title", s(g, "title"));
                        x.addProperty("main_pic", db.img(s(g, "main_pic")));
                        x.addProperty("amount", i(it, "amount"));
                        goods.add(x);
                    }
                }
                row.add("item_list", goods);
                list.add(row);
            }
            JsonObject reply = ok();
            reply.add("deliver_list", list);
            return reply;
        });

        s.route(BaseApi.URL_GOODS_COMMENT, true, r -> {
            JsonObject ord = r.body == null ? null : r.body.getAsJsonObject("order");
            JsonObject o = order(db, r.uid(), ord == null ? null : s(ord, "order_no"));
            if (o == null || i(o, "status") != 6) {
                return err(10000, "order_no", "订单当前状态不能评价");
            }
            JsonObject gc = r.body.has("goods_comment") ? r.body.getAsJsonObject("goods_comment") : new JsonObject();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject c = gc.has(s(it, "id")) ? gc.getAsJsonObject(s(it, "id")) : null;
                if (c == null || empty(s(c, "content")) || l(c, "score") < 1 || l(c, "score") > 5) {
                    return err(10000, "content", "请为每件商品打分并填写评价");
                }
            }
            JsonObject g0 = null;
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject c = gc.getAsJsonObject(s(it, "id"));
                JsonObject g = db.byId("goods", l(it, "gid"));
                g0 = g0 == null ? g : g0;
                JsonObject cm = new JsonObject();
                cm.addProperty("id", db.nextId("comments"));
                cm.addProperty("gid", l(it, "gid"));
                cm.addProperty("uid", r.uid());
                cm.addProperty("score", l(c, "score"));
                cm.addProperty("content", s(c, "content"));
                cm.addProperty("sku_key_name", g == null || empty(s(it, "sku_key")) ? "" : BrowseApi.keyName(g, s(it, "sku_key")));
                cm.add("img_list", c.has("img_list") ? c.get("img_list").deepCopy() : new JsonArray());
                cm.addProperty("create_time", Db.now());
                cm.addProperty("is_anonymous", i(c, "is_anonymous"));
                cm.addProperty("order_no", s(o, "no"));
                db.arr("comments").add(cm);
            }
            JsonObject shop = db.byId("shops", l(o, "sid"));
            JsonObject sh = r.body.has("shop") ? r.body.getAsJsonObject("shop") : null;
            if (shop != null && sh != null && l(sh, "score") >= 1) {
                int n = i(shop, "ratings") + 1;
                double score = (shop.get("score").getAsDouble() * n + Double.parseDouble(s(sh, "score"))) / (n + 1);
                shop.addProperty("score", Math.round(score * 10) / 10.0);
                shop.addProperty("ratings", n);
            }
            o.addProperty("status", 7);
            return ok();
        });
    }

    /** The checkout lines of a confirm/save request (type cart, goods or order); an error reply or null. */
    private static JsonObject lines(Db db, StubServer.Req r, List<Line> lines) {
        String type = r.p("type");
        if ("cart".equals(type)) {
            String cart = r.p("cart");
            for (String part : empty(cart) ? new String[0] : cart.split("\\$\\$\\$")) {
                String[] f = part.split("\\^\\^");
                JsonObject err = line(db, lines, f[0], f.length > 2 ? f[2] : null, f.length > 1 ? f[1] : "0");
                if (err != null) {
                    return err;
                }
                Line ln = lines.get(lines.size() - 1);
                String key = ln.sku == null ? "" : s(ln.sku, "key");
                for (JsonElement e : db.arr("cart")) {
                    JsonObject c = e.getAsJsonObject();
                    if (l(c, "uid") == r.uid() && l(c, "gid") == l(ln.goods, "id") && key.equals(s(c, "sku_key"))) {
                        ln.cart = c;
                    }
                }
            }
        } else if ("goods".equals(type)) {
            JsonObject err = line(db, lines, r.p("gid"), r.p("sku_key_name"), r.p("amount"));
            if (err != null) {
                return err;
            }
        } else if ("order".equals(type)) {
            JsonObject o = order(db, r.uid(), r.p("order_no"));
            if (o == null) {
                return err(10000, "order_no", "订单不存在");
            }
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject err = line(db, lines, s(it, "gid"), s(it, "sku_key"), s(it, "amount"));
                if (err != null) {
                    return err;
                }
            }
        } else {
            return err(10000, "type", "参数错误");
        }
        if (lines.isEmpty()) {
            return err(10000, "cart", "请选择商品");
        }
        for (Line ln : lines) {
            if (l(ln.goods, "sid") != l(lines.get(0).goods, "sid")) {
                return err(10000, "cart", "一次只能结算同一店铺的商品");
            }
        }
        return null;
    }

    private static JsonObject line(Db db, List<Line> lines, String gid, String sku, String amount) {
        Line ln = new Line();
        try {
            ln.goods = db.byId("goods", Long.parseLong(gid.trim()));
            ln.amount = Integer.parseInt(amount.trim());
        } catch (Exception e) {
            return err(10000, "gid", "参数错误");
        }
        if (ln.goods == null) {
            return err(10000, "gid", "商品不存在");
        }
        ln.sku = BrowseApi.sku(ln.goods, sku);
        if (ln.sku == null && ln.goods.getAsJsonArray("skus").size() > 0) {
            return err(10000, "sku_key_name", "请选择商品属性");
        }
        if (ln.amount < 1) {
            return err(10000, "amount", "数量错误");
        }
        lines.add(ln);
        return null;
    }

    /** One more than the largest order item id of all orders. */
    private static long nextItemId(Db db) {
        long max = 0;
        for (JsonElement e : db.arr("orders")) {
            for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) {
                max = Math.max(max, l(it.getAsJsonObject(), "id"));
            }
        }
        return max + 1;
    }

    /** Freight: the highest express fee among the goods (one parcel). */
    static BigDecimal fee(List<JsonObject> goods) {
        BigDecimal fee = BigDecimal.ZERO.setScale(2);
        for (JsonObject g : goods) {
            fee = fee.max(money(g, "express_fee"));
        }
        return fee;
    }

    /** Marks an order paid and counts its sales. */
    static void paid(Db db, JsonObject o) {
        o.addProperty("status", 2);
        o.addProperty("pay_time", Db.now());
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject g = db.byId("goods", l(e.getAsJsonObject(), "gid"));
            if (g != null) {
                g.addProperty("sale_amount", l(g, "sale_amount") + l(e.getAsJsonObject(), "amount"));
            }
        }
    }

    static List<JsonObject> addressesOf(Db db, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("addresses")) {
            if (l(e.getAsJsonObject(), "uid") == uid) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject address(Db db, long uid, long id) {
        for (JsonObject a : addressesOf(db, uid)) {
            if (l(a, "id") == id) {
                return a;
            }
        }
        return null;
    }

    static JsonArray cityOf(Db db, String area) {
        JsonArray a = new JsonArray();
        String[] names = area == null ? null : db.regions.get(area);
        for (String n : names == null ? new String[0] : names) {
            a.add(n);
        }
        return a;
    }

    static JsonObject addressJson(Db db, JsonObject a) {
        JsonObject o = pick(a, "id", "name", "mobile", "address", "area", "is_default");
        o.add("city", cityOf(db, s(a, "area")));
        return o;
    }

    /** The user's orders (deleted ones left out), newest first. */
    static List<JsonObject> ordersOf(Db db, long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (l(o, "uid") == uid && i(o, "status") != 0) {
                list.add(o);
            }
        }
        list.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
        return list;
    }

    static JsonObject order(Db db, long uid, String no) {
        JsonObject o = db.find("orders", "no", no);
        return o == null || l(o, "uid") != uid || i(o, "status") == 0 ? null : o;
    }

    static String statusStr(int st) {
        switch (st) {
            case 1: return "待付款";
            case 2: return "待发货";
            case 3: return "配货中";
            case 4: return "待发货";
            case 5: return "待收货";
            case 6: return "待评价";
            case 7: return "已完成";
            case 8: return "售后处理中";
            case 9: return "已取消";
            case 91: return "取消待商户审核";
            case 92: return "取消待管理审核";
            default: return "已删除";
        }
    }

    /** An order as the list and the details return it. */
    static JsonObject orderJson(Db db, JsonObject o) {
        JsonObject j = pick(o, "no", "status", "create_time", "goods_money", "deliver_fee", "amount_money", "user_remark");
        j.addProperty("status_str", statusStr(i(o, "status")));
        j.addProperty("payment_method", String.valueOf(i(o, "pay_method")));
        j.addProperty("pay_method", i(o, "pay_method"));
        JsonObject f = db.byId("finance", l(o, "fid"));
        j.addProperty("fid", f == null ? 0 : l(f, "id"));
        j.addProperty("finance_log", f == null ? "" : StubServer.GSON.toJson(pick(f, "id", "pay_method", "money", "status", "create_time")));
        JsonObject addr = o.getAsJsonObject("address").deepCopy();
        addr.add("city", cityOf(db, s(addr, "area")));
        j.add("address", addr);
        JsonObject shop = db.byId("shops", l(o, "sid"));
        JsonObject sj = BrowseApi.shopBrief(db, shop);
        sj.addProperty("id", l(shop, "id"));
        j.add("shop", sj);
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject g = db.byId("goods", l(it, "gid"));
            JsonObject x = pick(it, "id", "amount", "price", "is_refund");
            x.addProperty("sku_key_name", empty(s(it, "sku_key")) ? "" : BrowseApi.keyName(g, s(it, "sku_key")));
            JsonObject gj = BrowseApi.goodsBrief(db, g);
            x.add("goods", gj);
            items.add(x);
        }
        j.add("item_list", items);
        return j;
    }
}
