// The stand-in for the platform's API server: it answers the SDK core's calls over HTTP, computed
// from a JSON world (stubs/world.json, or the one a test writes) and the request, and serves the
// images in stubs/images/ (system property stubs.images). Run alone: main(world file, port).
package stubs;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Requests are routed by path: /images/ serves a PNG from the images folder by its base name (404
 * with an empty body if absent), /terms returns fixed HTML, and every other path goes to api while
 * holding the server's lock. The api result is wrapped as result_code 0 plus data; a Fail becomes
 * its code and error_params, and any other RuntimeException becomes BAD_REQUEST with the exception
 * text. /auth/login is the only api path that needs no session: it maps a random UUID token to the
 * member in the in-memory sessions map, and the X-PP-Token header is looked up there on every
 * later call. Calls change the parsed World in place (friend requests, SSN failure counts, merge
 * apps, adult verification), so state lasts only as long as the process. The Host header is stored
 * under the same lock because url() uses it to build absolute image URLs.
 */
public class StubServer {
    // result codes: those the core knows are the numbers of com.brareno.core.ErrorCode
    static final int TOKEN_EXPIRED = 100, AUTH_MEMBER = 201, MERGE_REQUIRE = 202, SSN_MISMATCH = 203, SSN_LIMIT = 204,
            NO_MEMBER = 301, NO_APP = 302, REQUEST_EXISTS = 303, NOT_FRIEND = 304, BAD_REQUEST = 400;
    /** The failure that answers SSN_LIMIT, and every try after it. */
    static final int SSN_FAIL_LIMIT = 3;
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // The world; JSON names are the field names in snake case (profileImg: "profile_img").
    static class World {
        List<Member> members = new ArrayList<>();
        List<long[]> friends = new ArrayList<>(), friendRequests = new ArrayList<>(); // [a, b]; requests [from, to]
        List<Message> messages = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        List<Board> leaderboards = new ArrayList<>();
        List<Achievement> achievements = new ArrayList<>();
    }

    static class Member {
        long id;
        String email, password, nickname, profileImg, name, ssn;
        boolean adultVerified;
        int ssnFails;
        List<String> mergeApps = new ArrayList<>();
    }

    static class Message {
        long from, to;
        boolean read;
    }

    static class App {
        long id;
        String title, icon;
        boolean adult, achievement, leaderboard;
    }

    /** A leaderboard menu; parent 0 is the top level; scores: member id -> score. */
    static class Board {
        long id, app, parent;
        String name;
        boolean leaf, isDefault;
        Map<Long, Long> scores = new HashMap<>();
    }

    static class Achievement {
        long app;
        String title, desc, icon;
        int point;
        List<Long> doneBy = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> params;

        Fail(int code, Object... params) {
            super("result code " + code);
            this.code = code;
            this.params = map(params);
        }
    }

    final World w;
    final HttpServer http;
    final Map<String, Member> sessions = new HashMap<>();
    final File images = new File(System.getProperty("stubs.images", "stubs/images"));
    String host;

    StubServer(World w, int port) throws IOException {
        this.w = w;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server for the world on the loopback address; port 0 picks a free one. */
    public static StubServer start(String worldJson, int port) throws IOException {
        return new StubServer(GSON.fromJson(worldJson, World.class), port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "address:port": what PPConfig.targetServer takes. */
    public String host() {
        return http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Forgets every session: the next call gets TOKEN_EXPIRED. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stand-in API server on http://" + s.host());
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        if (path.startsWith("/images/")) {
            File f = new File(images, new File(path).getName());
            type = "image/png";
            status = f.isFile() ? 200 : 404;
            body = status == 200 ? Files.readAllBytes(f.toPath()) : new byte[0];
        } else if (path.equals("/terms")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>Terms</h1><p>The stand-in server's terms.</p></body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, Object> answer = map("result_code", 0);
            try {
                synchronized (this) {
                    host = x.getRequestHeaders().getFirst("Host");
                    answer.put("data", api(path, params(x), x.getRequestHeaders().getFirst("X-PP-Token")));
                }
            } catch (RuntimeException e) {
                Fail f = e instanceof Fail ? (Fail) e : new Fail(BAD_REQUEST, "message", e.toString());
                answer.put("result_code", f.code);
                answer.put("error_params", f.params);
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** Query and form parameters. */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = x.getRequestURI().getRawQuery(), form = new BufferedReader(new InputStreamReader(x.getRequestBody(),
                StandardCharsets.UTF_8)).lines().collect(Collectors.joining());
        for (String s : ((q == null ? "" : q) + "&" + form).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    Object api(String path, Map<String, String> p, String token) {
        if (path.equals("/auth/login")) {
            return login(p);
        }
        Member me = sessions.get(token);
        if (me == null) {
            throw new Fail(TOKEN_EXPIRED);
        }
        switch (path) {
            case "/auth/adult":
                if (me.ssnFails >= SSN_FAIL_LIMIT) {
                    throw new Fail(SSN_LIMIT);
                }
                if (me.ssn == null || !me.ssn.equals(p.get("ssn1") + p.get("ssn2")) || !Objects.equals(me.name, p.get("name"))) {
                    throw new Fail(++me.ssnFails >= SSN_FAIL_LIMIT ? SSN_LIMIT : SSN_MISMATCH);
                }
                me.adultVerified = true;
                return member(me);
            case "/app/info": {
                App a = app(p);
                return map("title", a.title, "icon_url", url(a.icon), "achievement_yn", yn(a.achievement),
                        "leaderboard_yn", yn(a.leaderboard));
            }
            case "/app/compare":
                return compare(me, app(p), who(me, p.get("member_id")));
            case "/app/leaderboards": {
                App a = app(p);
                String m = p.getOrDefault("menu_id", "@top");
                long parent = m.equals("@top") ? 0 : Long.parseLong(m);
                return page(w.leaderboards.stream().filter(b -> b.app == a.id && b.parent == parent)
                        .map(b -> map("menu_id", b.id, "menu_name", b.name, "leaf_yn", yn(b.leaf), "default_yn", yn(b.isDefault)))
                        .collect(Collectors.toList()), p);
            }
            case "/friend/requests": {
                List<Object> l = w.friendRequests.stream().filter(r -> r[1] == me.id).map(r -> basic(find(r[0])))
                        .collect(Collectors.toList());
                return map("start", num(p, "start", 0), "size", num(p, "size", l.size()), "total", l.size(), "list", page(l, p));
            }
            case "/friend/request": {
                Member to = who(me, p.get("member_id"));
                if (to == me) {
                    throw new Fail(NO_MEMBER);
                }
                if (pair(w.friendRequests, me, to) || friends(me, to)) {
                    throw new Fail(REQUEST_EXISTS);
                }
                w.friendRequests.add(new long[] {me.id, to.id});
                return true;
            }
            case "/message/count": {
                String f = p.getOrDefault("friend_id", "@all");
                return w.messages.stream().filter(m -> m.to == me.id && !m.read && (f.equals("@all") || m.from == Long.parseLong(f))).count();
            }
            default:
                throw new Fail(BAD_REQUEST, "message", "no such path: " + path);
        }
    }

    /** Adult auth is required when the app (app_id) is for adults and the member isn't verified. */
    Object login(Map<String, String> p) {
        Member m = w.members.stream().filter(e -> e.email.equalsIgnoreCase(p.get("email"))).findFirst().orElse(null);
        if (m == null || !m.password.equals(p.get("password"))) {
            throw new Fail(AUTH_MEMBER);
        }
        if (!m.mergeApps.isEmpty()) {
            if (!"true".equals(p.get("merge"))) {
                throw new Fail(MERGE_REQUIRE, "apps", String.join(",", m.mergeApps));
            }
            m.mergeApps.clear();
        }
        App a = w.apps.stream().filter(e -> String.valueOf(e.id).equals(p.get("app_id"))).findFirst().orElse(null);
        String token = UUID.randomUUID().toString();
        sessions.put(token, m);
        return map("token", token, "member", member(m), "require_adult_auth", a != null && a.adult && !m.adultVerified);
    }

    /**
     * Ranks on the app's first default leaf board (1 + the number of higher scores; 0 = unranked).
     * The result compares ranks for a leaderboard app (a ranked side beats an unranked one), else the
     * points of achievements done for an achievement app, else 0.
     */
    Object compare(Member me, App a, Member f) {
        if (!friends(me, f)) {
            throw new Fail(NOT_FRIEND);
        }
        Board b = w.leaderboards.stream().filter(e -> e.app == a.id && e.isDefault && e.leaf).findFirst().orElse(null);
        int my = rank(b, me), fr = rank(b, f), myPoints = 0, frPoints = 0;
        List<Object> achvs = new ArrayList<>();
        for (Achievement e : w.achievements) {
            if (e.app == a.id) {
                boolean done = e.doneBy.contains(me.id), frDone = e.doneBy.contains(f.id);
                myPoints += done ? e.point : 0;
                frPoints += frDone ? e.point : 0;
                achvs.add(map("title", e.title, "desc", e.desc, "point", e.point, "icon_url", url(e.icon), "done_yn", yn(done),
                        "friend_done_yn", yn(frDone)));
            }
        }
        int result = a.leaderboard ? (my == fr ? 0 : my == 0 ? -1 : fr == 0 ? 1 : Integer.compare(fr, my))
                : a.achievement ? Integer.compare(myPoints, frPoints) : 0;
        return map("compare_result", result, "my_rank", my, "friend_rank", fr, "rank_total", b == null ? 0 : b.scores.size(),
                "member_nickname", me.nickname, "friend_nickname", f.nickname, "friend_profile_img_url", url(f.profileImg),
                "achvs", achvs);
    }

    static int rank(Board b, Member m) {
        Long score = b == null ? null : b.scores.get(m.id);
        return score == null ? 0 : 1 + (int) b.scores.values().stream().filter(v -> v > score).count();
    }

    App app(Map<String, String> p) {
        return w.apps.stream().filter(a -> String.valueOf(a.id).equals(p.get("app_id"))).findFirst()
                .orElseThrow(() -> new Fail(NO_APP));
    }

    Member find(long id) {
        return w.members.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    /** member_id: "@self" or an id. */
    Member who(Member me, String id) {
        Member m = id == null || id.equals("@self") ? me : find(Long.parseLong(id));
        if (m == null) {
            throw new Fail(NO_MEMBER);
        }
        return m;
    }

    static boolean pair(List<long[]> l, Member a, Member b) {
        return l.stream().anyMatch(r -> r[0] == a.id && r[1] == b.id);
    }

    boolean friends(Member a, Member b) {
        return pair(w.friends, a, b) || pair(w.friends, b, a);
    }

    /** The page start, size of a list (all of it without size). */
    static <T> List<T> page(List<T> l, Map<String, String> p) {
        int start = (int) Math.min(l.size(), num(p, "start", 0));
        return new ArrayList<>(l.subList(start, (int) Math.min(l.size(), start + num(p, "size", l.size()))));
    }

    static long num(Map<String, String> p, String key, long dflt) {
        return p.containsKey(key) ? Long.parseLong(p.get(key)) : dflt;
    }

    Map<String, Object> basic(Member m) {
        return map("member_id", m.id, "nickname", m.nickname, "profile_img_url", url(m.profileImg));
    }

    Map<String, Object> member(Member m) {
        Map<String, Object> r = basic(m);
        r.put("email", m.email);
        return r;
    }

    /** A relative image path as an absolute URL on the request's host. */
    String url(String path) {
        return path == null || path.contains("://") ? path : "http://" + host + "/" + path.replaceFirst("^/", "");
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    static Map<String, Object> map(Object... keyVals) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyVals.length; i += 2) {
            m.put((String) keyVals[i], keyVals[i + 1]);
        }
        return m;
    }
}
