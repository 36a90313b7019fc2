/*
 * Sends one blocking JSON POST and returns the response body, or null on a non-200 status or any
 * exception. The caller's params map becomes the JSON object, and optional headers are set after
 * the content type.
 */
package com.velsavex.statistics.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * One POST of the params as a JSON object to the analytics server.
 */
public class HttpConnection {
    private static final String TAG = "HttpConnection";
    /**
     * 10 000 ms, used both for connecting and for each read.
     */
    private static final int TIMEOUT = 10000;

    /** The response body, or null when the request fails. */
    public String init(String url, Map<String, Object> params, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                // setRequestProperty replaces an existing value, so a caller header named
                // Content-Type overrides the JSON one.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(new JSONObject(params).toString().getBytes("utf-8"));
            out.close();
            // Any other status, including other 2xx codes, counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.w(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined without
            // separators.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            // The finally block also runs after the early returns, so every path releases the
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
