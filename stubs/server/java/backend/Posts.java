// Part of the backend stand-in (see Backend): the home feed's posts ("wenan") with their comments and
// replies, likes, follows, favourites, uploads for publishing, the post categories, the home
// banners, the news articles and the version check; the blacklist and reports are the forum's,
// which both kinds of post share. Seeded from data.json ("wenan", "wenan_comments", "wenan_cats",
// "banners", "news", "version"). Follows, likes and favourites are kept here for the personal
// centre too.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class Posts {
    /** Posts and comments a page of a list holds. */
    public static final int PAGE_SIZE = 6;

    /** A post; type 1 pictures, 2 video (image[0] is the video), 0 text only. user_id 0 is the platform. */
    public static class Post {
        public int id, user_id, cat_id, type, is_hot, is_zd;
        public String title = "", content = "", index_thumb = "", add_time = "";
        public List<String> image = new ArrayList<>();
        /** The cover's size in pixels, worked out from the stored picture. */
        public double width = 1, height = 0;
    }

    /** A comment on a post (parent_id 0) or a reply, kept under the top-level comment it answers. */
    public static class Comment {
        public int id, wenan_id, user_id, parent_id;
        public String content = "", add_time = "";
    }

    private final Backend backend;
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** "user:type:id": type 1 a post, 2 a comment or reply. */
    public final Set<String> likes = new LinkedHashSet<>();
    /** "from:to". */
    public final Set<String> follows = new LinkedHashSet<>();
    /** "user:post", newest last. */
    public final Set<String> favourites = new LinkedHashSet<>();
    private int nextPost, nextComment;

    Posts(Backend backend) throws IOException {
        this.backend = backend;
        Gson gson = new Gson();
        for (JsonElement seeded : backend.data.getAsJsonArray("wenan")) {
            Post post = gson.fromJson(seeded, Post.class);
            measure(post);
            posts.add(post);
            nextPost = Math.max(nextPost, post.id);
        }
        for (JsonElement seeded : backend.data.getAsJsonArray("wenan_comments")) {
            Comment comment = gson.fromJson(seeded, Comment.class);
            comments.add(comment);
            nextComment = Math.max(nextComment, comment.id);
        }
    }

    static Posts register(Backend backend) throws IOException {
        Posts posts = new Posts(backend);
        posts.register();
        return posts;
    }

    private void register() {
        backend.on("Index/banner", req -> {
            List<Object> banners = new ArrayList<>();
            for (JsonElement banner : backend.data.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("type").getAsString().equals(req.str("type"))) {
                    banners.add(banner);
                }
            }
            return Backend.ok("获取成功", banners);
        });
        backend.on("Index/version", req -> {
            JsonObject version = backend.data("version");
            return Backend.ok("获取成功", version == null ? "" : version);
        });
        backend.on("Index/shouye_news_detail", req -> {
            for (JsonElement news : backend.data.getAsJsonArray("news")) {
                if (news.getAsJsonObject().get("id").getAsString().equals(req.str("id"))) {
                    return Backend.ok("获取成功", Map.of("news", news));
                }
            }
            return Backend.answer("0", "该新闻不存在");
        });
        backend.on("Wenan/wenan_cat", req -> Backend.ok("获取成功", backend.data.getAsJsonArray("wenan_cats")));

        backend.on("Wenan/wenan_list", req -> {
            Accounts.User me = req.userOrNull();
            int userId = req.num("user_id", -1);
            String search = req.str("search");
            boolean hot = req.str("is_hot").equals("1");
            return page(req, me, post -> (!hot || post.is_hot == 1)
                    && (userId < 0 || post.user_id == userId)
                    && (search.isEmpty() || post.title.contains(search) || post.content.contains(search)));
        });
        backend.on("Wenan/guanzhu_wenan_list", req -> {
            Accounts.User me = req.user();
            return page(req, me, post -> follows.contains(me.id + ":" + post.user_id));
        });
        backend.on("Wenan/wenan_detail", req -> {
            Accounts.User me = req.userOrNull();
            Post post = post(req.num("id", 0));
            Req.check(post != null, "该信息不存在");
            return Backend.ok("获取成功", Map.of("wenan_news", detail(post, me)));
        });
        backend.on("Wenan/wenan_comment_list", req -> {
            Accounts.User me = req.userOrNull();
            Post post = post(req.num("lt_id", 0));
            Req.check(post != null, "该信息不存在");
            List<Comment> top = new ArrayList<>();
            for (Comment comment : comments) {
                if (comment.wenan_id == post.id && comment.parent_id == 0) {
                    top.add(comment);
                }
            }
            top.sort(Comparator.comparingInt((Comment c) -> c.id).reversed());
            List<Object> list = new ArrayList<>();
            for (Comment comment : Backend.page(top, req.num("page", 1), PAGE_SIZE)) {
                Map<String, Object> item = comment(comment, post, me);
                List<Object> replies = new ArrayList<>();
                for (Comment reply : comments) {
                    if (reply.parent_id == comment.id) {
                        replies.add(comment(reply, post, me));
                    }
                }
                item.put("comment", replies);
                list.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("all_page", Backend.pages(top.size(), PAGE_SIZE));
            data.put("wenan_comment", list);
            return Backend.ok("获取成功", data);
        });
        backend.on("Wenan/add_wenan_comment", req -> {
            Accounts.User me = req.user();
            Req.check(!req.str("content").isEmpty(), "请填写评论内容");
            int type = req.num("type", 0);
            int target = req.num("lt_id", 0);
            Comment comment = new Comment();
            if (type == 1) {
                Req.check(post(target) != null, "该信息不存在");
                comment.wenan_id = target;
            } else {
                Comment answered = comment(target);
                Req.check((type == 2 || type == 3) && answered != null, "该评论不存在");
                comment.wenan_id = answered.wenan_id;
                comment.parent_id = answered.parent_id == 0 ? answered.id : answered.parent_id;
            }
            comment.id = ++nextComment;
            comment.user_id = me.id;
            comment.content = req.str("content");
            comment.add_time = Backend.now();
            comments.add(comment);
            return Backend.ok("评论成功", null);
        });
        backend.on("Wenan/delete_comment", req -> {
            Accounts.User me = req.user();
            Comment comment = comment(req.num("id", 0));
            Req.check(comment != null, "该评论不存在");
            Req.check(comment.user_id == me.id, "只能删除自己的评论");
            comments.removeIf(c -> c == comment || c.parent_id == comment.id);
            return Backend.ok("删除成功", null);
        });
        backend.on("Wenan/add_dianzan", req -> {
            Accounts.User me = req.user();
            int type = req.num("type", 0);
            int id = req.num("list_id", 0);
            Req.check(type == 1 ? post(id) != null : type == 2 && comment(id) != null, "点赞的内容不存在");
            boolean liked = toggle(likes, me.id + ":" + type + ":" + id);
            return Backend.ok(liked ? "点赞成功" : "已取消点赞", Map.of("is_dianzan", liked ? 1 : 0));
        });
        backend.on("Wenan/add_guanzhu", req -> {
            Accounts.User me = req.user();
            int to = req.num("to_user_id", 0);
            Req.check(backend.accounts.byId(to) != null, "该用户不存在");
            Req.check(to != me.id, "不能关注自己");
            boolean following = toggle(follows, me.id + ":" + to);
            return Backend.ok(following ? "关注成功" : "已取消关注", Map.of("is_guanzhu", following ? 1 : 0));
        });
        backend.on("Wenan/add_shoucang", req -> {
            Accounts.User me = req.user();
            Post post = post(req.num("wa_id", 0));
            Req.check(post != null, "该信息不存在");
            boolean kept = toggle(favourites, me.id + ":" + post.id);
            return Backend.ok(kept ? "收藏成功" : "已取消收藏", Map.of("is_shoucang", kept ? 1 : 0));
        });
        backend.on("Wenan/delete_wenan", req -> {
            Accounts.User me = req.user();
            Post post = post(req.num("id", 0));
            Req.check(post != null, "该信息不存在");
            Req.check(post.user_id == me.id, "只能删除自己发布的信息");
            posts.remove(post);
            comments.removeIf(c -> c.wenan_id == post.id);
            likes.removeIf(like -> like.endsWith(":1:" + post.id));
            favourites.removeIf(kept -> kept.endsWith(":" + post.id));
            return Backend.ok("删除成功", null);
        });
        backend.on("Common/upload_one", backend.files::upload);
        backend.on("Wenan/add_wenan", req -> {
            Accounts.User me = req.user();
            Req.check(!req.str("title").isEmpty(), "请输入标题");
            Req.check(!req.str("content").isEmpty(), "请输入正文");
            Post post = new Post();
            post.id = ++nextPost;
            post.user_id = me.id;
            post.cat_id = req.num("cat_id", 0);
            post.type = req.num("type", 0);
            post.title = req.str("title");
            post.content = req.str("content");
            post.index_thumb = req.str("index_thumb");
            for (String path : req.str("image").split(",")) {
                if (!path.trim().isEmpty()) {
                    post.image.add(path.trim());
                }
            }
            post.add_time = Backend.now();
            measure(post);
            posts.add(post);
            return Backend.ok("发布成功", null);
        });
    }

    /** A page of the posts that pass the filter and that the viewer has not blacklisted: pinned first, then newest. */
    public Map<String, Object> page(Req req, Accounts.User me, Predicate<Post> filter) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (filter.test(post) && (me == null || !backend.forum.blocked(me.id, post.user_id))) {
                found.add(post);
            }
        }
        found.sort(Comparator.comparingInt((Post p) -> p.is_zd).thenComparingInt(p -> p.id).reversed());
        List<Object> cards = new ArrayList<>();
        for (Post post : Backend.page(found, req.num("page", 1), PAGE_SIZE)) {
            cards.add(card(post, me));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("all_page", Backend.pages(found.size(), PAGE_SIZE));
        data.put("count", String.valueOf(found.size()));
        data.put("wenan_news", cards);
        return Backend.ok("获取成功", data);
    }

    /** A post as a card of a list (the feed, search, a user's posts, favourites, likes). */
    public Map<String, Object> card(Post post, Accounts.User me) {
        Map<String, Object> card = new HashMap<>();
        card.put("id", post.id);
        card.put("type", post.type);
        card.put("title", post.title);
        card.put("nickname", nickname(post.user_id));
        card.put("pic", pic(post.user_id));
        card.put("index_thumb", post.index_thumb);
        card.put("index", Map.of("width", post.width, "height", post.height));
        card.put("dianzan_count", likeCount(1, post.id));
        card.put("is_dianzan", me != null && likes.contains(me.id + ":1:" + post.id) ? 1 : 0);
        card.put("is_zd", post.is_zd);
        return card;
    }

    private Map<String, Object> detail(Post post, Accounts.User me) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("id", post.id);
        detail.put("user_id", post.user_id);
        detail.put("is_own", me != null && me.id == post.user_id ? 1 : 0);
        detail.put("title", post.title);
        detail.put("content", post.content);
        detail.put("pic", pic(post.user_id));
        detail.put("nickname", nickname(post.user_id));
        detail.put("add_time", post.add_time);
        detail.put("cat_name", catName(post.cat_id));
        detail.put("tiaozhuan_url", "http://app.example/wenan/" + post.id);
        detail.put("is_guanzhu", me != null && follows.contains(me.id + ":" + post.user_id) ? 1 : 0);
        detail.put("is_dianzan", me != null && likes.contains(me.id + ":1:" + post.id) ? 1 : 0);
        detail.put("is_shoucang", me != null && favourites.contains(me.id + ":" + post.id) ? 1 : 0);
        detail.put("dianzan_count", String.valueOf(likeCount(1, post.id)));
        int kept = 0;
        for (String favourite : favourites) {
            kept += favourite.endsWith(":" + post.id) ? 1 : 0;
        }
        detail.put("shoucang_count", String.valueOf(kept));
        detail.put("comment_count", String.valueOf(comments.stream().filter(c -> c.wenan_id == post.id).count()));
        detail.put("image", post.image);
        return detail;
    }

    private Map<String, Object> comment(Comment comment, Post post, Accounts.User me) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", comment.id);
        item.put("user_id", comment.user_id);
        item.put("nickname", nickname(comment.user_id));
        item.put("pic", pic(comment.user_id));
        item.put("content", comment.content);
        item.put("add_time", comment.add_time);
        item.put("dianzan_count", String.valueOf(likeCount(2, comment.id)));
        item.put("is_dianzan", me != null && likes.contains(me.id + ":2:" + comment.id) ? 1 : 0);
        item.put("is_zuozhe", comment.user_id == post.user_id ? 1 : 0);
        item.put("is_own", me != null && me.id == comment.user_id ? 1 : 0);
        item.put("is_houtai", comment.user_id == 0 ? 1 : 0);
        return item;
    }

    public Post post(int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private Comment comment(int id) {
        for (Comment comment : comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    public int likeCount(int type, int id) {
        int count = 0;
        for (String like : likes) {
            count += like.endsWith(":" + type + ":" + id) ? 1 : 0;
        }
        return count;
    }

    private String nickname(int userId) {
        Accounts.User user = backend.accounts.byId(userId);
        return user == null ? "九易官方" : user.nickname;
    }

    /** An avatar's path relative to the site root. */
    private String pic(int userId) {
        Accounts.User user = backend.accounts.byId(userId);
        return user == null || user.pic.isEmpty() ? "files/avatar.png" : user.pic;
    }

    private String catName(int catId) {
        for (JsonElement cat : backend.data.getAsJsonArray("wenan_cats")) {
            if (cat.getAsJsonObject().get("id").getAsInt() == catId) {
                return cat.getAsJsonObject().get("cat_name").getAsString();
            }
        }
        return "";
    }

    /** Works the cover's width and height out from the stored picture; no cover, no height. */
    private void measure(Post post) throws IOException {
        byte[] cover = post.index_thumb.isEmpty() ? null : backend.files.read(post.index_thumb);
        BufferedImage image = cover == null ? null : ImageIO.read(new ByteArrayInputStream(cover));
        post.width = image == null ? 1 : image.getWidth();
        post.height = image == null ? 0 : image.getHeight();
    }

    /** Adds the key, or takes it away when it is there; true when it is there now. */
    private static boolean toggle(Set<String> set, String key) {
        if (set.remove(key)) {
            return false;
        }
        set.add(key);
        return true;
    }
}
