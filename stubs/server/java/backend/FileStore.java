// Part of the backend stand-in (see Backend): the stored files. The seeded pictures lie in
// stubs/server/files and are served at files/<name>; uploads are kept in memory and served back
// at the relative path that the upload answers.
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class FileStore {
    private final Path seeded;
    private final Map<String, byte[]> uploads = new HashMap<>();

    FileStore(Path seeded) {
        this.seeded = seeded;
    }

    void register(Backend backend) {
        backend.on("Index/start_img", req -> Backend.ok("", backend.data.get("start_img").getAsString()));
        backend.on("Common/upload", this::upload);
    }

    /** Stores the request's file (multipart part "file") and answers its relative path. */
    public Object upload(Req req) {
        Req.Upload file = req.uploads.get("file");
        Req.check(file != null && file.bytes.length > 0, "请选择文件");
        return Backend.ok("上传成功", store(file));
    }

    /** Keeps an uploaded file and gives the relative path it is served back at. */
    public synchronized String store(Req.Upload file) {
        String name = file.name;
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "uploads/" + (uploads.size() + 1) + extension;
        uploads.put(path, file.bytes);
        return path;
    }

    synchronized byte[] read(String path) throws IOException {
        String relative = path.replaceAll("^/+", "").replaceAll("/+", "/");
        if (uploads.containsKey(relative)) {
            return uploads.get(relative);
        }
        if (relative.startsWith("files/") && !relative.contains("..")) {
            Path file = seeded.resolve(relative.substring("files/".length()));
            if (Files.isRegularFile(file)) {
                return Files.readAllBytes(file);
            }
        }
        return null;
    }

    static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }
}
