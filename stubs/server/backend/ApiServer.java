// Stand-in for the app's backend API server: a small in-memory replacement for local runs and tests.
// JDK HttpServer + Gson. Every call is a POST of JSON; every reply is
// {"success":"true"|"false","message":"...","data":{...}} (login adds "token"). Seed: stubs/server/seed.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;

public class ApiServer {
    public static final int PAGE_SIZE = 5;
    public static final String[] TABLES = {"users", "logins", "messages", "setups", "CommentTyep", "TypeDescribe",
            "BasicsTables", "CourseTypeTables", "CourseTables", "Dictionary", "appmarket", "HelpTable", "VersionInformation"};
    static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s");
    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** All state, one JsonArray per table (see TABLES); guarded by this server's monitor. */
    public final JsonObject db = new JsonObject();
    /** token -> User_ID (as a string), filled by each successful login. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    static class Fail extends RuntimeException {
        Fail(String m) { super(m); }
    }

    public static void main(String[] a) {
        ApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 3390);
        System.out.println("API stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from stubs/server/seed.json (or -Dapiserver.seed=path). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private ApiServer(int port) throws IOException {
        Path seed = Paths.get(System.getProperty("apiserver.seed", "stubs/server/seed.json"));
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String t : TABLES) db.add(t, s.has(t) ? s.getAsJsonArray(t) : new JsonArray());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try { handle(ex); } finally { ex.close(); }
        });
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject out;
        try {
            java.net.URI uri = ex.getRequestURI(); // "//api/x" would parse as host "api": take the raw text
            String p = (uri.isAbsolute() ? uri.getRawPath() : uri.toString().replaceAll("[?#].*", "")).replaceAll("/+", "/").replaceAll("(.)/$", "$1").toLowerCase(Locale.ROOT);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) bo.write(buf, 0, n);
            JsonObject req;
            try {
                JsonElement e = JsonParser.parseString(new String(bo.toByteArray(), StandardCharsets.UTF_8));
                req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                req = new JsonObject();
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                code = 405;
                out = reply(false, "仅支持POST请求", null);
            } else {
                synchronized (this) { out = route(p, req); }
                if (out == null) { code = 404; out = reply(false, "接口不存在: " + p, null); }
            }
        } catch (Fail f) {
            out = reply(false, f.getMessage(), null);
        } catch (RuntimeException e) {
            code = 500;
            out = reply(false, "服务器错误: " + e, null);
        }
        byte[] b = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    // ---------------------------------------------------------------- routing
    private JsonObject route(String p, JsonObject r) {
        String u;
        switch (p) {
            case "/api/login/login": return login(r);
            case "/api/user/registeruserinfo": return ok("注册成功", newUser(r, "0", true));
            case "/api/article/getcommenttype": return ok("查询成功", data("CommentTyep", arr(rows("CommentTyep"))));
            case "/api/typedescribe/gettypedescribe": return ok("查询成功", data("TypeDescribe", one("TypeDescribe", "TypeID", s(r, "TypeID"), "类型描述")));
            case "/api/article/getbasics": return ok("查询成功", withTypeNames(paged("BasicsTables", "CommentTyepTableID", s(r, "CommentTypeID"), r)));
            case "/api/article/getbasicsid": return ok("查询成功", withTypeNames(data("BasicsTables", one("BasicsTables", "ID", s(r, "BasicsID"), "文章"))));
            case "/api/resourcesearch/getcoursetype": return ok("查询成功", data("CourseTypeTables", arr(rows("CourseTypeTables"))));
            case "/api/resourcesearch/getcourse": return ok("查询成功", paged("CourseTables", "CourseTypeID", s(r, "CourseTypeID"), r));
            case "/api/resourcesearch/getcourseid": return ok("查询成功", data("CourseTables", one("CourseTables", "ID", s(r, "CourseID"), "课程")));
            case "/api/region/getregion": return ok("查询成功", data("Dictionary", arr(rows("Dictionary"))));
            case "/api/help/gethelpcontent": return ok("查询成功", data("HelpTable", one("HelpTable", "HelpTyepCode", s(r, "StrHelpTyepCode"), "帮助内容")));
            case "/api/versioninformation/getversioninformation": {
                String d = s(r, "DeviceType");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : rows("VersionInformation")) if (d.isEmpty() || d.equals(s(x, "DeviceType"))) l.add(x);
                if (l.isEmpty()) throw new Fail("暂无版本信息");
                return ok("查询成功", data("VersionInformation", arr(l)));
            }
            // ---- the rest need token + UserID
            case "/api/user/userinfo":
                u = auth(r);
                return ok("查询成功", data("userInfomation", arr(children(u))));
            case "/api/user/addusersoninfo":
                u = auth(r);
                return ok("添加成功", newUser(r, u, false));
            case "/api/user/modifyusersoninfo": return modifyUser(auth(r), r);
            case "/api/user/deleteuserinfo": {
                u = auth(r);
                JsonObject c = child(u, s(r, "UserSonID"));
                String cid = s(c, "User_ID");
                removeIf("users", x -> x == c);
                removeIf("setups", x -> cid.equals(s(x, "User_ID")));
                tokens.values().removeIf(cid::equals);
                return ok("删除成功", new JsonObject());
            }
            case "/api/log/log": {
                u = auth(r);
                Set<String> fam = new HashSet<>();
                fam.add(u);
                for (JsonObject c : children(u)) fam.add(s(c, "User_ID"));
                String a = when(s(r, "StartTime"), false), b = when(s(r, "EndTime"), true);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : rows("logins")) if (fam.contains(s(x, "User_ID")) && within(s(x, "Login_Time"), a, b)) l.add(x);
                l.sort(newest("Login_Time"));
                return ok("查询成功", data("Log", arr(l)));
            }
            case "/api/message/addmussage": return addMessages(auth(r), r);
            case "/api/message/getmessageinfo": {
                u = auth(r);
                String t = s(r, "ExpirationTime").isEmpty() ? now() : when(s(r, "ExpirationTime"), false);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : rows("messages")) if (u.equals(s(x, "ReceiveUserID")) && s(x, "ExpirationTime").compareTo(t) > 0) l.add(x);
                return ok("查询成功", data("Message", messageRows(l)));
            }
            case "/api/message/userinfo": {
                u = auth(r);
                String a = when(s(r, "StartTime"), false), b = when(s(r, "EndTime"), true);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : rows("messages")) if (u.equals(s(x, "SendUserID")) && within(s(x, "Create_Time"), a, b)) l.add(x);
                return ok("查询成功", data("Message", messageRows(l)));
            }
            case "/api/message/deletemussage": {
                u = auth(r);
                JsonObject m = find("messages", "ID", s(r, "MessageID"));
                if (m == null) throw new Fail("消息不存在");
                if (!u.equals(s(m, "SendUserID"))) throw new Fail("无权删除该消息");
                removeIf("messages", x -> x == m);
                return ok("删除成功", new JsonObject());
            }
            case "/api/appmarket/getappmarket":
                auth(r);
                return ok("查询成功", data("appmarket", arr(rows("appmarket"))));
            case "/api/userapp/appsetup": {
                u = auth(r);
                JsonObject c = child(u, s(r, "UserSonID"));
                JsonObject app = find("appmarket", "ID", s(r, "AppID"));
                if (app == null) throw new Fail("应用不存在");
                String a = when(s(r, "Begin_Time"), false), b = when(s(r, "End_Time"), true);
                if (a == null || b == null) throw new Fail("请选择开始和结束时间");
                if (a.compareTo(b) > 0) throw new Fail("开始时间不能晚于结束时间");
                JsonObject x = new JsonObject();
                x.addProperty("ID", nextId("setups", "ID"));
                x.add("User_ID", c.get("User_ID"));
                x.add("AppID", app.get("ID"));
                x.addProperty("Begin_Time", a);
                x.addProperty("End_Time", b);
                table("setups").add(x);
                return ok("添加成功", setupRow(x));
            }
            case "/api/userapp/getuserappsetup": {
                u = auth(r);
                Set<String> kids = new HashSet<>();
                for (JsonObject c : children(u)) kids.add(s(c, "User_ID"));
                JsonArray l = new JsonArray();
                for (JsonObject x : rows("setups")) if (kids.contains(s(x, "User_ID"))) l.add(setupRow(x));
                return ok("查询成功", data("appSetUpModels", l));
            }
            case "/api/userapp/deleteuserappsetup": {
                u = auth(r);
                JsonObject x = find("setups", "ID", s(r, "AppSetID"));
                if (x == null) throw new Fail("该应用设置不存在");
                child(u, s(x, "User_ID"));
                removeIf("setups", y -> y == x);
                return ok("删除成功", new JsonObject());
            }
            case "/api/userapp/getuserappinfo": {
                u = auth(r);
                String t = now();
                JsonArray l = new JsonArray();
                for (JsonObject x : rows("setups"))
                    if (u.equals(s(x, "User_ID")) && within(t, s(x, "Begin_Time"), s(x, "End_Time"))) l.add(setupRow(x));
                return ok("查询成功", data("appSetUpModels", l));
            }
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users
    private JsonObject login(JsonObject r) {
        JsonObject u = find("users", "User_Name", s(r, "userName"));
        if (u == null || s(r, "password").isEmpty() || !s(u, "User_Password").equals(s(r, "password"))) throw new Fail("用户名或密码错误");
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "User_ID"));
        JsonObject l = new JsonObject();
        l.addProperty("ID", nextId("logins", "ID"));
        l.add("User_ID", u.get("User_ID"));
        l.addProperty("Login_Nicker", s(u, "User_Reallyname"));
        l.addProperty("Login_Time", now());
        table("logins").add(l);
        JsonObject o = new JsonObject();
        o.addProperty("success", "true");
        o.addProperty("message", "登录成功");
        o.addProperty("token", t);
        o.add("data", u.deepCopy());
        return o;
    }

    private String auth(JsonObject r) {
        String uid = s(r, "UserID"), owner = tokens.get(s(r, "token"));
        if (uid.isEmpty() || !uid.equals(owner) || find("users", "User_ID", uid) == null) throw new Fail("登录已失效，请重新登录");
        return uid;
    }

    private JsonObject newUser(JsonObject r, String pid, boolean register) {
        String name = s(r, "User_Name");
        if (name.isEmpty() || s(r, "User_Password").isEmpty()) throw new Fail("用户名和密码不能为空");
        if (find("users", "User_Name", name) != null) throw new Fail("用户名已存在");
        JsonObject u = new JsonObject();
        u.addProperty("User_ID", nextId("users", "User_ID"));
        u.addProperty("User_Name", name);
        for (String k : new String[]{"User_Password", "User_Reallyname", "MobilePhone", "Email", "Remark"}) u.addProperty(k, s(r, k));
        u.addProperty("Create_Time", now());
        u.addProperty("IsEnable", register || s(r, "IsEnable").isEmpty() || bool(s(r, "IsEnable")));
        u.addProperty("Department_ID", num(s(r, "Department_ID"), 0));
        u.addProperty("PID", pid);
        table("users").add(u);
        return u.deepCopy();
    }

    private JsonObject modifyUser(String uid, JsonObject r) {
        JsonObject c = child(uid, s(r, r.has("UserSon_ID") ? "UserSon_ID" : "UserSonID"));
        String name = s(r, "User_Name");
        if (!name.isEmpty() && !name.equals(s(c, "User_Name"))) {
            if (find("users", "User_Name", name) != null) throw new Fail("用户名已存在");
            c.addProperty("User_Name", name);
        }
        for (String k : new String[]{"User_Password", "User_Reallyname", "MobilePhone", "Email", "Remark"})
            if (r.has(k) && !(k.equals("User_Password") && s(r, k).isEmpty())) c.addProperty(k, s(r, k));
        if (r.has("IsEnable")) c.addProperty("IsEnable", bool(s(r, "IsEnable")));
        if (r.has("Department_ID")) c.addProperty("Department_ID", num(s(r, "Department_ID"), 0));
        c.addProperty("Update_Time", now());
        return ok("修改成功", c.deepCopy());
    }

    private List<JsonObject> children(String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : rows("users")) if (uid.equals(s(x, "PID"))) l.add(x);
        return l;
    }

    /** The user with this id, which must be one of uid's users. */
    private JsonObject child(String uid, String id) {
        JsonObject c = find("users", "User_ID", id);
        if (c == null) throw new Fail("用户不存在");
        if (!uid.equals(s(c, "PID"))) throw new Fail("无权操作该用户");
        return c;
    }

    // ---------------------------------------------------------------- messages, set-ups
    private JsonObject addMessages(String uid, JsonObject r) {
        if (s(r, "MessageTitle").isEmpty()) throw new Fail("消息标题不能为空");
        String exp = when(s(r, "ExpirationTime"), true);
        if (exp == null) throw new Fail("请选择过期时间");
        List<String> to = new ArrayList<>();
        for (String id : s(r, "UserMessageID").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (find("users", "User_ID", id.trim()) == null) throw new Fail("接收用户不存在: " + id.trim());
            to.add(id.trim());
        }
        if (to.isEmpty()) throw new Fail("请选择接收用户");
        List<JsonObject> made = new ArrayList<>();
        for (String id : to) {
            JsonObject m = new JsonObject();
            m.addProperty("ID", nextId("messages", "ID"));
            m.addProperty("MessageTitle", s(r, "MessageTitle"));
            m.addProperty("MessageText", s(r, "MessageText"));
            m.addProperty("ExpirationTime", exp);
            m.addProperty("Create_Time", now());
            m.addProperty("SendUserID", Integer.parseInt(uid));
            m.addProperty("ReceiveUserID", Integer.parseInt(id));
            table("messages").add(m);
            made.add(m);
        }
        return ok("发送成功", data("Message", messageRows(made)));
    }

    private JsonArray messageRows(List<JsonObject> l) {
        l.sort(newest("Create_Time"));
        JsonArray a = new JsonArray();
        for (JsonObject m : l) {
            JsonObject o = m.deepCopy();
            o.addProperty("SendUser", s(find("users", "User_ID", s(m, "SendUserID")), "User_Reallyname"));
            o.addProperty("ReceiveUser", s(find("users", "User_ID", s(m, "ReceiveUserID")), "User_Reallyname"));
            a.add(o);
        }
        return a;
    }

    private JsonObject setupRow(JsonObject x) {
        JsonObject app = find("appmarket", "ID", s(x, "AppID")), o = new JsonObject();
        o.add("ID", x.get("ID"));
        o.add("AppID", x.get("AppID"));
        o.addProperty("Name", s(app, "Name"));
        o.addProperty("PackageName", s(app, "PackageName"));
        o.add("UserSonID", x.get("User_ID"));
        o.addProperty("User_Reallyname", s(find("users", "User_ID", s(x, "User_ID")), "User_Reallyname"));
        o.add("Begin_Time", x.get("Begin_Time"));
        o.add("End_Time", x.get("End_Time"));
        return o;
    }

    // ---------------------------------------------------------------- articles, courses
    private JsonObject paged(String t, String typeKey, String type, JsonObject r) {
        String kw = s(r, "Keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : rows(t)) {
            String text = (s(x, "Title") + "\n" + s(x, "Subtitle") + "\n" + s(x, "Contents")).toLowerCase(Locale.ROOT);
            if ((type.isEmpty() || type.equals(s(x, typeKey))) && text.contains(kw)) l.add(x);
        }
        int p = Math.max(1, num(s(r, "Page"), 1)), from = Math.min(l.size(), (p - 1) * PAGE_SIZE);
        JsonObject d = data(t, arr(l.subList(from, Math.min(l.size(), from + PAGE_SIZE))));
        d.addProperty("Total", l.size());
        d.addProperty("Page", p);
        return d;
    }

    private JsonObject withTypeNames(JsonObject d) {
        for (JsonElement e : d.getAsJsonArray("BasicsTables")) {
            JsonObject x = e.getAsJsonObject();
            x.addProperty("Comment_Name", s(find("CommentTyep", "ID", s(x, "CommentTyepTableID")), "Comment_Name"));
        }
        return d;
    }

    private JsonArray one(String t, String k, String v, String what) {
        JsonObject x = v.isEmpty() ? null : find(t, k, v);
        if (x == null) throw new Fail(what + "不存在");
        JsonArray a = new JsonArray();
        a.add(x.deepCopy());
        return a;
    }

    // ---------------------------------------------------------------- helpers
    private JsonObject reply(boolean ok, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok ? "true" : "false");
        o.addProperty("message", msg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private JsonObject ok(String msg, JsonObject data) { return reply(true, msg, data); }

    private static JsonObject data(String k, JsonArray v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private JsonArray table(String t) { return db.getAsJsonArray(t); }

    private List<JsonObject> rows(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    private void removeIf(String t, java.util.function.Predicate<JsonObject> p) {
        JsonArray a = table(t);
        for (int i = a.size() - 1; i >= 0; i--) if (p.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    private JsonObject find(String t, String k, String v) {
        for (JsonObject x : rows(t)) if (s(x, k).equals(v)) return x;
        return null;
    }

    private int nextId(String t, String k) {
        int m = 0;
        for (JsonObject x : rows(t)) m = Math.max(m, num(s(x, k), 0));
        return m + 1;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject x : l) a.add(x.deepCopy());
        return a;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int num(String v, int def) {
        try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
    }

    static boolean bool(String v) { return v.equalsIgnoreCase("true") || v.equals("1"); }

    static String now() { return LocalDateTime.now().format(OUT); }

    /** "yyyy-MM-dd HH:mm:ss" (or ISO, or date only / no seconds) to ISO; empty gives null (no bound). */
    static String when(String v, boolean end) {
        v = v.replace('T', ' ').trim();
        if (v.isEmpty()) return null;
        if (v.indexOf('.') > 0) v = v.substring(0, v.indexOf('.'));
        String[] dt = v.split("\\s+");
        String time = dt.length > 1 ? dt[1] : (end ? "23:59:59" : "00:00:00");
        if (time.split(":").length == 2) time += end ? ":59" : ":00";
        try {
            return LocalDateTime.parse(dt[0] + " " + time, IN).format(OUT);
        } catch (RuntimeException e) {
            throw new Fail("时间格式不正确: " + v);
        }
    }

    static boolean within(String t, String a, String b) {
        return (a == null || a.isEmpty() || t.compareTo(a) >= 0) && (b == null || b.isEmpty() || t.compareTo(b) <= 0);
    }

    static Comparator<JsonObject> newest(String k) {
        return (x, y) -> {
            int c = s(y, k).compareTo(s(x, k));
            return c != 0 ? c : Integer.compare(num(s(y, "ID"), 0), num(s(x, "ID"), 0));
        };
    }
}
