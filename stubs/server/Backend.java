// Replacement of the app's backend (Constants.BASE_URL), which can't be had here: a JDK-only server that
// keeps a balance per device id in memory, its own prices and limits, and the accounts in data/.
// Start it from the project root: java stubs/server/Backend.java 8089
// The app reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089, so requests come in absolute form.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Every request runs through handle, which is synchronized, so the static maps and set below are
 * touched by one exchange at a time; all state lives in memory and starts empty on each run.
 */
public class Backend {

    static final Path DIR = Path.of("stubs/server");
    // by service number: 1 followers, 2 likes, 3 views; money in thousandths of a credit
    static final long[] PRICE = {0, 20, 10, 5};
    /**
     * Indexed like PRICE by service number, with slot 0 filled so service numbers map straight to
     * indexes; they bound the units of one order.
     */
    static final int[] MIN = {0, 10, 10, 50}, MAX = {0, 500, 1000, 2000};
    static final int VIDEO_LIMIT = 5;
    static final String CUSTOM_LINK = "com.like.android";
    /**
     * Wheel prizes in thousandths of a credit, so 250 goes out as 0.25.
     */
    static final long[] PRIZES = {250, 500, 750, 1000};

    /**
     * Balance per deviceID in thousandths of a credit; a device with no entry counts as 0.
     */
    static final Map<String, Long> balances = new HashMap<>();
    /**
     * Devices that have already claimed a rate reward; add returns false on a repeat.
     */
    static final Set<String> rated = new HashSet<>();
    static final Random random = new Random();

    public static void main(String[] args) throws IOException {
        // args[0] is the port; the server listens on loopback only, and backlog 0 lets the system
        // default apply.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // One context for "/" catches every path; handle dispatches on the path itself.
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("Backend on 127.0.0.1:" + args[0]);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        // putAll runs second, so a body pair overwrites a query pair with the same key.
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        // Requests without deviceID all share the empty-string account.
        String device = params.getOrDefault("deviceID", "");
        // Read once up front; every branch works from this value, which the synchronized method
        // keeps current.
        long balance = balances.getOrDefault(device, 0L);
        try {
            switch (path) {
                case "/api/user.php":
                    String name = params.getOrDefault("uname", "");
                    Path account = DIR.resolve("data/" + name + ".json");
                    // A name with characters outside letters, digits, underscore and dot, or with
                    // no file in data/, gives 404.
                    send(exchange, name.matches("[\\w.]+") && Files.exists(account) ? Files.readAllBytes(account) : null, "application/json");
                    return;
                case "/api/config.php":
                    // Prices and balance go out as decimal credits, e.g. PRICE[1] = 20 becomes
                    // 0.02, while limits go out as whole units.
                    send(exchange, String.format("{\"follower\":%s,\"likes\":%s,\"viewer\":%s,\"credit\":%s,\"custom_link\":\"%s\",\"video_limit\":%d,"
                                    + "\"service_follower_min\":%d,\"service_follower_max\":%d,\"service_like_min\":%d,\"service_like_max\":%d,"
                                    + "\"service_viewer_min\":%d,\"service_viewer_max\":%d}",
                            credits(PRICE[1]), credits(PRICE[2]), credits(PRICE[3]), credits(balance), CUSTOM_LINK, VIDEO_LIMIT,
                            MIN[1], MAX[1], MIN[2], MAX[2], MIN[3], MAX[3]).getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                case "/api/credit.php":
                    // A missing type or amount makes get return null, and the resulting
                    // NullPointerException ends in the catch below.
                    if (params.get("type").equals("rate") && !rated.add(device)) {
                        answer(exchange, balance, "You have already rated the app", false);
                        return;
                    }
                    // Amount arrives in credits and is rounded to thousandths: "0.25" becomes 250.
                    long amount = Math.round(Double.parseDouble(params.get("amount")) * 1000);
                    balances.put(device, balance + amount);
                    answer(exchange, balance + amount, credits(amount) + " credit added", true);
                    return;
                case "/api/order.php":
                    int service = Integer.parseInt(params.get("service"));
                    int units = Integer.parseInt(params.get("amount"));
                    // E.g. service 2 with 100 units costs 10 * 100 = 1000 thousandths, one credit;
                    // a service number outside the arrays throws and is answered as a bad request.
                    long cost = PRICE[service] * units;
                    if (units < MIN[service] || units > MAX[service])
                        answer(exchange, balance, "Choose between " + MIN[service] + " and " + MAX[service] + " units", false);
                    else if (balance < cost)
                        answer(exchange, balance, "Not enough credit: the order costs " + credits(cost), false);
                    else {
                        balances.put(device, balance - cost);
                        // The url is only logged; the order goes nowhere else.
                        System.out.println("order: device " + device + ", service " + service + ", " + units + " units for " + params.get("url"));
                        answer(exchange, balance - cost, "Your order has been received", true);
                    }
                    return;
                case "/api/wheel.php":
                    long prize = PRIZES[random.nextInt(PRIZES.length)];
                    balances.put(device, balance + prize);
                    // Here the credit field carries the prize, not the new balance as in the other
                    // answers.
                    answer(exchange, prize, "You won " + credits(prize) + " credit", true);
                    return;
                default:
                    // The file name is the last path segment, but the whole path must be
                    // /img/name.png or the reply is 404.
                    Path image = DIR.resolve("img/" + path.substring(path.lastIndexOf('/') + 1));
                    send(exchange, path.matches("/img/\\w+\\.png") && Files.exists(image) ? Files.readAllBytes(image) : null, "image/png");
            }
        } catch (RuntimeException e) {
            // Parse errors, null parameters and bad indexes all reply 200 with result false and
            // the unchanged balance.
            answer(exchange, balance, "Bad request: " + e, false);
        }
    }

    static String credits(long thousandths) {
        // Dividing by 1000.0 gives a decimal: 1500 becomes "1.5", 1000 becomes "1.0".
        return String.valueOf(thousandths / 1000.0);
    }

    static void answer(HttpExchange exchange, long credit, String message, boolean result) throws IOException {
        send(exchange, String.format("{\"credit\":%s,\"message\":\"%s\",\"result\":%b}", credits(credit), message, result)
                .getBytes(StandardCharsets.UTF_8), "application/json");
    }

    // null answers 404 Not Found
    static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body; otherwise the exact length is sent as
        // Content-Length.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        // Closing the stream ends the exchange, which a 404 needs too.
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null)
                out.write(body);
        }
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        // Pairs without '=' are dropped, and only the first '=' splits, so "a=b=c" maps a to
        // "b=c"; decoding turns '+' into a space.
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.contains("="))
                    params.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        return params;
    }
}
