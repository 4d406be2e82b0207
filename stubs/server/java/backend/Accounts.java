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
            data.put("token", "im-" + user.token);
            data.put("userId", user.imId());
            data.put("name", user.nickname);
            data.put("pic", user.picUrl());
            return Backend.ok("获取成功", data);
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
