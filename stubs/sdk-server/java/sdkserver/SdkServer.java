/*
 * Stand-in for the game platform's SDK server (sign-in and payment), which cannot be had here.
 * A small HTTP server on this machine that answers the SDK's init request from its own
 * settings (sdkserver/settings.properties) and serves the two float-ball images.
 * It serves no login or pay pages: WebViews under Robolectric load nothing.
 *
 *   POST /sdktools/init.aspx  {"app_id","timestamp","sign"}, sign = md5("app_id=..&timestamp=.." + client key)
 *     known app id and a good sign: {"status":"1","border":URL,"ball":URL,"engineid":..,"douyin_app_id":..,"douyin_channel":..}
 *     otherwise:                    {"status":"0","msg":..}
 *   GET /img/ball.png, /img/border.png
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class SdkServer {
    /** The server's settings; a change takes effect at the next request. */
    public final Properties settings = new Properties();
    private HttpServer server;

    public SdkServer() throws IOException {
        try (InputStream in = SdkServer.class.getResourceAsStream("settings.properties")) {
            settings.load(in);
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdktools/init.aspx", this::init);
        server.createContext("/img/", this::image);
        server.start();
        System.out.println("SDK server stand-in listening on port " + port);
    }

    public void stop() {
        server.stop(0);
    }

    private void init(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = request.optString("app_id");
            String expected = md5("app_id=" + appId + "&timestamp=" + request.optString("timestamp")
                    + settings.getProperty("client_key"));
            if (!appId.equals(settings.getProperty("app_id"))) {
                answer.put("status", "0").put("msg", "unknown app id " + appId);
            } else if (!expected.equals(request.optString("sign"))) {
                answer.put("status", "0").put("msg", "sign does not check out");
            } else {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
                answer.put("status", "1")
                        .put("border", base + "border.png")
                        .put("ball", base + "ball.png")
                        .put("engineid", settings.getProperty("engineid"))
                        .put("douyin_app_id", settings.getProperty("douyin_app_id"))
                        .put("douyin_channel", settings.getProperty("douyin_channel"));
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        try (InputStream in = "ball.png".equals(name) || "border.png".equals(name)
                ? SdkServer.class.getResourceAsStream(name) : null) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
