/*
 * Part of the stand-in servers (stubs/): stands in for the four servers the app talks to, which
 * can't be had here: its own server (api.galvavo.com), che300's used-car API (api.che300.com),
 * Juhe's traffic-violation API (v.juhe.cn) and WeChat's OAuth sign-in (api.weixin.qq.com). One
 * HttpCore listener on loopback, reached as the JVM's HTTP proxy, answers all four by the
 * request's host, from its own storage and the data files che300.json and juhe.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in servers, in-process.
 * <pre>
 * StubServer server = StubServer.start();          // free loopback port; sets nothing globally
 * System.setProperty("http.proxyHost", "127.0.0.1");
 * System.setProperty("http.proxyPort", String.valueOf(server.port()));
 * ...
 * server.stop();
 * </pre>
 * Alone: {@code java -cp <test class path> stubserver.StubServer [port]} prints the port and the
 * proxy settings to use.
 * <p>
 * What happens outside the app is done on this object: {@link #smsCode} (the code the phone
 * receives), {@link #reviewDrive}/{@link #reviewTravel} (a licence review: status 0 to 1 or 2),
 * {@link #replySuggestion} (the answer to a feedback). Seeding for tests: {@link #addUser},
 * {@link #token} (a session as user/login gives it) and {@link #addRoadCondition}.
 * <p>
 * Own server rules: every path takes GET or POST, params from the query and the form body.
 * token/get issues a token; user/login and user/weChatLogin bind the request's token header to the
 * user when it was issued and not bound to someone else, else issue a new one, and return it as
 * data.token. A path that acts for a user takes that user from the token header; a missing or
 * unknown token gets code -1. Uploaded base64 images are served at http://api.galvavo.com/img/...
 */
public class StubServer {

    static final String OWN_HOST = "api.galvavo.com";

    private final HttpCore core;
    private final AppServer app = new AppServer();
    private final CarServers cars = new CarServers();
    /** WeChat access tokens handed out, to their openid. */
    private final Map<String, String> wxTokens = new HashMap<>();

    private StubServer(int port) throws IOException {
        core = new HttpCore(port, this::handle);
    }

    /** Starts on a free loopback port. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public int port() {
        return core.getPort();
    }

    public void stop() {
        try {
            core.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server on 127.0.0.1:" + server.port());
        System.out.println("Use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + "  (curl -x http://127.0.0.1:" + server.port() + " http://" + OWN_HOST + "/token/get)");
        Thread.currentThread().join();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return app.smsCodes.get(phone);
    }

    /** Reviews the user's submitted vehicle licence (status 0 becomes 1 when approved, else 2). */
    public synchronized void reviewTravel(String userId, boolean approve) {
        app.review(userId, "travel", "行驶证", approve);
    }

    /** Reviews the user's submitted driving licence (status 0 becomes 1 when approved, else 2). */
    public synchronized void reviewDrive(String userId, boolean approve) {
        app.review(userId, "drive", "驾驶证", approve);
    }

    /** Answers the user's latest feedback: its message then shows this reply. */
    public synchronized void replySuggestion(String userId, String reply) {
        app.replySuggestion(userId, reply);
    }

    /** The user exchanges score for a product (in the score shop, outside the app). */
    public synchronized void redeem(String userId, String product, int score) {
        app.redeem(userId, product, score);
    }

    /** A registered user, as user/register makes one; returns the user id. */
    public synchronized String addUser(String mobile, String password) {
        return app.newUser(mobile, md5(password), "").getString("user_id");
    }

    /** A session token for the user, as user/login returns it. */
    public synchronized String token(String userId) {
        String token = newToken();
        app.tokens.put(token, userId);
        return token;
    }

    /** The official account's user id; road conditions it posts show as 官方. */
    public static final String OFFICIAL = "-10000000";

    /** A road condition posted by the user (or by OFFICIAL) at this position; returns its id. */
    public synchronized String addRoadCondition(String userId, double lat, double lng, String address, String tags, String text) {
        if (OFFICIAL.equals(userId)) {
            app.addOfficial();
        }
        return app.addCondition(userId, String.valueOf(lat), String.valueOf(lng), address, tags, text, "");
    }

    private synchronized HttpCore.Response handle(HttpCore.Request request) throws Exception {
        String host = request.host == null ? "" : request.host;
        switch (host) {
            case OWN_HOST:
                return app.handle(request, wxTokens);
            case "api.che300.com":
                return cars.che300(request);
            case "v.juhe.cn":
                return cars.juhe(request);
            case "api.weixin.qq.com":
                return weChat(request);
            default:
                return new HttpCore.Response(502, "text/plain; charset=utf-8", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** sns/oauth2/access_token: a code always gives the same openid, and a new access token. */
    private HttpCore.Response weChat(HttpCore.Request request) {
        String code = request.params().get("code");
        if (!"sns/oauth2/access_token".equals(request.path) || code == null || code.isEmpty()) {
            return json(obj("errcode", 40029, "errmsg", "invalid code"));
        }
        String openid = "o" + md5("wx" + code).substring(0, 27);
        String accessToken = newToken();
        wxTokens.put(accessToken, openid);
        return json(obj("access_token", accessToken, "expires_in", 7200, "refresh_token", newToken(),
                "openid", openid, "scope", "snsapi_userinfo"));
    }

    static HttpCore.Response json(Object value) {
        return HttpCore.Response.json(JSON.toJSONString(value));
    }

    /** A JSON object from key, value, key, value, ... */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject readData(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
