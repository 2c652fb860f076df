package com.quarolin.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: started activities, waiting for background work, a loopback server. */
public class TestSupport {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the started activities, so that none stays registered on the bus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static byte[] asset(String path) throws IOException {
        return Files.readAllBytes(Paths.get("src/main/assets", path));
    }

    /** Answers the bodies set by path, 404 for the others, and counts the requests for lists. */
    public static class Server implements AutoCloseable {
        public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
        public final AtomicInteger listRequests = new AtomicInteger();
        private final HttpServer server;

        public Server() throws IOException {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                if (exchange.getRequestURI().getPath().startsWith("/lists/")) {
                    listRequests.incrementAndGet();
                }
                byte[] body = bodies.get(exchange.getRequestURI().getPath());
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
                bodies.put("/img/" + image + ".png", asset("memes/good_news.png"));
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
            server.stop(0);
        }
    }
}
