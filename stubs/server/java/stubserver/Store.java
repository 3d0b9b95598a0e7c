// Part of the stand-in for the app's API server (stubs/server): all its state, in memory. Entities are plain
// Map<String,Object> rows (Gson writes them as they are) in named lists (users, orders, passengers, messages,
// addresses, identities, uploads, or any other name through list(name)), plus the seed read from seed.json, stored
// files (/files/...) and pages (/pages/...). reset() forgets everything and reloads the seed.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Store {

    /** http://127.0.0.1:<port>, written into the seed wherever it says {host}. */
    public final String host;
    private final String seedText;
    private final Map<String, List<Map<String, Object>>> lists = new LinkedHashMap<>();

    public final List<Map<String, Object>> users = list("users");
    public final List<Map<String, Object>> orders = list("orders");
    public final List<Map<String, Object>> passengers = list("passengers");
    public final List<Map<String, Object>> messages = list("messages");
    public final List<Map<String, Object>> addresses = list("addresses");
    public final List<Map<String, Object>> identities = list("identities");//每个用户保存的身份
    public final List<Map<String, Object>> uploads = list("uploads");//上传的文件记录
    /** SMS codes by mobile, as sendSms made them. */
    public final Map<String, String> codes = new HashMap<>();
    /** Files served under /files/<path> (seeded pictures and attachments, uploads). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Pages served under /pages/<path> (HTML). */
    public final Map<String, String> pages = new HashMap<>();
    /** The seed as parsed from seed.json ({host} replaced); read it with seed(key) / seedList(key). */
    public Map<String, Object> seed;
    private long nextId;

    Store(String host) {
        this.host = host;
        this.seedText = readSeed();
        reset();
    }

    /** A named list of rows; created empty on first use, emptied by reset() (then refilled from the seed if it has that key). */
    public synchronized List<Map<String, Object>> list(String name) {
        List<Map<String, Object>> l = lists.get(name);
        if (l == null) {
            lists.put(name, l = new ArrayList<>());
            if (seed != null) fill(name, l);
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    private void fill(String name, List<Map<String, Object>> l) {
        Object rows = seed.get(name);
        if (rows instanceof List) {
            for (Object row : (List<Object>) rows) l.add((Map<String, Object>) row);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        seed = (Map<String, Object>) new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(seedText.replace("{host}", host), Map.class);
        nextId = 1000;
        codes.clear();
        files.clear();
        pages.clear();
        for (Map.Entry<String, List<Map<String, Object>>> e : lists.entrySet()) {
            e.getValue().clear();
            fill(e.getKey(), e.getValue());
        }
        Map<String, Object> pics = (Map<String, Object>) seed.getOrDefault("pictures", new HashMap<>());
        for (Map.Entry<String, Object> p : pics.entrySet()) files.put("pic/" + p.getKey(), png(String.valueOf(p.getValue())));
        Map<String, Object> texts = (Map<String, Object>) seed.getOrDefault("files", new HashMap<>());
        for (Map.Entry<String, Object> f : texts.entrySet()) files.put(f.getKey(), String.valueOf(f.getValue()).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> pg = (Map<String, Object>) seed.getOrDefault("pages", new HashMap<>());
        for (Map.Entry<String, Object> p : pg.entrySet()) pages.put(p.getKey(), String.valueOf(p.getValue()));
        for (Map<String, Object> a : seedList("articles")) {//每篇文章的页面：标题和简介
            pages.put("article/" + a.get("id") + ".html", "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h1>"
                    + a.get("title") + "</h1><p>" + a.get("description") + "</p></body></html>");
        }
    }

    // ---- seed ----

    public Object seed(String key) {
        return seed.get(key);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> seedList(String key) {
        Object v = seed.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    // ---- rows ----

    /** Now in unix seconds, as a string (the rows' addtime). */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A new id (a number as a string), unique among everything made since the last reset. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** A row from key, value pairs: row("id", "1", "name", "x"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The first row whose key equals value (compared as strings), or null. */
    public Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) {
            if (m.get(key) != null && String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
        }
        return null;
    }

    public Map<String, Object> byId(List<Map<String, Object>> list, Object id) {
        return find(list, "id", id);
    }

    /** Every row whose key equals value (compared as strings), in list order. */
    public List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (m.get(key) != null && String.valueOf(m.get(key)).equals(String.valueOf(value))) out.add(m);
        }
        return out;
    }

    /** The user's own rows (user_id = the user's id). */
    public List<Map<String, Object>> mine(List<Map<String, Object>> list, Map<String, Object> user) {
        return filter(list, "user_id", user.get("id"));
    }

    /** A copy of the row with only the given keys (missing ones as ""). */
    public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, row.get(k) == null ? "" : row.get(k));
        return m;
    }

    // ---- files ----

    /** http://127.0.0.1:<port> + path. */
    public String url(String path) {
        return host + path;
    }

    /** Stores bytes under /files/<path> and returns the URL. */
    public String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return url("/files/" + path);
    }

    /** Stores an upload under /files/upload/<id>-<name>, records it in `uploads` and returns its URL. */
    public String saveUpload(Map<String, Object> user, String field, String filename, byte[] bytes) {
        String id = newId();
        String safe = filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String url = putFile("upload/" + id + "-" + safe, bytes);
        uploads.add(row("id", id, "user_id", user == null ? "" : user.get("id"), "field", field, "name", filename, "url", url));
        return url;
    }

    /** A 16x16 PNG of one colour ("#RRGGBB"): the placeholder pictures the server serves. */
    static byte[] png(String color) {
        int rgb = Integer.parseInt(color.replace("#", ""), 16);
        int w = 16, h = 16;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);//不过滤
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found (class path or stubs/server/data/)", e);
        }
    }
}
