/*
 * Stub server: stands in for the app's login server (API.LOGIN), business server (API.BUSINESS) and
 * behaviour server (API.BEHAVIOR), which cannot be had here, and takes Bugly's crash-report uploads
 * on the path "bugly" (answered and dropped: a crash-report service is not rebuilt).
 * Users, courses, knowledge points, resources and the latest app version come from a data file
 * (stubs/server/data.json); its files are served from the folder "files" beside it. Every answer is
 * {"code":0,"data":...} or {"code":N}: 1 unregistered mobile, 2 wrong password, 3 wrong verification
 * code, 4 relogin refused, 5 token unknown or expired, 100 no course, 101 no knowledge point,
 * 102 no resource. Listens on 127.0.0.1 only.
 * Usage: StubServer port tokenLifetimeSeconds dataFile
 */
package com.callerex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * handle strips leading slashes from the path, answers "bugly" and "files/" routes itself, and
 * passes every other route to answer; any RuntimeException becomes a 500 carrying its text. In
 * answer, a code queued by failNext for that route is taken before parameters are even parsed.
 * Each successful login stores a fresh random token in mTokens, which expires after the lifetime
 * given to the constructor. The three business routes need the "token" header to name a live
 * token; they then return copies of the data file's items and rewrite replayUrl and resourceUrl to
 * absolute URLs on the request's Host. The course list is paged, so pageNo 2 with pageSize 10
 * gives items 10 to 19. A verification code is removed only when a login matches it, while
 * mLastCodes keeps it for tests; batches posted to "index" are recorded under the instance lock.
 */
public class StubServer {
    public static final int CODE_UNREGISTERED = 1;
    public static final int CODE_WRONG_PASSWORD = 2;
    public static final int CODE_WRONG_VERIFICATION_CODE = 3;
    public static final int CODE_RELOGIN_REFUSED = 4;
    public static final int CODE_TOKEN_EXPIRED = 5;
    public static final int CODE_NO_COURSE = 100;
    public static final int CODE_NO_KNOWLEDGE = 101;
    public static final int CODE_NO_RESOURCE = 102;

    private static final Gson GSON = new Gson();

    /** Who a token belongs to and until when it is live. */
    private static final class Token {
        final String mobile;
        volatile long expiresAt;

        Token(String mobile, long expiresAt) {
            this.mobile = mobile;
            this.expiresAt = expiresAt;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final long mTokenLifetimeMillis;
    private final JsonObject mData;
    private final File mFilesDir;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mLastCodes = new ConcurrentHashMap<>();
    private final Map<String, Token> mTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> mFailures = new ConcurrentHashMap<>();
    private final List<JsonObject> mBehaviors = new ArrayList<>();
    private int mBehaviorBatches;
    private volatile JsonObject mLatestVersion;

    private StubServer(int port, long tokenLifetimeSeconds, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            mData = GSON.fromJson(reader, JsonObject.class);
        }
        mLatestVersion = mData.getAsJsonObject("latestVersion");
        mFilesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        mTokenLifetimeMillis = tokenLifetimeSeconds * 1000;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    public static StubServer start(int port, long tokenLifetimeSeconds, File dataFile) throws IOException {
        StubServer server = new StubServer(port, tokenLifetimeSeconds, dataFile);
        server.mServer.start();
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/");
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("Usage: StubServer port tokenLifetimeSeconds dataFile");
            System.exit(2);
        }
        // The server's own dispatcher thread keeps the JVM up until it is killed.
        start(Integer.parseInt(args[0]), Long.parseLong(args[1]), new File(args[2]));
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // ---- for tests -------------------------------------------------------------------------

    /** The last verification code made for that mobile, or null. */
    public String verificationCode(String mobile) {
        return mLastCodes.get(mobile);
    }

    /** Every token issued so far is expired (relogin still accepts them). */
    public void expireTokens() {
        for (Token token : mTokens.values()) {
            token.expiresAt = 0;
        }
    }

    /** The next request to the route (e.g. "mycourse/mycourselist") answers {"code":code}. */
    public void failNext(String route, int code) {
        mFailures.put(route, code);
    }

    public synchronized List<JsonObject> behaviors() {
        return new ArrayList<>(mBehaviors);
    }

    public synchronized int behaviorBatches() {
        return mBehaviorBatches;
    }

    /** Clears pending failures, behaviour records and the batch count; the latest version is the data file's again. */
    public synchronized void reset() {
        mFailures.clear();
        mBehaviors.clear();
        mBehaviorBatches = 0;
        mLatestVersion = mData.getAsJsonObject("latestVersion");
    }

    public void setLatestVersion(String version, boolean required) {
        JsonObject latest = mData.getAsJsonObject("latestVersion").deepCopy();
        latest.addProperty("version", version);
        latest.addProperty("required", required);
        mLatestVersion = latest;
    }

    // ---- protocol --------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            if (route.equals("bugly") || route.startsWith("bugly/")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (route.startsWith("files/")) {
                serveFile(exchange, route.substring("files/".length()));
            } else {
                JsonElement answer = answer(exchange, route, body);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "no such route".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of a route, or null when there is no such route. */
    private JsonElement answer(HttpExchange exchange, String route, byte[] body) {
        Integer failure = mFailures.remove(route);
        if (failure != null) {
            return failure(failure);
        }
        Map<String, String> params = params(exchange, body);
        String mobile = params.get("mobile");
        String header = exchange.getRequestHeaders().getFirst("token");
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        switch (route) {
            case "login/checkregister":
                data.addProperty("isRegister", user(mobile) != null);
                return success(data);
            case "login/login":
                if (user(mobile) == null) {
                    return failure(CODE_UNREGISTERED);
                }
                if (!user(mobile).get("password").getAsString().equals(params.get("password"))) {
                    return failure(CODE_WRONG_PASSWORD);
                }
                return login(mobile, now);
            case "login/verificationcode":
                if (user(mobile) == null) {
                    return failure(CODE_UNREGISTERED);
                }
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mCodes.put(mobile, code);
                mLastCodes.put(mobile, code);
                System.out.println("Verification code for " + mobile + ": " + code);
                return success(data);
            case "login/verificationcodelogin":
                if (user(mobile) == null) {
                    return failure(CODE_UNREGISTERED);
                }
                if (params.get("verificationCode") == null || !mCodes.remove(mobile, params.get("verificationCode"))) {
                    return failure(CODE_WRONG_VERIFICATION_CODE);
                }
                return login(mobile, now);
            case "login/relogin":
                Token last = header == null ? null : mTokens.get(header);
                if (last == null || !last.mobile.equals(mobile)) {
                    return failure(CODE_RELOGIN_REFUSED);
                }
                return login(mobile, now);
            case "login/getVersion":
                JsonObject latest = mLatestVersion;
                boolean expired = compareVersions(latest.get("version").getAsString(), params.get("versionNumber")) > 0;
                data.addProperty("versionExpired", expired);
                data.addProperty("updateRequired", expired && latest.get("required").getAsBoolean());
                data.addProperty("url", absolute(exchange, latest.get("url").getAsString()));
                return success(data);
            case "index":
                JsonArray records = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonArray.class);
                synchronized (this) {
                    mBehaviorBatches++;
                    for (JsonElement record : records) {
                        mBehaviors.add(record.getAsJsonObject());
                        System.out.println("Behaviour: " + record);
                    }
                }
                return success(data);
            case "mycourse/mycourselist":
            case "coursedatails/knowledgelist":
            case "coursedatails/courseresource":
                Token token = header == null ? null : mTokens.get(header);
                if (token == null || token.expiresAt <= now) {
                    return failure(CODE_TOKEN_EXPIRED);
                }
                return business(exchange, route, params, user(token.mobile).get("userId").getAsString());
            default:
                return null;
        }
    }

    private JsonObject business(HttpExchange exchange, String route, Map<String, String> params, String userId) {
        String courseId = params.get("courseId");
        String knowledgeId = params.get("knowledgeId");
        JsonArray list = new JsonArray();
        JsonObject data = new JsonObject();
        if (route.equals("mycourse/mycourselist")) {
            JsonArray mine = select("courses", "userId", userId, null, null);
            if (mine.size() == 0) {
                return failure(CODE_NO_COURSE);
            }
            int pageNo = Integer.parseInt(params.getOrDefault("pageNo", "1"));
            int pageSize = Integer.parseInt(params.getOrDefault("pageSize", "10"));
            for (int i = (pageNo - 1) * pageSize; i >= 0 && i < mine.size() && i < pageNo * pageSize; i++) {
                list.add(mine.get(i));
            }
            data.add("myCourseList", list);
        } else if (route.equals("coursedatails/knowledgelist")) {
            list = select("knowledge", "courseId", courseId, null, null);
            if (list.size() == 0) {
                return failure(CODE_NO_KNOWLEDGE);
            }
            data.add("knowledgeList", list);
        } else {
            list = select("resources", "courseId", courseId, "knowledgeId", knowledgeId);
            if (list.size() == 0) {
                return failure(CODE_NO_RESOURCE);
            }
            data.add("courseResourceList", list);
        }
        for (JsonElement item : list) {
            for (String key : new String[]{"replayUrl", "resourceUrl"}) {
                JsonObject object = item.getAsJsonObject();
                if (object.has(key)) {
                    object.addProperty(key, absolute(exchange, object.get(key).getAsString()));
                }
            }
        }
        return success(data);
    }

    /** Copies of the data file's items of a kind whose fields match the given values. */
    private JsonArray select(String kind, String key, String value, String key2, String value2) {
        JsonArray result = new JsonArray();
        for (JsonElement item : mData.getAsJsonArray(kind)) {
            JsonObject object = item.getAsJsonObject();
            if (object.get(key).getAsString().equals(value)
                    && (key2 == null || object.get(key2).getAsString().equals(value2))) {
                result.add(object.deepCopy());
            }
        }
        return result;
    }

    private JsonObject user(String mobile) {
        for (JsonElement user : mData.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject login(String mobile, long now) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, new Token(mobile, now + mTokenLifetimeMillis));
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("token", token);
        userInfo.addProperty("mobile", mobile);
        userInfo.addProperty("userId", user(mobile).get("userId").getAsLong());
        JsonObject data = new JsonObject();
        data.add("userInfo", userInfo);
        return success(data);
    }

    /** Numeric compare of dotted versions ("1.10.0" > "1.9.2"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A URL relative to this server ("files/x.pdf") made absolute from the request's Host. */
    private static String absolute(HttpExchange exchange, String url) {
        if (url.isEmpty() || url.matches("^[a-zA-Z]+://.*")) {
            return url;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/" + url;
    }

    private static JsonObject success(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject failure(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    /** Query parameters and, for a form post, its fields. */
    private static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new HashMap<>();
        parseInto(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseInto(params, new String(body, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void parseInto(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(mFilesDir, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".html") ? "text/html;charset=UTF-8"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
