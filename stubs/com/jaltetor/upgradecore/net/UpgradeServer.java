/*
 * Stand-in for the upgrade SDK's update server (not to be had): a loopback HTTP server that holds
 * the newest release of each app key and answers
 *   GET /upgrade/check?appkey=&version_code=...  {"code":200,"data":{release}} when its release is
 *       newer than the version sent, {"code":200,"data":null} when not, {"code":400} without a key;
 *   GET /upgrade/apk/<version_code>?appkey=  the release's package file, 404 for any other.
 * start() binds a free port and points the setting UpgradeClient.SERVER_PROPERTY at it.
 */
package com.jaltetor.upgradecore.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UpgradeServer {
    /** A release as the server holds it; the popup rules go to the app with it. */
    public static final class Release {
        public int versionCode;
        public String versionName;
        public int updateLevel = 1;
        public String content = "";
        public int noticeType;
        public int noticeNum;
        public int todayNoticeNums;
        public int lastInstallDate;
        public String buttonColor = "";
        public byte[] apk = new byte[0];
    }

    private static final Map<String, Release> RELEASES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;

    private UpgradeServer() {
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/upgrade/check", UpgradeServer::check);
            server.createContext("/upgrade/apk/", UpgradeServer::apk);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(UpgradeClient.SERVER_PROPERTY, base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void publish(String appkey, Release release) {
        if (release == null) {
            RELEASES.remove(appkey);
        } else {
            RELEASES.put(appkey, release);
        }
    }

    private static void check(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String key = q.get("appkey");
        JSONObject body = new JSONObject();
        try {
            if (key == null || key.isEmpty()) {
                body.put("code", 400).put("msg", "appkey missing");
            } else {
                Release r = RELEASES.get(key);
                int current = parseInt(q.get("version_code"));
                body.put("code", 200).put("data", r == null || r.versionCode <= current ? JSONObject.NULL : json(r, key));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject json(Release r, String key) throws JSONException {
        return new JSONObject().put("version_code", r.versionCode).put("version_name", r.versionName)
                .put("update_level", r.updateLevel).put("content", r.content)
                .put("download_url", base + "upgrade/apk/" + r.versionCode + "?appkey=" + key)
                .put("md5", md5(r.apk)).put("size", r.apk.length)
                .put("notice_type", r.noticeType).put("notice_num", r.noticeNum)
                .put("today_notice_nums", r.todayNoticeNums).put("last_install_date", r.lastInstallDate)
                .put("button_color", r.buttonColor);
    }

    private static void apk(HttpExchange ex) throws IOException {
        Release r = RELEASES.get(String.valueOf(query(ex).get("appkey")));
        String code = ex.getRequestURI().getPath().substring("/upgrade/apk/".length());
        if (r == null || !code.equals(String.valueOf(r.versionCode))) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, r.apk);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
