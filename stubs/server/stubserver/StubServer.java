// Stand-in for the app's backend: the JSON API under api/, the OSS bucket the uploads go to, the
// image host and the push WebSocket, all on one local MockWebServer (127.0.0.1, free port).
// State lives in memory, seeded from stubs/server/data.json; "{server}" there becomes this server's address.
package stubserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {
    public static final String BUCKET = "majiabao";
    /** What the server pushes on the socket after the signed-in user's avatar changes. */
    public static final String AVATAR_CHANGED = "147258369";

    static class User { String uid, nickname, age, sex, city, text_signature, avatar, page_cover; int itemType; }
    static class Follow { String uid, to_uid; Follow(String u, String t) { uid = u; to_uid = t; } }
    static class Comment { String id, uid, content, create_at; }
    static class Moment { String id, uid, content, create_at; List<String> imgs, loves; List<Comment> comments; }
    static class Photo { String id, uid, image_url; }
    static class Rap { String id, title, content; }
    static class Data { List<User> users; List<Follow> follows; List<Moment> moments; List<Photo> album; List<Rap> raps; }

    /** Kept so the level holds: MockWebServer logs every request at INFO. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    /** Things the app posts that nothing reads back: raps, invitations, messages, complaints, feedback. */
    private final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    private Data data;
    private String me;
    private int nextId = 9000;
    private int rapIndex;
    private int port;

    public int start() {
        LOG.setLevel(Level.WARNING);
        try {
            server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return answer(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            port = server.getPort();
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
            data = gson.fromJson(json.replace("{server}", "http://127.0.0.1:" + port), Data.class);
            me = data.users.get(0).uid;
            return port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Points the app's settings at this server. */
    public void pointApp() {
        System.setProperty("base_url", "http://127.0.0.1:" + port + "/");
        System.setProperty("socket_url", "ws://127.0.0.1:" + port + "/socket");
        System.setProperty("oss_endpoint", "http://127.0.0.1:" + port);
        System.setProperty("oss_bucket", BUCKET);
    }

    public void shutdown() {
        for (WebSocket socket : sockets) {
            socket.close(1001, null);
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The form (or query) params of the last request to path, e.g. "api/User.Info/update"; null if none came. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(key(path));
    }

    /** Every request so far as "METHOD /path" (query left out), in order of arrival. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The number of WebSockets open now. */
    public int openSockets() {
        return sockets.size();
    }

    /** Sends text to every open WebSocket. */
    public void push(String text) {
        for (WebSocket socket : sockets) {
            socket.send(text);
        }
    }

    /** Takes the images off a moment, as a server may hold one without any. */
    public synchronized void dropImages(String momentId) {
        moment(momentId).imgs = new ArrayList<>();
    }

    private static String key(String path) {
        return (path.startsWith("/") ? path.substring(1) : path).toLowerCase();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        String query = "";
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        String method = request.getMethod();
        synchronized (this) {
            received.add(method + " " + path);
        }
        if (path.equals("/socket")) {
            return new MockResponse().withWebSocketUpgrade(socketListener);
        }
        if (path.startsWith("/" + BUCKET + "/")) {
            synchronized (this) {
                if (method.equals("PUT")) {
                    objects.put(path, request.getBody().readByteArray());
                    // The ETag here is the hex hashCode of the object's path, so it stays the same
                    // whatever bytes are uploaded; an OSS simple upload answers with the MD5 of
                    // the stored content instead.
                    return new MockResponse().setHeader("ETag", "\"" + Integer.toHexString(path.hashCode()) + "\"")
                            .setHeader("x-oss-request-id", "local" + (nextId++));
                }
                byte[] bytes = objects.get(path);
                // A key that was never uploaded gets a bare 404 with no body here, unlike OSS,
                // which answers with an XML error document naming NoSuchKey.
                return bytes == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", contentType(path)).setBody(new Buffer().write(bytes));
            }
        }
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(path.hashCode())));
        }
        Map<String, String> params = new HashMap<>();
        parseForm(query, params);
        if (method.equals("POST")) {
            parseForm(request.getBody().readUtf8(), params);
        }
        synchronized (this) {
            lastParams.put(key(path), params);
            Map<String, Object> body = api(key(path), params);
            MockResponse response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(gson.toJson(body));
            return body == null ? response.setResponseCode(404).setBody("{\"code\":\"404\",\"msg\":\"no such path\"}") : response;
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Map<String, Object> api(String path, Map<String, String> p) {
        switch (path) {
            case "api/user.info/getinfo": {
                User u = user(or(p.get("to_uid"), me));
                return u == null ? fail("用户不存在") : ok(userRow(u));
            }
            case "api/user.info/update": {
                User u = user(me);
                String field = or(p.get("field"), ""), value = or(p.get("value"), "").trim();
                if (value.isEmpty()) return fail("内容不能为空");
                switch (field) {
                    case "avatar": u.avatar = value; break;
                    case "nickname": u.nickname = value; break;
                    case "text_signature": u.text_signature = value; break;
                    case "page_cover": u.page_cover = value; break;
                    case "age": u.age = value; break;
                    case "sex": u.sex = value; break;
                    default: return fail("不能修改该项");
                }
                if (field.equals("avatar")) push(AVATAR_CHANGED);
                return ok(userRow(u));
            }
            case "api/home.citywide/lists": {
                List<Map<String, Object>> rows = new ArrayList<>();
                String city = user(me).city;
                for (User u : data.users) {
                    if (u.uid.equals(me) || !u.city.equals(city)) continue;
                    Map<String, Object> row = row("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "age", u.age,
                            "sex", u.sex, "city", u.city, "text_signature", u.text_signature, "is_attention", follows(me, u.uid));
                    row.put("_request_id", u.uid);
                    row.put("itemType", u.itemType);
                    rows.add(row);
                }
                return list(rows, p);
            }
            case "api/user.attention/add": {
                String to = or(p.get("to_uid"), "");
                if (user(to) == null) return fail("用户不存在");
                if (to.equals(me)) return fail("不能关注自己");
                if (follows(me, to).equals("1")) return fail("已经关注过了");
                data.follows.add(new Follow(me, to));
                return ok(row("is_attention", "1"));
            }
            case "api/user.attention/del": {
                String to = or(p.get("to_uid"), "");
                if (!data.follows.removeIf(f -> f.uid.equals(me) && f.to_uid.equals(to))) return fail("还没有关注");
                return ok(row("is_attention", "0"));
            }
            case "api/user.attention/lists": {
                String who = or(p.get("to_uid"), me);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Follow f : data.follows) {
                    User u = user(f.to_uid);
                    if (!f.uid.equals(who) || u == null) continue;
                    Map<String, Object> row = row("uid", u.uid, "nickname", u.nickname, "city", u.city,
                            "text_signature", u.text_signature, "avatar", u.avatar, "sex", u.sex);
                    row.put("_request_id", u.uid);
                    rows.add(row);
                }
                return list(rows, p);
            }
            case "api/user.album/lists": {
                String who = or(p.get("to_uid"), me);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Photo ph : data.album) {
                    if (ph.uid.equals(who)) rows.add(row("id", ph.id, "image_url", ph.image_url, "_request_id", ph.id));
                }
                return list(rows, p);
            }
            case "api/user.album/add": {
                String url = or(p.get("image_url"), "").trim();
                if (url.isEmpty()) return fail("请上传图片");
                Photo ph = new Photo();
                ph.id = String.valueOf(nextId++);
                ph.uid = me;
                ph.image_url = url;
                data.album.add(0, ph);
                return ok(row("id", ph.id, "image_url", ph.image_url));
            }
            case "api/user.album/del": {
                Photo ph = null;
                for (Photo x : data.album) if (x.id.equals(p.get("id"))) ph = x;
                if (ph == null) return fail("照片不存在");
                if (!ph.uid.equals(me)) return fail("只能删除自己的照片");
                data.album.remove(ph);
                return ok(row("id", ph.id));
            }
            case "api/third.moments/listmoments": {
                String id = p.get("moments_id"), who = p.get("to_uid");
                if (id != null && moment(id) == null) return fail("动态不存在");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Moment m : data.moments) {
                    if (id != null ? m.id.equals(id) : who == null || who.isEmpty() || m.uid.equals(who)) {
                        rows.add(momentRow(m));
                    }
                }
                return list(rows, p);
            }
            case "api/third.moments/love":
            case "api/third.moments/cancellove": {
                Moment m = moment(p.get("moments_id"));
                if (m == null) return fail("动态不存在");
                boolean love = path.endsWith("/love");
                if (love == m.loves.contains(me)) return fail(love ? "已经赞过了" : "还没有点赞");
                if (love) m.loves.add(me); else m.loves.remove(me);
                return ok(row("love_count", String.valueOf(m.loves.size())));
            }
            case "api/third.moments/addcomment": {
                Moment m = moment(p.get("moments_id"));
                String content = or(p.get("content"), "").trim();
                if (m == null) return fail("动态不存在");
                if (content.isEmpty()) return fail("评论内容不能为空");
                Comment c = new Comment();
                c.id = String.valueOf(nextId++);
                c.uid = me;
                c.content = content;
                c.create_at = now();
                m.comments.add(c);
                return ok(commentRow(c));
            }
            case "api/third.moments/delmoments": {
                Moment m = moment(p.get("moments_id"));
                if (m == null) return fail("动态不存在");
                if (!m.uid.equals(me)) return fail("只能删除自己的动态");
                data.moments.remove(m);
                return ok(row("id", m.id));
            }
            case "api/third.moments/addmoments": {
                String content = or(p.get("content"), "").trim(), imgs = or(p.get("imgs"), "").trim();
                if (content.isEmpty()) return fail("内容为空");
                if (imgs.isEmpty()) return fail("请上传图片");
                Moment m = new Moment();
                m.id = String.valueOf(nextId++);
                m.uid = me;
                m.content = content;
                m.imgs = new ArrayList<>(Arrays.asList(imgs.split(",")));
                m.create_at = now();
                m.loves = new ArrayList<>();
                m.comments = new ArrayList<>();
                data.moments.add(0, m);
                return ok(momentRow(m));
            }
            case "api/third.rap/rand": {
                Rap r = data.raps.get(rapIndex++ % data.raps.size());
                return ok(row("id", r.id, "title", r.title, "content", r.content));
            }
            case "api/third.rap/add":
                if (or(p.get("rap_id"), "").isEmpty()) return fail("请先获取题目");
                if (or(p.get("rap_url"), "").isEmpty()) return fail("请先录制");
                return keep("rap", p);
            case "api/third.invite/add":
                if (or(p.get("content"), "").trim().isEmpty()) return fail("请输入邀约内容");
                return keep("invite", p);
            case "api/room.message/sendtext": {
                if (or(p.get("message"), "").trim().isEmpty()) return fail("消息不能为空");
                String to = or(p.get("to_uid"), "");
                if (to.isEmpty() && or(p.get("chat_room_id"), "").isEmpty()) return fail("没有接收方");
                if (!to.isEmpty() && user(to) == null) return fail("用户不存在");
                return keep("message", p);
            }
            case "api/user.complain/add":
                if (or(p.get("content"), "").trim().isEmpty()) return fail("请输入举报内容");
                return keep("complain", p);
            case "api/user.feedback/add":
                if (or(p.get("content"), "").trim().isEmpty()) return fail("请输入反馈内容");
                return keep("feedback", p);
            default:
                return null;
        }
    }

    /** Stores a posted record with an id, a time and the sender, and answers with it. */
    private Map<String, Object> keep(String kind, Map<String, String> p) {
        Map<String, String> record = new LinkedHashMap<>(p);
        record.put("id", String.valueOf(nextId++));
        record.put("uid", me);
        record.put("create_at", now());
        posted.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        return ok(record);
    }

    private User user(String uid) {
        for (User u : data.users) if (u.uid.equals(uid)) return u;
        return null;
    }

    private Moment moment(String id) {
        for (Moment m : data.moments) if (m.id.equals(id)) return m;
        return null;
    }

    private String follows(String uid, String to) {
        for (Follow f : data.follows) if (f.uid.equals(uid) && f.to_uid.equals(to)) return "1";
        return "0";
    }

    private Map<String, Object> userRow(User u) {
        return row("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "age", u.age, "sex", u.sex,
                "city", u.city, "text_signature", u.text_signature, "page_cover", u.page_cover,
                "relation_attention", u.uid.equals(me) ? "0" : follows(me, u.uid));
    }

    private Map<String, Object> momentRow(Moment m) {
        User u = user(m.uid);
        List<Object> comments = new ArrayList<>();
        for (Comment c : m.comments) comments.add(commentRow(c));
        Map<String, Object> row = row("id", m.id, "uid", m.uid, "avatar", u.avatar, "nickname", u.nickname, "sex", u.sex,
                "age", u.age, "content", m.content, "love_count", String.valueOf(m.loves.size()),
                "is_love", m.loves.contains(me) ? "1" : "0", "is_attention", follows(me, m.uid),
                "comment_num", String.valueOf(m.comments.size()), "create_at", m.create_at, "_request_id", m.id);
        row.put("imgs", m.imgs);
        row.put("comment", comments);
        return row;
    }

    private Map<String, Object> commentRow(Comment c) {
        User u = user(c.uid);
        return row("id", c.id, "uid", c.uid, "avatar", u.avatar, "nickname", u.nickname,
                "content", c.content, "create_at", c.create_at);
    }

    /** data {"list": the rows after the one whose _request_id is the cursor ("0": from the start), at most _rows}. */
    private Map<String, Object> list(List<Map<String, Object>> rows, Map<String, String> p) {
        String cursor = or(p.get("_request_id"), "0");
        int from = 0;
        if (!cursor.equals("0")) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) if (cursor.equals(rows.get(i).get("_request_id"))) from = i + 1;
        }
        int size;
        try {
            size = Integer.parseInt(or(p.get("_rows"), "20"));
        } catch (NumberFormatException e) {
            size = 20;
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(size, 0)))));
        return ok(list);
    }

    private static Map<String, Object> row(String... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", "0");
        body.put("msg", "success");
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", "1");
        body.put("msg", msg);
        return body;
    }

    private static String or(String value, String def) {
        return value == null || value.isEmpty() ? def : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * This stub ignores the Content-Type the upload sent and guesses one from the path's ending,
     * falling back to application/octet-stream. OSS keeps the type given at upload and returns
     * that on download.
     */
    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A 16x16 PNG of one colour taken from seed. */
    static byte[] png(int seed) {
        try {
            int w = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < w; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(seed >> 16);
                    raw.write(seed >> 8);
                    raw.write(seed | 0x40);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                raw.writeTo(z);
            }
            Buffer png = new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new Buffer().writeInt(w).writeInt(w).writeByte(8).writeByte(2)
                    .writeByte(0).writeByte(0).writeByte(0).readByteArray());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.readByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(Buffer png, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        png.writeInt(body.length).writeUtf8(type).write(body).writeInt((int) crc.getValue());
    }

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    };
}
