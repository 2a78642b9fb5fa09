/*
 * Stand-in of the app's servers for the start command and tests: the passport host
 * (passport.example, routed by path) and the market's sign-in route (apiMember/userLoginNew),
 * with accounts, sessions, codes and login cookies kept in memory. Not part of the app.
 */
package com.melrevik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The passport server. Replies use the envelope {@code {"code":200,"msg":...,"data":{...}}} with
 * an object as data. A session cookie ({@code sid=...}, set on the first reply that needs one and
 * sent again on each reply) keeps the phone being checked, the picture captcha and the account of
 * a password search. A login answers {@code data.I}, the login cookie {@code I=k=<token>&m=<0 or
 * 300>&t=<time>} ({@code m=300}: no password yet), which {@code user/info}, the account routes and
 * {@code userLoginNew} resolve to the account. SMS and e-mail codes are issued per target, checked
 * once, and readable through {@link #lastCode(String)}; a login SMS code sent again to a phone
 * before it signed in, and a login after three wrong passwords for an account, need the picture
 * captcha of the session ({@link #lastCaptcha()}).
 */
final class PassportHandlers {
    private static final int WRONG_PASSWORDS_BEFORE_CAPTCHA = 3;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> logins = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<Integer, Integer> wrongPasswords = new LinkedHashMap<>();
    /** Phones sent a login or register code that has not signed in yet. */
    private final Set<String> unusedSms = new HashSet<>();
    private String lastCaptcha;
    private int nextId = 5001;

    PassportHandlers() {
        for (JsonElement account : StubData.load("accounts.json").getAsJsonArray("accounts")) {
            JsonObject copy = account.getAsJsonObject().deepCopy();
            accounts.put(copy.get("id").getAsInt(), copy);
        }
    }

    /** The last code sent to the phone or e-mail address, or null. */
    synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /** The text of the last picture captcha handed out, or null. */
    synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The stored account with the phone, e-mail or user name, or null. */
    synchronized JsonObject account(String name) {
        JsonObject found = find(name);
        return found == null ? null : found.deepCopy();
    }

    /**
     * The reply of a passport path; the cookie header names the session and the login.
     */
    synchronized StubReply handle(String path, Map<String, String> params, String cookieHeader) {
        Map<String, String> cookies = parseCookies(cookieHeader);
        String sid = cookies.get("sid");
        Map<String, String> session = sid == null ? null : sessions.get(sid);
        if (session == null) {
            sid = newToken();
            session = new LinkedHashMap<>();
            sessions.put(sid, session);
        }
        Integer loginId = cookies.get("I") == null ? null : logins.get(cookies.get("I"));
        JsonObject user = loginId == null ? null : accounts.get(loginId);
        String route = path.startsWith("/clientapi/") ? path.substring("/clientapi/".length()) : path.substring(1);
        StubReply reply = route(route, params, session, user);
        return reply.header("Set-Cookie", "sid=" + sid);
    }

    private StubReply route(String route, Map<String, String> params, Map<String, String> session, JsonObject user) {
        String phone = params.get("phone");
        switch (route) {
            case "check/faction": {
                JsonObject data = new JsonObject();
                data.addProperty("flToken", newToken());
                data.addProperty("showCaptcha", "1");
                data.addProperty("openQQLogin", "1");
                data.addProperty("openWXLogin", "1");
                return ok(data);
            }
            case "captcha":
                return captcha(session);
            case "check/phoneStatus": {
                if (!isPhone(phone)) {
                    return fail(400, "手机号码格式不正确");
                }
                session.put("phone", phone);
                JsonObject data = new JsonObject();
                data.addProperty("status", find(phone) != null ? "1" : "0");
                return ok(data);
            }
            case "phone/sendLoginPhoneCode":
            case "phone/sendRegPhoneCode/quick":
                if (phone == null || !phone.equals(session.get("phone"))) {
                    return fail(400, "请先验证手机号");
                }
                if (unusedSms.contains(phone)) {
                    // A code sent again before one signed in needs the session's picture captcha.
                    String captcha = session.get("captcha");
                    if (captcha == null || !captcha.equalsIgnoreCase(params.get("captcha"))) {
                        return fail(305, "请输入图片验证码");
                    }
                    session.remove("captcha");
                }
                unusedSms.add(phone);
                return sendCode(phone);
            case "phone/LoginByPhone": {
                JsonObject account = find(session.get("phone"));
                if (account == null) {
                    return fail(400, "该手机号未注册");
                }
                if (!checkCode(session.get("phone"), params.get("verifyCode"))) {
                    return fail(400, "验证码错误");
                }
                unusedSms.remove(session.get("phone"));
                return login(account);
            }
            case "phone/QuickRegByPhone": {
                String newPhone = session.get("phone");
                if (newPhone == null || find(newPhone) != null) {
                    return fail(400, "该手机号已注册");
                }
                if (!checkCode(newPhone, params.get("verifyCode"))) {
                    return fail(400, "验证码错误");
                }
                JsonObject account = new JsonObject();
                account.addProperty("id", nextId++);
                account.addProperty("username", "手机用户" + newPhone.substring(7));
                account.addProperty("phone", newPhone);
                account.addProperty("email", "");
                // The register screen sets a password with the code; the SMS tab registers without.
                account.addProperty("password", params.get("password") == null ? "" : params.get("password"));
                account.addProperty("avatar", "");
                account.addProperty("jifen", 0);
                accounts.put(account.get("id").getAsInt(), account);
                unusedSms.remove(newPhone);
                return login(account);
            }
            case "login":
                return passwordLogin(params, session);
            case "find/type":
            case "find/sendcode":
            case "find/checkcode":
            case "find/find":
                return find(route, params, session);
            case "user/info":
                return user == null ? fail(401, "请先登录") : ok(userInfo(user));
            default:
                return user == null ? fail(401, "请先登录") : account(route, params, session, user);
        }
    }

    /**
     * The routes of a signed-in account: binding, passwords, avatar.
     */
    private StubReply account(String route, Map<String, String> params, Map<String, String> session, JsonObject user) {
        String phone = params.get("phone");
        String email = params.get("email");
        switch (route) {
            case "phone/sendBindCode":
            case "phone/sendEditCode":
                if (!isPhone(phone)) {
                    return fail(400, "手机号码格式不正确");
                }
                if (find(phone) != null) {
                    return fail(400, "该手机号已被绑定");
                }
                return sendCode(phone);
            case "phone/bind":
            case "phone/edit":
                if (!checkCode(phone, params.get("verifyCode"))) {
                    return fail(400, "验证码错误");
                }
                user.addProperty("phone", phone);
                return ok(userInfo(user));
            case "phone/sendVerifyCode":
                return sendCode(user.get("phone").getAsString());
            case "phone/checkVerifyCode":
                return checkCode(user.get("phone").getAsString(), params.get("verifyCode"))
                        ? ok(new JsonObject()) : fail(400, "验证码错误");
            case "email/sendBindCode":
            case "email/sendEditCode":
                if (email == null || !email.contains("@")) {
                    return fail(400, "邮箱格式不正确");
                }
                return sendCode(email);
            case "email/bind":
            case "email/edit":
                if (!checkCode(email, params.get("verifyCode"))) {
                    return fail(400, "验证码错误");
                }
                user.addProperty("email", email);
                return ok(userInfo(user));
            case "email/sendVerifyCode":
                return sendCode(user.get("email").getAsString());
            case "email/checkVerifyCode":
                return checkCode(user.get("email").getAsString(), params.get("verifyCode"))
                        ? ok(new JsonObject()) : fail(400, "验证码错误");
            case "password":
                if (!user.get("password").getAsString().equals(params.get("oldPassword"))) {
                    return fail(400, "原密码错误");
                }
                if (params.get("newPassword") != null && params.get("newPassword").length() >= 6) {
                    // A changed password ends the account's logins.
                    logins.values().removeIf(id -> id == user.get("id").getAsInt());
                }
                return setPassword(user, params.get("newPassword"));
            case "password/setPassword":
                if (!user.get("password").getAsString().isEmpty()) {
                    return fail(400, "已设置过密码");
                }
                StubReply set = setPassword(user, params.get("password"));
                // The reply's login cookie no longer says "no password" (m=300).
                return user.get("password").getAsString().isEmpty() ? set : login(user);
            case "avatar/upload":
                if (params.get("avatar") == null) {
                    return fail(400, "请选择头像");
                }
                user.addProperty("avatar", "http://img.example/avatar/" + user.get("id").getAsInt() + "-" + newToken() + ".png");
                return ok(userInfo(user));
            default:
                return fail(404, "unknown");
        }
    }

    /**
     * Finding a password: the account by name with the session's picture captcha, a code sent to
     * its phone or e-mail, the code checked, the new password set. A refusal carries HTTP 400, as
     * the account lookup's handler tells failures by the HTTP status.
     */
    private StubReply find(String route, Map<String, String> params, Map<String, String> session) {
        if ("find/type".equals(route)) {
            String captcha = session.remove("captcha");
            if (captcha == null || !captcha.equalsIgnoreCase(params.get("captcha"))) {
                return refuse(400, "验证码错误");
            }
            JsonObject account = find(params.get("username"));
            if (account == null) {
                return refuse(400, "账号不存在");
            }
            session.put("find", account.get("id").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("phone", account.get("phone").getAsString());
            data.addProperty("email", account.get("email").getAsString());
            return ok(data);
        }
        JsonObject account = session.get("find") == null ? null : accounts.get(Integer.valueOf(session.get("find")));
        if (account == null) {
            return fail(400, "请先填写账号");
        }
        String target = account.get("email".equals(params.get("type")) ? "email" : "phone").getAsString();
        switch (route) {
            case "find/sendcode":
                return sendCode(target);
            case "find/checkcode":
                if (!checkCode(target, params.get("verifyCode"))) {
                    return fail(400, "验证码错误");
                }
                session.put("findCode", params.get("verifyCode"));
                return ok(new JsonObject());
            default:
                String checked = session.remove("findCode");
                if (checked == null || !checked.equals(params.get("verifyCode"))) {
                    return fail(400, "验证码已失效");
                }
                return setPassword(account, params.get("password"));
        }
    }

    private StubReply passwordLogin(Map<String, String> params, Map<String, String> session) {
        JsonObject account = find(params.get("username"));
        if (account == null) {
            return fail(400, "账号不存在");
        }
        int id = account.get("id").getAsInt();
        int wrong = wrongPasswords.containsKey(id) ? wrongPasswords.get(id) : 0;
        if (wrong >= WRONG_PASSWORDS_BEFORE_CAPTCHA) {
            String captcha = session.remove("captcha");
            if (captcha == null || !captcha.equalsIgnoreCase(params.get("captcha"))) {
                return fail(304, "请输入正确的验证码");
            }
        }
        String password = account.get("password").getAsString();
        if (password.isEmpty() || !password.equals(params.get("password"))) {
            wrongPasswords.put(id, wrong + 1);
            return wrong + 1 >= WRONG_PASSWORDS_BEFORE_CAPTCHA ? fail(304, "密码错误，请输入验证码")
                    : fail(400, "用户名或密码错误");
        }
        wrongPasswords.remove(id);
        return login(account);
    }

    private StubReply setPassword(JsonObject user, String password) {
        if (password == null || password.length() < 6) {
            return fail(400, "密码长度至少6位");
        }
        user.addProperty("password", password);
        return ok(new JsonObject());
    }

    /**
     * The market's sign-in route: the passport login cookie (signCookie) resolved to its account.
     */
    synchronized StubReply userLoginNew(Map<String, String> params) {
        String signCookie = params.get("signCookie");
        Integer id = signCookie == null ? null : logins.get(parseCookies(signCookie).get("I"));
        JsonObject data = new JsonObject();
        if (id == null) {
            data.addProperty("code", 1);
            data.addProperty("msg", "登录已失效");
            return MarketHandlers.ok(data);
        }
        JsonObject account = accounts.get(id);
        JsonObject info = new JsonObject();
        info.addProperty("uid", String.valueOf(id));
        info.addProperty("passid", String.valueOf(id));
        info.addProperty("uname", account.get("username").getAsString());
        info.addProperty("phone", account.get("phone").getAsString());
        info.addProperty("avatar", account.get("avatar").getAsString());
        info.addProperty("regType", params.get("regType") == null ? "1" : params.get("regType"));
        info.addProperty("jifen", account.get("jifen").getAsInt());
        info.addProperty("signFinish", 0);
        data.addProperty("code", 0);
        data.addProperty("msg", "ok");
        data.add("userInfo", info);
        return MarketHandlers.ok(data);
    }

    private StubReply login(JsonObject account) {
        boolean noPassword = account.get("password").getAsString().isEmpty();
        String cookie = "k=" + newToken() + "&m=" + (noPassword ? "300" : "0") + "&t=" + System.currentTimeMillis() / 1000L;
        logins.put(cookie, account.get("id").getAsInt());
        JsonObject data = userInfo(account);
        data.addProperty("I", cookie);
        return ok(data);
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.addProperty("id", account.get("id").getAsInt());
        info.addProperty("uid", String.valueOf(account.get("id").getAsInt()));
        info.addProperty("m_uid", String.valueOf(account.get("id").getAsInt()));
        info.addProperty("username", account.get("username").getAsString());
        info.addProperty("phone", account.get("phone").getAsString());
        info.addProperty("email", account.get("email").getAsString());
        info.addProperty("email_status", account.get("email").getAsString().isEmpty() ? 0 : 1);
        info.addProperty("reg_time", "2020-01-01 00:00:00");
        return info;
    }

    private StubReply sendCode(String target) {
        if (target == null || target.isEmpty()) {
            return fail(400, "未绑定");
        }
        codes.put(target, String.format("%06d", random.nextInt(1000000)));
        return ok(new JsonObject());
    }

    /** True once for the code last sent to the target; the code is used up either way. */
    private boolean checkCode(String target, String code) {
        String sent = target == null ? null : codes.remove(target);
        return sent != null && sent.equals(code);
    }

    /**
     * A new picture captcha for the session: four digits, drawn as a PNG of dark bars, one group a
     * digit, as many bars as the digit plus one.
     */
    private StubReply captcha(Map<String, String> session) {
        String text = String.format("%04d", random.nextInt(10000));
        session.put("captcha", text);
        lastCaptcha = text;
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        for (int i = 0; i < 4; i++) {
            int bars = text.charAt(i) - '0' + 1;
            for (int b = 0; b < bars; b++) {
                for (int y = 8; y < 32; y++) {
                    image.setRGB(i * 30 + 2 + b * 2, y, Color.DARK_GRAY.getRGB());
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StubReply(200, "image/png", png.toByteArray());
    }

    private JsonObject find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (JsonObject account : accounts.values()) {
            if (name.equals(account.get("phone").getAsString()) || name.equals(account.get("email").getAsString())
                    || name.equals(account.get("username").getAsString())) {
                return account;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** Cookie pairs of a Cookie header; a value keeps its own '=' signs. */
    private static Map<String, String> parseCookies(String header) {
        Map<String, String> cookies = new LinkedHashMap<>();
        if (header == null) {
            return cookies;
        }
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return cookies;
    }

    private static StubReply ok(JsonObject data) {
        return MarketHandlers.ok(data);
    }

    /** A refused request with an HTTP error status. */
    private static StubReply refuse(int code, String msg) {
        StubReply reply = MarketHandlers.envelope(code, msg, new JsonObject());
        return new StubReply(400, reply.contentType, reply.body);
    }

    /** A refused request: HTTP 200 with the code and message, and an empty object as data. */
    private static StubReply fail(int code, String msg) {
        return MarketHandlers.envelope(code, msg, new JsonObject());
    }
}
