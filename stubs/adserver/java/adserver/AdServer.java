/*
 * Stand-in for the ad network's servers, which this project does not rebuild. The JVM reaches it
 * as its HTTP proxy, so the SDK's own URLs stay as they are. It answers every request with the
 * file www/<host>/<path> (port and query dropped; 404 when there is none) and logs each request.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class AdServer implements HttpHandler {
    private final File root;
    private final HttpServer server;
    private final List<String> log = new ArrayList<String>();

    /** Serves the files under root, on a free port of this machine. */
    public AdServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public AdServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public File getRoot() {
        return root;
    }

    /** Each request so far: method, full URL and body, space-separated. */
    public synchronized List<String> getLog() {
        return new ArrayList<String>(log);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        }
        String url = "http://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        synchronized (this) {
            log.add(exchange.getRequestMethod() + " " + url + " " + body);
        }
        File file = new File(new File(root, host), uri.getPath());
        byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
