// Stand-in for the app's own PHP server (AppConst.URL_SEVER + /public_html/android_ads/), over TLS, reached through the JVM's
// https proxy setting by a CONNECT tunnel on the proxy port.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Theme lists from catalogue.tsv (likes kept in memory), ads.tsv, music.tsv; any other path is a file of the data folder. */
public class StubServer {
    static final String BASE = "/public_html/android_ads/";
    static final String[] THEME_KEYS = {"id", "text_name", "link", "icon", "lock", "youtube", "download_count", "music", "like_photo", "size_mb"};
    static final String OK = "{\"success\":1}", FAIL = "{\"success\":0}";
    private static boolean started;

    private final Path data;
    private final List<Map<String, String>> themes;

    StubServer(Path data) throws IOException {
        this.data = data;
        themes = table("catalogue.tsv");
    }

    /** Starts the server once per JVM on https.proxyPort; a port already bound by another classloader's copy is left alone. */
    public static synchronized void ensureStarted() {
        if (started) return;
        try {
            start();
        } catch (BindException e) { // already serving in this JVM
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        started = true;
    }

    /** The proxy port takes CONNECT, tunnelled to the TLS server (key made by build/resources.sh) on another loopback port. */
    static ServerSocket start() throws IOException, GeneralSecurityException {
        StubServer stub = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath().normalize());
        HttpsConfigurator tls = new HttpsConfigurator(tls());
        ServerSocket proxy = new ServerSocket(Integer.getInteger("https.proxyPort", 18089), 50, InetAddress.getLoopbackAddress());
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(tls);
        https.createContext("/", stub::handle);
        https.setExecutor(pool);
        Thread starter = new Thread(https::start); // the dispatcher thread inherits daemon, so the JVM can still exit
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> tunnel(client, https.getAddress().getPort(), pool));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return proxy;
    }

    static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] pass = "stubtls".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS"); // the first provider's: under Robolectric Conscrypt, with which the JDK's own TLS fails to start
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** Reads a proxy request's head; a CONNECT opens a tunnel to the TLS server, anything else is closed. */
    static void tunnel(Socket client, int httpsPort, ExecutorService pool) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) throw new EOFException();
                head.write(b);
            }
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) throw new IOException("not a CONNECT");
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until either side ends, then closes both. */
    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) { // the other direction closed first
        }
        try {
            from.close();
            to.close();
        } catch (IOException e) {
        }
    }

    public static void main(String[] args) throws Exception {
        ServerSocket proxy = start();
        System.out.println("StubServer on " + proxy.getLocalSocketAddress());
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            p = p.startsWith(BASE) ? p.substring(BASE.length()) : p.replaceFirst("^/+", "");
            Map<String, String> form = form(ex);
            Comparator<Map<String, String>> byDate = Comparator.comparing(m -> m.get("date"));
            switch (p) {
                case "get_all_magic_theme.php": json(ex, list(form, byDate.reversed())); return;
                case "get_all_magic_theme_oldest.php": json(ex, list(form, byDate)); return;
                case "get_all_magic_theme_popular.php":
                    json(ex, list(form, Comparator.comparing((Map<String, String> m) -> Integer.parseInt(m.get("like_photo"))).reversed()));
                    return;
                case "update_like_add_magic.php": json(ex, like(form.get("link"), 1)); return;
                case "update_like_sub_magic.php": json(ex, like(form.get("link"), -1)); return;
                case "get_all_ads.php": json(ex, rows(table("ads.tsv"), "table_ads", "pid", "name", "image", "link")); return;
                case "get_all_music.php": json(ex, rows(table("music.tsv"), "table_music", "id", "name", "file")); return;
                default:
            }
            Path f = data.resolve(p).normalize();
            if (!f.startsWith(data) || !Files.isRegularFile(f)) {
                send(ex, 404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, p.endsWith(".json") ? "application/json" : p.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized String list(Map<String, String> form, Comparator<Map<String, String>> order) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> t : themes)
            if (t.get("style").equals(form.get("style"))) out.add(t);
        out.sort(order);
        return rows(out, "table_magic_slideshow", THEME_KEYS);
    }

    synchronized String like(String link, int delta) {
        for (Map<String, String> t : themes)
            if (t.get("link").equals(link)) {
                t.put("like_photo", String.valueOf(Integer.parseInt(t.get("like_photo")) + delta));
                return OK;
            }
        return FAIL;
    }

    /** Rows of a tab-separated file whose first line names the columns. */
    List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> out = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] v = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < v.length ? v[i] : "");
            out.add(row);
        }
        return out;
    }

    static String rows(List<Map<String, String>> rows, String table, String... keys) {
        if (rows.isEmpty()) return FAIL;
        StringBuilder b = new StringBuilder("{\"success\":1,\"" + table + "\":[");
        for (int r = 0; r < rows.size(); r++) {
            b.append(r == 0 ? "{" : ",{");
            for (int k = 0; k < keys.length; k++)
                b.append(k == 0 ? "" : ",").append(quote(keys[k])).append(':').append(quote(rows.get(r).getOrDefault(keys[k], "")));
            b.append('}');
        }
        return b.append("]}").toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        return b.append('"').toString();
    }

    /** Fields of the query string and of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> out = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
