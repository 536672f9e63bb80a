// Stand-in server for the KS app's backend, written for this project's tests and start: not the real
// service. It answers the content API, CAS sign-in, the ring-back-tone shop, images and audio on
// 127.0.0.1 ports 80 and 443 for the host names the app's code names (see stubs/hosts).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Entry point: {@link #ensureRunning()} for tests and the start, {@link #main} to run it alone,
 * {@link #data()} and {@link #reset()} for tests.
 */
public class StubServer {

    /** Content API (BASE_URL api.backend.example/st-api/, and AppUtils.appendBaseUrl's api.example). */
    static final List<String> API_HOSTS = List.of("api.backend.example", "api.example");
    /** Ring-back-tone shop (RBT_URL). */
    static final List<String> RBT_HOSTS = List.of("tones.media.example");
    /** CAS: KAS_URL (serviceValidate) and KAS_LOGIN_URL (login page). */
    static final List<String> CAS_HOSTS = List.of("sso.operator.example", "account.operator.example");
    /** Images and audio: MUSIC_URL/IMAGES_URL, AppUtils' images and music-test hosts, the home banners. */
    static final List<String> MEDIA_HOSTS = List.of("cdn.media.example", "images.example", "api.music-service.example", "music-test.example");
    /** Plain pages: the CAS service and redirect hosts and the web links the app opens. */
    static final List<String> PAGE_HOSTS = List.of("portal.backend.example", "back.music-backend.example", "api.tunes-portal.example",
            "api.streaming.example", "operator.example", "music-club.example");
    /** The base of the image and audio URLs the API hands out. */
    static final String MEDIA_URL = "http://cdn.media.example";
    static final String STORE_PASSWORD = "changeit";

    private static final Data DATA = new Data();
    private static StubServer instance;

    private final boolean local;
    private HttpServer http;
    private HttpsServer https;
    private final Api api = new Api();
    /** CAS tickets issued and not yet validated: ticket -> {user, service}. */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StubServer(boolean local) { this.local = local; }

    static List<String> allHosts() {
        List<String> all = new ArrayList<>();
        for (List<String> l : List.of(API_HOSTS, RBT_HOSTS, CAS_HOSTS, MEDIA_HOSTS, PAGE_HOSTS)) all.addAll(l);
        return all;
    }

    /**
     * Starts the server in this JVM unless 127.0.0.1:80 and :443 already answer (another JVM runs it;
     * then nothing is started and {@link #data()} of this JVM does not reach that server). Either way
     * this JVM is made to trust the server's certificate.
     */
    public static synchronized StubServer ensureRunning() {
        if (instance != null) return instance;
        try {
            File dir = workDir();
            File keystore = ensureKeystore(dir);
            trust(dir, keystore);
            if (answers(80) && answers(443)) {
                instance = new StubServer(false);
            } else {
                StubServer s = new StubServer(true);
                s.start(keystore);
                instance = s;
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    /** The catalogue and per-subscriber state of the server running in this JVM. */
    public static Data data() { return DATA; }

    /** Clears all per-subscriber state and the CAS tickets. */
    public static synchronized void reset() {
        DATA.reset();
        if (instance != null) instance.tickets.clear();
    }

    /** True when this JVM runs the server (false when another process held the ports). */
    public boolean isLocal() { return local; }

    /** Stops the server if this JVM started it. */
    public static synchronized void stop() {
        if (instance != null && instance.local) {
            instance.http.stop(0);
            instance.https.stop(0);
        }
        instance = null;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = ensureRunning();
        if (!s.isLocal()) {
            System.err.println("stub server: ports 80 and 443 already answer; not started");
            return;
        }
        System.out.println("stub server listening on 127.0.0.1:80 and :443 for " + allHosts());
        Thread.currentThread().join();
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- TLS

    static File workDir() {
        File dir = new File(System.getProperty("stubserver.dir", new File(System.getProperty("java.io.tmpdir"), "ks-stub-server").getPath()));
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("cannot create " + dir);
        return dir;
    }

    /** Makes a self-signed key pair with every host name as SAN, once, with the JDK's keytool. */
    static synchronized File ensureKeystore(File dir) throws Exception {
        List<String> hosts = allHosts();
        File ks = new File(dir, "server-" + Integer.toHexString(hosts.hashCode()) + ".p12");
        if (ks.isFile()) return ks;
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : hosts) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        san.append(",dns:localhost,ip:127.0.0.1");
        File tmp = new File(dir, ks.getName() + ".tmp");
        tmp.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=KS stub server", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", tmp.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 || !tmp.renameTo(ks)) throw new IllegalStateException("keytool failed: " + out);
        return ks;
    }

    /**
     * Writes a trust store holding the JDK's CAs plus the stub certificate, points
     * javax.net.ssl.trustStore at it and makes an SSLContext over it the JVM default.
     */
    static void trust(File dir, File keystore) throws Exception {
        KeyStore server = load(keystore);
        Certificate cert = server.getCertificate("stub");
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            KeyStore defaults = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) { defaults.load(in, null); }
            for (Enumeration<String> e = defaults.aliases(); e.hasMoreElements(); ) {
                String a = e.nextElement();
                if (defaults.isCertificateEntry(a)) ts.setCertificateEntry(a, defaults.getCertificate(a));
            }
        }
        ts.setCertificateEntry("ks-stub-server", cert);
        File tsFile = new File(dir, "truststore-" + keystore.getName());
        File tmp = new File(dir, tsFile.getName() + "." + ProcessHandle.current().pid());
        try (OutputStream out = new FileOutputStream(tmp)) { ts.store(out, STORE_PASSWORD.toCharArray()); }
        if (!tmp.renameTo(tsFile)) throw new IOException("cannot write " + tsFile);
        System.setProperty("javax.net.ssl.trustStore", tsFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    private static KeyStore load(File f) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) { ks.load(in, STORE_PASSWORD.toCharArray()); }
        return ks;
    }

    private void start(File keystore) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keystore), STORE_PASSWORD.toCharArray());
        SSLContext serverCtx = SSLContext.getInstance("TLS");
        serverCtx.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCtx));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
        }
        // started from a daemon thread, the servers' dispatcher threads are daemons too, so a test JVM can end
        Thread starter = new Thread(() -> { http.start(); https.start(); }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    // ---------------------------------------------------------------- dispatch

    /** One request: method, host (no port), decoded path segments, query and body. */
    static class Req {
        String method, host, path;
        List<String> seg = new ArrayList<>();
        Map<String, String> q = new LinkedHashMap<>();
        byte[] body;
        HttpExchange ex;

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String bodyText() { return new String(body, StandardCharsets.UTF_8); }
    }

    /** A reply; body may be null when {@link #stream} writes it. */
    static class Resp {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
        Media.Wav stream;

        static Resp of(int code, String type, String text) {
            Resp r = new Resp();
            r.code = code;
            r.type = type;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Resp json(String json) { return of(200, "application/json;charset=UTF-8", json); }
        static Resp text(String text) { return of(200, "text/plain;charset=UTF-8", text); }
        static Resp html(String html) { return of(200, "text/html;charset=UTF-8", html); }
        static Resp status(int code, String why) { return of(code, "text/plain;charset=UTF-8", why); }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i)).trim();
            q.put(k, i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return q;
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req req = new Req();
            req.ex = ex;
            req.method = ex.getRequestMethod().toUpperCase();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            req.path = ex.getRequestURI().getRawPath();
            for (String s : req.path.split("/")) if (!s.isEmpty()) req.seg.add(decode(s));
            req.q = parseQuery(ex.getRequestURI().getRawQuery());
            req.body = ex.getRequestBody().readAllBytes();
            if (API_HOSTS.contains(req.host) || RBT_HOSTS.contains(req.host)) r = api.handle(req);
            else if (CAS_HOSTS.contains(req.host)) r = cas(req);
            else if (MEDIA_HOSTS.contains(req.host)) r = Media.handle(req, DATA);
            else if (PAGE_HOSTS.contains(req.host)) r = page(req);
            else r = Resp.status(404, "unknown host " + req.host);
        } catch (Exception e) {
            e.printStackTrace();
            r = Resp.status(500, "stub server error: " + e);
        }
        send(ex, r);
    }

    private static void send(HttpExchange ex, Resp r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        try (OutputStream out = ex.getResponseBody()) {
            if (r.stream != null) {
                ex.sendResponseHeaders(r.code, head ? -1 : r.stream.length());
                if (!head) r.stream.write(out);
            } else {
                boolean empty = head || r.body.length == 0 || r.code == 204 || r.code == 304;
                ex.sendResponseHeaders(r.code, empty ? -1 : r.body.length);
                if (!empty) out.write(r.body);
            }
        } catch (IOException ignored) {
            // the client went away (a player reading part of a file)
        }
        ex.close();
    }

    // ---------------------------------------------------------------- CAS

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Resp cas(Req req) {
        String last = req.seg.isEmpty() ? "" : req.seg.get(req.seg.size() - 1);
        if (req.seg.size() == 2 && req.seg.get(0).equals("cas") && last.equals("login")) {
            Map<String, String> p = new LinkedHashMap<>(req.q);
            if (req.method.equals("POST")) p.putAll(parseQuery(req.bodyText()));
            String service = p.getOrDefault("service", "");
            String user = p.getOrDefault("username", "").trim();
            // Unlike a real CAS server, this login never asks for or checks a password: any
            // non-empty user name gets a ticket. It also sets no single-sign-on cookie, so every
            // visit without a user name shows the form again, where a CAS server with a live
            // sign-in session would issue a ticket at once.
            if (user.isEmpty() || service.isEmpty()) return loginPage(service, p.getOrDefault("locale", ""),
                    p.containsKey("username") ? "Enter a user name." : service.isEmpty() ? "No service given." : "");
            String ticket = "ST-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
            // A ticket stays here until it is validated or reset() clears the map, with no time
            // limit, whereas a CAS server lets an unused service ticket expire soon after it is
            // issued.
            tickets.put(ticket, new String[]{user, service});
            Resp r = Resp.status(302, "");
            r.headers.put("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
            return r;
        }
        if (req.seg.size() == 2 && req.seg.get(0).equals("cas") && last.equals("serviceValidate")) {
            // a ticket passes once, for the service it was issued to
            String ticket = req.q.getOrDefault("ticket", "");
            String[] issued = tickets.remove(ticket);
            String ns = "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">\n";
            // Every failure here answers with the code INVALID_TICKET. The CAS protocol uses other
            // codes for two of these cases: INVALID_SERVICE for a valid ticket presented with a
            // different service, and INVALID_REQUEST when the ticket or service parameter is
            // missing.
            if (issued == null || !issued[1].equals(req.q.getOrDefault("service", ""))) {
                return Resp.of(200, "application/xml;charset=UTF-8", ns + "  <cas:authenticationFailure code=\"INVALID_TICKET\">Ticket "
                        + esc(ticket) + " not recognized</cas:authenticationFailure>\n</cas:serviceResponse>\n");
            }
            return Resp.of(200, "application/xml;charset=UTF-8", ns + "  <cas:authenticationSuccess>\n"
                    + "    <cas:user>" + esc(issued[0]) + "</cas:user>\n"
                    + "    <cas:rememberMe>false</cas:rememberMe>\n"
                    + "    <cas:authenticationType>UsernamePasswordCredential</cas:authenticationType>\n"
                    + "    <cas:grantingTicket>TGT-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "</cas:grantingTicket>\n"
                    + "  </cas:authenticationSuccess>\n</cas:serviceResponse>\n");
        }
        // Logout only shows a page, since no sign-in session exists in this stub to end, and any
        // query parameters are ignored.
        if (req.seg.size() == 2 && req.seg.get(0).equals("cas") && last.equals("logout")) {
            return Resp.html("<html><body><p>Signed out.</p></body></html>");
        }
        return Resp.status(404, "no such CAS page");
    }

    private static Resp loginPage(String service, String locale, String error) {
        return Resp.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Sign in</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>\n"
                + "<h1>Sign in (stand-in)</h1>\n" + (error.isEmpty() ? "" : "<p class=\"error\">" + esc(error) + "</p>\n")
                + "<form id=\"fm1\" method=\"post\" action=\"/cas/login\">\n"
                + "<label for=\"username\">User name</label> <input id=\"username\" name=\"username\" type=\"text\" autocomplete=\"off\">\n"
                + "<input type=\"hidden\" name=\"service\" value=\"" + esc(service) + "\">\n"
                + "<input type=\"hidden\" name=\"locale\" value=\"" + esc(locale) + "\">\n"
                + "<button type=\"submit\" name=\"submit\">Sign in</button>\n</form>\n</body></html>\n");
    }

    /** The CAS service and web-link hosts: a plain page naming what was asked. */
    private static Resp page(Req req) {
        String ticket = req.q.get("ticket");
        return Resp.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(req.host) + "</title></head><body>\n"
                + "<p>Stand-in page for " + esc(req.host + req.path) + ".</p>\n"
                + (ticket == null ? "" : "<p>Signed in; ticket " + esc(ticket) + ".</p>\n") + "</body></html>\n");
    }

    // ---------------------------------------------------------------- media

    /** Generated images (PNG) and audio (WAV). */
    static class Media {
        private static final Map<Integer, byte[]> PNGS = new ConcurrentHashMap<>();

        static Resp handle(Req req, Data data) throws IOException {
            String p = req.path.toLowerCase();
            if (p.startsWith("/music/") || p.endsWith(".wav") || p.endsWith(".mp3")) {
                String name = req.seg.isEmpty() ? "" : req.seg.get(req.seg.size() - 1).replaceFirst("\\.[a-zA-Z0-9]+$", "");
                Data.Melody m;
                try { m = data.melodies.get(Long.parseLong(name)); } catch (NumberFormatException e) { m = null; }
                if (m == null) return Resp.status(404, "no such melody file");
                return wav(req, m.duration);
            }
            if (req.method.equals("GET") || req.method.equals("HEAD")) {
                Resp r = new Resp();
                r.type = "image/png";
                r.body = png(req.path.hashCode());
                return r;
            }
            return Resp.status(405, "method not allowed");
        }

        /** A 16x16 PNG of one colour picked from the path, so different items look different. */
        static byte[] png(int seed) throws IOException {
            int[] colours = {0x3F51B5, 0xE91E63, 0x009688, 0xFF9800, 0x795548, 0x607D8B, 0x8BC34A, 0x9C27B0};
            int c = colours[Math.floorMod(seed, colours.length)];
            byte[] cached = PNGS.get(c);
            if (cached != null) return cached;
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, c);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            PNGS.put(c, out.toByteArray());
            return out.toByteArray();
        }

        static Resp wav(Req req, int seconds) {
            Wav w = new Wav(seconds);
            Resp r = new Resp();
            r.type = "audio/wav";
            r.headers.put("Accept-Ranges", "bytes");
            String range = req.header("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ab = range.substring(6).split("-", -1);
                long from = Long.parseLong(ab[0]);
                long to = ab[1].isEmpty() ? w.total - 1 : Math.min(Long.parseLong(ab[1]), w.total - 1);
                if (from >= w.total || from > to) {
                    Resp bad = Resp.status(416, "");
                    bad.headers.put("Content-Range", "bytes */" + w.total);
                    return bad;
                }
                w.from = from;
                w.to = to;
                r.code = 206;
                r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + w.total);
            }
            r.stream = w;
            return r;
        }

        /** RIFF/WAVE, 8000 Hz, mono, 8-bit PCM: a quiet 440 Hz tone lasting the melody's duration. */
        static class Wav {
            static final int RATE = 8000;
            final long dataSize, total;
            long from, to;

            Wav(int seconds) {
                dataSize = (long) RATE * seconds;
                total = 44 + dataSize;
                to = total - 1;
            }

            long length() { return to - from + 1; }

            byte[] header() {
                byte[] h = new byte[44];
                put(h, 0, "RIFF"); le(h, 4, total - 8, 4); put(h, 8, "WAVE"); put(h, 12, "fmt ");
                le(h, 16, 16, 4); le(h, 20, 1, 2); le(h, 22, 1, 2); le(h, 24, RATE, 4); le(h, 28, RATE, 4);
                le(h, 32, 1, 2); le(h, 34, 8, 2); put(h, 36, "data"); le(h, 40, dataSize, 4);
                return h;
            }

            static void put(byte[] b, int at, String s) { System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, at, 4); }
            static void le(byte[] b, int at, long v, int n) { for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i)); }

            static byte sample(long i) { return (byte) (128 + Math.round(6 * Math.sin(2 * Math.PI * 440 * i / RATE))); }

            void write(OutputStream out) throws IOException {
                byte[] head = header();
                byte[] buf = new byte[8192];
                long pos = from;
                while (pos <= to) {
                    int n = (int) Math.min(buf.length, to - pos + 1);
                    for (int k = 0; k < n; k++, pos++) buf[k] = pos < 44 ? head[(int) pos] : sample(pos - 44);
                    out.write(buf, 0, n);
                }
            }
        }
    }

    static String mediaUrl(String path) { return path == null ? "" : MEDIA_URL + path; }
}
