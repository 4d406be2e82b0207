// Part of the backend stand-in (see Backend): the personal centre. A user's homepage with the
// asker's standing to it, follows and fans lists, a user's favourites and liked posts (the follows,
// likes and favourites are kept by Posts), the signed-in user's profile and password, and the
// application to open a shop with its review state. Seeded from data.json ("shop_applications").
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class People {
    /** An application to open a shop; is_shenhe 0 under review, 1 refused (with reason), 2 approved. */
    public static class ShopApplication {
        public int id, user_id, is_shenhe;
        public String person = "", phone = "", address = "", email = "";
        public String business_pic = "", card_pic = "", wx_pic = "", bank_pic = "", reason = "";
    }

    private final Backend backend;
    public final List<ShopApplication> shops = new ArrayList<>();
    private int nextShop;

    People(Backend backend) {
        this.backend = backend;
        JsonElement seeded = backend.data.get("shop_applications");
        if (seeded != null) {
            for (JsonElement json : seeded.getAsJsonArray()) {
                ShopApplication shop = new Gson().fromJson(json, ShopApplication.class);
                shops.add(shop);
                nextShop = Math.max(nextShop, shop.id);
            }
        }
    }

    void register() {
        backend.on("Wenan/userinfo", req -> {
            Accounts.User me = req.userOrNull();
            Accounts.User user = backend.accounts.byId(req.num("user_id", 0));
            Req.check(user != null, "该用户不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("pic", pic(user));
            data.put("is_own", me != null && me.id == user.id ? 1 : 0);
            data.put("is_guanzhu", follows(me, user.id) ? 1 : 0);
            data.put("my_gz_count", String.valueOf(followsOf(user.id, true).size()));
            data.put("gz_mi_count", String.valueOf(followsOf(user.id, false).size()));
            data.put("nickname", user.nickname);
            data.put("id_number", String.valueOf(user.id));
            data.put("profession", user.profession);
            data.put("birthday", user.birthday);
            data.put("email", user.email);
            data.put("phone", phone(user));
            data.put("wx", user.wx);
            data.put("is_yc", user.is_yc);
            data.put("sex", user.sex);
            return Backend.ok("获取成功", data);
        });
        // type 1: whom user_id follows; 2: who follows user_id. Each row is one follow, from_user_id
        // following to_user_id; is_guanzhu 2 when the asker follows the row's user, else 1.
        backend.on("Wenan/user_guanzhu", req -> {
            Accounts.User me = req.userOrNull();
            int userId = req.num("user_id", 0);
            Req.check(backend.accounts.byId(userId) != null, "该用户不存在");
            boolean following = req.num("type", 1) == 1;
            List<Integer> others = followsOf(userId, following);
            int from = Math.max(req.num("page", 1) - 1, 0) * Posts.PAGE_SIZE;
            List<Object> rows = new ArrayList<>();
            for (int i = from; i < Math.min(from + Posts.PAGE_SIZE, others.size()); i++) {
                Accounts.User other = backend.accounts.byId(others.get(i));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("nickname", other.nickname);
                row.put("id_number", String.valueOf(other.id));
                row.put("pic", pic(other));
                row.put("is_guanzhu", follows(me, other.id) ? 2 : 1);
                row.put("is_own", me != null && me.id == userId ? 1 : 0);
                row.put("from_user_id", following ? userId : other.id);
                row.put("to_user_id", following ? other.id : userId);
                rows.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("all_page", (others.size() + Posts.PAGE_SIZE - 1) / Posts.PAGE_SIZE);
            data.put("guanzhu", rows);
            return Backend.ok("获取成功", data);
        });
        backend.on("Wenan/shoucang_list", req -> {
            int userId = req.num("user_id", 0);
            return backend.posts.page(req, req.userOrNull(), post -> backend.posts.favourites.contains(userId + ":" + post.id));
        });
        backend.on("Wenan/dianzan_list", req -> {
            int userId = req.num("user_id", 0);
            return backend.posts.page(req, req.userOrNull(), post -> backend.posts.likes.contains(userId + ":1:" + post.id));
        });

        backend.on("User/index", req -> {
            Accounts.User me = req.user();
            Map<String, Object> data = new HashMap<>();
            data.put("pic", me.pic);
            data.put("is_yc", me.is_yc);
            data.put("nickname", me.nickname);
            data.put("profession", me.profession);
            data.put("birthday", me.birthday);
            data.put("phone", phone(me));
            data.put("email", me.email);
            data.put("wx", me.wx);
            data.put("sex", me.sex);
            return Backend.ok("获取成功", data);
        });
        backend.on("User/edit_password", req -> {
            Accounts.User me = req.user();
            Req.check(!req.str("oldpassword").isEmpty(), "请输入原密码");
            Req.check(me.password.equals(req.str("oldpassword")), "原密码错误");
            Req.check(!req.str("password").isEmpty(), "请输入新密码");
            Req.check(req.str("password").equals(req.str("repassword")), "两次输入的密码不一致");
            me.password = req.str("password");
            return Backend.answer("1", "修改成功");
        });

        backend.on("User/my_shop", req -> {
            ShopApplication shop = shopOf(req.user());
            return Backend.ok("获取成功", Map.of("shop", shop == null ? new ArrayList<>() : shop));
        });
        // A new application (id "") or a resubmitted refused one; either way it goes under review.
        backend.on("User/add_shop", req -> {
            Accounts.User me = req.user();
            Req.check(!req.str("person").isEmpty(), "请填写联系人");
            Req.check(!req.str("phone").isEmpty(), "请填写联系电话");
            Req.check(!req.str("business_pic").isEmpty(), "请上传营业执照");
            Req.check(!req.str("card_pic").isEmpty(), "请上传身份证件");
            Req.check(!req.str("wx_pic").isEmpty(), "请上传微信收款码");
            Req.check(!req.str("bank_pic").isEmpty(), "请上传银行卡");
            ShopApplication shop = shopOf(me);
            if (shop == null) {
                shop = new ShopApplication();
                shop.id = ++nextShop;
                shop.user_id = me.id;
                shops.add(shop);
            } else {
                Req.check(String.valueOf(shop.id).equals(req.str("id")), "您已提交过开店申请");
                Req.check(shop.is_shenhe == 1, shop.is_shenhe == 0 ? "申请正在审核中" : "您的店铺已开通");
            }
            shop.person = req.str("person");
            shop.phone = req.str("phone");
            shop.address = req.str("address");
            shop.email = req.str("email");
            shop.business_pic = req.str("business_pic");
            shop.card_pic = req.str("card_pic");
            shop.wx_pic = req.str("wx_pic");
            shop.bank_pic = req.str("bank_pic");
            shop.is_shenhe = 0;
            shop.reason = "";
            return Backend.answer("1", "提交成功，请等待审核");
        });
    }

    private ShopApplication shopOf(Accounts.User user) {
        for (ShopApplication shop : shops) {
            if (shop.user_id == user.id) {
                return shop;
            }
        }
        return null;
    }

    private boolean follows(Accounts.User me, int other) {
        return me != null && backend.posts.follows.contains(me.id + ":" + other);
    }

    /** Whom the user follows (following) or who follows the user, in the order the follows were made. */
    private List<Integer> followsOf(int userId, boolean following) {
        List<Integer> others = new ArrayList<>();
        for (String follow : backend.posts.follows) {
            String[] pair = follow.split(":");
            int from = Integer.parseInt(pair[0]);
            int to = Integer.parseInt(pair[1]);
            if (following ? from == userId : to == userId) {
                others.add(following ? to : from);
            }
        }
        return others;
    }

    /** The avatar's path relative to the site root. */
    private static String pic(Accounts.User user) {
        return user.pic.isEmpty() ? "files/avatar.png" : user.pic;
    }

    /** The contact phone the profile form saved (tel), else the login phone. */
    private static String phone(Accounts.User user) {
        return user.tel.isEmpty() ? user.phone : user.tel;
    }
}
