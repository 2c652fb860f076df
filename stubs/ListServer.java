/*
 * Stand-in for the remote meme list server, which can't be had here. JDK only; start it with
 *
 *     java stubs/ListServer.java PORT FOLDER
 *
 * GET /lists/<name> answers {"status":"success","data":[...]} with one meme for each image file in
 * FOLDER/<name>/ (id and name from the file name, file and thumbnail as this server's URLs of the
 * image), GET /images/<name>/<file> serves that image, and anything else is 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ListServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("List server on http://127.0.0.1:" + server.getAddress().getPort() + "/lists/");
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int status = 404;
        String type = "text/plain";
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);

        if (parts.length == 3 && parts[1].equals("lists") && new File(folder, parts[2]).isDirectory()) {
            String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + parts[2] + "/";
            body = listJson(new File(folder, parts[2]), parts[2], images).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
            status = 200;
        } else if (parts.length == 4 && parts[1].equals("images") && new File(new File(folder, parts[2]), parts[3]).isFile()) {
            body = Files.readAllBytes(new File(new File(folder, parts[2]), parts[3]).toPath());
            type = parts[3].endsWith(".png") ? "image/png" : "image/jpeg";
            status = 200;
        }

        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String listJson(File dir, String list, String images) {
        String[] files = dir.list((d, name) -> name.endsWith(".png") || name.endsWith(".jpg"));
        Arrays.sort(files);
        StringBuilder data = new StringBuilder();
        for (String file : files) {
            String id = file.substring(0, file.lastIndexOf('.'));
            data.append(data.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(quote(list + "-" + id))
                    .append(",\"name\":").append(quote(id.replace('_', ' ')))
                    .append(",\"tag\":").append(quote(list))
                    .append(",\"file\":").append(quote(images + file))
                    .append(",\"thumbnail\":").append(quote(images + file)).append("}");
        }
        return "{\"status\":\"success\",\"data\":[" + data + "]}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
