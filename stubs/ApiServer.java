// Stand-in for the app's backend API, which can't be had: a small in-memory server, JDK only.
// Start: java stubs/ApiServer.java [port]   (default 8080, the port of the app's base_url setting)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    record Remitter(String mobile, String name, String referCode, String referredBy) {}

    record Operator(String code, String name, List<String> prefixes) {}

    static final List<Remitter> REMITTERS = List.of(
            new Remitter("9876543210", "Asha Rao", "ASHA100", null),
            new Remitter("9123456780", "Ravi Kumar", "RAVI200", "9876543210"),
            new Remitter("7012345678", "Meena Shah", "MEENA300", "9876543210"));

    static final List<Operator> OPERATORS = List.of(
            new Operator("NT", "NorthTel", List.of("98", "99")),
            new Operator("ST", "SouthTel", List.of("91", "92")),
            new Operator("ET", "EastTel", List.of("70", "80")));

    static final Map<String, Remitter> TOKENS = new ConcurrentHashMap<>();
    static final AtomicLong TRANSACTIONS = new AtomicLong(100000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API stand-in on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> body = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (path.equals("/remitter/login")) {
            Remitter remitter = REMITTERS.stream().filter(r -> r.mobile().equals(body.get("mobile"))).findFirst().orElse(null);
            if (remitter == null) {
                refuse(exchange, 404, "No remitter with this mobile number");
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, remitter);
            send(exchange, 200, success("Welcome " + remitter.name(), "{\"token\":" + q(token) + ",\"name\":" + q(remitter.name()) + "}"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Remitter me = auth == null || !auth.startsWith("Bearer ") ? null : TOKENS.get(auth.substring(7));
        if (me == null) {
            send(exchange, 401, "{\"status\":\"FAILURE\",\"message\":\"Session expired, please login again\",\"active\":true}");
            return;
        }
        switch (path) {
            case "/operators" -> {
                List<String> list = new ArrayList<>();
                OPERATORS.forEach(o -> list.add(operator(o)));
                send(exchange, 200, success("Operators", "{\"operators\":[" + String.join(",", list) + "]}"));
            }
            case "/operators/fetch" -> {
                String mobile = body.getOrDefault("mobile", "");
                Operator found = OPERATORS.stream().filter(o -> o.prefixes().stream().anyMatch(mobile::startsWith)).findFirst().orElse(null);
                if (found == null) {
                    refuse(exchange, 404, "No operator found for " + mobile);
                } else {
                    send(exchange, 200, success("Operator found", "{\"operator\":" + operator(found) + "}"));
                }
            }
            case "/recharge" -> {
                Operator operator = OPERATORS.stream().filter(o -> o.code().equals(body.get("operator"))).findFirst().orElse(null);
                int amount = body.getOrDefault("amount", "").matches("\\d{1,5}") ? Integer.parseInt(body.get("amount")) : 0;
                if (operator == null) {
                    refuse(exchange, 400, "Unknown operator");
                } else if (amount < 10 || amount > 10000) {
                    refuse(exchange, 400, "Amount must be between 10 and 10000");
                } else {
                    send(exchange, 200, success("Recharge of Rs " + amount + " for " + body.get("mobile") + " on "
                            + operator.name() + " successful, transaction id TXN" + TRANSACTIONS.incrementAndGet(), "null"));
                }
            }
            case "/refer/code" -> send(exchange, 200, success("Your referral code", "{\"referCode\":" + q(me.referCode()) + "}"));
            case "/refer/list" -> {
                List<String> list = new ArrayList<>();
                REMITTERS.stream().filter(r -> me.mobile().equals(r.referredBy()))
                        .forEach(r -> list.add("{\"name\":" + q(r.name()) + ",\"mobile\":" + q(r.mobile()) + "}"));
                send(exchange, 200, "{\"status\":\"SUCCESS\",\"refer\":[" + String.join(",", list) + "]}");
            }
            default -> refuse(exchange, 404, "Not found: " + path);
        }
    }

    /** The string and number fields of a flat JSON object. */
    static Map<String, String> fields(String json) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+))").matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return fields;
    }

    static String operator(Operator o) {
        return "{\"code\":" + q(o.code()) + ",\"name\":" + q(o.name()) + "}";
    }

    static String success(String message, String data) {
        return "{\"status\":\"SUCCESS\",\"message\":" + q(message) + ",\"data\":" + data + "}";
    }

    static void refuse(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "{\"status\":\"FAILURE\",\"message\":" + q(message) + "}");
    }

    static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
