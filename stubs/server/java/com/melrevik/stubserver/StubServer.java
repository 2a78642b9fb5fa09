/*
 * Stand-in of the app's servers for the start command and tests. It is a test source of the
 * build, never part of the app: it listens on 127.0.0.1 only and is reached as the JVM's HTTP
 * proxy, so the app's http://*.example/... URLs stay as they are in the code.
 */
package com.melrevik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The stand-in server. {@link #start()} listens on a free port of 127.0.0.1 and sets
 * {@code http.proxyHost}/{@code http.proxyPort}, so every plain-http request of the JVM (OkHttp's
 * default proxy selector, {@code HttpURLConnection}) arrives here in absolute form. Each request
 * is recorded ({@link #requests()}) and answered by {@link Router}; nothing is ever forwarded.
 * HTTPS URLs are not proxied and stay unanswered.
 */
public final class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    private StubServer(HttpServer server, ExecutorService executor, Router router) {
        this.server = server;
        this.executor = executor;
        this.router = router;
    }

    /**
     * Loads the data files, starts listening and points the JVM's HTTP proxy at this server.
     */
    public static StubServer start() throws IOException {
        Router router = new Router(new StubData());
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        httpServer.setExecutor(executor);
        final StubServer stub = new StubServer(httpServer, executor, router);
        httpServer.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        httpServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Stops listening and clears the JVM's HTTP proxy settings.
     */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Every request received so far, oldest first.
     */
    public List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Parameter maps posted to a storing route (logs, feedback, comments, reports, switch
     * states), oldest first.
     */
    public List<Map<String, String>> posted(String c, String d) {
        return router.posted(c, d);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();

            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(uri.getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), body, params);

            requests.add(new RecordedRequest(exchange.getRequestMethod(), host, path, params));
            StubReply reply = router.route(host, path, params, exchange.getRequestHeaders().getFirst("Range"));
            send(exchange, reply);
        } catch (RuntimeException e) {
            send(exchange, StubReply.text(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, StubReply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            exchange.sendResponseHeaders(reply.status, -1);
            return;
        }
        if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
            return;
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Adds the body's parameters: URL-encoded forms, the text fields of multipart forms (file
     * parts are noted as {@code <file name>}), and any other body as {@code _body}.
     */
    private static void parseBody(String contentType, byte[] body, Map<String, String> params) {
        if (body.length == 0) {
            return;
        }
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body, params);
        } else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        } else {
            params.put("_body", new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void parseUrlEncoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so text parts can be turned back into UTF-8 below.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            if (name == null) {
                continue;
            }
            String fileName = headerValue(headers, "filename");
            params.put(name, fileName != null ? "<file " + fileName + ">"
                    : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int start = at + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }
}
