// Part of the backend stand-in (see Backend): the IM identities (a user's name and avatar, the
// customer-service account, a shop's owner), the messages about comments and replies on my forum
// posts, and the system notices with their read state.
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
    }

    /** One page (from 1) of the rows under the key, with the number of pages as all_page. */
    static Map<String, Object> page(List<Object> rows, int page, String key) {
        int from = Math.max(page - 1, 0) * PAGE;
        Map<String, Object> data = new HashMap<>();
        data.put("all_page", (rows.size() + PAGE - 1) / PAGE);
        data.put(key, from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE, rows.size())));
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
}
