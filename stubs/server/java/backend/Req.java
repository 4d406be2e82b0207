// Part of the backend stand-in (see Backend): one request, with its parameters from the query, the
// path (/key/value pairs after the action), a form, a multipart form or a JSON body.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    /** Thrown to refuse a request; its answer goes back as it is. */
    public static class Refused extends RuntimeException {
        final Object answer;

        public Refused(String code, String msg) {
            super(msg);
            answer = Backend.answer(code, msg);
        }
    }

    /** An uploaded file of a multipart form. */
    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    final Backend backend;
    public final String path;
    /** "Controller/action". */
    public final String endpoint;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> uploads = new HashMap<>();

    Req(Backend backend, HttpExchange exchange) throws IOException {
        this.backend = backend;
        path = exchange.getRequestURI().getPath();
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        int start = segments.length > 0 && segments[0].equalsIgnoreCase("index") ? 1 : 0;
        endpoint = segments.length >= start + 2 ? segments[start] + "/" + segments[start + 1] : path;
        for (int i = start + 2; i + 1 < segments.length; i += 2) {
            params.put(segments[i], decode(segments[i + 1]));
        }
        form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    params.put(entry.getKey(), entry.getValue().isJsonPrimitive()
                            ? entry.getValue().getAsString() : entry.getValue().toString());
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A parameter, "" when it is missing. */
    public String str(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** A whole-number parameter, or the default when it is missing or not a number. */
    public int num(String name, int otherwise) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The account of the request's token; refuses with "1000" when the token is missing or unknown. */
    public Accounts.User user() {
        Accounts.User user = userOrNull();
        if (user == null) {
            throw new Refused("1000", "登录已过期,请重新登录");
        }
        return user;
    }

    /** The account of the request's token, or null for a guest. */
    public Accounts.User userOrNull() {
        return backend.accounts.byToken(str("token"));
    }

    /** Refuses the request with code "0" and the message unless the condition holds. */
    public static void check(boolean condition, String msg) {
        if (!condition) {
            throw new Refused("0", msg);
        }
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            } else if (!pair.isEmpty()) {
                params.put(decode(pair), "");
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null) {
                uploads.put(name, new Upload(filename, content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The JSON object under a key of the data file. */
    public JsonObject data(String key) {
        return backend.data(key);
    }
}
