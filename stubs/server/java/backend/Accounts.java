// Part of the backend stand-in (see Backend): accounts, sessions and SMS codes. There is no SMS
// gateway: a code is made per request and written to the server's log.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Accounts {
    /** An account; its profile fields go back under the names the app reads. */
    public static class User {
        public int id;
        public String phone, password, country_code = "86", token = "";
        public String nickname = "", pic = "", profession = "", birthday = "", email = "", wx = "", tel = "", is_yc = "0,0,0";
        public int sex = 1;
        /** The IM cloud's token for this account: one for good, as the cloud keeps it. */
        public final String imToken = "im-" + UUID.randomUUID().toString().replace("-", "");

        /** The IM user id of this account. */
        public String imId() {
            return "user_" + id;
        }

        /** The avatar as an absolute URL, the default picture when none was set. */
        public String picUrl() {
            return "http://img.example/" + (pic.isEmpty() ? "files/avatar.png" : pic);
        }
    }

    private final Backend backend;
    public final List<User> users = new ArrayList<>();
    /** The last code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(Backend backend) {
        this.backend = backend;
        for (JsonElement seeded : backend.data.getAsJsonArray("users")) {
            JsonObject json = seeded.getAsJsonObject();
            User user = new User();
            user.id = users.size() + 1;
            user.phone = json.get("phone").getAsString();
            user.password = json.get("password").getAsString();
            user.nickname = json.get("nickname").getAsString();
            users.add(user);
        }
    }

    void register() {
        backend.on("Logreg/do_login", req -> {
            User user = byPhone(req.str("phone"));
            Req.check(!req.str("phone").isEmpty() && !req.str("password").isEmpty(), "请输入手机号和密码");
            Req.check(user != null && user.password.equals(req.str("password")), "手机号或密码错误");
            user.token = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> data = new HashMap<>();
            data.put("token", user.token);
            data.put("id", String.valueOf(user.id));
            return Backend.ok("登录成功", data);
        });
        backend.on("Im/get_token", req -> {
            User user = req.user();
            Map<String, Object> data = new HashMap<>();
            data.put("token", user.imToken);
            data.put("userId", user.imId());
            data.put("name", user.nickname);
            data.put("pic", user.picUrl());
            return Backend.ok("获取成功", data);
        });
        backend.on("Logreg/getCode", req -> {
            Req.check(!req.str("phone").isEmpty(), "请输入手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(req.str("phone"), code);
            Backend.LOG.info("SMS to +" + req.str("country_code") + " " + req.str("phone") + ": code " + code);
            return Backend.answer("1", "验证码已发送");
        });
        backend.on("Logreg/register", req -> {
            String phone = req.str("phone");
            Req.check(!phone.isEmpty(), "请输入手机号");
            Req.check(!req.str("code").isEmpty(), "请输入验证码");
            Req.check(!req.str("password").isEmpty(), "请输入密码");
            Req.check(req.str("code").equals(codes.get(phone)), "验证码错误");
            Req.check(byPhone(phone) == null, "该手机号已注册");
            codes.remove(phone);
            User user = new User();
            user.id = users.size() + 1;
            user.phone = phone;
            user.password = req.str("password");
            user.nickname = phone;
            if (!req.str("country_code").isEmpty()) {
                user.country_code = req.str("country_code");
            }
            user.token = UUID.randomUUID().toString().replace("-", "");
            users.add(user);
            Map<String, Object> data = new HashMap<>();
            data.put("token", user.token);
            return Backend.ok("注册成功", data);
        });
        backend.on("Logreg/forget", req -> {
            String phone = req.str("phone");
            Req.check(!phone.isEmpty(), "请输入手机号");
            Req.check(!req.str("password").isEmpty(), "请输入新密码");
            Req.check(!req.str("code").isEmpty() && req.str("code").equals(codes.get(phone)), "验证码错误");
            User user = byPhone(phone);
            Req.check(user != null, "该手机号未注册");
            codes.remove(phone);
            user.password = req.str("password");
            return Backend.answer("1", "密码修改成功");
        });
        backend.on("Logreg/agreement", req -> {
            JsonElement text = backend.data("agreements").get(req.str("type"));
            Req.check(text != null, "没有该协议");
            return Backend.ok("", text.getAsString());
        });
        // The profile fields the request carries; the login phone stays (the form's phone is the
        // contact number, kept as tel).
        backend.on("User/edit_user", req -> {
            User user = req.user();
            if (req.params.containsKey("pic")) {
                user.pic = req.str("pic");
            }
            if (req.params.containsKey("nickname")) {
                user.nickname = req.str("nickname");
            }
            user.sex = req.num("sex", user.sex);
            if (req.params.containsKey("profession")) {
                user.profession = req.str("profession");
            }
            if (req.params.containsKey("tel") || req.params.containsKey("phone")) {
                user.tel = req.str(req.params.containsKey("tel") ? "tel" : "phone");
            }
            if (req.params.containsKey("birthday")) {
                user.birthday = req.str("birthday");
            }
            if (req.params.containsKey("email")) {
                user.email = req.str("email");
            }
            if (req.params.containsKey("wx")) {
                user.wx = req.str("wx");
            }
            if (req.params.containsKey("is_yc")) {
                user.is_yc = req.str("is_yc");
            }
            return Backend.answer("1", "修改成功");
        });
    }

    public User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User user : users) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public User byId(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }
}
