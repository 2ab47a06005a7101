// Stand-in for the Global Scorecard server, which can't be had here. Run it with
// `java stubs/scorecard/ScorecardServer.java PORT`. It keeps the scores in memory:
// GET ...?score=N&country=C adds one, and every GET answers the best 10 as text
// lines "rank country score", best first.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScorecardServer {
    private static final List<Object[]> scores = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        // The root context matches every path.
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String country = null;
            Integer score = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                // The limit of 2 keeps any further '=' inside the value.
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("score")) {
                    // A repeated key overwrites the earlier value.
                    score = Integer.valueOf(value);
                } else if (kv[0].equals("country")) {
                    country = value;
                }
            }
            StringBuilder answer = new StringBuilder();
            // Adding, sorting and reading happen under one lock, so an answer never mixes two
            // states of the list.
            synchronized (scores) {
                // A request with only one of the two keys only reads the list.
                if (score != null && country != null) {
                    scores.add(new Object[] {country, score});
                    // List.sort is stable, so equal scores keep the order they arrived in.
                    scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                }
                // All scores are kept, but only the best 10 are sent.
                for (int i = 0; i < Math.min(10, scores.size()); i++) {
                    answer.append(i + 1).append(' ').append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]).append('\n');
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Global Scorecard stand-in on 127.0.0.1:" + args[0]);
    }
}
