// A stand-in for the app's own JSON server: it serves the paths of
// unnamed/ApiService.kt with the keys of the app's LoganSquare mappers, keeps its state in memory
// and computes every answer from the requests. SMS codes are printed instead of sent; nothing the
// app can call marks a tariff paid (only a test's own call of activateTariff does).
// Start from the repository root: java stubs/server/stubserver/StubServer.java <port> [tariffs.json]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
    // Codes of com.almelia.network.ErrorCode
    static final int SUCCESS = 0, NOT_FOUND = 404, VALIDATION = 501, SMS_WRONG = 5002, SMS_NOT_FOUND = 5004,
            SMS_TOO_MANY_TRIES = 5005, SMS_EXPIRED = 5006, INVALID_REFRESH = 5010, ALREADY_BANNED = 5011,
            BAN_SELF = 5014, CALL_LIMIT = 5016, CAPTCHA_WRONG = 5021, REFUSED = 5022;

    static final long MINUTE = 60_000L, DAY = 86_400_000L;
    static final int FREE_DAILY_LOOKUPS = 20;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneOffset.UTC);

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final Random random = new SecureRandom();
    private final Duration tokenLifetime;
    private final List<Map<String, Object>> tariffs = new ArrayList<>();
    private final HttpServer http;

    private final Map<String, Challenge> challenges = new HashMap<>();     // by phone digits
    private final Map<String, Deque<Long>> codeRequests = new HashMap<>(); // by phone digits
    private final Map<String, String> captchas = new HashMap<>();          // by phone digits
    private final Map<String, User> users = new HashMap<>();               // by phone digits
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, Reports> reports = new HashMap<>();          // by number digits
    private final List<Lookup> lookups = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextUserId = 1;

    public StubServer(int port, String tariffsFile) throws IOException {
        this(port, tariffsFile, Duration.ofHours(1));
    }

    @SuppressWarnings("unchecked")
    public StubServer(int port, String tariffsFile, Duration tokenLifetime) throws IOException {
        this.tokenLifetime = tokenLifetime;
        for (Object t : (List<Object>) Json.parse(Files.readString(Path.of(tariffsFile)))) {
            tariffs.add((Map<String, Object>) t);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Marks the tariff paid for the user of the phone: for tests only, not reachable over HTTP. */
    public synchronized void activateTariff(String phone, long tariffId) {
        User user = users.get(digits(phone));
        Map<String, Object> tariff = tariffs.stream().filter(t -> ((Number) t.get("id")).longValue() == tariffId).findFirst().orElse(null);
        if (user == null || tariff == null) throw new IllegalArgumentException("unknown user or tariff");
        // The user's latest order of that tariff (if any) is the one paid; it gives the recurrent flag.
        Order order = null;
        for (Order o : orders.values()) if (o.user == user && o.tariff == tariff) order = o;
        if (order != null) orders.remove(order.id);
        long now = System.currentTimeMillis();
        user.subscription = new Subscription(tariff, now, now + ((Number) tariff.get("durationDays")).longValue() * DAY,
                order != null && order.recurrent);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/tariffs.json").start();
        System.out.println("Stub server (stand-in for the app's server) at " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(1));
                }
            } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException e) {
                reply = new Reply(400, null, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, null, null);
            }
            if (reply.body == null) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.sendResponseHeaders(reply.status, reply.body.length);
                ex.getResponseBody().write(reply.body);
            }
        }
    }

    private Reply route(HttpExchange ex, String route) throws IOException {
        Map<String, String> query = query(ex);
        Map<String, Object> body = ex.getRequestMethod().equals("POST") ? body(ex) : Map.of();
        long now = System.currentTimeMillis();
        switch (route) {
            case "POST auth/init": return json(requestCode(body, now));
            case "GET auth/captcha": return captcha(query.getOrDefault("phone", ""));
            case "POST auth/verify": return json(verify(body, now));
            case "POST auth/refresh": return json(refresh(body, "true".equals(query.get("force")), now));
            case "GET payment/page": return paymentPage(query.get("order"));
        }
        User user = authorize(ex, now);
        if (user == null) return new Reply(401, null, null);
        switch (route) {
            case "POST phone/info": return json(phoneInfo(user, body, now));
            case "POST phone/info-list": return json(phoneInfoList(user, body, now));
            case "POST phone/ban": return json(ban(user, body, now));
            case "POST phone/unban": return json(unban(user, body, now));
            case "POST contacts/add": return json(addContacts(user, body, now));
            case "GET search/me": return json(searchedMe(user));
            case "GET tariffs": {
                Map<String, Object> r = result(SUCCESS, null);
                r.put("data", tariffs.stream().map(StubServer::tariffJson).toList());
                return json(r);
            }
            case "GET tariffs/active": {
                Map<String, Object> r = result(SUCCESS, null);
                r.put("data", user.subscription == null ? null : activeTariffJson(user));
                return json(r);
            }
            case "GET payment/widget": {
                Map<String, Object> r = result(SUCCESS, null);
                r.put("data", baseUrl() + "payment/page");
                return json(r);
            }
            case "POST tariffs/subscribe": return json(subscribe(user, body));
            case "POST tariffs/subscribe-purchase":
                return json(result(REFUSED, "Google Play purchases cannot be verified by this server"));
            case "POST tariffs/unsubscribe": {
                if (active(user, now) == null) return json(result(NOT_FOUND, "No paid tariff"));
                user.subscription.recurrent = false;
                return json(result(SUCCESS, null));
            }
            case "POST tariffs/remove": {
                Subscription s = user.subscription;
                Object id = body.get("TariffId");
                if (s == null || (id != null && ((Number) id).longValue() != ((Number) s.tariff.get("id")).longValue()))
                    return json(result(NOT_FOUND, "No such subscription"));
                user.subscription = null;
                return json(result(SUCCESS, null));
            }
            case "POST notifications/delivery": {
                String token = str(body, "Token") != null ? str(body, "Token") : user.pushToken;
                if (token == null || token.isBlank()) return json(result(VALIDATION, "No push token"));
                System.out.println("Push to " + user.phone + " (token " + token + "): not sent, no push service here");
                return json(result(SUCCESS, null));
            }
            case "POST push/subscribe": {
                String token = str(body, "Token");
                if (token == null || token.isBlank()) return json(result(VALIDATION, "Token is required"));
                user.pushToken = token;
                return json(result(SUCCESS, null));
            }
            case "POST support/message": {
                String text = str(body, "Text");
                if (text == null || text.isBlank()) return json(result(VALIDATION, "Text is required"));
                System.out.println("Support message from " + user.phone + ": " + text);
                return json(result(SUCCESS, null));
            }
            default: return new Reply(404, null, null);
        }
    }

    // Registration

    private Map<String, Object> requestCode(Map<String, Object> body, long now) {
        String phone = str(body, "Phone");
        String key = digits(phone);
        if (key.isEmpty()) return result(VALIDATION, "Phone is required");
        Deque<Long> times = codeRequests.computeIfAbsent(key, k -> new ArrayDeque<>());
        times.removeIf(t -> now - t > 10 * MINUTE);
        // From the third code within ten minutes on, each request must carry the captcha text.
        if (times.size() >= 2) {
            String expected = captchas.get(key), given = str(body, "Captcha");
            if (expected == null || given == null || !expected.equalsIgnoreCase(given.trim()))
                return result(CAPTCHA_WRONG, "Captcha required");
            captchas.remove(key);
        }
        times.add(now);
        String code = String.format("%04d", random.nextInt(10_000));
        challenges.put(key, new Challenge(code, now));
        System.out.println("SMS code for " + phone.trim() + ": " + code);
        return result(SUCCESS, null);
    }

    private Reply captcha(String phone) throws IOException {
        String key = digits(phone);
        if (key.isEmpty()) return new Reply(400, null, null);
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6; i++) text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        captchas.put(key, text.toString());

        BufferedImage image = new BufferedImage(200, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 64);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(200), random.nextInt(64), random.nextInt(200), random.nextInt(64));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            double angle = (random.nextDouble() - 0.5) * 0.6;
            g.rotate(angle, 20 + i * 30, 32);
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 31, 44 + random.nextInt(9) - 4);
            g.rotate(-angle, 20 + i * 30, 32);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Map<String, Object> verify(Map<String, Object> body, long now) {
        String phone = str(body, "Phone"), answer = str(body, "Answer");
        String key = digits(phone);
        if (key.isEmpty() || answer == null || answer.isBlank()) return result(VALIDATION, "Phone and Answer are required");
        Challenge challenge = challenges.get(key);
        if (challenge == null) return result(SMS_NOT_FOUND, "No code was requested for this phone");
        if (now - challenge.created > 15 * MINUTE) return result(SMS_EXPIRED, "The code has expired");
        if (challenge.wrongTries >= 5) return result(SMS_TOO_MANY_TRIES, "Too many wrong codes");
        if (!challenge.code.equals(answer.trim())) {
            challenge.wrongTries++;
            return result(SMS_WRONG, "Wrong code");
        }
        challenges.remove(key);
        User user = users.computeIfAbsent(key, k -> new User(nextUserId++, phone.trim(), k));
        issueTokens(user, now);
        Map<String, Object> r = result(SUCCESS, null);
        r.put("token", user.accessToken);
        r.put("refreshToken", user.refreshToken);
        r.put("externalId", String.valueOf(user.id));
        return r;
    }

    // Tokens

    private Map<String, Object> refresh(Map<String, Object> body, boolean force, long now) {
        User user = refreshTokens.get(str(body, "RefreshToken"));
        if (user == null) return result(INVALID_REFRESH, "Unknown refresh token");
        // Unless forced, a token that is still valid is answered again.
        if (force || now >= user.accessExpiry) issueTokens(user, now);
        Map<String, Object> r = result(SUCCESS, null);
        r.put("token", user.accessToken);
        r.put("refreshToken", user.refreshToken);
        return r;
    }

    private void issueTokens(User user, long now) {
        accessTokens.remove(user.accessToken);
        refreshTokens.remove(user.refreshToken);
        user.accessToken = newToken();
        user.refreshToken = newToken();
        user.accessExpiry = now + tokenLifetime.toMillis();
        accessTokens.put(user.accessToken, user);
        refreshTokens.put(user.refreshToken, user);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private User authorize(HttpExchange ex, long now) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "bearer ", 0, 7)) return null;
        User user = accessTokens.get(header.substring(7).trim());
        return user != null && now < user.accessExpiry ? user : null;
    }

    // Phone info

    private Map<String, Object> phoneInfo(User user, Map<String, Object> body, long now) {
        String phone = str(body, "Phone");
        String key = digits(phone);
        if (key.isEmpty()) return result(VALIDATION, "Phone is required");
        boolean counted = body.get("RequestType") instanceof Number n && n.intValue() == 1;
        if (counted && active(user, now) == null && lookupsToday(user, now) >= FREE_DAILY_LOOKUPS) {
            Map<String, Object> r = result(CALL_LIMIT, "At most " + FREE_DAILY_LOOKUPS + " lookups a day without a tariff");
            r.put("limits", limits(user, now));
            return r;
        }
        lookups.add(new Lookup(user, key, now, counted));
        return phoneData(user, key, phone, now);
    }

    private Map<String, Object> phoneInfoList(User user, Map<String, Object> body, long now) {
        List<Object> list = new ArrayList<>();
        for (Object item : list(body, "PhoneList")) {
            String phone = str(asMap(item), "Phone");
            list.add(digits(phone).isEmpty() ? result(VALIDATION, "Phone is required") : phoneData(user, digits(phone), phone, now));
        }
        Map<String, Object> r = result(SUCCESS, null);
        r.put("list", list);
        r.put("limits", limits(user, now));
        return r;
    }

    /** What users reported about the number, as the asking user may see it. */
    private Map<String, Object> phoneData(User user, String key, String original, long now) {
        Reports reported = reports.get(key);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("phone", key);
        d.put("originalPhone", original);
        if (reported == null || (reported.names.isEmpty() && reported.bans.isEmpty())) {
            d.put("code", NOT_FOUND);
            d.put("description", "Nobody has reported this number");
            return d;
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String name : reported.names.values()) counts.merge(name, 1, Integer::sum);
        List<Map<String, Object>> stats = counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(e -> map("displayName", e.getKey(), "cnt", e.getValue())).toList();
        Subscription s = active(user, now);
        boolean fullList = s != null && ((List<?>) s.tariff.getOrDefault("options", List.of())).contains(1L);
        d.put("code", SUCCESS);
        if (!stats.isEmpty()) d.put("displayName", stats.get(0).get("displayName"));
        d.put("fullList", fullList ? stats : stats.subList(0, Math.min(1, stats.size())));
        d.put("fullListCount", stats.size());
        d.put("bannedByCount", reported.bans.size());
        d.put("bannedByMe", reported.bans.containsKey(user));
        if (reported.bans.get(user) != null) d.put("bannedByMeReason", reported.bans.get(user));
        d.put("spam", reported.bans.size() >= 3);
        d.put("infoStamp", key + "." + reported.version);
        d.put("updatedTime", reported.updated);
        return d;
    }

    private Map<String, Object> addContacts(User user, Map<String, Object> body, long now) {
        for (Object item : list(body, "contactList")) {
            Map<String, Object> contact = asMap(item);
            String key = digits(str(contact, "Phone")), name = str(contact, "DisplayName");
            if (key.isEmpty() || name == null || name.isBlank()) continue;
            Reports reported = reports.computeIfAbsent(key, k -> new Reports());
            if (!name.trim().equals(reported.names.put(user, name.trim()))) reported.changed(now);
        }
        return result(SUCCESS, null);
    }

    private Map<String, Object> ban(User user, Map<String, Object> body, long now) {
        String key = digits(str(body, "Phone"));
        if (key.isEmpty()) return result(VALIDATION, "Phone is required");
        if (key.equals(user.key)) return result(BAN_SELF, "You cannot ban your own number");
        Reports reported = reports.computeIfAbsent(key, k -> new Reports());
        if (reported.bans.containsKey(user)) return result(ALREADY_BANNED, "Already in your ban list");
        reported.bans.put(user, str(body, "Reason"));
        reported.changed(now);
        return result(SUCCESS, null);
    }

    private Map<String, Object> unban(User user, Map<String, Object> body, long now) {
        Reports reported = reports.get(digits(str(body, "Phone")));
        if (reported == null || !reported.bans.containsKey(user)) return result(NOT_FOUND, "Not in your ban list");
        reported.bans.remove(user);
        reported.changed(now);
        return result(SUCCESS, null);
    }

    private Map<String, Object> searchedMe(User user) {
        Map<User, long[]> bySearcher = new HashMap<>(); // count, last time
        for (Lookup l : lookups) {
            if (!l.number.equals(user.key)) continue;
            long[] seen = bySearcher.computeIfAbsent(l.user, u -> new long[2]);
            seen[0]++;
            seen[1] = Math.max(seen[1], l.time);
        }
        Map<String, Object> r = result(SUCCESS, null);
        r.put("data", bySearcher.entrySet().stream()
                .sorted(Comparator.comparingLong((Map.Entry<User, long[]> e) -> e.getValue()[1]).reversed())
                .map(e -> map("phone", e.getKey().phone, "count", e.getValue()[0], "lastSearchDate", DATE.format(Instant.ofEpochMilli(e.getValue()[1]))))
                .toList());
        return r;
    }

    private long lookupsToday(User user, long now) {
        return lookups.stream().filter(l -> l.user == user && l.counted && l.time / DAY == now / DAY).count();
    }

    private Object limits(User user, long now) {
        Subscription s = active(user, now);
        return s != null ? s.tariff.getOrDefault("limits", List.of())
                : List.of(map("id", 1, "eventType", 1, "day", FREE_DAILY_LOOKUPS));
    }

    // Tariffs

    private Subscription active(User user, long now) {
        return user.subscription != null && user.subscription.expiry > now ? user.subscription : null;
    }

    private Map<String, Object> subscribe(User user, Map<String, Object> body) {
        Map<String, Object> tariff = tariffs.stream().filter(t -> t.get("name").equals(str(body, "TariffName"))).findFirst().orElse(null);
        if (tariff == null) return result(NOT_FOUND, "No such tariff");
        Order order = new Order(newToken(), user, tariff, Boolean.TRUE.equals(body.get("IsRecurrent")));
        orders.put(order.id, order);
        Map<String, Object> r = result(SUCCESS, null);
        r.put("orderId", order.id);
        r.put("redirectUrl", baseUrl() + "payment/page?order=" + order.id);
        return r;
    }

    private Reply paymentPage(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        String about = order == null ? "" : "<p>Order " + orderId + " for the tariff " + order.tariff.get("title") + " is unpaid.</p>";
        String html = "<html><body><h1>Payment</h1>" + about
                + "<p>This is a stand-in for the app's server. Payments are made outside it; nothing here marks a tariff paid.</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> tariffJson(Map<String, Object> tariff) {
        Map<String, Object> t = new LinkedHashMap<>(tariff);
        t.remove("durationDays");
        return t;
    }

    private Map<String, Object> activeTariffJson(User user) {
        Subscription s = user.subscription;
        Map<String, Object> t = tariffJson(s.tariff);
        t.put("expiryDate", DATE.format(Instant.ofEpochMilli(s.expiry)));
        t.put("userId", user.id);
        t.put("isRecurrent", s.recurrent);
        t.put("orderDate", DATE.format(Instant.ofEpochMilli(s.orderDate)));
        return t;
    }

    // Helpers

    private static Map<String, Object> result(int code, String description) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        if (description != null) r.put("description", description);
        return r;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Reply json(Map<String, Object> body) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        return asMap(Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        if (!(value instanceof Map)) throw new IllegalArgumentException("an object is expected");
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> m, String key) {
        return m.get(key) instanceof List ? (List<Object>) m.get(key) : List.of();
    }

    private static String str(Map<String, Object> m, String key) {
        return m.get(key) instanceof String s ? s : null;
    }

    private static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }
}

class User {
    final long id;
    final String phone, key;
    String accessToken, refreshToken, pushToken;
    long accessExpiry;
    Subscription subscription;

    User(long id, String phone, String key) {
        this.id = id;
        this.phone = phone;
        this.key = key;
    }
}

class Challenge {
    final String code;
    final long created;
    int wrongTries;

    Challenge(String code, long created) {
        this.code = code;
        this.created = created;
    }
}

/** What users reported about one number: each user's name for it, and who banned it (with the reason). */
class Reports {
    final Map<User, String> names = new LinkedHashMap<>();
    final Map<User, String> bans = new LinkedHashMap<>();
    int version;
    long updated;

    void changed(long now) {
        version++;
        updated = now;
    }
}

class Lookup {
    final User user;
    final String number;
    final long time;
    final boolean counted;

    Lookup(User user, String number, long time, boolean counted) {
        this.user = user;
        this.number = number;
        this.time = time;
        this.counted = counted;
    }
}

class Subscription {
    final Map<String, Object> tariff;
    final long orderDate, expiry;
    boolean recurrent;

    Subscription(Map<String, Object> tariff, long orderDate, long expiry, boolean recurrent) {
        this.tariff = tariff;
        this.orderDate = orderDate;
        this.expiry = expiry;
        this.recurrent = recurrent;
    }
}

class Order {
    final String id;
    final User user;
    final Map<String, Object> tariff;
    final boolean recurrent;

    Order(String id, User user, Map<String, Object> tariff, boolean recurrent) {
        this.id = id;
        this.user = user;
        this.tariff = tariff;
        this.recurrent = recurrent;
    }
}

class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }
}

/** Just the JSON the server needs: objects as maps, arrays as lists, integers as Long. */
class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json json = new Json(text);
        Object value = json.value();
        json.space();
        if (json.i != text.length()) throw new IllegalArgumentException("trailing text at " + json.i);
        return value;
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        space();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            space();
            if (s.charAt(i) == '}') { i++; return m; }
            do {
                space();
                if (s.charAt(i) != '"') throw new IllegalArgumentException("a key is expected at " + i);
                String key = string();
                space();
                if (s.charAt(i++) != ':') throw new IllegalArgumentException("':' is expected at " + i);
                m.put(key, value());
                space();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("'}' is expected at " + i);
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            space();
            if (s.charAt(i) == ']') { i++; return l; }
            do {
                l.add(value());
                space();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("']' is expected at " + i);
            return l;
        }
        if (c == '"') return string();
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String number = s.substring(start, i);
        if (number.isEmpty()) throw new IllegalArgumentException("a value is expected at " + i);
        return number.matches("-?\\d+") ? (Object) Long.parseLong(number) : (Object) Double.parseDouble(number);
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c != '\\') { b.append(c); continue; }
            char e = s.charAt(i++);
            switch (e) {
                case 'n' -> b.append('\n');
                case 'r' -> b.append('\r');
                case 't' -> b.append('\t');
                case 'b' -> b.append('\b');
                case 'f' -> b.append('\f');
                case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                default -> b.append(e);
            }
        }
        return b.toString();
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(value, b);
        return b.toString();
    }

    private static void write(Object value, StringBuilder b) {
        if (value instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                quote(e.getKey().toString(), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append('}');
        } else if (value instanceof List<?> l) {
            b.append('[');
            String sep = "";
            for (Object o : l) {
                b.append(sep);
                write(o, b);
                sep = ",";
            }
            b.append(']');
        } else if (value instanceof String str) {
            quote(str, b);
        } else {
            b.append(value); // numbers, booleans, null
        }
    }

    private static void quote(String str, StringBuilder b) {
        b.append('"');
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
