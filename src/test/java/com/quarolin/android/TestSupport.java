/*
 * Helpers for Robolectric tests that start activities, wait for background work, fake a content
 * provider and run a loopback HTTP server. start keeps each activity's controller in one static
 * list, and closeAll closes all of them and empties the list, so each test should call closeAll
 * when it ends. waitFor polls a condition while running the main looper's queued work, and fails
 * the test after about five seconds. Server serves byte bodies keyed by request path on a free
 * local port, and serveList fills it with a meme list in JSON plus one placeholder image per
 * entry.
 */
package com.quarolin.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Helpers of the tests: started activities, waiting for background work, a loopback server. */
public class TestSupport {
    /**
     * Static, so it is shared by every test in the JVM and keeps growing until closeAll empties
     * it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through its lifecycle up to resumed and visible, so the caller
        // gets a running activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the started activities, so that none stays registered on the bus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        // Emptied so that the next closeAll does not close these controllers a second time.
        started.clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds. The condition is checked before the
        // first sleep, so one that is already true costs nothing. Each round runs the work posted
        // to the main looper, so callbacks that background threads hand to the main thread can
        // take effect.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static byte[] asset(String path) throws IOException {
        // The path is relative to the working directory, so tests must run from the module folder.
        return Files.readAllBytes(Paths.get("src/main/assets", path));
    }

    /** Has the content authority answer each query with the cursor that answer makes for its uri. */
    public static void provide(String authority, Function<Uri, Cursor> answer) {
        // Only query is answered. Columns, selection and order are ignored, and the other
        // operations give null or 0.
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return answer.apply(uri); }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String where, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
    }

    /**
     * Answers the bodies set by path, 404 for the others, breaks off those whose path is in cut
     * halfway, and counts the requests for lists.
     */
    public static class Server implements AutoCloseable {
        public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
        public final Set<String> cut = ConcurrentHashMap.newKeySet();
        public final AtomicInteger listRequests = new AtomicInteger();
        private final HttpServer server;

        public Server() throws IOException {
            // Port 0 lets the system pick a free port, and url reads it back from the bound
            // address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // Counted before the lookup, so requests that get a 404 or are cut off still
                // count.
                if (exchange.getRequestURI().getPath().startsWith("/lists/")) {
                    listRequests.incrementAndGet();
                }
                byte[] body = bodies.get(exchange.getRequestURI().getPath());
                if (cut.contains(exchange.getRequestURI().getPath())) {
                    // A length of 0 means a chunked response, so the client cannot tell from a
                    // declared length that the body is short. A 10-byte body sends 5 bytes before
                    // the handler throws and the connection is dropped.
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write(body, 0, body.length / 2);
                    exchange.getResponseBody().flush();
                    throw new IOException("connection broken off");
                }
                // -1 sends a 404 with no body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        /** Serves the list name with one meme per image name, each image a bundled placeholder. */
        public String serveList(String name, String... images) throws IOException {
            StringBuilder data = new StringBuilder();
            for (String image : images) {
                // Every image path gets the same placeholder bytes.
                bodies.put("/img/" + image + ".png", asset("memes/good_news.png"));
                // The comma goes before each entry except the first. Names go into the JSON
                // without escaping.
                data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(image).append("\",\"name\":\"")
                        .append(image).append("\",\"file\":\"").append(url("/img/" + image + ".png"))
                        .append("\",\"thumbnail\":\"").append(url("/img/" + image + ".png")).append("\"}");
            }
            String json = "{\"status\":\"success\",\"data\":[" + data + "]}";
            bodies.put("/lists/" + name, json.getBytes("UTF-8"));
            return json;
        }

        @Override
        public void close() {
            // 0 stops the server at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
