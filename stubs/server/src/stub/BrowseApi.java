/*
 * Part of the stand-in API server written for this project: splash and home page ads, categories,
 * goods lists and details, comments, shops, search words and history, favourites.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.base.BaseApi;

final class BrowseApi extends Api {
    private BrowseApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        s.route(BaseApi.URL_GET_SPLASH_IMG, false, r -> {
            JsonObject o = ok();
            o.add("da_list", adsOf(db, r.pi("lid", 8)));
            return o;
        });

        s.route(BaseApi.URL_INDEX, false, r -> {
            JsonObject o = ok();
            for (JsonElement e : db.arr("locations")) {
                JsonObject loc = e.getAsJsonObject();
                if (s(loc, "key") != null) {
                    o.add(s(loc, "key"), adsOf(db, i(loc, "id")));
                }
            }
            List<JsonObject> goods = onSale(db);
            goods.sort((a, b) -> Long.compare(l(b, "sale_amount"), l(a, "sale_amount")));
            JsonArray interest = new JsonArray();
            for (int k = 0; k < Math.min(6, goods.size()); k++) {
                interest.add(goodsBrief(db, goods.get(k)));
            }
            o.add("interest_goods_list", interest);
            return o;
        });

        s.route(BaseApi.URL_HOT_LIST, false, r -> {
            JsonObject o = ok();
            o.add("da_list", adsOf(db, r.pi("lid", 1)));
            return o;
        });

        // ---- categories
        s.route(BaseApi.URL_SORT, false, r -> {
            JsonObject o = ok();
            o.add("sub_tree_cate", menu(db, db.arr("categories")));
            return o;
        });

        s.route(BaseApi.URL_GET_CATEGORY, false, r -> {
            JsonObject shop = db.byId("shops", r.pi("id", 0));
            if (shop == null) {
                return err(10000, "id", "店铺不存在");
            }
            JsonArray a = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("id", s(c, "id"));
                x.addProperty("name", s(c, "name"));
                a.add(x);
            }
            JsonObject o = ok();
            o.add("category_list", a);
            return o;
        });

        // ---- goods
        s.route(BaseApi.URL_GOODS_LIST, false, r -> {
            String kw = r.p("keywords");
            if (!empty(kw) && r.user != null) {
                remember(db, r.uid(), kw.trim());
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : onSale(db)) {
                if (r.p("sid") != null && !r.p("sid").equals(s(g, "sid"))) {
                    continue;
                }
                if (r.pi("scid", 0) != 0 && r.pi("scid", 0) != i(g, "scid")) {
                    continue;
                }
                if (r.pi("category", 0) != 0 && !categoryPath(db, i(g, "category")).contains(r.pi("category", 0))) {
                    continue;
                }
                if (!empty(kw) && !matches(db, g, kw.trim())) {
                    continue;
                }
                list.add(g);
            }
            String sort = r.p("sort") == null ? "create_time" : r.p("sort");
            boolean asc = "ASC".equalsIgnoreCase(r.p("order"));
            list.sort((a, b) -> {
                int c;
                if ("price".equals(sort)) {
                    c = minPrice(a).compareTo(minPrice(b));
                } else if ("sale".equals(sort)) {
                    c = Long.compare(l(a, "sale_amount"), l(b, "sale_amount"));
                } else {
                    c = Long.compare(l(a, "create_time"), l(b, "create_time"));
                }
                c = asc ? c : -c;
                return c != 0 ? c : Long.compare(l(a, "id"), l(b, "id"));
            });
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : list) {
                rows.add(goodsBrief(db, g));
            }
            return page(ok(), "goods_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_GOODS_DETAIL, false, r -> {
            JsonObject g = db.byId("goods", r.pi("id", 0));
            if (g == null) {
                return err(10000, "id", "商品不存在");
            }
            JsonObject goods = goodsBrief(db, g);
            goods.addProperty("desc", s(g, "desc"));
            goods.addProperty("sid", s(g, "sid"));
            goods.addProperty("stock", String.valueOf(stock(g)));
            goods.addProperty("sale_amount", s(g, "sale_amount"));
            goods.addProperty("is_fav", r.user != null && favGoods(db, r.uid(), l(g, "id")) != null ? "1" : "0");
            JsonArray pics = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("detail_pics")) {
                pics.add(db.img(e.getAsString()));
            }
            goods.add("detail_pic_list", pics);
            goods.add("deliver_from_city", g.get("deliver_from_city").deepCopy());
            JsonArray express = new JsonArray();
            JsonObject fee = new JsonObject();
            fee.addProperty("fee", s(g, "express_fee"));
            express.add(fee);
            goods.add("express_list", express);

            JsonObject o = ok();
            o.add("goods", goods);
            JsonArray gav = new JsonArray();
            JsonArray skuGav = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("attrs")) {
                JsonObject a = e.getAsJsonObject();
                gav.add(a.deepCopy());
                if (i(a, "is_sku") == 1) {
                    skuGav.add(a.deepCopy());
                }
            }
            o.add("gav_list", gav);
            o.add("sku_gav_list", skuGav);
            JsonArray skus = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("skus")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject x = pick(k, "key", "price", "market_price");
                x.addProperty("key_name", keyName(g, s(k, "key")));
                x.addProperty("stock", i(k, "stock"));
                skus.add(x);
            }
            o.add("sku_list", skus);
            List<JsonObject> comments = commentsOf(db, l(g, "id"));
            comments.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
            JsonArray cl = new JsonArray();
            for (int k = 0; k < Math.min(3, comments.size()); k++) {
                cl.add(commentJson(db, comments.get(k)));
            }
            o.add("comment_list", cl);
            o.addProperty("detail_url", db.base() + "/h5/goods/detail");
            return o;
        });

        s.route(BaseApi.URL_ALL_COMMENT, false, r -> {
            long gid = r.pi("gid", 0);
            List<JsonObject> all = commentsOf(db, gid);
            int pic = 0;
            int append = 0;
            int good = 0;
            long scoreSum = 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : all) {
                boolean hasPic = c.getAsJsonArray("img_list").size() > 0;
                boolean hasAppend = c.has("append");
                pic += hasPic ? 1 : 0;
                append += hasAppend ? 1 : 0;
                good += l(c, "score") >= 4 ? 1 : 0;
                scoreSum += l(c, "score");
                if ("1".equals(r.p("img")) && !hasPic || "1".equals(r.p("append")) && !hasAppend) {
                    continue;
                }
                rows.add(c);
            }
            if ("1".equals(r.p("new"))) {
                rows.sort((a, b) -> Long.compare(l(b, "create_time"), l(a, "create_time")));
            }
            List<JsonObject> json = new ArrayList<>();
            for (JsonObject c : rows) {
                json.add(commentJson(db, c));
            }
            JsonObject o = page(ok(), "comment_list", json, r.pi("page", 1));
            JsonObject info = new JsonObject();
            info.addProperty("gid", gid);
            info.addProperty("amount_all", all.size());
            info.addProperty("amount_pic", pic);
            info.addProperty("amount_new", all.size());
            info.addProperty("amount_append", append);
            info.addProperty("all_score", all.isEmpty() ? 100 : good * 100 / all.size());
            info.addProperty("goods_score", all.isEmpty() ? "5.0" : String.format("%.1f", scoreSum / (double) all.size()));
            o.add("comment_info", info);
            return o;
        });

        // ---- shops
        s.route(BaseApi.URL_SHOP, false, r -> {
            JsonObject shop = db.byId("shops", r.pi("id", 0));
            if (shop == null) {
                return err(10000, "id", "店铺不存在");
            }
            JsonObject o = ok();
            o.add("shop", shopBrief(db, shop));
            int favs = 0;
            for (JsonElement e : db.arr("fav_shops")) {
                favs += l(e.getAsJsonObject(), "sid") == l(shop, "id") ? 1 : 0;
            }
            o.addProperty("fav_count", String.valueOf(favs));
            o.addProperty("shop_score", shop.get("score").getAsFloat());
            JsonObject deco = new JsonObject();
            deco.addProperty("header_background_image", db.img(s(shop, "header_background_image")));
            o.add("decoration", deco);
            JsonArray items = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("decoration")) {
                JsonObject d = e.getAsJsonObject();
                JsonObject data = new JsonObject();
                if (d.has("images")) {
                    JsonArray imgs = new JsonArray();
                    for (JsonElement ie : d.getAsJsonArray("images")) {
                        JsonObject x = new JsonObject();
                        x.addProperty("url", db.img(s(ie.getAsJsonObject(), "img")));
                        x.addProperty("link", link(db, s(ie.getAsJsonObject(), "link")));
                        imgs.add(x);
                    }
                    data.add("image_list", imgs);
                    data.addProperty("image_height", s(d, "image_height"));
                }
                if (d.has("gids")) {
                    JsonArray gl = new JsonArray();
                    for (JsonElement ge : d.getAsJsonArray("gids")) {
                        JsonObject g = db.byId("goods", ge.getAsLong());
                        if (g != null) {
                            gl.add(goodsBrief(db, g));
                        }
                    }
                    data.add("goods_list", gl);
                }
                if (d.has("html")) {
                    data.addProperty("html", s(d, "html").replace("href=\"/", "href=\"" + db.base() + "/"));
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", i(d, "type"));
                item.add("data", data);
                items.add(item);
            }
            o.add("decoration_item_list", items);
            return o;
        });

        // ---- search history
        s.route(BaseApi.URL_HISTORY_LIST, true, r -> {
            JsonArray a = new JsonArray();
            JsonArray all = db.arr("search_history");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject h = all.get(k).getAsJsonObject();
                if (l(h, "uid") == r.uid()) {
                    a.add(s(h, "keywords"));
                }
            }
            JsonObject o = ok();
            o.add("history_list", a);
            return o;
        });

        s.route(BaseApi.URL_DELETE_HISTORY, true, r -> {
            removeIf(db.arr("search_history"), h -> l(h, "uid") == r.uid());
            return ok();
        });

        // ---- favourites
        s.route(BaseApi.URL_ADD_GOODS_COLLECTION, true, r -> {
            JsonObject g = db.byId("goods", r.pi("id", 0));
            if (g == null) {
                return err(10000, "id", "商品不存在");
            }
            if (favGoods(db, r.uid(), l(g, "id")) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("id", db.nextId("fav_goods"));
                f.addProperty("uid", r.uid());
                f.addProperty("gid", l(g, "id"));
                f.addProperty("create_time", Db.now());
                db.arr("fav_goods").add(f);
            }
            return ok();
        });

        s.route(BaseApi.URL_DEL_FAV_GOODS, true, r -> {
            long gid = r.pi("gid", 0);
            long id = r.pi("id", 0);
            removeIf(db.arr("fav_goods"), f -> l(f, "uid") == r.uid() && (gid != 0 && l(f, "gid") == gid || id != 0 && l(f, "id") == id));
            return ok();
        });

        s.route(BaseApi.URL_GET_FAV_GOODS_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray all = db.arr("fav_goods");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject f = all.get(k).getAsJsonObject();
                JsonObject g = db.byId("goods", l(f, "gid"));
                if (l(f, "uid") != r.uid() || g == null) {
                    continue;
                }
                JsonObject goods = goodsBrief(db, g);
                JsonObject shop = new JsonObject();
                shop.addProperty("name", s(db.byId("shops", l(g, "sid")), "name"));
                goods.add("shop", shop);
                JsonObject row = new JsonObject();
                row.addProperty("id", l(f, "id"));
                row.add("goods", goods);
                rows.add(row);
            }
            return page(ok(), "fav_list", rows, r.pi("page", 1));
        });

        s.route(BaseApi.URL_ADD_SHOP_COLLECTION, true, r -> {
            JsonObject shop = db.byId("shops", r.pi("id", 0));
            if (shop == null) {
                return err(10000, "id", "店铺不存在");
            }
            boolean has = false;
            for (JsonElement e : db.arr("fav_shops")) {
                has |= l(e.getAsJsonObject(), "uid") == r.uid() && l(e.getAsJsonObject(), "sid") == l(shop, "id");
            }
            if (!has) {
                JsonObject f = new JsonObject();
                f.addProperty("id", db.nextId("fav_shops"));
                f.addProperty("uid", r.uid());
                f.addProperty("sid", l(shop, "id"));
                f.addProperty("create_time", Db.now());
                db.arr("fav_shops").add(f);
            }
            return ok();
        });

        s.route(BaseApi.URL_DEL_FAV_SHOP, true, r -> {
            long id = r.pi("id", 0);
            removeIf(db.arr("fav_shops"), f -> l(f, "uid") == r.uid() && l(f, "id") == id);
            return ok();
        });

        s.route(BaseApi.URL_FAV_SHOP_LIST, true, r -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonArray all = db.arr("fav_shops");
            for (int k = all.size() - 1; k >= 0; k--) {
                JsonObject f = all.get(k).getAsJsonObject();
                JsonObject shop = db.byId("shops", l(f, "sid"));
                if (l(f, "uid") != r.uid() || shop == null) {
                    continue;
                }
                JsonObject sj = shopBrief(db, shop);
                sj.addProperty("id", l(shop, "id"));
                sj.add("score", shop.get("score"));
                JsonObject row = new JsonObject();
                row.addProperty("id", l(f, "id"));
                row.add("shop", sj);
                rows.add(row);
            }
            return page(ok(), "fav_list", rows, r.pi("page", 1));
        });
    }

    /** Categories as URL_SORT's nested "menu" lists. */
    private static JsonArray menu(Db db, JsonArray cates) {
        JsonArray a = new JsonArray();
        for (JsonElement e : cates) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "id"));
            o.addProperty("name", s(c, "name"));
            if (c.has("img")) {
                o.addProperty("img", db.img(s(c, "img")));
            }
            if (c.has("children")) {
                o.add("menu", menu(db, c.getAsJsonArray("children")));
            }
            a.add(o);
        }
        return a;
    }

    /** The ids of a category and its ancestors, from the top level down. */
    static List<Integer> categoryPath(Db db, int id) {
        List<Integer> path = new ArrayList<>();
        findPath(db.arr("categories"), id, path);
        return path;
    }

    private static boolean findPath(JsonArray cates, int id, List<Integer> path) {
        for (JsonElement e : cates) {
            JsonObject c = e.getAsJsonObject();
            path.add(i(c, "id"));
            if (i(c, "id") == id || c.has("children") && findPath(c.getAsJsonArray("children"), id, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    private static String categoryName(JsonArray cates, int id) {
        for (JsonElement e : cates) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "id") == id) {
                return s(c, "name");
            }
            if (c.has("children")) {
                String n = categoryName(c.getAsJsonArray("children"), id);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    /** A keyword matches the title, the description or a category name of the goods. */
    private static boolean matches(Db db, JsonObject g, String kw) {
        String k = kw.toLowerCase();
        if (s(g, "title").toLowerCase().contains(k) || s(g, "desc").toLowerCase().contains(k)) {
            return true;
        }
        for (int id : categoryPath(db, i(g, "category"))) {
            String n = categoryName(db.arr("categories"), id);
            if (n != null && (n.contains(kw) || kw.contains(n))) {
                return true;
            }
        }
        return false;
    }

    private static void remember(Db db, long uid, String kw) {
        removeIf(db.arr("search_history"), h -> l(h, "uid") == uid && kw.equals(s(h, "keywords")));
        JsonObject h = new JsonObject();
        h.addProperty("uid", uid);
        h.addProperty("keywords", kw);
        db.arr("search_history").add(h);
    }

    static JsonObject favGoods(Db db, long uid, long gid) {
        for (JsonElement e : db.arr("fav_goods")) {
            JsonObject f = e.getAsJsonObject();
            if (l(f, "uid") == uid && l(f, "gid") == gid) {
                return f;
            }
        }
        return null;
    }

    /** Stock of a goods: the sum over its SKUs, or its own. */
    static int stock(JsonObject g) {
        if (g.getAsJsonArray("skus").size() == 0) {
            return i(g, "stock");
        }
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            n += i(e.getAsJsonObject(), "stock");
        }
        return n;
    }

    /** The SKU of a goods with this key (value ids joined by "_") or this key_name; null if none. */
    static JsonObject sku(JsonObject g, String keyOrName) {
        if (empty(keyOrName)) {
            return null;
        }
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject k = e.getAsJsonObject();
            if (keyOrName.equals(s(k, "key")) || keyOrName.equals(keyName(g, s(k, "key")))) {
                return k;
            }
        }
        return null;
    }

    /** "name:value_name:value" for a SKU key "vid_vid". */
    static String keyName(JsonObject g, String key) {
        StringBuilder sb = new StringBuilder();
        for (String vid : key.split("_")) {
            for (JsonElement e : g.getAsJsonArray("attrs")) {
                JsonObject a = e.getAsJsonObject();
                for (JsonElement ve : a.getAsJsonArray("v_list")) {
                    if (vid.equals(s(ve.getAsJsonObject(), "id"))) {
                        sb.append(sb.length() == 0 ? "" : "_").append(s(a, "name")).append(':').append(s(ve.getAsJsonObject(), "value"));
                    }
                }
            }
        }
        return sb.toString();
    }

    static List<JsonObject> commentsOf(Db db, long gid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("comments")) {
            if (l(e.getAsJsonObject(), "gid") == gid) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** {comment:{..., user{avatar,nickname}}, append?, replay?} */
    static JsonObject commentJson(Db db, JsonObject c) {
        JsonObject cj = pick(c, "id", "gid", "sku_key_name", "content", "score");
        cj.addProperty("create_time", s(c, "create_time"));
        JsonArray imgs = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("img_list")) {
            imgs.add(db.img(e.getAsString()));
        }
        cj.add("img_list", imgs);
        JsonObject u = db.byId("users", l(c, "uid"));
        JsonObject user = new JsonObject();
        String nick = u == null ? "用户" : s(u, "nickname");
        user.addProperty("nickname", i(c, "is_anonymous") == 1 ? nick.charAt(0) + "***" : nick);
        user.addProperty("avatar", u == null ? "" : db.img(s(u, "avatar")));
        cj.add("user", user);
        JsonObject o = new JsonObject();
        o.add("comment", cj);
        if (c.has("append")) {
            o.add("append", c.get("append").deepCopy());
        }
        if (c.has("replay")) {
            o.add("replay", c.get("replay").deepCopy());
        }
        return o;
    }

    /** {id (text), name, logo, share_url, service_tel} of a shop. */
    static JsonObject shopBrief(Db db, JsonObject shop) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(shop, "id"));
        o.addProperty("name", s(shop, "name"));
        o.addProperty("logo", db.img(s(shop, "logo")));
        o.addProperty("share_url", db.base() + "/h5/shop/view?id=" + s(shop, "id"));
        o.addProperty("service_tel", s(shop, "service_tel"));
        return o;
    }

    static void removeIf(JsonArray a, java.util.function.Predicate<JsonObject> p) {
        for (int k = a.size() - 1; k >= 0; k--) {
            if (p.test(a.get(k).getAsJsonObject())) {
                a.remove(k);
            }
        }
    }

    /** The ads of a location: {id, img, url, txt, goods?, location{width,height}}. */
    static JsonArray adsOf(Db db, int lid) {
        JsonObject loc = db.byId("locations", lid);
        JsonArray a = new JsonArray();
        for (JsonElement e : db.arr("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (i(ad, "lid") != lid) {
                continue;
            }
            JsonObject o = pick(ad, "id", "txt");
            o.addProperty("img", db.img(s(ad, "img")));
            o.addProperty("url", link(db, s(ad, "url")));
            JsonObject g = db.byId("goods", l(ad, "gid"));
            if (g != null) {
                o.add("goods", goodsBrief(db, g));
            }
            if (loc != null && loc.has("width")) {
                o.add("location", pick(loc, "width", "height"));
            }
            a.add(o);
        }
        return a;
    }

    /** A link stored as a path ("/h5/...") as a URL on this server; "/" (no link) stays. */
    static String link(Db db, String url) {
        if (url == null || url.isEmpty()) {
            return "/";
        }
        return "/".equals(url) || !url.startsWith("/") ? url : db.base() + url;
    }

    /** Goods that are on sale. */
    static List<JsonObject> onSale(Db db) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.arr("goods")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Lowest price of the goods (over its SKUs, if any). */
    static BigDecimal minPrice(JsonObject g) {
        BigDecimal min = money(g, "price");
        if (g.has("skus")) {
            for (JsonElement e : g.getAsJsonArray("skus")) {
                BigDecimal p = money(e.getAsJsonObject(), "price");
                if (p.compareTo(min) < 0) {
                    min = p;
                }
            }
        }
        return min;
    }

    /** {id, sid, title, main_pic, price, min_price, sale_amount, share_url} of a goods. */
    static JsonObject goodsBrief(Db db, JsonObject g) {
        JsonObject o = pick(g, "id", "sid", "title", "price", "sale_amount");
        o.addProperty("main_pic", db.img(s(g, "main_pic")));
        o.addProperty("min_price", fmt(minPrice(g)));
        o.addProperty("share_url", db.base() + "/h5/goods/view?id=" + s(g, "id"));
        return o;
    }
}
