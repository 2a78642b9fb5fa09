/*
 * Stand-in of the app's servers for the start command and tests. It is a test source of the
 * build, never part of the app: it listens on 127.0.0.1 only and is reached as the JVM's HTTP
 * proxy (and HTTPS proxy, through a CONNECT tunnel), so the app's http(s)://*.example/... URLs
 * stay as they are in the code.
 */
package com.melrevik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The stand-in server. {@link #start()} listens on a free port of 127.0.0.1 and sets
 * {@code http.proxyHost}/{@code http.proxyPort}, so every plain-http request of the JVM (OkHttp's
 * default proxy selector, {@code HttpURLConnection}) arrives here in absolute form. Each request
 * is recorded ({@link #requests()}) and answered by {@link Router}; nothing is ever forwarded.
 * <p>
 * HTTPS: {@code https.proxyHost}/{@code https.proxyPort} point at a second loopback port that
 * takes {@code CONNECT host:443}, answers {@code 200 Connection established}, then speaks TLS on
 * that socket as the named host and relays the decrypted requests to the HTTP port, where they
 * are recorded and routed like the others (by their {@code Host} header). The certificate is the
 * self-signed one in {@code stubserver/stubserver.p12} (password {@code stubserver}), made once
 * with the JDK's keytool:
 * <pre>
 * keytool -genkeypair -keystore stubserver.p12 -storetype PKCS12 -storepass stubserver \
 *     -keypass stubserver -alias stubserver -keyalg RSA -keysize 2048 -sigalg SHA256withRSA \
 *     -validity 36500 -dname "CN=*.example" \
 *     -ext "SAN=DNS:*.example,DNS:update.vendor.example,DNS:api.weixin.qq.com" \
 *     -ext "BC=ca:false" -ext "EKU=serverAuth"
 * </pre>
 * While the server runs, {@code javax.net.ssl.trustStore} (with its password and type) names a
 * copy of that keystore, so the JVM's default trust managers (a {@code TrustManagerFactory}
 * initialised with a null {@code KeyStore}, as OkHttp's default client does) trust it; the app's
 * TLS code is unchanged.
 */
public final class StubServer {
    private static final String KEYSTORE = "stubserver.p12";
    private static final String KEYSTORE_PASSWORD = "stubserver";
    private static final byte[] TUNNEL_ESTABLISHED =
            "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte[] TUNNEL_REFUSED =
            "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1);

    private final HttpServer server;
    private final ExecutorService executor;
    private final Router router;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Set<Socket> tunnelSockets = ConcurrentHashMap.newKeySet();
    private ServerSocket tunnel;
    private SSLContext tls;
    private File trustStore;

    private StubServer(HttpServer server, ExecutorService executor, Router router) {
        this.server = server;
        this.executor = executor;
        this.router = router;
    }

    /**
     * Loads the data files, starts listening and points the JVM's HTTP and HTTPS proxies and its
     * default trust store at this server.
     */
    public static StubServer start() throws IOException {
        return start(null);
    }

    /**
     * Same as {@link #start()}, answering the configuration of {@code config-<configVariant>.json}
     * laid over the default one (see {@link StubData#StubData(String)}); null for the default.
     */
    public static StubServer start(String configVariant) throws IOException {
        Router router = new Router(new StubData(configVariant));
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
        stub.startTunnel();
        return stub;
    }

    /**
     * Opens the HTTPS proxy port and sets the JVM's HTTPS proxy and trust store properties.
     */
    private void startTunnel() throws IOException {
        byte[] keyStoreBytes = StubData.resource(KEYSTORE);
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new java.io.ByteArrayInputStream(keyStoreBytes), KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot load " + KEYSTORE, e);
        }
        trustStore = File.createTempFile("stubserver", ".p12");
        trustStore.deleteOnExit();
        Files.write(trustStore.toPath(), keyStoreBytes);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptTunnels();
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            final Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            tunnelSockets.add(client);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    serveTunnel(client);
                }
            });
        }
    }

    /**
     * Answers one {@code CONNECT}, then relays the TLS session's plain bytes to the HTTP port and
     * back until either side closes.
     */
    private void serveTunnel(Socket client) {
        Socket upstream = null;
        try {
            String requestLine = readHead(client.getInputStream());
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || !"CONNECT".equalsIgnoreCase(parts[0])) {
                client.getOutputStream().write(TUNNEL_REFUSED);
                return;
            }
            String authority = parts[1];
            int colon = authority.lastIndexOf(':');
            String host = colon < 0 ? authority : authority.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
            client.getOutputStream().write(TUNNEL_ESTABLISHED);
            client.getOutputStream().flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, port, true);
            tunnelSockets.add(secure);
            secure.setUseClientMode(false);
            secure.startHandshake();
            upstream = new Socket(InetAddress.getLoopbackAddress(), port());
            tunnelSockets.add(upstream);
            final InputStream fromServer = upstream.getInputStream();
            final OutputStream toClient = secure.getOutputStream();
            final Socket[] ends = {secure, upstream};
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    relay(fromServer, toClient, ends);
                }
            });
            relay(secure.getInputStream(), upstream.getOutputStream(), ends);
        } catch (IOException | RuntimeException e) {
            closeQuietly(client);
            closeQuietly(upstream);
        }
    }

    /**
     * The request line of a proxy request; its header lines are read and skipped.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int lastFour = 0;
        int b;
        // One byte at a time up to the blank line (CR LF CR LF), so the TLS hello after it stays
        // unread.
        while (lastFour != 0x0D0A0D0A && head.size() < 16384 && (b = in.read()) != -1) {
            head.write(b);
            lastFour = (lastFour << 8) | b;
        }
        String text = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n");
        return end < 0 ? text : text.substring(0, end);
    }

    private void relay(InputStream in, OutputStream out, Socket[] ends) {
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (IOException e) {
            // One side closed: the tunnel ends.
        } finally {
            for (Socket end : ends) {
                closeQuietly(end);
            }
        }
    }

    private void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        tunnelSockets.remove(socket);
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Stops listening and clears the JVM's HTTP and HTTPS proxy and trust store settings.
     */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        try {
            tunnel.close();
        } catch (IOException e) {
            // Already closed.
        }
        for (Socket socket : tunnelSockets) {
            closeQuietly(socket);
        }
        trustStore.delete();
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

    /**
     * The SMS code the booking route last sent to the phone for the topic and not used yet.
     */
    public String bookingCode(int topicId, String phone) {
        return router.booking.issuedCode(topicId, phone);
    }

    /**
     * The last SMS or e-mail code the passport stand-in sent to the phone or address, or null.
     */
    public String passportCode(String target) {
        return router.passport.lastCode(target);
    }

    /**
     * The text of the last picture captcha the passport stand-in handed out, or null.
     */
    public String passportCaptcha() {
        return router.passport.lastCaptcha();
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
            StubReply reply = router.route(host, path, params, exchange.getRequestHeaders().getFirst("Range"),
                    exchange.getRequestHeaders().getFirst("Cookie"));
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
        for (int i = 0; reply.chunkDelayMs > 0 && i < reply.body.length; i += 64) {
            out.write(reply.body, i, Math.min(64, reply.body.length - i));
            out.flush();
            try {
                Thread.sleep(reply.chunkDelayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        if (reply.chunkDelayMs <= 0) {
            out.write(reply.body);
        }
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
            if (fileName != null) {
                // Files sent under one name (e.g. feedback[]) are kept one a line.
                String before = params.get(name);
                params.put(name, (before == null ? "" : before + "\n") + "<file " + fileName + ">");
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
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
