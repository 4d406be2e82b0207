// Part of the backend stand-in (see Backend): the forum. Two levels of categories, posts with
// pictures or a video, comments with their replies, the blacklist and reports, seeded from the
// "forum" key of data.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Forum {
    static final int PAGE_SIZE = 10;

    static class Category {
        int id, pid;
        String cat_name, pic;
    }

    public static class Post {
        public int id, user_id, cat_id, type, is_zd;
        public String content, add_time;
        public List<String> image = new ArrayList<>();
    }

    /** A comment on a post (type 1), a reply to it (type 2) or a reply to a reply (type 3). */
    public static class Comment {
        public int id, post_id, parent_id, type, user_id;
        public String content, return_nickname = "", add_time;
        public List<String> image = new ArrayList<>();
    }

    /** One blacklist entry: user_id does not want to see bei_user_id. */
    public static class Block {
        public int id, user_id, bei_user_id;
    }

    private final Backend backend;
    private final List<Category> categories = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Block> blacklist = new ArrayList<>();
    public final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<String> reasons = new ArrayList<>();
    private int nextPost = 1, nextComment = 1, nextBlock = 1;

    Forum(Backend backend) {
        this.backend = backend;
        JsonObject forum = backend.data("forum");
        for (JsonElement seeded : forum.getAsJsonArray("users")) {
            JsonObject json = seeded.getAsJsonObject();
            Accounts.User user = new Accounts.User();
            user.id = backend.accounts.users.size() + 1;
            user.phone = json.get("phone").getAsString();
            user.password = json.get("password").getAsString();
            user.nickname = json.get("nickname").getAsString();
            backend.accounts.users.add(user);
        }
        for (JsonElement seeded : forum.getAsJsonArray("sections")) {
            JsonObject json = seeded.getAsJsonObject();
            Category section = category(json, 0);
            for (JsonElement child : json.getAsJsonArray("cate")) {
                category(child.getAsJsonObject(), section.id);
            }
        }
        for (JsonElement seeded : forum.getAsJsonArray("posts")) {
            JsonObject json = seeded.getAsJsonObject();
            Post post = new Post();
            post.id = nextPost++;
            post.user_id = backend.accounts.byPhone(json.get("author").getAsString()).id;
            post.cat_id = json.get("cat_id").getAsInt();
            post.type = json.get("type").getAsInt();
            post.is_zd = json.get("is_zd").getAsInt();
            post.content = json.get("content").getAsString();
            post.add_time = json.get("add_time").getAsString();
            for (JsonElement image : json.getAsJsonArray("image")) {
                post.image.add(image.getAsString());
            }
            posts.add(post);
        }
        for (JsonElement seeded : forum.getAsJsonArray("comments")) {
            JsonObject json = seeded.getAsJsonObject();
            Comment comment = seededComment(json, json.get("post").getAsInt(), 0, 1);
            for (JsonElement reply : json.getAsJsonArray("replies")) {
                seededComment(reply.getAsJsonObject(), comment.post_id, comment.id, 2);
            }
        }
        for (JsonElement reason : forum.getAsJsonArray("report_reasons")) {
            reasons.add(reason.getAsString());
        }
    }

    private Category category(JsonObject json, int pid) {
        Category category = new Category();
        category.id = json.get("id").getAsInt();
        category.pid = pid;
        category.cat_name = json.get("cat_name").getAsString();
        category.pic = json.has("pic") ? json.get("pic").getAsString() : "";
        categories.add(category);
        return category;
    }

    private Comment seededComment(JsonObject json, int postId, int parentId, int type) {
        Comment comment = new Comment();
        comment.id = nextComment++;
        comment.post_id = postId;
        comment.parent_id = parentId;
        comment.type = type;
        comment.user_id = backend.accounts.byPhone(json.get("author").getAsString()).id;
        comment.content = json.get("content").getAsString();
        comment.add_time = json.get("add_time").getAsString();
        comments.add(comment);
        return comment;
    }

    void register() {
        backend.on("Index/luntan_cat", req -> {
            List<Map<String, Object>> data = new ArrayList<>();
            int pid = req.num("type", 1) == 2 ? req.num("pid", -1) : 0;
            for (Category category : categories) {
                if (category.pid != pid) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", category.id);
                row.put("cat_name", category.cat_name);
                if (pid == 0) {
                    List<Map<String, Object>> cate = new ArrayList<>();
                    for (Category child : children(category.id)) {
                        Map<String, Object> sub = new LinkedHashMap<>();
                        sub.put("id", child.id);
                        sub.put("cat_name", child.cat_name);
                        cate.add(sub);
                    }
                    row.put("count", postsIn(category.id).size());
                    row.put("pic", category.pic);
                    row.put("cate", cate);
                }
                data.add(row);
            }
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/luntan_list", req -> {
            Accounts.User me = req.userOrNull();
            int userId = req.num("user_id", 0);
            int catId = req.num("cat_id", 0);
            List<Post> found = new ArrayList<>();
            if (userId > 0) {
                for (Post post : posts) {
                    if (post.user_id == userId) {
                        found.add(post);
                    }
                }
            } else {
                found = postsIn(catId);
            }
            found.removeIf(post -> me != null && blocked(me.id, post.user_id));
            Comparator<Post> order = Comparator.comparingInt((Post post) -> -post.is_zd);
            if (req.num("is_hot", 0) == 1) {
                order = order.thenComparingInt(post -> -commentCount(post.id));
            }
            found.sort(order.thenComparingInt(post -> -post.id));
            List<Map<String, Object>> page = new ArrayList<>();
            for (Post post : Backend.page(found, req.num("page", 1), PAGE_SIZE)) {
                page.add(postJson(post, me));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("all_page", Backend.pages(found.size(), PAGE_SIZE));
            data.put("count", found.size());
            data.put("luntan_news", page);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/add_luntan", req -> {
            Accounts.User me = req.user();
            Category category = categoryById(req.num("cat_id", 0));
            Req.check(category != null && category.pid != 0, "请选择发布类型");
            if (req.num("id", 0) > 0) {
                Post post = postById(req.num("id", 0));
                Req.check(post != null, "帖子不存在");
                Req.check(post.user_id == me.id, "只能修改自己的帖子");
                post.cat_id = category.id;
                return Backend.ok("修改成功", null);
            }
            Req.check(!req.str("content").isEmpty(), "请输入动态内容");
            int type = req.num("type", 0);
            Req.check(type == 1 || type == 2, "发布类型有误");
            List<String> image = paths(req.str("image"));
            Req.check(type == 1 || !image.isEmpty(), "请上传视频");
            Post post = new Post();
            post.id = nextPost++;
            post.user_id = me.id;
            post.cat_id = category.id;
            post.type = type;
            post.content = req.str("content");
            post.image = image;
            post.add_time = Backend.now();
            posts.add(post);
            return Backend.ok("发布成功", null);
        });
        backend.on("Index/delete_luntan", req -> {
            Accounts.User me = req.user();
            Post post = postById(req.num("id", 0));
            Req.check(post != null, "帖子不存在");
            Req.check(post.user_id == me.id, "只能删除自己的帖子");
            posts.remove(post);
            comments.removeIf(comment -> comment.post_id == post.id);
            return Backend.ok("删除成功", null);
        });
        backend.on("Index/luntan_comment_list", req -> {
            Accounts.User me = req.userOrNull();
            List<Comment> found = new ArrayList<>();
            for (Comment comment : comments) {
                if (comment.post_id == req.num("lt_id", 0) && comment.type == 1) {
                    found.add(0, comment);
                }
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Comment comment : Backend.page(found, req.num("page", 1), PAGE_SIZE)) {
                Map<String, Object> row = commentJson(comment, me);
                row.put("is_houtai", comment.user_id == 0 ? 1 : 0);
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Comment reply : replies(comment.id)) {
                    if (replies.size() < 2) {
                        replies.add(commentJson(reply, me));
                    }
                }
                row.put("comment", replies);
                page.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("all_page", Backend.pages(found.size(), PAGE_SIZE));
            data.put("luntan_news", page);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/luntan_comment_detail", req -> {
            Accounts.User me = req.str("token").isEmpty() ? null : req.user();
            Comment top = commentById(req.num("lt_id", 0));
            Req.check(top != null && top.type == 1, "评论不存在");
            List<Comment> found = replies(top.id);
            List<Map<String, Object>> page = new ArrayList<>();
            for (Comment reply : Backend.page(found, req.num("page", 1), PAGE_SIZE)) {
                page.add(commentJson(reply, me));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("all_page", Backend.pages(found.size(), PAGE_SIZE));
            data.put("comment", page);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/add_luntan_comment", req -> {
            Accounts.User me = req.user();
            Req.check(!req.str("content").isEmpty(), "请填写评论内容");
            int type = req.num("type", 0);
            int target = req.num("lt_id", 0);
            Comment comment = new Comment();
            comment.type = type;
            if (type == 1) {
                Req.check(postById(target) != null, "帖子不存在");
                comment.post_id = target;
            } else {
                Comment parent = commentById(target);
                Req.check(type == 2 && parent != null && parent.type == 1
                        || type == 3 && parent != null && parent.type != 1, "回复的评论不存在");
                comment.post_id = parent.post_id;
                comment.parent_id = type == 2 ? parent.id : parent.parent_id;
                if (type == 3) {
                    comment.return_nickname = nickname(parent.user_id);
                }
            }
            comment.id = nextComment++;
            comment.user_id = me.id;
            comment.content = req.str("content");
            comment.image = paths(req.str("image"));
            comment.add_time = Backend.now();
            comments.add(comment);
            return Backend.ok(type == 1 ? "评论成功" : "回复成功", null);
        });
        backend.on("Index/delete_comment", req -> {
            Accounts.User me = req.user();
            Comment comment = commentById(req.num("id", 0));
            Req.check(comment != null, "评论不存在");
            Req.check(comment.user_id == me.id, "只能删除自己的评论");
            comments.removeIf(other -> other == comment || comment.type == 1 && other.parent_id == comment.id);
            return Backend.ok("删除成功", null);
        });
        backend.on("Index/lahei", req -> {
            Accounts.User me = req.user();
            int other = req.num("bei_user_id", 0);
            Req.check(backend.accounts.byId(other) != null, "用户不存在");
            Req.check(other != me.id, "不能拉黑自己");
            if (!blocked(me.id, other)) {
                Block block = new Block();
                block.id = nextBlock++;
                block.user_id = me.id;
                block.bei_user_id = other;
                blacklist.add(block);
            }
            return Backend.ok("拉黑成功", null);
        });
        backend.on("Index/lahei_list", req -> {
            Accounts.User me = req.user();
            List<Block> mine = new ArrayList<>();
            for (Block block : blacklist) {
                if (block.user_id == me.id) {
                    mine.add(block);
                }
            }
            List<Map<String, Object>> page = new ArrayList<>();
            for (Block block : Backend.page(mine, req.num("page", 1), PAGE_SIZE)) {
                Accounts.User other = backend.accounts.byId(block.bei_user_id);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", block.id);
                row.put("nickname", other.nickname);
                row.put("pic", avatar(other));
                page.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("all_page", Backend.pages(mine.size(), PAGE_SIZE));
            data.put("lahei", page);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/lahei_cancel", req -> {
            Req.check(blacklist.removeIf(block -> block.id == req.num("id", 0)), "记录不存在");
            return Backend.ok("取消成功", null);
        });
        backend.on("Index/jubao", req -> {
            Accounts.User me = req.user();
            Req.check(reasons.contains(req.str("content")), "请选择举报原因");
            Req.check(backend.accounts.byId(req.num("bei_user_id", 0)) != null, "用户不存在");
            Req.check(req.num("type", 0) != 0 || postById(req.num("lt_id", 0)) != null, "帖子不存在");
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("user_id", me.id);
            report.put("bei_user_id", req.num("bei_user_id", 0));
            report.put("lt_id", req.num("lt_id", 0));
            report.put("type", req.num("type", 0));
            report.put("content", req.str("content"));
            reports.add(report);
            return Backend.ok("举报成功", null);
        });
        backend.on("Common/upload_video", req -> {
            Req.Upload file = req.uploads.get("file");
            Req.check(file != null && file.bytes.length > 0, "请选择视频");
            return Backend.ok("上传成功", backend.files.store(file));
        });
    }

    /** Whether user has blacklisted other. */
    public boolean blocked(int user, int other) {
        for (Block block : blacklist) {
            if (block.user_id == user && block.bei_user_id == other) {
                return true;
            }
        }
        return false;
    }

    private List<Category> children(int pid) {
        List<Category> found = new ArrayList<>();
        for (Category category : categories) {
            if (category.pid == pid) {
                found.add(category);
            }
        }
        return found;
    }

    /** The posts of a category, and of its sub-categories when it is a section. */
    private List<Post> postsIn(int catId) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            Category category = categoryById(post.cat_id);
            if (post.cat_id == catId || category != null && category.pid == catId) {
                found.add(post);
            }
        }
        return found;
    }

    private List<Comment> replies(int commentId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.parent_id == commentId) {
                found.add(comment);
            }
        }
        return found;
    }

    private int commentCount(int postId) {
        int count = 0;
        for (Comment comment : comments) {
            if (comment.post_id == postId) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> postJson(Post post, Accounts.User me) {
        Accounts.User author = backend.accounts.byId(post.user_id);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", post.id);
        row.put("user_id", post.user_id);
        row.put("content", post.content);
        row.put("cat_name", categoryById(post.cat_id).cat_name);
        row.put("nickname", author.nickname);
        row.put("pic", avatar(author));
        row.put("add_time", post.add_time);
        row.put("comment_count", commentCount(post.id));
        row.put("type", post.type);
        row.put("image", post.image);
        row.put("is_zd", post.is_zd);
        row.put("is_own", me != null && me.id == post.user_id ? 1 : 0);
        return row;
    }

    private Map<String, Object> commentJson(Comment comment, Accounts.User me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", comment.id);
        row.put("user_id", comment.user_id);
        row.put("type", comment.type);
        row.put("nickname", nickname(comment.user_id));
        row.put("pic", avatar(backend.accounts.byId(comment.user_id)));
        row.put("add_time", comment.add_time);
        row.put("content", comment.content);
        row.put("return_nickname", comment.return_nickname);
        row.put("image", comment.image);
        row.put("is_own", me != null && me.id == comment.user_id ? 1 : 0);
        return row;
    }

    /** The avatar's path relative to the site, the default picture when none was set (or for the platform). */
    private static String avatar(Accounts.User user) {
        return user == null || user.pic.isEmpty() ? "files/avatar.png" : user.pic;
    }

    private String nickname(int userId) {
        Accounts.User user = backend.accounts.byId(userId);
        return user == null ? "" : user.nickname;
    }

    private Category categoryById(int id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    private Post postById(int id) {
        for (Post post : posts) {
            if (post.id == id) {
                return post;
            }
        }
        return null;
    }

    private Comment commentById(int id) {
        for (Comment comment : comments) {
            if (comment.id == id) {
                return comment;
            }
        }
        return null;
    }

    /** The paths of a "p1,p2,...," list. */
    private static List<String> paths(String list) {
        List<String> found = new ArrayList<>();
        for (String path : list.split(",")) {
            if (!path.trim().isEmpty()) {
                found.add(path.trim());
            }
        }
        return found;
    }
}
