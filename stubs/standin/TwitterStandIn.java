// Stand-in for Twitter (OAuth sign-in and posting), which can't be had here; see the class comment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Twitter's OAuth and REST service, which can't be had here: a small HTTP server on
 * loopback answering what twitter4j 2.1.12 asks (request token, authorize page, access token,
 * account/verify_credentials, statuses/update). Tokens, secrets, verifiers and user ids are made
 * fresh; an unknown or cleared token gets 401. Signatures are not checked. It listens where
 * twitter4j.properties on the test classpath points twitter4j. Start it alone with
 * {@code mvn test-compile} and {@code java -cp target/test-classes standin.TwitterStandIn}.
 */
public final class TwitterStandIn {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final URI base;
    private HttpServer server;
    /** Request token to {secret, callback, verifier once authorized}. */
    private final Map<String, String[]> requestTokens = new HashMap<>();
    /** Access token to {secret, user id}. */
    private final Map<String, String[]> accessTokens = new HashMap<>();
    private final Map<String, List<String>> posts = new HashMap<>();
    private int lastUserId = 1000;
    private long lastStatusId = 5000;

    private TwitterStandIn(URI base) throws IOException {
        this.base = base;
        restart();
    }

    /** Starts the stand-in where twitter4j.properties sends twitter4j's REST calls. */
    public static TwitterStandIn start() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = TwitterStandIn.class.getResourceAsStream("/twitter4j.properties")) {
            settings.load(in);
        }
        return new TwitterStandIn(URI.create(settings.getProperty("restBaseURL")));
    }

    public static void main(String[] args) throws IOException {
        TwitterStandIn standIn = start();
        System.out.println("Twitter stand-in listening on " + standIn.server.getAddress());
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves again after stop, with the tokens and posts it had. */
    public void restart() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What the user of that id has posted, oldest first. */
    public synchronized List<String> posts(int userId) {
        return posts.getOrDefault(String.valueOf(userId), new ArrayList<>());
    }

    /** Clears an access token, as when the user revokes the app. */
    public synchronized void revoke(String accessToken) {
        accessTokens.remove(accessToken);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), "&", params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&", params);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("OAuth ")) {
            parse(authorization.substring(6).replace("\"", ""), ",", params);
        }
        String path = exchange.getRequestURI().getPath();
        String token = params.get("oauth_token");
        String[] request = requestTokens.get(token);
        String[] user = accessTokens.get(token);
        if (path.endsWith("/oauth/request_token")) {
            String requestToken = fresh();
            String secret = fresh();
            requestTokens.put(requestToken, new String[] {secret, params.get("oauth_callback"), null});
            answer(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        } else if (path.endsWith("/oauth/authorize") && request != null) {
            // Grants a verifier on any visit and redirects at once, unlike Twitter, whose
            // authorize page waits for the user to sign in and approve the app. A callback of oob
            // is redirected to as well, where Twitter shows a PIN instead.
            request[2] = fresh();
            exchange.getResponseHeaders().add("Location", request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
            answer(exchange, 302, "text/plain", "");
        } else if (path.endsWith("/oauth/access_token") && request != null
                && request[2] != null && request[2].equals(params.get("oauth_verifier"))) {
            requestTokens.remove(token);
            String userId = String.valueOf(++lastUserId);
            // twitter4j reads the user id back from an access token's part before the dash
            String accessToken = userId + "-" + fresh();
            String secret = fresh();
            accessTokens.put(accessToken, new String[] {secret, userId});
            answer(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + secret
                    + "&user_id=" + userId + "&screen_name=user" + userId);
        } else if (path.endsWith("/account/verify_credentials.json") && user != null) {
            answer(exchange, 200, "application/json", user(user[1]));
        } else if (path.endsWith("/statuses/update.json") && user != null && params.containsKey("status")) {
            String text = params.get("status");
            // The status is stored and echoed as given, with no length limit and no duplicate
            // check, unlike Twitter, which refuses both.
            posts.computeIfAbsent(user[1], id -> new ArrayList<>()).add(text);
            answer(exchange, 200, "application/json", "{\"id\":" + (++lastStatusId) + ",\"text\":" + quote(text)
                    + ",\"source\":\"web\",\"created_at\":\"" + now() + "\",\"truncated\":false,\"favorited\":false,\"user\":" + user(user[1]) + "}");
        } else {
            answer(exchange, 401, "text/plain", "unknown or cleared token");
        }
    }

    private static String user(String id) {
        return "{\"id\":" + id + ",\"name\":\"user" + id + "\",\"screen_name\":\"user" + id + "\",\"created_at\":\"" + now() + "\"}";
    }

    private static String now() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
    }

    private static String fresh() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }

    private static void parse(String pairs, String separator, Map<String, String> into) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split(separator)) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                into.put(URLDecoder.decode(pair.substring(0, equals).trim(), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1).trim(), StandardCharsets.UTF_8));
            }
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
