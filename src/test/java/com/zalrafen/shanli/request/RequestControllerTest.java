/*
 * Robolectric tests of RequestController's string and JSON requests against a loopback HttpCore
 * server that answers for any host named in the URL. The server handler records the method, full
 * URI, token header, raw body and decoded params of each request into seen, and it answers with
 * the status and reply fields, which a test changes before it sends. setUp resets PreferenceUtil's
 * singleton and BaseController's shared queue, then stores the token tok-1; tearDown stops the
 * queue, closes the server and clears the proxy. Answers arrive asynchronously, so awaitAnswer
 * runs the main looper until a callback has filled result or error.
 */
package com.zalrafen.shanli.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zalrafen.shanli.SLApplication;
import com.zalrafen.shanli.base.UIApplication;
import com.zalrafen.shanli.request.base.BaseController;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.HttpCore;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request path every screen rests on, against a loopback endpoint reached through the JVM's
 * proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UIApplication.class)
public class RequestControllerTest {
    private HttpCore server;
    /**
     * The handler fills this map under a lock on itself, and each request overwrites the same
     * keys, so a test only ever sees the last request.
     */
    private final Map<String, String> seen = new HashMap<>();
    /**
     * HTTP status of every answer; a test sets it before sending.
     */
    private int status = 200;
    /**
     * Default body, with code 1 and data "x".
     */
    private String reply = "{\"code\":1,\"data\":\"x\"}";
    /**
     * Set by the callbacks. awaitAnswer stops as soon as either is non-null, so a test nulls the
     * one it waits on before each new request.
     */
    private String result;
    private SLError error;

    @Before
    public void setUp() throws Exception {
        server = new HttpCore(0, request -> {
            synchronized (seen) {
                seen.put("method", request.method);
                // Rebuilds the absolute URI from host and path, so tests can check which host the
                // client asked for and whether a query string was appended.
                seen.put("uri", "http://" + request.host + "/" + request.path + (request.query.isEmpty() ? "" : "?" + request.query));
                seen.put("token", request.header("token"));
                seen.put("body", new String(request.body, StandardCharsets.UTF_8));
                // The params as the server decoded them, in Map toString form, used to check that
                // escaped values arrive unchanged.
                seen.put("params", String.valueOf(request.params()));
            }
            return new HttpCore.Response(status, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Clears the private static singleton through reflection so the next getInstance creates a
        // new one instead of reusing the instance from an earlier test.
        Field prefs = PreferenceUtil.class.getDeclaredField("mPreferenceUtil");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The next request then starts without the queue that an earlier test's tearDown stopped.
        BaseController.requestQueue = null;
        // The token that the tests expect to see in the token header.
        PreferenceUtil.getInstance().putStringValue("token", "tok-1");
    }

    @After
    public void tearDown() throws Exception {
        if (BaseController.requestQueue != null) {
            BaseController.requestQueue.stop();
        }
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Each call makes a new controller whose callbacks write into the test's result or error
     * fields.
     */
    private RequestController<String> controller() {
        return new RequestController<String>(SLApplication.getInstance(), String.class) {
            @Override
            public void onSuccess(String data) {
                result = data;
            }

            @Override
            public void onFail(SLError e) {
                error = e;
            }
        };
    }

    /**
     * Polls for up to 10 s. Each pass runs the main looper's queued tasks and then sleeps 10 ms.
     * On timeout it returns quietly and the assertions that follow fail.
     */
    private void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Map<String, String> params() {
        // A LinkedHashMap keeps mobile before name, so the expected query and body strings have a
        // fixed order. The non-ASCII name with a space shows how each path encodes it.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", "13800000000");
        params.put("name", "张 三");
        return params;
    }

    @Test
    public void outsideHostsGetQueryWithoutTokenOwnServerGetsFormPostWithToken() throws Exception {
        for (String host : new String[]{"api.che300.com", "v.juhe.cn", "api.weixin.qq.com"}) {
            // Reset on each pass so awaitAnswer waits for this host's reply instead of returning
            // at once.
            result = null;
            // Method 1 to these outside hosts is still sent as GET, with the params in the query
            // and no token header.
            controller().executeStringRequest("http://" + host + "/service/list", 1, params());
            awaitAnswer();
            assertEquals("GET", seen.get("method"));
            // In the query the space becomes %20. The form body below encodes it as + and ends
            // with a trailing &.
            assertEquals("http://" + host + "/service/list?mobile=13800000000&name=%E5%BC%A0%20%E4%B8%89", seen.get("uri"));
            assertNull(seen.get("token"));
        }

        result = null;
        // Method 0 to api.galvavo.com is sent as POST with a form body and the stored token.
        controller().executeStringRequest("http://api.galvavo.com/user/login", 0, params());
        awaitAnswer();
        assertEquals("POST", seen.get("method"));
        assertEquals("http://api.galvavo.com/user/login", seen.get("uri"));
        assertEquals("mobile=13800000000&name=%E5%BC%A0+%E4%B8%89&", seen.get("body"));
        assertEquals("tok-1", seen.get("token"));
        assertEquals(reply, result);
    }

    @Test
    public void jsonRequestHonoursMethodAndSendsTokenToEveryHost() throws Exception {
        // The JSON path follows the method number (0 gives GET, 1 gives POST) and sends the token
        // even to an outside host.
        controller().executeJsonObjectRequest("http://api.che300.com/service/list", 0, params());
        awaitAnswer();
        assertEquals("GET", seen.get("method"));
        assertEquals("tok-1", seen.get("token"));
        assertEquals("x", new org.json.JSONObject(result).getString("data"));

        result = null;
        controller().executeJsonObjectRequest("http://api.galvavo.com/token/get", 1, params());
        awaitAnswer();
        assertEquals("POST", seen.get("method"));
        // Unlike the string POST, this body encodes the space as %20 and has no trailing &.
        assertEquals("mobile=13800000000&name=%E5%BC%A0%20%E4%B8%89", seen.get("body"));

        // Method 3 fails synchronously, so error is read without calling awaitAnswer.
        controller().executeJsonObjectRequest("http://api.galvavo.com/token/get", 3, params());
        assertEquals("请求action不支持", error.getError_msg());
    }

    @Test
    public void valuesWithReservedCharactersReachTheServerUnchanged() throws Exception {
        // The GET query has to escape &, = , space and % so that the server decodes the value back
        // whole. The JSON POST body shows the escaping: & as %26, = as %3D, space as %20, % as
        // %25.
        Map<String, String> params = Collections.singletonMap("q", "a&b=c 5%");
        controller().executeStringRequest("http://v.juhe.cn/wz/query", 0, params);
        awaitAnswer();
        assertEquals("{q=a&b=c 5%}", seen.get("params"));

        result = null;
        controller().executeJsonObjectRequest("http://api.galvavo.com/token/get", 1, params);
        awaitAnswer();
        assertEquals("q=a%26b%3Dc%205%25", seen.get("body"));
    }

    @Test
    public void codeMinusOneBroadcastsRetryLoginAndStillDelivers() throws Exception {
        List<String> sent = new ArrayList<>();
        // The receiver is registered before the request so that the retry-login broadcast caused
        // by code -1 is caught.
        LocalBroadcastManager.getInstance(SLApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("com.galvavo.retry.login"));
        reply = "{\"code\":-1,\"error\":\"token invalid\"}";
        controller().executeStringRequest("http://api.galvavo.com/user/mySelf/1", 0, params());
        awaitAnswer();
        // The raw reply still reaches onSuccess even though code -1 sends the broadcast.
        assertEquals(reply, result);
        // LocalBroadcastManager delivers through the main looper, so the looper is idled again
        // before counting; exactly one broadcast is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
    }

    @Test
    public void unparsableReplyFailsWithCodeMinusFour() throws Exception {
        reply = "<html>oops</html>";
        // A Map-typed controller makes the reply go through parsing, so the HTML body fails with
        // error code "-4" and onSuccess never runs.
        new RequestController<Map>(SLApplication.getInstance(), Map.class) {
            @Override
            public void onSuccess(Map data) {
                result = "parsed";
            }

            @Override
            public void onFail(SLError e) {
                error = e;
            }
        }.executeStringRequest("http://api.galvavo.com/user/mySelf/1", 0, params());
        awaitAnswer();
        assertNull(result);
        assertEquals("-4", error.getError_code());
    }

    @Test
    public void httpAndNetworkErrorsBecomeSLErrors() throws Exception {
        // The HTTP status number becomes the error code string, here "500".
        status = 500;
        controller().executeStringRequest("http://api.galvavo.com/user/mySelf/1", 0, params());
        awaitAnswer();
        assertEquals("500", error.getError_code());

        error = null;
        // With the server closed, the proxy port refuses the connection, and the error carries the
        // connection-failure message.
        server.close();
        controller().executeStringRequest("http://api.galvavo.com/user/mySelf/1", 0, params());
        awaitAnswer();
        assertEquals("服务器连接失败", error.getError_msg());

        error = null;
        ConnectivityManager cm = (ConnectivityManager) SLApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the controller fails before it sends anything. error is read
        // immediately, and its toString carries error_type=-1.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller().executeStringRequest("http://api.galvavo.com/user/mySelf/1", 0, params());
        assertEquals("请检查网络连接", error.getError_msg());
        assertTrue(error.toString().contains("error_type=-1"));
    }
}
