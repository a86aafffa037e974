/*
 * Stand-in for the app's REST server: written from the app's callers (BaseApi, the repositories,
 * view models and screens; shared/SERVER.md lists the calls). Users, swarms, members with roles,
 * hives, workdays, holidays and attendances live in memory, loaded from seed.json beside it; every
 * answer is computed from them.
 *
 * Every answer is HTTP 200 with the envelope {"data", "response_code", "message", "errors"}: a
 * refusal carries a 4xx response_code and its reason in errors (Retrofit would turn a non-2xx HTTP
 * status into an exception, losing the reason). Bodies are multipart form fields. All but auth/*
 * need "Authorization: Bearer <access_token>" from sign in. Times are "yyyy-MM-dd HH:mm:ss" in the
 * machine's zone, holiday dates "yyyy-MM-dd", durations seconds.
 *
 * Paths under api/v1/ that the app leaves open: POST swarm-members/{swarm}/{user}
 * makes an admin; with the field _method=DELETE (or as DELETE) it removes the member (and the swarm
 * with its last one); both answer the member's position in the swarm's list before the change.
 * Adding a member or hive answers its position, deleting a hive its former position.
 * POST holiday/{swarm} adds, POST holiday/{swarm}/{holiday} updates (or POST holiday with the fields
 * swarm_id and id), DELETE holiday/{swarm}/{holiday} deletes. Changing a swarm, its members, hives
 * or holidays needs its admin (role 4). Seed dates may read "D-3 08:00:00": three days before today.
 *
 * StubServer.start(port) (0: a free port) answers "http://127.0.0.1:<port>/"; stop(); reset()
 * reloads the seed: the file named by the system property stubserver.seed, else
 * stubs/server/seed.json in the working directory. main([port]) starts it and prints the URL.
 */
package com.welladex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StubServer {

    static final int ROLE_ADMIN = 4, ROLE_MEMBER = 1;
    static final int DEFAULT = 1, CHECKIN = 2, CHECKOUT = 3, ABSENT = 4, DUTY_START = 5, DUTY_END = 6;
    // Indexed by state id, as Var names them: the action and what it leaves.
    static final String[] ACTION = {"", "NO DATA", "CHECK IN", "CHECK OUT", "ABSENT", "START DUTY", "END DUTY"};
    static final String[] STATED = {"", "NO DATA", "CHECKED IN", "CHECKED OUT", "ABSENT", "DUTY STARTED", "DUTY ENDED"};
    // Var.STATE_CAN_*: the states each change may start from.
    static final int[][] CAN_FROM = {{}, {}, {DEFAULT, CHECKOUT, DUTY_END}, {CHECKIN}, {DEFAULT},
            {DEFAULT, DUTY_END, CHECKOUT}, {DUTY_START}};
    static final long TOKEN_SECONDS = 30L * 24 * 3600;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern RELATIVE = Pattern.compile("^D([+-]\\d+)");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Row { int id; }
    static final class User extends Row {
        String username = "", password = "", full_name = "", email = "", address = "", phone_number = "",
                photo = "", created_at = "", updated_at = "";
    }
    static final class Swarm extends Row { String name = "", description = "", photo = "", created_at = "", updated_at = ""; }
    static final class Pivot extends Row { int swarm_id, user_id, role_id; String created_at = ""; }
    static final class Hive extends Row { int swarm_id; String ssid = "", bssid = ""; double latitude, longitude; }
    static final class Workday extends Row {
        int swarm_id;
        boolean sunday, monday = true, tuesday = true, wednesday = true, thursday = true, friday = true, saturday;
        String created_at = "", updated_at = "";

        boolean on(DayOfWeek d) {
            return new boolean[]{monday, tuesday, wednesday, thursday, friday, saturday, sunday}[d.getValue() - 1];
        }
    }
    static final class Holiday extends Row { int swarm_id; String name = "", description = "", holiday = ""; }
    static final class Attendance extends Row {
        int swarm_id, user_id, state_id = DEFAULT;
        String notes = "", in_time = "", out_time = "", created_at = "", updated_at = "";
        double duration, latitude_in, longitude_in, latitude_out, longitude_out;
    }
    static final class Data {
        List<User> users = new ArrayList<>();
        List<Swarm> swarms = new ArrayList<>();
        List<Pivot> members = new ArrayList<>();
        List<Hive> hives = new ArrayList<>();
        List<Workday> workdays = new ArrayList<>();
        List<Holiday> holidays = new ArrayList<>();
        List<Attendance> attendances = new ArrayList<>();
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        String method, path, token = "";
        String[] seg;
        Map<String, String> fields = new HashMap<>();
        User me;

        String f(String key) { return fields.getOrDefault(key, ""); }
    }

    // ---- start, stop, reset

    private static StubServer running;
    private final Path seed;
    private HttpServer http;
    private Data d;
    private final Map<String, long[]> tokens = new HashMap<>(); // token -> {user id, expiry millis}

    private StubServer(Path seed) {
        this.seed = seed;
    }

    public static synchronized String start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    public static synchronized String start(int port, Path seed) throws IOException {
        stop();
        StubServer s = new StubServer(seed);
        s.load();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        running = s;
        return url();
    }

    public static synchronized String url() {
        return "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public static synchronized void reset() throws IOException {
        running.load();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private synchronized void load() throws IOException {
        d = GSON.fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Data.class);
        tokens.clear();
        for (Attendance a : d.attendances) {
            a.created_at = relative(a.created_at);
            a.updated_at = relative(a.updated_at);
            a.in_time = relative(a.in_time);
            a.out_time = relative(a.out_time);
            if (!a.in_time.isEmpty() && !a.out_time.isEmpty()) a.duration = seconds(a.in_time, a.out_time);
        }
        for (Holiday h : d.holidays) h.holiday = relative(h.holiday);
        for (Swarm s : d.swarms) {
            s.created_at = relative(s.created_at);
            s.updated_at = relative(s.updated_at);
        }
        for (Pivot p : d.members) p.created_at = relative(p.created_at);
    }

    static String relative(String v) {
        Matcher m = RELATIVE.matcher(v);
        return m.find() ? LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + v.substring(m.end()) : v;
    }

    // ---- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        JsonObject out;
        try {
            out = route(read(ex));
        } catch (Refused r) {
            out = envelope(null, r.code, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(null, 500, "Server error: " + e);
        }
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/api/v1/") ? 200 : 404, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        r.seg = r.path.startsWith("api/v1/")
                ? r.path.substring(7).split("/+") : new String[]{""};
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find()) multipart(body, b.group(1), r.fields);
        return r;
    }

    /** Text parts of a multipart/form-data body; file parts are left out. */
    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            Matcher m = name.matcher(head);
            if (!m.find() || head.contains("filename=")) continue;
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static JsonObject envelope(Object data, int code, String message) {
        JsonObject o = new JsonObject();
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("response_code", code);
        o.addProperty("message", message);
        JsonArray errors = new JsonArray();
        if (code >= 300) errors.add(message);
        o.add("errors", errors);
        return o;
    }

    static JsonObject ok(Object data, String message) {
        return envelope(data, 200, message);
    }

    private JsonObject route(Req r) {
        String[] s = r.seg;
        int n = s.length;
        boolean get = r.method.equals("GET"), del = r.method.equals("DELETE"),
                post = r.method.equals("POST") || r.method.equals("PUT");
        if (n == 2 && s[0].equals("auth") && post && s[1].equals("signin")) return signIn(r);
        if (n == 2 && s[0].equals("auth") && post && s[1].equals("signup")) return signUp(r);
        r.me = signedIn(r);
        switch (s[0]) {
            case "swarms":
                if (n == 1 && get) return ok(mySwarms(r.me), "Your swarms");
                if (n == 1 && post) return createSwarm(r);
                if (n == 2 && get) return swarmDetail(r, id(s[1]));
                if (n == 2 && post) return editSwarm(r, id(s[1]));
                if (n == 2 && del) return deleteSwarm(r, id(s[1]));
                break;
            case "swarm-members":
                if (n == 2 && get) return members(r, id(s[1]));
                if (n == 2 && post) return addMember(r, id(s[1]));
                if (n == 3 && post && !r.f("_method").equals("DELETE")) return setAdmin(r, id(s[1]), id(s[2]));
                if (n == 3 && (post || del)) return removeMember(r, id(s[1]), id(s[2]));
                break;
            case "users":
                if (n == 1 && get) return ok(d.users.stream().map(this::userJson).collect(toArray()), "Users");
                if (n == 2 && post) return editProfile(r, id(s[1]));
                break;
            case "hives":
                if (n == 2 && post) return addHive(r, id(s[1]));
                if (n == 3 && (post || del)) return deleteHive(r, id(s[1]), id(s[2]));
                break;
            case "attendances":
                if (n == 2 && post) return changeState(r, id(s[1]));
                if (n == 3 && get && s[2].equals("all")) return today(r, id(s[1]));
                if (n == 3 && post && s[2].equals("update")) return correct(r, id(s[1]));
                if (n == 4 && get && s[1].equals("is-today-active")) return todayActive(r, id(s[2]), id(s[3]));
                if (n == 5 && get) return month(r, id(s[1]), id(s[2]), month(s[3], s[4]));
                if (n == 7 && get && s[1].equals("performance") && s[2].equals("all"))
                    return ranking(r, id(s[3]), id(s[4]), month(s[5], s[6]));
                break;
            case "holiday":
                if (n == 2 && get) return ok(holidaysOf(memberSwarm(r, id(s[1])).id), "Holidays");
                if (n <= 3 && post) return saveHoliday(r, n > 1 ? s[1] : r.f("swarm_id"), n > 2 ? s[2] : r.f("id"));
                if (n == 3 && del) return deleteHoliday(r, id(s[1]), id(s[2]));
                break;
            default:
        }
        throw new Refused(404, "No such call: " + r.method + " /" + r.path);
    }

    // ---- small helpers

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** What f reads, or a refusal with the error when it can't. */
    static <T> T parse(Supplier<T> f, String error) {
        try {
            return f.get();
        } catch (RuntimeException e) {
            throw new Refused(422, error);
        }
    }

    static LocalDateTime time(String v, String what) {
        return parse(() -> LocalDateTime.parse(v.trim(), TIME), what + " must be yyyy-MM-dd HH:mm:ss");
    }

    static double seconds(String from, String to) {
        return Duration.between(time(from, "In time"), time(to, "Out time")).getSeconds();
    }

    static int num(String v, String what) {
        return parse(() -> Integer.parseInt(v.trim()), what + " must be a number");
    }

    static int id(String v) {
        return num(v, "Id");
    }

    static double decimal(String v) {
        return v.trim().isEmpty() ? 0 : parse(() -> Double.parseDouble(v.trim()), "Coordinates must be numbers");
    }

    static YearMonth month(String m, String y) {
        int month = num(m, "Month");
        if (month < 1 || month > 12) throw new Refused(422, "Month must be 1 to 12");
        return YearMonth.of(num(y, "Year"), month);
    }

    static String required(Req r, String key, String label) {
        String v = r.f(key).trim();
        if (v.isEmpty()) throw new Refused(422, label + " mustn't be empty");
        return v;
    }

    static <T extends Row> T byId(List<T> rows, int id, String what) {
        for (T t : rows) if (t.id == id) return t;
        throw new Refused(404, what + " not found");
    }

    static <T extends Row> T add(List<T> rows, T row) {
        row.id = rows.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        rows.add(row);
        return row;
    }

    static java.util.stream.Collector<JsonElement, JsonArray, JsonArray> toArray() {
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> {
            a.addAll(b);
            return a;
        });
    }

    private Pivot pivot(int swarmId, int userId) {
        for (Pivot p : d.members) if (p.swarm_id == swarmId && p.user_id == userId) return p;
        return null;
    }

    private List<Pivot> pivots(int swarmId) {
        return d.members.stream().filter(p -> p.swarm_id == swarmId).collect(Collectors.toList());
    }

    private List<Hive> hives(int swarmId) {
        return d.hives.stream().filter(h -> h.swarm_id == swarmId).collect(Collectors.toList());
    }

    private Workday workday(int swarmId) {
        for (Workday w : d.workdays) if (w.swarm_id == swarmId) return w;
        Workday w = new Workday();
        w.swarm_id = swarmId;
        w.created_at = w.updated_at = now();
        return add(d.workdays, w);
    }

    private Holiday holidayOn(int swarmId, String date) {
        for (Holiday h : d.holidays) if (h.swarm_id == swarmId && h.holiday.equals(date)) return h;
        return null;
    }

    private Swarm memberSwarm(Req r, int swarmId) {
        Swarm s = byId(d.swarms, swarmId, "Swarm");
        if (pivot(swarmId, r.me.id) == null) throw new Refused(403, "You're not a member of " + s.name);
        return s;
    }

    private Swarm adminSwarm(Req r, int swarmId) {
        Swarm s = memberSwarm(r, swarmId);
        if (pivot(swarmId, r.me.id).role_id != ROLE_ADMIN)
            throw new Refused(403, "Only an admin of " + s.name + " can do this");
        return s;
    }

    private Pivot join(Swarm s, User u, int role) {
        Pivot p = new Pivot();
        p.swarm_id = s.id;
        p.user_id = u.id;
        p.role_id = role;
        p.created_at = now();
        return add(d.members, p);
    }

    private Pivot memberOf(Swarm s, int userId) {
        Pivot p = pivot(s.id, userId);
        if (p == null) throw new Refused(404, "That user isn't a member of " + s.name);
        return p;
    }

    // ---- JSON of the rows, as the app reads them

    private JsonObject userJson(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        o.remove("password");
        return o;
    }

    private JsonObject memberJson(Pivot p) {
        JsonObject o = userJson(byId(d.users, p.user_id, "User"));
        o.add("pivot", GSON.toJsonTree(p));
        return o;
    }

    private JsonObject swarmJson(Swarm s) {
        JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
        o.add("hives", GSON.toJsonTree(hives(s.id)));
        o.add("users", pivots(s.id).stream().map(this::memberJson).collect(toArray()));
        o.add("workday", GSON.toJsonTree(workday(s.id)));
        return o;
    }

    private JsonArray mySwarms(User me) {
        return d.swarms.stream().filter(s -> pivot(s.id, me.id) != null).map(this::swarmJson).collect(toArray());
    }

    private JsonObject attendanceJson(Attendance a) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        o.add("user", userJson(byId(d.users, a.user_id, "User")));
        return o;
    }

    /** The row of a day without an attendance: state 1 at the day's start. */
    private static Attendance noData(int swarmId, int userId, LocalDate day) {
        Attendance a = new Attendance();
        a.swarm_id = swarmId;
        a.user_id = userId;
        a.created_at = a.updated_at = day + " 00:00:00";
        return a;
    }

    // ---- auth and users

    private JsonObject signIn(Req r) {
        User u = d.users.stream().filter(x -> x.username.equals(r.f("username").trim())).findFirst().orElse(null);
        if (u == null || !u.password.equals(r.f("password"))) throw new Refused(401, "Wrong username or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new long[]{u.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        return ok(withAccess(u, token), "Welcome, " + u.full_name);
    }

    private JsonObject withAccess(User u, String token) {
        JsonObject access = new JsonObject();
        access.addProperty("token_type", "Bearer");
        access.addProperty("expires_in", (tokens.get(token)[1] - System.currentTimeMillis()) / 1000);
        access.addProperty("access_token", token);
        JsonObject o = userJson(u);
        o.add("access", access);
        return o;
    }

    private User signedIn(Req r) {
        long[] t = tokens.get(r.token);
        if (t == null || t[1] < System.currentTimeMillis()) throw new Refused(401, "Please sign in again");
        return byId(d.users, (int) t[0], "User");
    }

    private void checkUnique(User self, String username, String email) {
        for (User u : d.users) {
            if (u == self) continue;
            if (u.username.equals(username)) throw new Refused(422, "Username " + username + " is taken");
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) throw new Refused(422, "Email " + email + " is taken");
        }
    }

    private JsonObject signUp(Req r) {
        User u = new User();
        u.username = required(r, "username", "Username");
        u.password = required(r, "password", "Password");
        u.full_name = required(r, "full_name", "Full name");
        u.email = r.f("email").trim();
        u.phone_number = r.f("phone_number").trim();
        checkUnique(null, u.username, u.email);
        u.created_at = u.updated_at = now();
        add(d.users, u);
        String message = "Account " + u.username + " is made, you can sign in now";
        return ok(message, message);
    }

    private JsonObject editProfile(Req r, int userId) {
        if (userId != r.me.id) throw new Refused(403, "You can only edit your own profile");
        User u = r.me;
        String username = r.fields.containsKey("username") ? required(r, "username", "Username") : u.username;
        String email = r.fields.containsKey("email") ? r.f("email").trim() : u.email;
        if (!email.isEmpty() && !email.contains("@")) throw new Refused(422, "Email isn't valid");
        checkUnique(u, username, email);
        if (r.fields.containsKey("full_name")) u.full_name = required(r, "full_name", "Full name");
        if (r.fields.containsKey("phone_number")) u.phone_number = r.f("phone_number").trim();
        u.username = username;
        u.email = email;
        u.updated_at = now();
        return ok(withAccess(u, r.token), "Profile saved");
    }

    // ---- swarms, members, hives

    /** The hives of a JSON list, as the app sends them. */
    static List<Hive> hiveList(String json) {
        List<Hive> list = json.trim().isEmpty() ? new ArrayList<>()
                : parse(() -> GSON.fromJson(json, new TypeToken<List<Hive>>() {}.getType()), "Hives must be a JSON list");
        for (Hive h : list) if (h.bssid == null || h.bssid.trim().isEmpty()) throw new Refused(422, "A hive needs a BSSID");
        return list;
    }

    /** The position of the swarm's hive with this BSSID, added if it is new. */
    private int hivePosition(int swarmId, String ssid, String bssid, double lat, double lng) {
        if (bssid.trim().isEmpty()) throw new Refused(422, "A hive needs a BSSID");
        List<Hive> hs = hives(swarmId);
        for (int i = 0; i < hs.size(); i++) if (hs.get(i).bssid.equalsIgnoreCase(bssid)) return i;
        Hive h = new Hive();
        h.swarm_id = swarmId;
        h.ssid = ssid == null ? "" : ssid;
        h.bssid = bssid.trim();
        h.latitude = lat;
        h.longitude = lng;
        add(d.hives, h);
        return hs.size();
    }

    private void addHives(int swarmId, List<Hive> hives) {
        for (Hive h : hives) hivePosition(swarmId, h.ssid, h.bssid, h.latitude, h.longitude);
    }

    private JsonObject createSwarm(Req r) {
        Swarm s = new Swarm();
        s.name = required(r, "name", "Swarm's name");
        s.description = r.f("description").trim();
        List<Hive> hives = hiveList(r.f("hives"));
        s.created_at = s.updated_at = now();
        add(d.swarms, s);
        join(s, r.me, ROLE_ADMIN);
        addHives(s.id, hives);
        return ok(swarmJson(s), "Swarm " + s.name + " is made");
    }

    /** Read as a DetailSwarm {swarm, hives} and as a Swarm alike. */
    private JsonObject swarmDetail(Req r, int swarmId) {
        Swarm s = memberSwarm(r, swarmId);
        JsonObject o = swarmJson(s);
        o.add("swarm", swarmJson(s));
        return ok(o, s.name);
    }

    private JsonObject editSwarm(Req r, int swarmId) {
        Swarm s = adminSwarm(r, swarmId);
        String name = r.fields.containsKey("name") ? required(r, "name", "Swarm's name") : s.name;
        addHives(s.id, hiveList(r.f("hives")));
        s.name = name;
        if (r.fields.containsKey("description")) s.description = r.f("description").trim();
        s.updated_at = now();
        String message = "Swarm " + s.name + " is saved";
        return ok(message, message);
    }

    private void dropSwarm(int swarmId) {
        d.swarms.removeIf(x -> x.id == swarmId);
        d.members.removeIf(x -> x.swarm_id == swarmId);
        d.hives.removeIf(x -> x.swarm_id == swarmId);
        d.workdays.removeIf(x -> x.swarm_id == swarmId);
        d.holidays.removeIf(x -> x.swarm_id == swarmId);
        d.attendances.removeIf(x -> x.swarm_id == swarmId);
    }

    private JsonObject deleteSwarm(Req r, int swarmId) {
        Swarm s = adminSwarm(r, swarmId);
        dropSwarm(s.id);
        return ok(mySwarms(r.me), "Swarm " + s.name + " is deleted");
    }

    private JsonObject members(Req r, int swarmId) {
        Swarm s = memberSwarm(r, swarmId);
        JsonObject o = new JsonObject();
        o.add("members", pivots(s.id).stream().map(this::memberJson).collect(toArray()));
        o.add("swarm", swarmJson(s));
        return ok(o, "Members of " + s.name);
    }

    private JsonObject addMember(Req r, int swarmId) {
        Swarm s = adminSwarm(r, swarmId);
        User u = byId(d.users, num(required(r, "user_id", "User"), "User"), "User");
        if (pivot(s.id, u.id) != null) throw new Refused(422, u.full_name + " is already a member of " + s.name);
        return ok(pivots(s.id).indexOf(join(s, u, ROLE_MEMBER)), u.full_name + " joined " + s.name);
    }

    private JsonObject setAdmin(Req r, int swarmId, int userId) {
        Swarm s = adminSwarm(r, swarmId);
        Pivot p = memberOf(s, userId);
        p.role_id = ROLE_ADMIN;
        return ok(pivots(s.id).indexOf(p), byId(d.users, userId, "User").full_name + " is an admin of " + s.name + " now");
    }

    private JsonObject removeMember(Req r, int swarmId, int userId) {
        Swarm s = adminSwarm(r, swarmId);
        Pivot p = memberOf(s, userId);
        int position = pivots(s.id).indexOf(p);
        d.members.remove(p);
        String message = byId(d.users, userId, "User").full_name + " left " + s.name;
        if (pivots(s.id).isEmpty()) {
            dropSwarm(s.id);
            message += ", and the swarm is deleted";
        }
        return ok(position, message);
    }

    private JsonObject addHive(Req r, int swarmId) {
        Swarm s = adminSwarm(r, swarmId);
        int position = hivePosition(s.id, r.f("ssid"), r.f("bssid"), decimal(r.f("lat")), decimal(r.f("long")));
        return ok(position, "Hive " + r.f("ssid") + " is in " + s.name);
    }

    private JsonObject deleteHive(Req r, int swarmId, int hiveId) {
        Swarm s = adminSwarm(r, swarmId);
        List<Hive> hs = hives(s.id);
        Hive h = byId(hs, hiveId, "Hive");
        if (hs.size() == 1) throw new Refused(422, "A swarm keeps at least one hive");
        d.hives.remove(h);
        return ok(hs.indexOf(h), "Hive " + h.ssid + " is deleted");
    }

    // ---- attendances

    /** The member's latest attendance of today in the swarm, or null. */
    private Attendance latestToday(int swarmId, int userId) {
        String today = LocalDate.now().toString();
        Attendance last = null;
        for (Attendance a : d.attendances)
            if (a.swarm_id == swarmId && a.user_id == userId && a.created_at.startsWith(today)) last = a;
        return last;
    }

    private JsonObject changeState(Req r, int swarmId) {
        Swarm s = memberSwarm(r, swarmId);
        int to = num(required(r, "state_id", "State"), "State");
        if (to < CHECKIN || to > DUTY_END) throw new Refused(422, "No such change of state: " + to);
        Attendance current = latestToday(s.id, r.me.id);
        int from = current == null ? DEFAULT : current.state_id;
        boolean allowed = false;
        for (int st : CAN_FROM[to]) allowed |= st == from;
        if (!allowed) throw new Refused(422, "You can't " + ACTION[to] + " right now");
        String note = r.f("note").trim(), t = now();
        double lat = decimal(r.f("lat")), lng = decimal(r.f("long"));
        Attendance a = current;
        if (to == CHECKOUT || to == DUTY_END) {
            a.out_time = t;
            a.latitude_out = lat;
            a.longitude_out = lng;
            a.duration = seconds(a.in_time, t);
            if (!note.isEmpty()) a.notes = note;
        } else {
            if (to == ABSENT && note.isEmpty()) throw new Refused(422, "Notes mustn't be empty");
            a = new Attendance();
            a.swarm_id = s.id;
            a.user_id = r.me.id;
            a.notes = note;
            a.created_at = t;
            if (to != ABSENT) {
                a.in_time = t;
                a.latitude_in = lat;
                a.longitude_in = lng;
            }
            add(d.attendances, a);
        }
        a.state_id = to;
        a.updated_at = t;
        return ok(attendanceJson(a), STATED[to] + " at " + t.substring(11));
    }

    private JsonObject today(Req r, int swarmId) {
        Swarm s = memberSwarm(r, swarmId);
        JsonArray rows = new JsonArray();
        for (Pivot p : pivots(s.id)) {
            Attendance a = latestToday(s.id, p.user_id);
            rows.add(attendanceJson(a != null ? a : noData(s.id, p.user_id, LocalDate.now())));
        }
        return ok(rows, "Today's attendances of " + s.name);
    }

    private JsonObject todayActive(Req r, int swarmId, int userId) {
        Swarm s = memberSwarm(r, swarmId);
        memberOf(s, userId);
        LocalDate today = LocalDate.now();
        Holiday h = holidayOn(s.id, today.toString());
        boolean workday = workday(s.id).on(today.getDayOfWeek());
        long in = pivots(s.id).stream().map(p -> latestToday(s.id, p.user_id))
                .filter(a -> a != null && (a.state_id == CHECKIN || a.state_id == DUTY_START)).count();
        String message = h != null ? "Today is a holiday: " + h.name
                : !workday ? "Today is not a workday in " + s.name
                : in == 0 ? "No one has come yet" : in + " member(s) in " + s.name + " now";
        JsonObject o = new JsonObject();
        o.addProperty("is_today_active", workday && h == null);
        return ok(o, message);
    }

    private List<Attendance> ofMonth(int swarmId, int userId, YearMonth ym) {
        String prefix = ym.toString();
        return d.attendances.stream()
                .filter(a -> a.swarm_id == swarmId && a.user_id == userId && a.created_at.startsWith(prefix))
                .collect(Collectors.toList());
    }

    private JsonObject meta(int swarmId, int userId, YearMonth ym) {
        List<Attendance> as = ofMonth(swarmId, userId, ym);
        JsonObject m = new JsonObject();
        m.addProperty("month", ym.getMonthValue());
        m.addProperty("year", ym.getYear());
        m.addProperty("month_name", ym.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        m.addProperty("total_day_in", as.stream().filter(a -> a.state_id == CHECKIN || a.state_id == CHECKOUT
                || a.state_id == DUTY_START || a.state_id == DUTY_END).map(a -> a.created_at.substring(0, 10)).distinct().count());
        m.addProperty("total_duration_in", (int) as.stream().mapToDouble(a -> a.duration).sum());
        return m;
    }

    /**
     * The member's month: their attendances, a row per holiday, and a state 1 row for each past
     * workday since they joined with neither; newest first. Items count the rows per state.
     */
    private JsonObject month(Req r, int swarmId, int userId, YearMonth ym) {
        Swarm s = memberSwarm(r, swarmId);
        Pivot p = memberOf(s, userId);
        List<Attendance> as = ofMonth(s.id, userId, ym);
        List<JsonObject> rows = as.stream().map(this::attendanceJson).collect(Collectors.toList());
        String joined = p.created_at.isEmpty() ? s.created_at : p.created_at;
        LocalDate yesterday = LocalDate.now().minusDays(1);
        for (LocalDate day = ym.atDay(1); !day.isAfter(ym.atEndOfMonth()) && !day.isAfter(yesterday); day = day.plusDays(1)) {
            String date = day.toString();
            boolean any = as.stream().anyMatch(a -> a.created_at.startsWith(date));
            if (!any && holidayOn(s.id, date) == null && workday(s.id).on(day.getDayOfWeek())
                    && (joined.length() < 10 || date.compareTo(joined.substring(0, 10)) >= 0))
                rows.add(attendanceJson(noData(s.id, userId, day)));
        }
        int[] count = new int[STATED.length];
        for (JsonObject o : rows) count[o.get("state_id").getAsInt()]++;
        for (Holiday h : d.holidays) {
            if (h.swarm_id != s.id || !h.holiday.startsWith(ym.toString())) continue;
            JsonObject o = attendanceJson(noData(s.id, userId, LocalDate.parse(h.holiday)));
            o.add("holiday", GSON.toJsonTree(h));
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString())
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        for (int st = DEFAULT; st <= DUTY_END; st++) {
            JsonObject item = new JsonObject();
            item.addProperty("state_id", st);
            item.addProperty("name", STATED[st]);
            item.addProperty("total", count[st]);
            items.add(item);
        }
        JsonObject performance = new JsonObject();
        performance.add("performances", items);
        performance.add("meta", meta(s.id, userId, ym));
        JsonObject o = new JsonObject();
        o.add("performance", performance);
        o.add("attendances", rows.stream().collect(toArray()));
        return ok(o, performance.getAsJsonObject("meta").get("month_name").getAsString() + " " + ym.getYear());
    }

    /** Each member's month totals, the least time in first. */
    private JsonObject ranking(Req r, int swarmId, int userId, YearMonth ym) {
        Swarm s = memberSwarm(r, swarmId);
        memberOf(s, userId);
        List<JsonObject> rows = new ArrayList<>();
        for (Pivot p : pivots(s.id)) {
            JsonObject o = new JsonObject();
            o.add("meta_performance", meta(s.id, p.user_id, ym));
            o.add("member", memberJson(p));
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt(o -> o.getAsJsonObject("meta_performance").get("total_duration_in").getAsInt()));
        return ok(rows.stream().collect(toArray()), "Ranking of " + s.name);
    }

    /** An admin's correction of an attendance: both the admin's and the member's password must match. */
    private JsonObject correct(Req r, int attendanceId) {
        Attendance a = byId(d.attendances, attendanceId, "Attendance");
        Swarm s = memberSwarm(r, a.swarm_id);
        User admin = byId(d.users, num(required(r, "swarm_admin_id", "Admin"), "Admin"), "Admin");
        Pivot ap = pivot(s.id, admin.id);
        if (ap == null || ap.role_id != ROLE_ADMIN) throw new Refused(403, admin.username + " isn't an admin of " + s.name);
        if (!admin.password.equals(r.f("admin_password"))) throw new Refused(422, admin.username + "'s password doesn't match");
        User member = byId(d.users, a.user_id, "User");
        if (!member.password.equals(r.f("member_password"))) throw new Refused(422, member.username + "'s password doesn't match");
        int st = num(required(r, "state_id", "State"), "State");
        if (st < DEFAULT || st > DUTY_END) throw new Refused(422, "No such state: " + st);
        String in = r.f("created_at").trim().isEmpty() ? a.created_at : r.f("created_at").trim(), out = r.f("out_time").trim();
        time(in, "In time");
        boolean hasIn = st != DEFAULT && st != ABSENT, ended = st == CHECKOUT || st == DUTY_END;
        if (ended && out.isEmpty()) throw new Refused(422, "An out time is needed for " + STATED[st]);
        double duration = ended ? seconds(in, out) : 0;
        if (duration < 0) throw new Refused(422, "The out time is before the in time");
        a.state_id = st;
        a.created_at = in;
        a.in_time = hasIn ? in : "";
        a.out_time = ended ? out : "";
        a.duration = duration;
        a.notes = r.f("note").trim();
        a.updated_at = now();
        return ok(attendanceJson(a), "Attendance is corrected");
    }

    // ---- holidays

    private JsonArray holidaysOf(int swarmId) {
        return d.holidays.stream().filter(h -> h.swarm_id == swarmId).map(GSON::toJsonTree).collect(toArray());
    }

    private JsonObject saveHoliday(Req r, String swarmId, String holidayId) {
        if (swarmId.trim().isEmpty()) throw new Refused(422, "Swarm mustn't be empty");
        Swarm s = adminSwarm(r, id(swarmId));
        String v = required(r, "holiday", "Holiday's date");
        String date = parse(() -> LocalDate.parse(v).toString(), "Holiday's date must be yyyy-MM-dd");
        String name = required(r, "name", "Holiday's name");
        Holiday h = holidayId.trim().isEmpty() || holidayId.trim().equals("0") ? new Holiday()
                : byId(d.holidays, id(holidayId), "Holiday");
        if (h.id != 0 && h.swarm_id != s.id) throw new Refused(404, "Holiday not found");
        Holiday same = holidayOn(s.id, date);
        if (same != null && same != h) throw new Refused(422, date + " is already " + same.name);
        h.name = name;
        h.description = r.f("description").trim();
        h.holiday = date;
        boolean added = h.id == 0;
        if (added) {
            h.swarm_id = s.id;
            add(d.holidays, h);
        }
        return ok(GSON.toJsonTree(h), "Holiday " + name + (added ? " is added" : " is saved"));
    }

    private JsonObject deleteHoliday(Req r, int swarmId, int holidayId) {
        Swarm s = adminSwarm(r, swarmId);
        Holiday h = byId(d.holidays, holidayId, "Holiday");
        if (h.swarm_id != s.id) throw new Refused(404, "Holiday not found");
        d.holidays.remove(h);
        return ok(holidaysOf(s.id), "Holiday " + h.name + " is deleted");
    }
}
