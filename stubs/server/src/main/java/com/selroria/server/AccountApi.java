/*
 * Stand-in for the app's server (and the video host): accounts. Login and the single-login check,
 * user info, avatar upload, system messages, feedback, device installs, the captcha session, the
 * register flow and the reset-password flow ({code, msg, data} replies, code 1 = ok), and images.
 * No phone receives SMS here, so GET /stub/sms?phone=<phone> answers the last code issued for that
 * phone as plain text (404 when none), for a test or a person to read; GET /stub/feedback answers
 * the feedback received so far as a JSON list.
 */
package com.selroria.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.selroria.server.Main.Reply;
import com.selroria.server.Main.Req;
import com.selroria.server.Store.Signup;
import com.selroria.server.Store.User;

import static com.selroria.server.Main.fail;
import static com.selroria.server.Main.obj;
import static com.selroria.server.Main.ok;
import static com.selroria.server.Main.rest;
import static com.selroria.server.Main.route;

final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** PasswordEncryptor's form: SHA-256 as lower-case hex. */
    private static final Pattern HASH = Pattern.compile("[0-9a-f]{64}");
    private static final Pattern IMAGE = Pattern.compile("(upload/[a-z0-9]+/)?[A-Za-z0-9._-]+");
    /** 3x5 bitmaps of the digits 0-9 for the captcha picture. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private AccountApi() {
    }

    static void routes(Store s) {
        route("POST", "/api/user/login", q -> {
            String name = q.p("userName"), password = q.p("password").toLowerCase();
            if (name.isEmpty() || password.isEmpty()) {
                return fail("用户名和密码不能为空");
            }
            User u = null;
            for (User x : s.users.values()) {
                if (name.equals(x.mobile) || name.equals(x.email)) {
                    u = x;
                }
            }
            if (u == null || u.password == null || !u.password.equals(password)) {
                return fail("用户名或密码错误");
            }
            u.memTime = s.stamp();
            return ok("登录成功", obj("id", u.id, "memTime", u.memTime, "showname", Store.showName(u),
                    "nickname", u.nickname, "avatar", u.avatar, "mobile", u.mobile, "email", u.email));
        });
        route("GET", "/api/user/info", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("用户不存在");
            }
            return ok("查询成功", obj("userExpandDto", obj("id", u.id, "showname", Store.showName(u), "nickname", u.nickname,
                    "email", u.email, "mobile", u.mobile, "avatar", u.avatar, "loginAccount", u.mobile),
                    "balance", Store.yuan(u.cents)));
        });
        route("GET", "/api/user/cookietime", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null || u.memTime == null || !u.memTime.equals(q.p("cookieTime"))) {
                return fail("您的账号已在其他设备登录");
            }
            return ok("登录有效", null);
        });
        route("POST", "/api/upload", q -> {
            Main.Part part = q.files.containsKey("fileupload") ? q.files.get("fileupload")
                    : q.files.values().stream().findFirst().orElse(null);
            if (part == null || part.data().length == 0) {
                return Reply.text(400, "no file");
            }
            String name = part.filename().toLowerCase();
            String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
            String folder = q.p("param").replaceAll("[^a-z0-9]", "");
            String path = "upload/" + (folder.isEmpty() ? "file" : folder) + "/" + s.nextId() + ext;
            s.uploads.put(path, part.data());
            return Reply.text(200, path);
        });
        route("GET", "/api/user/avatar", q -> {
            User u = s.user(q.i("userId", -1));
            String avatar = q.p("avatar");
            if (u == null) {
                return fail("用户不存在");
            }
            if (!s.uploads.containsKey(avatar) && image(s, avatar) == null) {
                return fail("头像图片不存在");
            }
            u.avatar = avatar;
            return ok("头像修改成功", obj("avatar", avatar));
        });
        route("GET", "/api/letter/list", q -> {
            User u = s.user(q.i("userId", -1));
            if (u == null) {
                return fail("请先登录");
            }
            List<Object> rows = new ArrayList<>();
            s.letters.stream().filter(l -> l.userId == 0 || l.userId == u.id).sorted((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id)
                    .forEach(l -> rows.add(obj("id", l.id, "content", l.content, "addTime", Store.fmt(l.time))));
            return ok("查询成功", Main.page(q, rows, 10, "letterList"));
        });
        route("POST", "/api/feedback/add", q -> {
            if (q.p("content").isEmpty()) {
                return fail("请输入反馈内容");
            }
            s.feedback.add(new java.util.LinkedHashMap<>(q.params));
            return ok("提交成功，感谢您的反馈", null);
        });
        route("GET", "/stub/feedback", q -> Reply.json(200, s.feedback));
        route("POST", "/api/device/install", q -> {
            s.installs.add(new java.util.LinkedHashMap<>(q.params));
            return ok("记录成功", obj("id", s.installs.size()));
        });
        // Stand-in only (like /stub/sms): the device installs recorded so far, oldest first.
        route("GET", "/stub/installs", q -> Reply.json(200, s.installs));
        route("POST", "/api/captcha", q -> captcha(s, q));
        route("GET", "/api/captcha", q -> captcha(s, q));

        // ---- register: check phone -> token, SMS code, register, set password ----
        route("GET", "/account/phone/check/", q -> {
            String phone = q.rest;
            if (!PHONE.matcher(phone).matches()) {
                return rest(0, "手机号格式错误", null);
            }
            if (s.userByPhone(phone) != null) {
                return rest(0, "手机号已被注册", null);
            }
            Signup su = new Signup();
            su.phone = phone;
            String token = s.token();
            s.signups.put(token, su);
            return rest(1, "手机号可以注册", token);
        });
        route("GET", "/account/code/send/", q -> {
            String phone = q.rest;
            if (!PHONE.matcher(phone).matches()) {
                return rest(0, "手机号格式错误", null);
            }
            if (s.userByPhone(phone) != null) {
                return rest(0, "手机号已被注册", null);
            }
            String code = s.smsCode();
            s.signupCodes.put(phone, code);
            s.lastSms.put(phone, code);
            return rest(1, "验证码已发送", null);
        });
        route("GET", "/account/register/", q -> {
            String[] parts = q.rest.split("/");
            Signup su = parts.length == 3 ? s.signups.get(parts[1]) : null;
            if (su == null || !su.phone.equals(parts[0]) || su.userId != 0) {
                return Reply.json(200, obj("code", 0, "msg", "注册信息已失效，请重新获取验证码"));
            }
            if (!parts[2].equals(s.signupCodes.get(su.phone))) {
                return Reply.json(200, obj("code", 0, "msg", "验证码错误"));
            }
            if (s.userByPhone(su.phone) != null) {
                return Reply.json(200, obj("code", 0, "msg", "手机号已被注册"));
            }
            s.signupCodes.remove(su.phone);
            User u = s.addUser(su.phone);
            su.userId = u.id;
            s.letter(u.id, "欢迎注册，祝您学习愉快！");
            return Reply.json(200, obj("code", 1, "msg", "注册成功", "loginToken", parts[1], "redirectUrl", "",
                    "data", List.of(userInfo(u))));
        });
        route("PUT", "/account/password", q -> {
            JsonObject body = Main.GSON.fromJson(q.bodyText(), JsonObject.class);
            String token = str(body, "username"), password = str(body, "newPassword");
            Signup su = s.signups.get(token);
            User u = su == null ? null : s.user(su.userId);
            if (u == null || u.password != null) {
                return rest(0, "设置密码失败：注册信息已失效", null);
            }
            if (!HASH.matcher(password).matches()) {
                return rest(0, "密码格式错误", null);
            }
            u.password = password;
            s.signups.remove(token);
            return rest(1, "设置密码成功", null);
        });

        // ---- reset password: user by phone, SMS code, code -> token, new password ----
        route("GET", "/account/user/", q -> {
            User u = s.userByPhone(q.rest);
            if (u == null) {
                return rest(0, "该手机号未注册", null);
            }
            return rest(1, "查询成功", List.of(userInfo(u)));
        });
        route("POST", "/account/sms/send", q -> {
            User u;
            try {
                u = s.user(Integer.parseInt(q.bodyText().replace("\"", "").trim()));
            } catch (NumberFormatException e) {
                u = null;
            }
            if (u == null) {
                return rest(0, "用户不存在", null);
            }
            int id = u.id;
            s.resetCodes.values().removeIf(v -> v == id);
            String code;
            do {
                code = s.smsCode();
            } while (s.resetCodes.containsKey(code));
            s.resetCodes.put(code, u.id);
            s.lastSms.put(u.mobile, code);
            return rest(1, "短信已发送", null);
        });
        route("GET", "/account/sms/check/", q -> {
            Integer userId = s.resetCodes.remove(q.rest);
            if (userId == null) {
                return rest(0, "验证码错误", null);
            }
            String token = s.token();
            s.resetTokens.put(token, userId);
            return rest(1, "验证通过", token);
        });
        route("POST", "/account/password/reset", q -> {
            JsonObject body = Main.GSON.fromJson(q.bodyText(), JsonObject.class);
            String password = str(body, "newPassword");
            if (!HASH.matcher(password).matches()) {
                return rest(0, "密码格式错误", null);
            }
            Integer userId = s.resetTokens.remove(str(body, "token"));
            if (userId == null) {
                return rest(0, "重置信息已失效，请重新验证", null);
            }
            s.user(userId).password = password;
            return rest(1, "密码重置成功", null);
        });
        route("GET", "/stub/sms", q -> {
            String code = s.lastSms.get(q.p("phone"));
            return code == null ? Reply.text(404, "no code for this phone") : Reply.text(200, code);
        });

        route("GET", "/images/", q -> {
            byte[] data = s.uploads.get(q.rest);
            Path file = data == null ? image(s, q.rest) : null;
            if (data == null && file == null) {
                return Reply.text(404, "no such image");
            }
            if (data == null) {
                data = Files.readAllBytes(file);
            }
            boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
            return new Reply(200, png ? "image/png" : "image/jpeg", data);
        });
    }

    /** A seeded image file under images/, or null. */
    static Path image(Store s, String name) {
        if (!IMAGE.matcher(name).matches() || name.startsWith("upload/")) {
            return null;
        }
        Path p = s.dir.resolve("images").resolve(name);
        return Files.isRegularFile(p) ? p : null;
    }

    private static Object userInfo(User u) {
        return obj("userId", u.id, "usernameMask", Store.mask(u.mobile), "mobileMask", Store.mask(u.mobile),
                "emailMask", u.email == null ? "" : u.email.replaceAll("(?<=.).(?=[^@]*@)", "*"),
                "nicknameMask", u.nickname, "headUrl", u.avatar, "authMobile", true,
                "authEmail", u.email != null && !u.email.isEmpty());
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Starts a session (JSESSIONID) and answers a picture of its 4-digit code, spec "W*H". */
    private static Reply captcha(Store s, Req q) throws Exception {
        String session = q.cookies.get("JSESSIONID");
        if (session == null || !s.sessions.containsKey(session)) {
            session = s.token();
        }
        String code = String.format("%04d", s.random.nextInt(10000));
        s.sessions.put(session, code);
        String[] spec = q.p("spec").split("\\*");
        int w = 120, h = 40;
        try {
            w = Math.max(40, Math.min(600, Integer.parseInt(spec[0].trim())));
            h = Math.max(20, Math.min(400, Integer.parseInt(spec[1].trim())));
        } catch (RuntimeException ignored) {
            // default size
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int cell = Math.max(1, Math.min(w / 18, h / 7));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cx = x / cell - (w / cell - 16) / 2, cy = y / cell - (h / cell - 5) / 2, d = cx / 4, col = cx % 4;
                boolean on = cx >= 0 && cy >= 0 && cy < 5 && d < 4 && col < 3
                        && DIGITS[code.charAt(d) - '0'].charAt(cy * 3 + col) == '1';
                img.setRGB(x, y, on ? 0x1565C0 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray()).header("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    }
}
