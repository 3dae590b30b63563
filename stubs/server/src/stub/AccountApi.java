/*
 * Part of the stand-in API server written for this project: login, register, passwords, SMS
 * codes, profile, settings pages, version check, seller application.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import yszj.ymm.base.AppConfig;
import yszj.ymm.base.BaseApi;

/**
 * Registers the account handlers on a StubServer: login, sign-up, password and pay-password
 * changes, mobile binding, profile fields, file uploads, feedback, version info and seller
 * applications. Each handler reads request fields through r.b or r.p. It returns err(code, field,
 * message) at the first failed check; otherwise it returns ok() with extra fields, changing user
 * rows from Db in place. SMS-gated actions call StubServer.checkSmsCode with the mobile and the
 * purpose that newSmsCode was given. Sent passwords go through password(), which AES/CBC-decrypts
 * values prefixed "$base64aes$" with AppConfig's key and IV, passes others unchanged and gives
 * null on failure.
 */
final class AccountApi extends Api {
    private AccountApi() {
    }

    static void register(StubServer s) {
        Db db = s.db;

        s.route(BaseApi.URL_LOGIN, false, r -> {
            JsonObject u = db.find("users", "mobile", r.b("mobile"));
            String pw = password(r.b("password"));
            if (u == null || empty(s(u, "password")) || !s(u, "password").equals(pw)) {
                return err(11002, "password", "手机号或密码错误");
            }
            JsonObject o = ok();
            o.addProperty("token", db.newToken(l(u, "id")));
            o.addProperty("uid", s(u, "id"));
            return o;
        });

        s.route(BaseApi.URL_USER_DETAILS, true, r -> {
            JsonObject o = ok();
            o.add("user", userJson(db, r.user));
            return o;
        });

        s.route(BaseApi.URL_CHECK_VERSION, false, r -> {
            JsonObject o = ok();
            JsonObject app = db.obj("app");
            for (String k : app.keySet()) {
                o.add(k, app.get(k).deepCopy());
            }
            o.addProperty("android_download_url", db.img(s(app, "android_download_url")));
            return o;
        });

        // ---- register, forgotten password
        s.route(BaseApi.URL_GET_SMS_CODE, false, r -> {
            String mobile = r.b("mobile");
            if (empty(mobile)) {
                return err(10000, "mobile", "请输入手机号");
            }
            if (db.find("users", "mobile", mobile) != null) {
                return err(11003, "mobile", "该手机号已注册");
            }
            StubServer.newSmsCode(mobile, "register");
            return ok();
        });

        s.route(BaseApi.URL_REGIST, false, r -> {
            String mobile = r.b("mobile");
            String pw = password(r.b("password"));
            if (empty(mobile) || empty(pw)) {
                return err(11004, "password", "手机号和密码不能为空");
            }
            if (db.find("users", "mobile", mobile) != null) {
                return err(11003, "mobile", "该手机号已注册");
            }
            if (!StubServer.checkSmsCode(mobile, "register", r.b("code"))) {
                return err(11004, "code", "验证码错误");
            }
            JsonObject u = new JsonObject();
            long id = db.nextId("users");
            u.addProperty("id", id);
            u.addProperty("mobile", mobile);
            u.addProperty("password", pw);
            u.addProperty("pay_password", "");
            u.addProperty("nickname", empty(r.b("nickname")) ? mobile : r.b("nickname"));
            u.addProperty("gender", "0");
            u.addProperty("avatar", "");
            u.addProperty("invite_code", "YM" + (1000 + id));
            u.addProperty("create_time", Db.now());
            u.add("yunyue_uid", null);
            u.add("yunyue_user", null);
            u.addProperty("money", "0.00");
            u.addProperty("commission", "0.00");
            db.arr("users").add(u);
            JsonObject o = ok();
            o.addProperty("token", db.newToken(id));
            o.addProperty("uid", String.valueOf(id));
            return o;
        });

        s.route(BaseApi.URL_GET_FORGET_SMS_CODE, false, r -> {
            if (db.find("users", "mobile", r.p("mobile")) == null) {
                return err(10000, "mobile", "该手机号未注册");
            }
            StubServer.newSmsCode(r.p("mobile"), "forget");
            return ok();
        });

        s.route(BaseApi.URL_RESET_PSW, false, r -> {
            JsonObject u = db.find("users", "mobile", r.b("mobile"));
            String pw = password(r.b("password"));
            if (u == null) {
                return err(10000, "mobile", "该手机号未注册");
            }
            if (empty(pw) || !pw.equals(password(r.b("re_password")))) {
                return err(10000, "re_password", "两次输入的密码不一致");
            }
            if (!StubServer.checkSmsCode(s(u, "mobile"), "forget", r.b("code"))) {
                return err(10000, "code", "验证码错误");
            }
            u.addProperty("password", pw);
            return ok();
        });

        // ---- profile
        s.route(BaseApi.URL_GET_BIND_CODE, true, r -> {
            String mobile = r.p("mobile");
            if (empty(mobile)) {
                return err(10000, "mobile", "请输入手机号");
            }
            if (db.find("users", "mobile", mobile) != null) {
                return err(11003, "mobile", "该手机号已被使用");
            }
            StubServer.newSmsCode(mobile, "bind");
            return ok();
        });

        s.route(BaseApi.URL_BIND_MOBILE, true, r -> {
            String mobile = r.b("mobile");
            if (!s(r.user, "password").equals(password(r.b("password")))) {
                return err(10000, "password", "登录密码错误");
            }
            if (db.find("users", "mobile", mobile) != null) {
                return err(11003, "mobile", "该手机号已被使用");
            }
            if (!StubServer.checkSmsCode(mobile, "bind", r.b("code"))) {
                return err(10000, "code", "验证码错误");
            }
            r.user.addProperty("mobile", mobile);
            return ok();
        });

        s.route(BaseApi.URL_EDIT_LOGIN_PSW, true, r -> {
            String pw = password(r.b("password"));
            if (!empty(s(r.user, "password")) && !s(r.user, "password").equals(password(r.b("old_password")))) {
                return err(10000, "old_password", "原密码错误");
            }
            if (empty(pw) || !pw.equals(password(r.b("re_password")))) {
                return err(10000, "re_password", "两次输入的密码不一致");
            }
            r.user.addProperty("password", pw);
            return ok();
        });

        s.route(BaseApi.URL_GET_PAY_CODE, true, r -> {
            StubServer.newSmsCode(s(r.user, "mobile"), "pay");
            return ok();
        });

        s.route(BaseApi.URL_EDIT_PAY_PSW, true, r -> {
            String pw = password(r.b("password"));
            if (empty(pw) || !pw.equals(password(r.b("re_password")))) {
                return err(10000, "re_password", "两次输入的密码不一致");
            }
            if (!StubServer.checkSmsCode(s(r.user, "mobile"), "pay", r.b("code"))) {
                return err(10000, "code", "验证码错误");
            }
            r.user.addProperty("pay_password", pw);
            return ok();
        });

        s.route(BaseApi.URL_EDIT_NICK_NAME, true, r -> {
            if (empty(r.b("nickname"))) {
                return err(10000, "nickname", "昵称不能为空");
            }
            r.user.addProperty("nickname", r.b("nickname"));
            return ok();
        });

        s.route(BaseApi.URL_EDIT_GENDER, true, r -> {
            int g = r.bi("gender", -1);
            if (g < 0 || g > 2) {
                return err(10000, "gender", "性别错误");
            }
            r.user.addProperty("gender", String.valueOf(g));
            return ok();
        });

        s.route(BaseApi.URL_SAVE_AVATAR, true, r -> {
            if (empty(r.b("avatar"))) {
                return err(10000, "avatar", "请上传头像");
            }
            r.user.addProperty("avatar", r.b("avatar"));
            return ok();
        });

        s.route(BaseApi.URL_FEEDBACK, true, r -> {
            if (empty(r.b("content"))) {
                return err(10000, "content", "请填写反馈内容");
            }
            JsonObject f = pick(r.body, "content", "client", "version");
            f.addProperty("id", db.nextId("feedback"));
            f.addProperty("uid", r.uid());
            f.addProperty("create_time", Db.now());
            db.arr("feedback").add(f);
            return ok();
        });

        // ---- uploads: single file (part "file") and several (parts "files[]"), both with ?dir=
        s.route(BaseApi.URL_UPLOAD_AVATAR, true, r -> {
            for (StubServer.Part p : r.parts) {
                if (p.filename != null) {
                    String uri = s.storeUpload(r.p("dir"), p);
                    JsonObject o = ok();
                    o.addProperty("uri", uri);
                    o.addProperty("url", db.img(uri));
                    return o;
                }
            }
            return err(10000, "file", "请选择文件");
        });

        s.route(BaseApi.URL_UPLOAD_MULTI_FILE, true, r -> {
            JsonArray list = new JsonArray();
            for (StubServer.Part p : r.parts) {
                if (p.filename != null) {
                    String uri = s.storeUpload(r.p("dir"), p);
                    JsonObject f = new JsonObject();
                    f.addProperty("uri", uri);
                    f.addProperty("url", db.img(uri));
                    list.add(f);
                }
            }
            if (list.size() == 0) {
                return err(10000, "files", "请选择文件");
            }
            JsonObject o = ok();
            o.add("file_list", list);
            return o;
        });

        // ---- seller application
        s.route(BaseApi.GET_STATUS, true, r -> {
            JsonObject o = ok();
            JsonObject app = null;
            for (JsonElement e : db.arr("seller_applications")) {
                if (l(e.getAsJsonObject(), "uid") == r.uid()) {
                    app = e.getAsJsonObject();
                }
            }
            o.addProperty("status", app == null ? 0 : i(app, "status"));
            o.addProperty("is_person", app == null ? 0 : i(app, "is_person"));
            o.addProperty("manager_url", db.base() + "/page/seller");
            return o;
        });

        s.route(BaseApi.URL_GET_SELLER_IN_CODE, true, r -> {
            if (empty(r.p("mobile"))) {
                return err(10000, "mobile", "请输入手机号");
            }
            StubServer.newSmsCode(r.p("mobile"), "seller");
            return ok();
        });

        s.route(BaseApi.URL_SELLER_JOIN_IN_GET_SORT, false, r -> {
            JsonArray cates = db.arr("categories");
            if (r.p("pid") != null) {
                cates = new JsonArray();
                for (JsonElement e : db.arr("categories")) {
                    if (s(e.getAsJsonObject(), "id").equals(r.p("pid"))) {
                        cates = e.getAsJsonObject().getAsJsonArray("children");
                    }
                }
            }
            JsonArray a = new JsonArray();
            for (JsonElement e : cates) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", s(c, "id"));
                o.addProperty("name", s(c, "name"));
                a.add(o);
            }
            JsonObject o = ok();
            o.add("cate_list", a);
            return o;
        });

        s.route(BaseApi.URL_SELLER_COMPANY_JOIN_IN, true, r -> {
            for (String k : new String[]{"area", "shop_name", "contact_name", "mobile", "username", "password", "id_card_front", "id_card_back"}) {
                if (empty(r.b(k))) {
                    return err(10000, k, "请填写完整资料");
                }
            }
            if (r.bi("is_person", 1) == 0 && empty(r.b("business_license"))) {
                return err(10000, "business_license", "请上传营业执照");
            }
            if (!StubServer.checkSmsCode(r.b("mobile"), "seller", r.b("sms_code"))) {
                return err(10000, "sms_code", "验证码错误");
            }
            JsonObject a = pick(r.body, "is_person", "area", "shop_name", "contact_name", "mobile", "username",
                    "agent_username", "contact_email", "id_card_front", "id_card_back", "business_license", "cid_list");
            a.addProperty("id", db.nextId("seller_applications"));
            a.addProperty("uid", r.uid());
            a.addProperty("password", password(r.b("password")));
            a.addProperty("status", 2);
            a.addProperty("create_time", Db.now());
            db.arr("seller_applications").add(a);
            return ok();
        });
    }

    /** The user as URL_USER_DETAILS returns it. */
    static JsonObject userJson(Db db, JsonObject u) {
        JsonObject o = pick(u, "id", "create_time", "invite_code", "mobile", "nickname", "gender", "yunyue_uid", "yunyue_user");
        o.addProperty("have_password", empty(s(u, "password")) ? 0 : 1);
        o.addProperty("have_payment_password", empty(s(u, "pay_password")) ? 0 : 1);
        o.addProperty("gender", s(u, "gender") == null ? "0" : s(u, "gender"));
        o.addProperty("avatar", db.img(s(u, "avatar")));
        return o;
    }

    /** A password as the app sends it ("$base64aes$" + Base64(AES-CBC)), in plain text; null if it can't be read. */
    static String password(String sent) {
        if (sent == null || !sent.startsWith("$base64aes$")) {
            return sent;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(AppConfig.get("aes_key").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AppConfig.get("aes_iv").getBytes(StandardCharsets.UTF_8)));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(sent.substring("$base64aes$".length())));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
