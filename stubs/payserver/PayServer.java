package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's order and payment backend, which can't be had here. On 127.0.0.1:
 * POST /order (a form) answers {"orderId":…,"url":…} with a new order and the url of its H5 pay
 * page; GET /pay?orderId= serves that page; GET /status?orderId= answers {"orderId":…,"paid":…},
 * unpaid unless markPaid was called for the order. Run alone: java payserver.PayServer [port].
 */
public class PayServer {
    private final HttpServer server;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> statusChecks = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private volatile Map<String, String> lastOrder;

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + port + "/";
        server.createContext("/order", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String orderId = "SN" + System.currentTimeMillis() + nextOrder.getAndIncrement();
            form.put("orderId", orderId);
            orders.put(orderId, form);
            lastOrder = form;
            reply(exchange, "application/json", "{\"orderId\":\"" + orderId + "\",\"url\":\"" + base + "pay?orderId=" + orderId + "\"}");
        });
        server.createContext("/pay", exchange -> {
            Map<String, String> order = orders.get(orderId(exchange));
            reply(exchange, "text/html; charset=utf-8", order == null ? "<p>no such order</p>"
                    : "<p>" + order.get("subject") + "</p><p>" + order.get("price") + "</p>");
        });
        server.createContext("/status", exchange -> {
            String orderId = orderId(exchange);
            statusChecks.merge(orderId, 1, Integer::sum);
            reply(exchange, "application/json", "{\"orderId\":\"" + orderId + "\",\"paid\":" + paidOrders.contains(orderId) + "}");
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form of the newest order, with its orderId. */
    public Map<String, String> lastOrder() {
        return lastOrder;
    }

    /** How often the order's status was asked. */
    public int statusChecks(String orderId) {
        return statusChecks.getOrDefault(orderId, 0);
    }

    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private static String orderId(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return parse(query == null ? "" : query).get("orderId");
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
    }
}
