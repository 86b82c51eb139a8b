/*
 * Stand-in for the game's score server, which cannot be had. A small HTTP server on a loopback
 * port; the JVM settings http.proxyHost and http.proxyPort send the game's requests to it, so each
 * request line carries the game's whole URL. It stores submitted scores in memory while it runs
 * and answers the global scorecard from them.
 *
 * Start: java stubs/scoreserver/ScoreServer.java PORT
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer implements Runnable {

    /** One submission: its query parameters (game, name, score, series, email, country, UID). */
    final List<Map<String, String>> scores = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final ServerSocket socket;

    ScoreServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("score server on port " + server.socket.getLocalPort());
        server.run();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!socket.isClosed())
                    e.printStackTrace();
            }
        }
    }

    void stop() throws IOException {
        socket.close();
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
        String line = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
            ;
        if (line == null)
            return;
        // The target is all between the method and the trailing HTTP version.
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(" HTTP/"));
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : (mark < 0 ? "" : target.substring(mark + 1)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        String status = "200 OK", body = "";
        if (path.endsWith("/backend/scoresubmission.asp")) {
            scores.add(query);
        } else if (path.endsWith("/backend/globalhighscore1.asp")) {
            body = scorecard(query.getOrDefault("name", ""), query.getOrDefault("email", ""));
        } else {
            status = "404 Not Found";
        }
        byte[] bytes = body.getBytes("ISO-8859-1");
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    /**
     * The form GameScreen2.parseScoreList reads: entries each ended by "~~", then "{" and their
     * count. The best ten "name score" first, then the asking player's own best (by email; its
     * name and 0 when it has none), which the game keeps as the last entry.
     */
    private String scorecard(String name, String email) {
        List<Map<String, String>> best = new ArrayList<Map<String, String>>(scores);
        Collections.sort(best, (a, b) -> Integer.compare(score(b), score(a)));
        StringBuilder list = new StringBuilder();
        String own = null;
        int count = 0;
        for (Map<String, String> entry : best) {
            String row = entry.get("name") + " " + score(entry);
            if (count < 10) {
                list.append(row).append("~~");
                count++;
            }
            if (own == null && email.equals(entry.get("email")))
                own = row;
        }
        return list.append(own != null ? own : name + " 0").append("~~{").append(count + 1).toString();
    }

    private static int score(Map<String, String> entry) {
        try {
            return Integer.parseInt(entry.get("score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String decode(String value) throws UnsupportedEncodingException {
        return URLDecoder.decode(value, "UTF-8");
    }
}
