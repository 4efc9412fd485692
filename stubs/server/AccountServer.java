// Plain stand-in for the account server (a sign-in service, not rebuilt): the JDK's HTTP server on
// loopback with the accounts in memory. Each call is a POST of form fields to /<call>; the answer
// is one line of text, with status 400 and the message when the call is refused. A verification
// code is random and is printed on this console in place of a text message.
// Start: java -cp target/classes server.AccountServer [port]   (8765 by default)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
    /** phone -> {account id, password} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("account server on http://localhost:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().substring(1), form);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String call, Map<String, String> form) {
        String phone = form.get("phone");
        String[] account = accounts.get(phone);
        switch (call) {
            case "userCheck":
                return account == null ? "0" : "1";
            case "sendCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("verification code for " + phone + ": " + code);
                return "true";
            case "checkCode":
                return String.valueOf(codes.remove(phone, form.get("code")));
            case "register":
                if (account != null) throw new IllegalArgumentException("该手机号已注册");
                accounts.put(phone, new String[]{UUID.randomUUID().toString(), form.get("password")});
                return "true";
            case "resetPassword":
                if (account == null) throw new IllegalArgumentException("账号不存在");
                account[1] = form.get("password");
                return "true";
            case "modifyPhone":
                if (account != null) throw new IllegalArgumentException("该手机号已注册");
                for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
                    if (entry.getValue()[0].equals(form.get("id"))) {
                        accounts.put(phone, accounts.remove(entry.getKey()));
                        return "true";
                    }
                }
                throw new IllegalArgumentException("账号不存在");
            case "login":
                account = accounts.get(form.get("account"));
                if (account == null || !account[1].equals(form.get("password"))) {
                    throw new IllegalArgumentException("账号或密码错误");
                }
                return String.format("{\"id\":\"%s\",\"account\":\"%2$s\",\"phone\":\"%2$s\",\"adFree\":false}",
                        account[0], form.get("account"));
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }
}
