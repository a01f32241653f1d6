// Stand-in for the app's rewards backend (its PHP pages under /include/), which can't be had here:
// a small HTTP server on 127.0.0.1 that keeps its accounts in memory and answers form-encoded POSTs
// with JSON. Run it on its own with: java stubs/backend/rewards/RewardsBackend.java PORT
package rewards;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RewardsBackend {
    // The app's AES key and IV (its MCrypt), which the point ids are encrypted with.
    private static final String KEY = "Jq4rWv8ZkT2mXa6N";
    private static final String IV = "p3Hs9LdE5uYc1GbF";
    private static final int STARTING_SPINS = 5;

    private static class Account {
        final String apikey = UUID.randomUUID().toString();
        int points;
        int spins = STARTING_SPINS;
    }

    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();
    private int jackpot; // the points won so far, over all accounts

    public static HttpServer start(int port) throws IOException {
        RewardsBackend backend = new RewardsBackend();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/include/", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend on " + start(Integer.parseInt(args[0])).getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring("/include/".length()), form);
        }
        StringBuilder json = new StringBuilder("{");
        if (answer != null) {
            for (Map.Entry<String, String> e : answer.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                        .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        byte[] out = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, String> answer(String page, Map<String, String> form) {
        Map<String, String> answer = new LinkedHashMap<>();
        if (page.equals("login.php")) {
            String mobile = form.getOrDefault("mobile", "");
            if (mobile.isEmpty()) {
                answer.put("status", "Mobile number required");
                return answer;
            }
            Account account = byMobile.computeIfAbsent(mobile, m -> new Account());
            byKey.put(account.apikey, account);
            answer.put("status", "Logged in");
            answer.put("apikey", account.apikey);
            answer.put("unitid", "unit-" + mobile);
            answer.put("appid", "app-" + mobile);
            return answer;
        }
        Account account = byKey.get(form.get("key"));
        if (account == null) {
            answer.put("status", "Unknown key");
            return answer;
        }
        switch (page) {
            case "get.php":
                answer.put("Amount", String.valueOf(account.points));
                answer.put("spin", String.valueOf(account.spins));
                answer.put("jkpot", String.valueOf(jackpot));
                return answer;
            case "point.php":
                int points = decryptPoints(form.get("id"));
                if (account.spins <= 0) {
                    answer.put("status", "No spins left");
                } else if (points < 0) {
                    answer.put("status", "Invalid id");
                } else {
                    account.points += points;
                    account.spins--;
                    jackpot += points;
                    answer.put("status", points + " points added");
                }
                return answer;
            case "pay.php":
                String number = form.getOrDefault("number", "");
                if (account.points == 0 || number.isEmpty()) {
                    answer.put("status", "Nothing to pay out");
                } else {
                    answer.put("status", account.points + " points paid to " + number);
                    account.points = 0;
                }
                return answer;
            default:
                return null;
        }
    }

    // The points an id carries: hex of the encrypted 18 letters and points, or -1 when it can't be read.
    private static int decryptPoints(String id) {
        try {
            byte[] data = new byte[id.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            String text = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            return text.matches("[A-Z]{18}\\d{1,3}") ? Integer.parseInt(text.substring(18)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
