package com.galvavo.androidclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * What happens outside the app under test (another user's phone, the licence form of another
 * screen), sent straight to the stand-in server as the given user.
 */
public final class ServerCalls {

    private ServerCalls() {
    }

    /** POSTs the form (key, value, ...) to the app's server as the user; returns the reply. */
    public static String post(StubServer server, String userId, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        HttpURLConnection http = (HttpURLConnection) new URL("http://api.galvavo.com/" + path).openConnection(proxy);
        http.setRequestMethod("POST");
        http.setRequestProperty("token", server.token(userId));
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in.transferTo(reply);
            return reply.toString("UTF-8");
        }
    }

    /** The user submits a vehicle licence (status 0, in review). */
    public static void submitTravel(StubServer server, String userId) throws Exception {
        post(server, userId, "travel/addTravel", "travel_name", "张三", "register_date", "2015-06-01", "travel_no", "123456",
                "city_code", "ZJ_HZ", "car_no", "浙A12345", "car_code", "654321");
    }
}
