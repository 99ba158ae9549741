/*
 * Stand-in for the upgrade SDK's network part (the 2345 upgrade SDK is not served): asks the update
 * server over HTTP whether a newer version exists and downloads the package file. The server's
 * address is the setting "upgrade.server.url" (a JVM system property, as UpgradeServer sets it).
 */
package com.jaltetor.upgradecore.net;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class UpgradeClient {
    public static final String SERVER_PROPERTY = "upgrade.server.url";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8091/";

    private UpgradeClient() {
    }

    public static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return url.endsWith("/") ? url : url + "/";
    }

    public interface Progress {
        void onProgress(long done, long total);
    }

    /** GET upgrade/check with the given query; the answer's body text. */
    public static String check(Map<String, String> query) throws IOException {
        Uri.Builder uri = Uri.parse(serverUrl() + "upgrade/check").buildUpon();
        for (Map.Entry<String, String> e : query.entrySet()) {
            uri.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        HttpURLConnection conn = open(uri.build().toString());
        try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out, -1, null);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** Writes the file at url to target (replacing it), reporting progress. */
    public static void download(String url, File target, Progress progress) throws IOException {
        HttpURLConnection conn = open(url);
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, conn.getContentLengthLong(), progress);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                progress.onProgress(done, total);
            }
        }
    }
}
