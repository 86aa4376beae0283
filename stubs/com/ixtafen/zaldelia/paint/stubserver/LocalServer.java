/*
 * Stand-in for the app's two outside servers, run on this machine (JDK com.sun.net.httpserver):
 * - the storage bucket that app/config/RemoteConfigUrls names (Firebase Storage:
 *   GET /v0/b/<bucket>/o/<%2F-encoded object path>?alt=media answers the object's bytes). Objects are
 *   the files of a folder under their object path: paint/config/paint_res_version_v3.config,
 *   paint/image/<code>.webp, paint/svg/<code> (a picture's package), paint/adorn/frames/<name>...
 * - the feedback service of com.ixtafen.feedback: GET /apps/<appId>/feedback.json from the same
 *   folder, POST /v2/auth answers a token for an app id, POST /v2/feedback with that token as
 *   "Bearer" stores the multipart report as a file under the folder's "uploads".
 * - the house-ad cloud config (com.ixtafen.nativead.CloudAdConfig): GET /cloud-configs/<app id>.json
 *   and the files it names, from the same folder.
 * The app finds it through the system property "paint.server" (app.config.RemoteConfigUrls.getServerUrl;
 * unset, http://127.0.0.1:8790); start() sets it to this server.
 */
package com.ixtafen.zaldelia.paint.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {
    /** The system property the app reads its servers' base URL from (app.config.RemoteConfigUrls.getServerUrl). */
    public static final String SERVER_PROPERTY = "paint.server";

    private static final Pattern APP_ID = Pattern.compile("\"app_id\"\\s*:\\s*\"([^\"]*)\"");

    private final File root;
    private final List<String> tokens = new ArrayList<>();
    private HttpServer server;

    /** Serves the files under root. */
    public LocalServer(File root) {
        this.root = root;
    }

    /** Listens on 127.0.0.1 at the port (0: any free one) and points the app at it. */
    public LocalServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v0/b/", this::bucket);
        server.createContext("/apps/", this::file);
        server.createContext("/cloud-configs/", this::file);
        server.createContext("/v2/auth", this::auth);
        server.createContext("/v2/feedback", this::feedback);
        server.start();
        System.setProperty(SERVER_PROPERTY, url());
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops answering; the port is closed until start is called again. */
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The stored reports, oldest first. */
    public List<File> reports() {
        File[] files = new File(root, "uploads").listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return Arrays.asList(files);
    }

    private void bucket(HttpExchange exchange) throws IOException {
        // /v0/b/<bucket>/o/<object path, folders written as %2F>
        String raw = exchange.getRequestURI().getRawPath();
        int o = raw.indexOf("/o/");
        if (o < 0) {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found.\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        serve(exchange, URLDecoder.decode(raw.substring(o + 3), "UTF-8"));
    }

    private void file(HttpExchange exchange) throws IOException {
        serve(exchange, exchange.getRequestURI().getPath().substring(1));
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not Found.\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private void auth(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Matcher matcher = APP_ID.matcher(body);
        if (!"POST".equals(exchange.getRequestMethod()) || !matcher.find() || matcher.group(1).isEmpty()) {
            send(exchange, 401, "{\"error\":{\"status\":401,\"message\":\"unknown app\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.add(token);
        }
        send(exchange, 200, ("{\"data\":{\"access_token\":\"" + token + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    private void feedback(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean known;
        synchronized (tokens) {
            known = authorization != null && tokens.contains(authorization.replaceFirst("^Bearer ", ""));
        }
        if (!known) {
            send(exchange, 401, "{\"error\":{\"status\":401,\"message\":\"bad token\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (type == null || !type.startsWith("multipart/form-data")) {
            send(exchange, 400, "{\"error\":{\"status\":400,\"message\":\"not multipart\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File uploads = new File(root, "uploads");
        uploads.mkdirs();
        String id = System.currentTimeMillis() + "-" + UUID.randomUUID();
        Files.write(new File(uploads, id + ".multipart").toPath(), body);
        send(exchange, 200, ("{\"data\":{\"id\":\"" + id + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
