// Stand-in for the game's two servers, which can't be had here: the score service
// (/cep/servlet/ScoreMaster1, commands login, update and top10, its table kept in memory) and the
// licence service (/u2.aspx), which always refuses. Plain text on loopback; the emulator's JVM
// reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
// Run: java stubs/server/standin/StandInServer.java <port>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** nickname -> {id, score} */
    private final Map<String, String[]> players = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        StandInServer table = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", table::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply;
        int status = 200;
        if (path.endsWith("/u2.aspx")) {
            reply = "false";
        } else if (path.endsWith("/cep/servlet/ScoreMaster1")) {
            reply = score(params(exchange.getRequestURI().getQuery()));
        } else {
            status = 404;
            reply = "not found";
        }
        byte[] body = reply.getBytes("ISO-8859-1");
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return map;
    }

    private String score(Map<String, String> p) {
        String command = p.getOrDefault("command", "");
        String nickname = p.get("nickname");
        String id = p.getOrDefault("id", "");
        if (command.equals("login")) {
            String[] held = players.get(nickname);
            if (held != null && !held[0].equals(id)) {
                return "ERROR";
            }
            players.put(nickname, new String[] {id, p.getOrDefault("score", "0")});
            return "OK;" + p.getOrDefault("gsm", "");
        }
        if (command.equals("update")) {
            players.put(nickname, new String[] {id, p.getOrDefault("score", "0")});
            return "OK;";
        }
        if (command.equals("top10")) {
            List<Map.Entry<String, String[]>> rows = new ArrayList<>(players.entrySet());
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.getValue()[1]), Long.parseLong(a.getValue()[1])));
            StringBuilder top = new StringBuilder();
            for (int i = 0; i < rows.size() && i < 10; i++) {
                top.append(i == 0 ? "" : ";").append(rows.get(i).getKey()).append(':').append(rows.get(i).getValue()[1]);
            }
            return top.toString();
        }
        return "ERROR";
    }
}
