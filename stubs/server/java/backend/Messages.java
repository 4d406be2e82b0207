// Part of the backend stand-in (see Backend): the IM identities (a user's name and avatar, the
// customer-service account, a shop's owner), the messages about comments and replies on my forum
// posts (from the forum's posts and comments), and the system notices with their read state.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Messages {
    static final int PAGE = 10;
    private final Backend backend;
    /** The system notices each user has read, by user id. */
    private final Map<Integer, Set<Integer>> newsRead = new HashMap<>();
    /** The forum messages (comments on their posts) each user has opened, by user id. */
    private final Map<Integer, Set<Integer>> messagesRead = new HashMap<>();

    Messages(Backend backend) {
        this.backend = backend;
    }

    void register() {
        backend.on("Im/get_user_info", req -> {
            Accounts.User user = byImId(req.str("user_id"));
            Req.check(user != null, "用户不存在");
            Map<String, Object> data = new HashMap<>();
            data.put("userName", user.nickname);
            data.put("userPortrait", user.picUrl());
            return Backend.ok("获取成功", data);
        });
        backend.on("Im/houtai", req -> Backend.ok("获取成功", imAccount(backend.accounts.byPhone(im().get("houtai").getAsString()))));
        backend.on("Im/get_user", req -> {
            JsonObject shops = im().getAsJsonObject("shops");
            String shopId = req.str("shop_id");
            Req.check(shops.has(shopId), "店铺不存在");
            return Backend.ok("获取成功", imAccount(backend.accounts.byPhone(shops.get(shopId).getAsString())));
        });
        backend.on("Index/get_news", req -> {
            Set<Integer> read = newsRead.computeIfAbsent(req.user().id, id -> new HashSet<>());
            List<Object> rows = new ArrayList<>();
            for (JsonElement element : backend.data.getAsJsonArray("system_news")) {
                JsonObject news = element.getAsJsonObject();
                Map<String, Object> row = new HashMap<>();
                row.put("id", news.get("id").getAsInt());
                row.put("title", news.get("title").getAsString());
                row.put("add_time", news.get("add_time").getAsString());
                row.put("profile", news.get("profile").getAsString());
                row.put("pic", news.get("pic").getAsString());
                row.put("is_read", read.contains(news.get("id").getAsInt()) ? 1 : 0);
                rows.add(row);
            }
            return Backend.ok("获取成功", page(rows, req.num("page", 1), "news"));
        });
        backend.on("Index/get_news_detail", req -> {
            Accounts.User user = req.user();
            JsonObject news = null;
            for (JsonElement element : backend.data.getAsJsonArray("system_news")) {
                if (element.getAsJsonObject().get("id").getAsInt() == req.num("id", 0)) {
                    news = element.getAsJsonObject();
                }
            }
            Req.check(news != null, "消息不存在");
            newsRead.computeIfAbsent(user.id, id -> new HashSet<>()).add(news.get("id").getAsInt());
            Map<String, Object> detail = new HashMap<>();
            detail.put("title", news.get("title").getAsString());
            detail.put("add_time", news.get("add_time").getAsString());
            detail.put("content", news.get("content").getAsString());
            Map<String, Object> data = new HashMap<>();
            data.put("news", detail);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/get_luntan_comment", req -> {
            Accounts.User me = req.user();
            Set<Integer> read = messagesRead.computeIfAbsent(me.id, id -> new HashSet<>());
            List<Object> rows = new ArrayList<>();
            for (Forum.Comment comment : backend.forum.comments) {
                Forum.Post post = post(comment.post_id);
                if (post == null || post.user_id != me.id || comment.user_id == me.id) {
                    continue;
                }
                Accounts.User author = backend.accounts.byId(comment.user_id);
                Map<String, Object> row = new HashMap<>();
                row.put("id", comment.id);
                row.put("nickname", author.nickname);
                row.put("pic", avatar(author));
                row.put("add_time", comment.add_time);
                row.put("type", comment.type == 1 ? 1 : 2);
                row.put("img_type", comment.image.isEmpty() ? 0 : 1);
                row.put("image", comment.image);
                row.put("content", comment.content);
                row.put("is_read", read.contains(comment.id) ? 1 : 0);
                rows.add(0, row);
            }
            return Backend.ok("获取成功", page(rows, req.num("page", 1), "news"));
        });
        backend.on("Index/get_luntan_comment_detail", req -> {
            Accounts.User me = req.user();
            Forum.Comment comment = null;
            for (Forum.Comment found : backend.forum.comments) {
                if (found.id == req.num("id", 0)) {
                    comment = found;
                }
            }
            Forum.Post post = comment == null ? null : post(comment.post_id);
            Req.check(post != null && post.user_id == me.id, "消息不存在");
            messagesRead.computeIfAbsent(me.id, id -> new HashSet<>()).add(comment.id);
            Accounts.User author = backend.accounts.byId(post.user_id);
            Map<String, Object> news = new HashMap<>();
            news.put("id", post.id);
            news.put("user_id", post.user_id);
            news.put("content", post.content);
            news.put("image", post.image);
            news.put("cat_name", catName(post.cat_id));
            news.put("add_time", post.add_time);
            news.put("type", post.type);
            news.put("pic", avatar(author));
            news.put("nickname", author.nickname);
            news.put("is_zd", post.is_zd);
            news.put("is_own", "1");
            Map<String, Object> data = new HashMap<>();
            data.put("luntan_news", news);
            return Backend.ok("获取成功", data);
        });
    }

    /** One page (from 1) of the rows under the key, with the number of pages as all_page. */
    static Map<String, Object> page(List<Object> rows, int page, String key) {
        Map<String, Object> data = new HashMap<>();
        data.put("all_page", Backend.pages(rows.size(), PAGE));
        data.put(key, Backend.page(rows, page, PAGE));
        return data;
    }

    private JsonObject im() {
        return backend.data("im");
    }

    /** An account as the chat screens take it: IM id, name and avatar; its IM token stays private. */
    private static Map<String, Object> imAccount(Accounts.User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("userId", user.imId());
        data.put("token", "");
        data.put("name", user.nickname);
        data.put("pic", user.picUrl());
        return data;
    }

    private Accounts.User byImId(String imId) {
        if (!imId.startsWith("user_")) {
            return null;
        }
        try {
            return backend.accounts.byId(Integer.parseInt(imId.substring(5)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Forum.Post post(int id) {
        for (Forum.Post post : backend.forum.posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    /** A forum category's name, from the seeded sections and their sub-categories. */
    private String catName(int catId) {
        for (JsonElement section : backend.data("forum").getAsJsonArray("sections")) {
            for (JsonElement cate : section.getAsJsonObject().getAsJsonArray("cate")) {
                if (cate.getAsJsonObject().get("id").getAsInt() == catId) {
                    return cate.getAsJsonObject().get("cat_name").getAsString();
                }
            }
        }
        return "";
    }

    /** An avatar's path relative to the site, the default picture when none was set. */
    private static String avatar(Accounts.User user) {
        return user.pic.isEmpty() ? "files/avatar.png" : user.pic;
    }
}
