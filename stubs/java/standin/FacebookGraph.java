/*
 * Stand-in for Facebook's Graph server (graph.facebook.com), which can't be had here: a java.net URL
 * handler for the JVM of a test or of the start, installed before the Facebook SDK starts. It holds
 * a small directory of users and friendships, signs one of them in through the SDK's own setters,
 * and answers /me with the fields asked and /{id}/picture with a plain picture, computed from the
 * directory; anything else gets a Graph error. Every other http(s) host fails at once with
 * UnknownHostException, so nothing leaves this machine.
 */
package standin;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public final class FacebookGraph {
    /** JVM-wide slot: the factory is installed once per JVM, but each Robolectric sandbox (class loader) re-points it. */
    private static final String SLOT = "standin.FacebookGraph.open";
    private static final Map<String, String[]> USERS = new LinkedHashMap<>();      // id -> {name, gender}
    private static final Map<String, Set<String>> FRIENDS = new HashMap<>();

    public static synchronized void reset() { USERS.clear(); FRIENDS.clear(); }
    public static synchronized void addUser(String id, String name, String gender) {
        USERS.put(id, new String[] {name, gender});
        FRIENDS.putIfAbsent(id, new LinkedHashSet<>());
    }
    public static synchronized void befriend(String a, String b) { FRIENDS.get(a).add(b); FRIENDS.get(b).add(a); }

    public static void signIn(String id) {
        String name;
        synchronized (FacebookGraph.class) { name = USERS.get(id)[0]; }
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + id, FacebookSdk.getApplicationId(), id,
                null, null, null, null, null, null));
        Profile.setCurrentProfile(null);   // 4.42's Profile.equals NPEs (null middle name) when switching users
        Profile.setCurrentProfile(new Profile(id, first(name), null, last(name), name, null));
    }

    public static void install() {
        Properties jvm = System.getProperties();
        synchronized (jvm) {
            if (jvm.get(SLOT) == null)
                URL.setURLStreamHandlerFactory(p -> p.equals("https") || p.equals("http") ? new Handler() : null);
            jvm.put(SLOT, (Function<URL, URLConnection>) FacebookGraph::open);   // last install() (sandbox) wins
        }
    }

    private static URLConnection open(URL u) { return "graph.facebook.com".equalsIgnoreCase(u.getHost()) ? new Conn(u) : null; }

    private static final class Handler extends URLStreamHandler {
        @SuppressWarnings("unchecked") @Override protected URLConnection openConnection(URL u) throws IOException {
            URLConnection c = ((Function<URL, URLConnection>) System.getProperties().get(SLOT)).apply(u);
            if (c == null) throw new UnknownHostException("stand-in: no network, " + u.getHost() + " is not served");
            return c;
        }
        @Override protected InetAddress getHostAddress(URL u) { return null; }     // URL.equals/hashCode: no DNS
    }

    private static final class Conn extends HttpURLConnection {
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        private byte[] body = new byte[0];
        private String type = "application/json";
        Conn(URL u) { super(u); }
        @Override public synchronized void connect() {
            if (connected) return;
            connected = true;
            try { answer(); } catch (Exception e) { reply(500, "stand-in failure: " + e); }
        }
        private void answer() throws Exception {
            Map<String, String> q = new HashMap<>();
            if (url.getQuery() != null) for (String kv : url.getQuery().split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length < 2 ? "" : URLDecoder.decode(p[1], StandardCharsets.UTF_8));
            }
            String[] path = url.getPath().replaceFirst("^/v\\d+\\.\\d+", "").replaceFirst("^/", "").split("/");
            String tok = q.getOrDefault("access_token", "");
            synchronized (FacebookGraph.class) {
                if (method.equals("GET") && path.length == 1 && path[0].equals("me")) {
                    String id = tok.startsWith("token-") ? tok.substring(6) : "";
                    if (!USERS.containsKey(id)) { reply(400, "Invalid OAuth access token."); return; }
                    String[] u = USERS.get(id);
                    JSONArray data = new JSONArray();
                    // Every friend in the directory is listed, while Graph lists only those
                    // friends who also use the app.
                    for (String f : FRIENDS.get(id)) data.put(new JSONObject().put("id", f).put("name", USERS.get(f)[0]));
                    JSONObject all = new JSONObject().put("id", id).put("name", u[0]).put("gender", u[1])
                            .put("first_name", first(u[0])).put("last_name", last(u[0]))
                            .put("friends", new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", data.length())));
                    JSONObject me = new JSONObject().put("id", id).put("name", u[0]);            // Graph's default fields
                    if (q.containsKey("fields")) for (String f : q.get("fields").split(",")) {
                        // Only a field's top-level name counts, so friends{name} or
                        // friends.limit(5) gets the whole friends object, whereas Graph applies
                        // the nested selection and modifiers.
                        String k = f.split("[{.(]")[0].trim();
                        if (all.has(k)) me.put(k, all.get(k));
                    }
                    responseCode = 200; body = me.toString().getBytes(StandardCharsets.UTF_8);
                } else if (method.equals("GET") && path.length == 2 && path[1].equals("picture") && USERS.containsKey(path[0])) {
                    // Every picture is a 50 by 50 PNG of a single colour derived from the id's
                    // hash. Graph serves the user's real photo, usually through a redirect, and
                    // honours size parameters.
                    BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < 50; x++) for (int y = 0; y < 50; y++) img.setRGB(x, y, path[0].hashCode() & 0xFFFFFF);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", png);
                    responseCode = 200; type = "image/png"; body = png.toByteArray();
                } else reply(404, "Unsupported " + method + " request to " + url.getPath());
            }
        }
        private void reply(int code, String msg) {                                        // Graph-style error body
            responseCode = code;
            body = ("{\"error\":{\"message\":" + JSONObject.quote(msg) + ",\"type\":" + (code == 400
                    ? "\"OAuthException\",\"code\":190}}" : "\"GraphMethodException\",\"code\":100}}")).getBytes(StandardCharsets.UTF_8);
        }
        /**
         * The request body is kept but never read, and every request other than these two GETs
         * gets 404, POSTs included.
         */
        @Override public OutputStream getOutputStream() { return sent; }                  // request body sink
        @Override public int getResponseCode() { connect(); return responseCode; }
        @Override public String getResponseMessage() { connect(); return responseCode < 400 ? "OK" : "Error"; }
        @Override public InputStream getInputStream() throws IOException {                // JDK-like: error -> throw
            if (getResponseCode() >= 400) throw new FileNotFoundException(url.toString());
            return new ByteArrayInputStream(body);
        }
        @Override public InputStream getErrorStream() { return connected && responseCode >= 400 ? new ByteArrayInputStream(body) : null; }
        @Override public String getHeaderField(String k) {
            connect();
            return "content-type".equalsIgnoreCase(k) ? type : "content-length".equalsIgnoreCase(k) ? String.valueOf(body.length) : null;
        }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
    }

    private static String first(String n) { return n.split(" ", 2)[0]; }
    private static String last(String n) { return n.contains(" ") ? n.split(" ", 2)[1] : ""; }
}
