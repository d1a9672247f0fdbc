/*
 * Stand-in for the app's backend server, not the real one: a JDK HttpServer serving ApiService's
 * endpoints from memory. Content comes from a JSON data file; users, tokens and per-user state
 * live only as long as the process. Solar terms use fixed approximate start dates. Files under
 * /static/ (section audio, background images) come from the static folder beside the data file.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The 24 solar terms from 小寒 on, each with its approximate start month and day. */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至"};
    private static final int[] TERM_DAYS = {6, 20, 4, 19, 6, 21, 5, 20, 6, 21, 6, 21, 7, 23, 8, 23,
            8, 23, 8, 23, 7, 22, 7, 22};
    /** Twelve two-hour periods, 子时 being 23:00-01:00. */
    private static final String[] PERIODS = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时",
            "未时", "申时", "酉时", "戌时", "亥时"};
    private static final String[] PROFILE_KEYS = {"gender", "age_group", "occupation", "health_tags",
            "health_occupations", "health_concerns", "lifestyle_habits", "family_history",
            "wellness_topics", "profile_gender"};
    /** Request-only keys that PushSettingsResponse does not carry. */
    private static final String[] DEVICE_KEYS = {"device_model", "os_version", "mipush_sdk_version"};

    private final HttpServer server;
    private final JsonObject data;
    private final Path staticDir;
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private int nextUserId = 1;

    private static class User {
        int id;
        String createdAt;
        String lastLoginAt;
        final Map<Integer, Long> favorites = new LinkedHashMap<>();
        JsonObject profile = new JsonObject();
        JsonObject push = new JsonObject();
        /** Plan slots keyed by event id, in creation order. */
        final Map<String, JsonObject> plan = new LinkedHashMap<>();
        final List<JsonObject> pushEvents = new ArrayList<>();
        final Map<String, JsonObject> miPush = new LinkedHashMap<>();
    }

    private static class HttpError extends Exception {
        final int code;
        HttpError(int code) { this.code = code; }
    }

    private StubServer(int port, Path classicsJson) throws IOException {
        try (Reader r = Files.newBufferedReader(classicsJson, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("items")) items.add(e.getAsJsonObject());
        staticDir = classicsJson.toAbsolutePath().getParent().resolve("static").normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Default executor: one thread, so requests never run concurrently.
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, Path classicsJson) {
        try {
            return new StubServer(port, classicsJson);
        } catch (IOException e) {
            throw new IllegalStateException("Stub server failed to start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/classics.json");
        // The dispatcher thread is not a daemon, so the JVM keeps running.
        System.out.println(start(port, file).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/static/")) {
            serveStatic(ex);
            return;
        }
        int code = 200;
        JsonElement out;
        try {
            out = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex));
            if (out == null) code = 204;
        } catch (HttpError e) {
            code = e.code;
            out = error(code);
        } catch (RuntimeException e) {
            // A body of the wrong shape, e.g. a favorite without classic_id.
            code = 400;
            out = error(code);
        }
        if (out == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** Sends a file of the static folder by its decoded path; anything else is 404. */
    private void serveStatic(HttpExchange ex) throws IOException {
        Path file = staticDir.resolve(ex.getRequestURI().getPath().substring("/static/".length())).normalize();
        if (!"GET".equals(ex.getRequestMethod()) || !file.startsWith(staticDir) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg"
                    : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** Returns the JSON body to send with 200, or null for an empty 204 reply. */
    private JsonElement route(HttpExchange ex, String method, String path, Map<String, String> q)
            throws HttpError {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        if (get && path.equals("/api/version")) {
            JsonObject o = new JsonObject();
            o.addProperty("latest_version", data.get("app_version").getAsString());
            return o;
        }
        if (get && path.equals("/api/config")) {
            // The data file names the images; the config gives each as a URL of this server.
            JsonObject config = data.getAsJsonObject("config").deepCopy();
            for (String k : config.keySet()) {
                config.addProperty(k, baseUrl() + "static/" + config.get(k).getAsString());
            }
            return config;
        }
        if (get && path.equals("/api/sync")) return sync(intParam(q.get("since")));
        if (get && path.equals("/api/content/daily")) return daily(q.get("audience"));
        if (get && path.startsWith("/api/content/")) {
            JsonObject item = findItem(path.substring("/api/content/".length()));
            if (item == null) throw new HttpError(404);
            return item;
        }
        if (post && path.equals("/api/auth/oaid")) return login("oaid:", str(body(ex), "oaid"));
        if (post && path.equals("/api/auth/wechat")) return login("wechat:", str(body(ex), "code"));
        if (!path.equals("/api/auth/me") && !path.startsWith("/api/user/")) throw new HttpError(404);

        User u = usersByToken.get(bearer(ex));
        if (u == null) throw new HttpError(401);
        switch (method + " " + path) {
            case "GET /api/auth/me":
                return userInfo(u);
            case "GET /api/user/favorites":
                return favorites(u);
            case "POST /api/user/favorites": {
                // The client always sends its whole set, so the stored set is replaced.
                JsonArray list = arr(body(ex), "favorites");
                u.favorites.clear();
                for (JsonElement e : list) {
                    JsonObject f = e.getAsJsonObject();
                    u.favorites.put(f.get("classic_id").getAsInt(),
                            f.has("saved_at") ? f.get("saved_at").getAsLong() : 0L);
                }
                return favorites(u);
            }
            case "GET /api/user/profile":
                return u.profile;
            case "POST /api/user/profile": {
                JsonObject b = body(ex);
                boolean replace = b.has("replace_existing") && b.get("replace_existing").getAsBoolean();
                JsonObject p = replace ? new JsonObject() : u.profile;
                // Merging keeps stored fields the request leaves out or sends blank.
                for (String k : PROFILE_KEYS) {
                    String v = str(b, k);
                    if (v != null && (replace || !v.isEmpty())) p.addProperty(k, v);
                }
                u.profile = p;
                return p;
            }
            case "GET /api/user/push-settings":
                return pushSettings(u);
            case "POST /api/user/push-settings":
                u.push = body(ex);
                return pushSettings(u);
            case "GET /api/user/reminder-plan":
                return plan(u, q.get("date"));
            case "GET /api/user/notifications":
                return notifications(u, q.get("since"));
            case "POST /api/user/reminder-events/ack": {
                JsonObject b = body(ex);
                JsonObject slot = u.plan.get(str(b, "event_id"));
                if (slot != null) slot.addProperty("status", "acknowledged");
                return null;
            }
            case "POST /api/user/push-events":
                u.pushEvents.add(body(ex));
                return null;
            case "POST /api/user/mipush-registration": {
                JsonObject b = body(ex);
                String regId = str(b, "reg_id");
                if (regId == null || regId.isEmpty()) throw new HttpError(400);
                u.miPush.put(regId, b);
                return null;
            }
            case "DELETE /api/user/mipush-registration": {
                // A blank reg_id, sent when the device has none, unbinds every registration.
                String regId = q.getOrDefault("reg_id", "");
                if (regId.isEmpty()) u.miPush.clear(); else u.miPush.remove(regId);
                return null;
            }
            default:
                throw new HttpError(404);
        }
    }

    private JsonObject sync(int since) {
        JsonObject o = new JsonObject();
        JsonArray changed = new JsonArray();
        int latest = since;
        for (JsonObject item : items) {
            int v = item.get("version").getAsInt();
            latest = Math.max(latest, v);
            if (v > since) changed.add(item);
        }
        o.addProperty("latest_version", latest);
        o.add("items", changed);
        return o;
    }

    /** Picks one classic for today, preferring the current solar term and period, by day. */
    private JsonObject daily(String audience) {
        LocalDateTime now = LocalDateTime.now();
        String term = solarTerm(now.toLocalDate());
        String period = timePeriod(now.getHour());
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject item : items) {
            String target = str(item, "target_audience");
            if (audience == null || audience.isEmpty() || "所有人".equals(target)
                    || audience.equals(target) || hasTag(item, audience)) fit.add(item);
        }
        List<JsonObject> seasonal = new ArrayList<>();
        for (JsonObject item : fit) {
            if (hasTag(item, term) || hasTag(item, period)) seasonal.add(item);
        }
        List<JsonObject> pool = seasonal.isEmpty() ? fit : seasonal;
        JsonObject o = new JsonObject();
        o.addProperty("solar_term", term);
        o.addProperty("time_period", period);
        JsonArray list = new JsonArray();
        if (!pool.isEmpty()) list.add(pool.get((int) (now.toLocalDate().toEpochDay() % pool.size())));
        o.add("items", list);
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject err = new JsonObject();
        err.addProperty("error", code);
        return err;
    }

    private JsonObject login(String kind, String id) throws HttpError {
        if (id == null || id.isEmpty()) throw new HttpError(400);
        String now = LocalDateTime.now().format(STAMP);
        User u = usersByKey.get(kind + id);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.createdAt = now;
            usersByKey.put(kind + id, u);
        }
        u.lastLoginAt = now;
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.add("user", userInfo(u));
        return o;
    }

    private static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", "用户" + u.id);
        o.addProperty("avatar_url", "");
        o.addProperty("gender", 0);
        o.addProperty("province", "");
        o.addProperty("city", "");
        o.addProperty("status", "active");
        o.addProperty("last_login_at", u.lastLoginAt);
        o.addProperty("created_at", u.createdAt);
        return o;
    }

    private static JsonObject favorites(User u) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Long> e : u.favorites.entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("classic_id", e.getKey());
            f.addProperty("saved_at", e.getValue());
            list.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("favorites", list);
        return o;
    }

    /** Echoes the stored settings without device fields; a new user has push off. */
    private static JsonObject pushSettings(User u) {
        JsonObject o = u.push.deepCopy();
        for (String k : DEVICE_KEYS) o.remove(k);
        if (!o.has("push_enabled")) o.addProperty("push_enabled", false);
        return o;
    }

    /**
     * One slot per push time when push is on, each with a different classic ranked by solar term,
     * then period, rotated by date. Event ids are stable per user, date and time.
     */
    private JsonObject plan(User u, String dateParam) throws HttpError {
        LocalDate date;
        try {
            date = dateParam == null || dateParam.isEmpty() ? LocalDate.now() : LocalDate.parse(dateParam);
        } catch (RuntimeException e) {
            throw new HttpError(400);
        }
        JsonArray slots = new JsonArray();
        JsonObject push = pushSettings(u);
        String times = str(push, "push_times");
        if (push.get("push_enabled").getAsBoolean() && times != null && !items.isEmpty()) {
            List<Integer> used = new ArrayList<>();
            for (String raw : times.split(",")) {
                String time = raw.trim();
                LocalTime t;
                try {
                    t = LocalTime.parse(time);
                } catch (RuntimeException e) {
                    continue;
                }
                String eventId = "evt-" + u.id + "-" + date + "-" + time;
                JsonObject slot = u.plan.get(eventId);
                if (slot == null) {
                    JsonObject item = pickFor(solarTerm(date), timePeriod(t.getHour()), date, used);
                    slot = new JsonObject();
                    slot.addProperty("scheduled_date", date.toString());
                    slot.addProperty("scheduled_time", time);
                    slot.addProperty("classic_id", item.get("id").getAsInt());
                    slot.addProperty("original_text", str(item, "original_text"));
                    slot.addProperty("status", "planned");
                    slot.addProperty("event_id", eventId);
                    slot.addProperty("delivery_source", "server_plan");
                    u.plan.put(eventId, slot);
                }
                used.add(slot.get("classic_id").getAsInt());
                slots.add(slot);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", date.toString());
        o.add("slots", slots);
        return o;
    }

    private JsonObject pickFor(String term, String period, LocalDate date, List<Integer> used) {
        int rot = (int) (date.toEpochDay() % items.size());
        JsonObject best = null;
        int bestRank = Integer.MAX_VALUE;
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get((i + rot) % items.size());
            int rank = (hasTag(item, term) ? 0 : hasTag(item, period) ? 1 : 2)
                    + (used.contains(item.get("id").getAsInt()) ? 3 : 0);
            if (rank < bestRank) {
                best = item;
                bestRank = rank;
            }
        }
        return best;
    }

    /** Plan slots whose time has come count as pushed; since keeps only later ones. */
    private static JsonObject notifications(User u, String since) {
        String now = LocalDateTime.now().format(STAMP);
        JsonArray list = new JsonArray();
        for (JsonObject slot : u.plan.values()) {
            String pushedAt = str(slot, "scheduled_date") + " " + str(slot, "scheduled_time") + ":00";
            if (pushedAt.compareTo(now) > 0) continue;
            if (since != null && !since.isEmpty() && pushedAt.compareTo(since) <= 0) continue;
            JsonObject n = new JsonObject();
            n.addProperty("classic_id", slot.get("classic_id").getAsInt());
            n.addProperty("original_text", str(slot, "original_text"));
            n.addProperty("pushed_at", pushedAt);
            list.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("notifications", list);
        return o;
    }

    private static String solarTerm(LocalDate d) {
        // Before 小寒 in early January the term is still last year's 冬至.
        String term = TERMS[TERMS.length - 1];
        for (int i = 0; i < TERMS.length; i++) {
            if (!d.isBefore(LocalDate.of(d.getYear(), i / 2 + 1, TERM_DAYS[i]))) term = TERMS[i];
        }
        return term;
    }

    private static String timePeriod(int hour) {
        return PERIODS[(hour + 1) / 2 % 12];
    }

    private JsonObject findItem(String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) return item;
        }
        return null;
    }

    private static boolean hasTag(JsonObject item, String name) {
        if (!item.has("tags")) return false;
        for (JsonElement t : item.getAsJsonArray("tags")) {
            if (name.equals(str(t.getAsJsonObject(), "name"))) return true;
        }
        return false;
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
    }

    private static JsonObject body(HttpExchange ex) throws HttpError {
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            if (!e.isJsonObject()) throw new HttpError(400);
            return e.getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new HttpError(400);
        }
    }

    private static JsonArray arr(JsonObject o, String key) throws HttpError {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) throw new HttpError(400);
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intParam(String v) throws HttpError {
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new HttpError(400);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
