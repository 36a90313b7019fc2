/*
 * Tests construct one before starting the SDK, so its requests reach the stub, and then wait on
 * the request lines it prints. The find methods scan the collected lines for a path and
 * substrings. The await forms retry them through idleUntil, which pumps Robolectric's main looper
 * between tries so the SDK's main-thread work can progress. stop kills the process.
 */
package com.velsavex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Runs stubs/analytics_server.py on a free port as the JVM's HTTPS proxy and keeps what it prints. */
public class AnalyticsServer {
    private final Process process;
    public final List<String> lines = new ArrayList<>();

    public AnalyticsServer() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; the socket closes before the script binds
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", "stubs/analytics_server.py", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
        // Blocks until the script's first line, so no request is sent before it listens; that line
        // is not kept.
        out.readLine(); // "listening on"
        // Daemon, so the reader never keeps the JVM alive; each add holds the lines lock that the
        // finders also take.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (lines) {
                        lines.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        // Trusting the stub's certificate lets HTTPS connections through the proxy succeed.
        System.setProperty("javax.net.ssl.trustStore", "target/analytics-server.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** The first printed request to path whose body holds every part, waiting for it. */
    public String await(String path, String... parts) {
        // The one-element array lets the lambda hand its match out.
        String[] found = new String[1];
        idleUntil(() -> (found[0] = find(path, parts)) != null);
        return found[0];
    }

    /** The first event posted to /ae/v2/event whose JSON holds every part, waiting for it. */
    public String awaitEvent(String... parts) {
        String[] found = new String[1];
        idleUntil(() -> (found[0] = findEvent(parts)) != null);
        return found[0];
    }

    public String findEvent(String... parts) {
        String[] posts;
        synchronized (lines) {
            // Copies the lines under the lock, then parses outside it.
            posts = lines.toArray(new String[0]);
        }
        try {
            for (String post : posts) {
                if (!post.startsWith("/ae/v2/event ")) continue;
                // 13 is the length of "/ae/v2/event ", which leaves the JSON body. Each element of
                // its events array is matched on its own, so all parts must fall in one event.
                JSONArray events = new JSONObject(post.substring(13)).getJSONArray("events");
                next:
                for (int i = 0; i < events.length(); i++) {
                    String event = events.getJSONObject(i).toString();
                    for (String part : parts) if (!event.contains(part)) continue next;
                    return event;
                }
            }
        } catch (JSONException e) {
            // An unparsable event line fails the test.
            throw new AssertionError(e);
        }
        return null;
    }

    public String find(String path, String... parts) {
        synchronized (lines) {
            next:
            for (String line : lines) {
                // The trailing space stops a path from matching a longer one with the same start.
                if (!line.startsWith(path + " ")) continue;
                for (String part : parts) if (!line.contains(part)) continue next;
                return line;
            }
        }
        return null;
    }

    public void stop() {
        process.destroy();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // 200 tries with 100 ms sleeps give the 20 s limit.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
