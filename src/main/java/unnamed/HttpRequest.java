/*
 * create builds the whole URL once. openConnection opens a single HttpURLConnection lazily and
 * returns it on every later call, so writeParams and send act on the same request. For a POST with
 * a body, writeParams must run before send, since send reads the response and disconnects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request: parameters go url-encoded into the query, and for a POST the body is written
 * with writeParams. send() completes it and returns the body; a status other than 2xx throws.
 */
public class HttpRequest {
    private final URL url;
    private final boolean post;
    private HttpURLConnection connection;

    private HttpRequest(URL url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public static HttpRequest create(String url, Map params, boolean post) throws IOException {
        if (params != null) {
            // Adds & when the URL already has a query: for example "list?x=1" with {a="b c"}
            // becomes "list?x=1&a=b+c", since URLEncoder turns a space into +.
            url = url + (url.contains("?") ? "&" : "?") + encode(params);
        }
        return new HttpRequest(new URL(url), post);
    }

    public HttpURLConnection openConnection() throws IOException {
        if (connection == null) {
            connection = (HttpURLConnection) url.openConnection();
            // The method and doOutput are set before the connection is used; doOutput is what lets
            // writeParams call getOutputStream.
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
        }
        return connection;
    }

    public void writeParams(Map params) throws IOException {
        OutputStream out = openConnection().getOutputStream();
        out.write(encode(params).getBytes("UTF-8"));
        out.close();
    }

    public String send() throws IOException {
        HttpURLConnection con = openConnection();
        try {
            int status = con.getResponseCode();
            // Any status outside 200 to 299 throws before the body is read, so an error response's
            // body is never returned.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int n;
            while ((n = in.read(buff)) != -1) {
                body.write(buff, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // Runs both after a read and after the status exception.
            con.disconnect();
        }
    }

    private static String encode(Map params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object key : params.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values go through String.valueOf, so a null value is sent as the text
            // "null"; pairs follow the map's own iteration order.
            sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return sb.toString();
    }
}
