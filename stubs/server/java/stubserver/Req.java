// Part of the stand-in for the app's API server (stubs/server): one request as a handler sees it. Form fields come
// from the query string and from an application/x-www-form-urlencoded or multipart/form-data body (fields and files,
// repeated keys allowed); the `token` header names the logged-in user. Replies are built with ok(...) / fail(...):
// {"status":1,"msg":"...","data":...} and {"status":0,"msg":"..."}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    static final String MOBILE = "^1[3-9]\\d{9}$", EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    /** Thrown by a handler (or requireUser/need) to answer {"status":0,"msg":message}. */
    public static final class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A file sent in a multipart field. */
    public final class Upload {
        public final String field, filename;
        public final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }

        /** Stores the file (and an `uploads` record for the current user) and returns its http://.../files/... URL. */
        public String store() {
            return store.saveUpload(user(), field, filename, bytes);
        }
    }

    public final Store store;
    public final String token;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, List<Upload>> uploads = new LinkedHashMap<>();

    Req(Store store, HttpExchange ex) throws IOException {
        this.store = store;
        String t = ex.getRequestHeaders().getFirst("token");
        this.token = t == null ? "" : t.trim();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    // ---- fields ----

    /** The field's first value, or null. A name "x" also finds "x[]". */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** The field's first value trimmed, or def when missing or blank. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** Every value of a repeated field ("x" and "x[]"). */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>(params.getOrDefault(name, Collections.emptyList()));
        all.addAll(params.getOrDefault(name + "[]", Collections.emptyList()));
        return all;
    }

    /** The trimmed field, or a Fail with msg when it is missing or blank. */
    public String need(String name, String msg) {
        String v = param(name, "");
        if (v.isEmpty()) throw new Fail(msg);
        return v;
    }

    /** An int field (page, per...), def when missing or not a number. */
    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of page `page` (from 1) with `per` rows each, as the app's lists ask. */
    public <T> List<T> page(List<T> all, int defPer) {
        int per = Math.max(1, intParam("per", defPer)), page = Math.max(1, intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    /** The first file sent in the field (or "field[]"), or null. */
    public Upload file(String name) {
        List<Upload> f = files(name);
        return f.isEmpty() ? null : f.get(0);
    }

    public List<Upload> files(String name) {
        List<Upload> all = new ArrayList<>(uploads.getOrDefault(name, Collections.emptyList()));
        all.addAll(uploads.getOrDefault(name + "[]", Collections.emptyList()));
        return all;
    }

    // ---- user ----

    /** The user whose token came in the `token` header, or null. */
    public Map<String, Object> user() {
        return token.isEmpty() ? null : store.find(store.users, "token", token);
    }

    /** The logged-in user, or a Fail "请先登录". */
    public Map<String, Object> requireUser() {
        Map<String, Object> u = user();
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** The logged-in user's row (user_id = the user's id) in list with the id, or a Fail notFound. */
    public Map<String, Object> own(List<Map<String, Object>> list, String id, String notFound) {
        Map<String, Object> m = store.byId(store.mine(list, requireUser()), id);
        if (m == null) throw new Fail(notFound);
        return m;
    }

    // ---- replies ----

    public Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    public Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    public Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        m.put("msg", msg);
        return m;
    }

    // ---- parsing ----

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** multipart/form-data: parts split at "--boundary", each with headers, a blank line, then the content. */
    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;//最后一个分隔符
            start += 2;//CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;//内容后的 CRLF
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = null, filename = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                }
            }
            if (name != null) {
                if (filename != null) {
                    uploads.computeIfAbsent(name, x -> new ArrayList<>()).add(new Upload(name, filename, content));
                } else {
                    params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
