// Stand-in for the company server, the ticket server and Firebase's installation and Remote Config
// servers, which cannot be reached here (see the class comment below and the README).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the outside servers the app talks to: the company server, the ticket server, and
 * Firebase's installation and Remote Config servers. It listens on port 443 of -Dstub.ip (127.0.0.1)
 * with its own certificate; a hosts file and a trust store given to the JVM send the app's fixed
 * hosts here.
 * Every path is served on any host. State comes from the data file named by -Dstub.data.
 * Control: POST /__stub/reset reloads the data file; POST /__stub/set overrides Remote Config values,
 * or, with idcrd=..., an employee's fields (modid.CODE=A|X, stngs.KEY=.., emp_stngs.KEY=.., pass=..);
 * its keys locations.N.KEY=.. set a field of master location N;
 * GET /__stub/dump returns the state; POST /__stub/fail with path=NAME (and code=N) makes the next request
 * to that endpoint fail: the connection closes with no reply, or the reply has HTTP status N.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String IP = System.getProperty("stub.ip", "127.0.0.1");
    private static ServerSocket server;
    private static Endpoints ep;
    private static final Map<String, Integer> failNext = new HashMap<>();

    /** Starts the server once per JVM; a copy loaded by another class loader defers to the system one. */
    public static void ensureStarted() {
        ClassLoader sys = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() != sys) {
            try {
                Class<?> c = Class.forName(StubServer.class.getName(), true, sys);
                if (c != StubServer.class) {
                    c.getMethod("ensureStarted").invoke(null);
                    return;
                }
            } catch (ClassNotFoundException e) {
                // not on the system class path: start from this loader
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (StubServer.class) {
            // another JVM (say, a second build) may hold the port with a certificate this JVM does
            // not trust: wait for it to go away
            long deadline = System.currentTimeMillis() + 600_000;
            while (server == null) {
                try {
                    int there = listener();
                    if (there == 1) return;
                    if (there == 0) start();
                    else if (System.currentTimeMillis() > deadline) throw new IllegalStateException(IP + ":443 is held by an untrusted server");
                    else Thread.sleep(1000);
                } catch (BindException e) {
                    // lost a race for the port: look again
                } catch (Exception e) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
        }
    }

    /** 0: nothing listens on port 443; 1: a server this JVM trusts; 2: another or a stuck server. */
    private static int listener() {
        try (Socket s = new Socket(IP, 443)) {
            s.setSoTimeout(10_000);
            try (SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(s, "localhost", 443, false)) {
                tls.startHandshake();
                return 1;
            }
        } catch (SSLException | SocketTimeoutException e) {
            return 2;
        } catch (IOException e) {
            return 0;
        }
    }

    private static void start() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-net/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Under Robolectric Conscrypt is the first security provider, and the JDK's own TLS then fails
        // (its tables of named groups go through Conscrypt): serve TLS with Conscrypt there too.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        reset();
        ServerSocket ss = ssl.getServerSocketFactory().createServerSocket(443, 64, InetAddress.getByName(IP));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        server = ss;
    }

    private static synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server-data.json"))), StandardCharsets.UTF_8);
        JsonObject st = JsonParser.parseString(text).getAsJsonObject();
        Endpoints.resolveDates(st);
        Map<String, byte[]> files = new HashMap<>();
        JsonObject seed = st.has("files") ? st.remove("files").getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        ep = new Endpoints(st, files);
        failNext.clear();
    }

    /** HTTP/1.1 with keep-alive on one connection (the JDK's HttpServer reads "//we_x" as an authority). */
    private static void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = new BufferedOutputStream(sock.getOutputStream());
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                Map<String, String> h = new HashMap<>();
                for (String l; (l = readLine(in)) != null && !l.isEmpty(); )
                    h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
                    while (!readLine(in).isEmpty()) ; // trailers
                } else body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
                Object[] r = respond(rl[0], rl[1].split("\\?")[0], h, body.toByteArray());
                if (r == null) return;
                byte[] data = (byte[]) r[2];
                out.write(("HTTP/1.1 " + r[0] + (r[0].equals(200) ? " OK" : " Not Found") + "\r\nContent-Type: " + r[1]
                        + "\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(data);
                out.flush();
                if ("close".equalsIgnoreCase(h.get("connection"))) return;
            }
        } catch (IOException | RuntimeException e) {
            // client went away or timed out
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    /** Returns {status code, content type, body}. */
    private static Object[] respond(String method, String target, Map<String, String> h, byte[] body) throws IOException {
        String json = "application/json; charset=utf-8";
        try {
            String path = target.replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (Boolean.getBoolean("stub.verbose")) System.err.println("[stub] " + method + " " + h.get("host") + target);
            Integer code;
            synchronized (StubServer.class) {
                code = failNext.remove(last);
            }
            if (code != null) return code == 0 ? null : new Object[]{code, json, new byte[0]};
            if ("gzip".equalsIgnoreCase(h.get("content-encoding"))) body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (StubServer.class) {
                    data = ep.files.get(last);
                }
                String type = Files.probeContentType(Paths.get(last));
                return new Object[]{data == null ? 404 : 200, type == null ? "application/octet-stream" : type, data == null ? new byte[0] : data};
            }
            String type = h.getOrDefault("content-type", "");
            Map<String, String> f = new LinkedHashMap<>();
            Map<String, Endpoints.Upload> up = new LinkedHashMap<>();
            if (type.startsWith("multipart/")) multipart(body, type, f, up);
            else if (type.startsWith("application/x-www-form-urlencoded")) form(body, charset(type, h.get("user-agent")), f);
            Object reply;
            synchronized (StubServer.class) {
                if (path.startsWith("/__stub/")) reply = control(last, f);
                else if (last.equals("installations")) {
                    String fid = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("fid").getAsString();
                    reply = Endpoints.o("name", path.replaceFirst("^/v1/", "") + "/" + fid, "fid", fid, "refreshToken", "r",
                            "authToken", Endpoints.o("token", "t", "expiresIn", "604800s"));
                } else if (last.equals("authTokens:generate")) reply = Endpoints.o("token", "t", "expiresIn", "604800s");
                else if (last.equals("firebase:fetch")) reply = Endpoints.o("entries", ep.st.get("remote_config"), "state", "UPDATE");
                else reply = ep.handle(last, f, up);
            }
            if (reply == null) reply = Endpoints.o("status", "false", "type", "Error", "msg", "Unknown request " + path);
            return new Object[]{200, json, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8)};
        } catch (Exception e) {
            e.printStackTrace();
            return new Object[]{200, json, GSON.toJson(Endpoints.o("status", "false", "type", "Error", "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8)};
        }
    }

    private static Object control(String what, Map<String, String> f) throws IOException {
        switch (what) {
            case "reset":
                reset();
                break;
            case "dump":
                return ep.st;
            case "fail":
                failNext.put(f.get("path"), Integer.parseInt(f.getOrDefault("code", "0")));
                break;
            case "set":
                JsonObject e = f.containsKey("idcrd") ? ep.emp(f.get("idcrd")) : null;
                for (Map.Entry<String, String> kv : f.entrySet()) {
                    String[] loc = kv.getKey().split("\\.", 3);
                    if (loc[0].equals("locations")) { ep.st.getAsJsonArray("locations").get(Integer.parseInt(loc[1])).getAsJsonObject().addProperty(loc[2], kv.getValue()); continue; }
                    if (e == null) ep.st.getAsJsonObject("remote_config").addProperty(kv.getKey(), kv.getValue());
                    else if (!kv.getKey().equals("idcrd")) ep.setEmployee(e, kv.getKey(), kv.getValue());
                }
                break;
            default:
                return null;
        }
        return Endpoints.o("status", "true");
    }

    /** The Content-Type charset if given; else OkHttp forms are UTF-8 and Apache forms ISO-8859-1. */
    private static Charset charset(String type, String agent) {
        Matcher m = Pattern.compile("charset=\"?([^;\"]+)", Pattern.CASE_INSENSITIVE).matcher(type);
        if (m.find()) return Charset.forName(m.group(1).trim());
        return agent != null && agent.toLowerCase().startsWith("okhttp") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
    }

    private static void form(byte[] body, Charset cs, Map<String, String> f) {
        for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> f, Map<String, Endpoints.Upload> up) {
        Matcher bm = Pattern.compile("boundary=\"?([^;\"]+)").matcher(type);
        if (!bm.find()) return;
        // ISO-8859-1 maps bytes one to one, so string offsets are byte offsets
        String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int sep = part.indexOf("\r\n\r\n");
            String head = part.substring(0, sep);
            byte[] data = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) up.put(name.group(1), new Endpoints.Upload(file.group(1), data));
                else f.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }
}
