// Replacement for the arrivals web service and the news feed that the app calls: answers on
// 127.0.0.1:80 (stubs/hosts points the app's host names here) from the data in stubs/arrivals.txt.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ArrivalsServer {

    private static boolean sStarted;
    private static final List<String[]> sStops = new ArrayList<>();
    private static final List<String[]> sNews = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per class; a port already taken counts as another copy serving.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (sStarted) return;
        for (String row : Files.readAllLines(Paths.get("stubs/arrivals.txt"), StandardCharsets.UTF_8)) {
            if (row.trim().isEmpty() || row.startsWith("#")) continue;
            String[] fields = row.split("\\|", -1);
            (fields[0].equals("news") ? sNews : sStops).add(fields);
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            sStarted = true;
            return;
        }
        server.createContext("/", ArrivalsServer::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts it, so the server
        // never keeps a JVM alive by itself.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        sStarted = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String city = form.get("local");
        String line = form.get("linea");
        String street = form.get("calle");
        String cross = form.get("cruce");
        switch (exchange.getRequestURI().getPath()) {
            case "/":
                reply(exchange, 200, "text/plain", "OK");
                break;
            case "/Lins.aspx":
                reply(exchange, 200, "application/json", list(s -> s[1].equals(city), 2));
                break;
            case "/Calles.aspx":
                reply(exchange, 200, "application/json", list(s -> s[1].equals(city) && s[2].equals(line), 3));
                break;
            case "/Cruces.aspx":
                reply(exchange, 200, "application/json",
                        list(s -> s[1].equals(city) && s[2].equals(line) && s[3].equals(street), 4));
                break;
            case "/Calculo.aspx":
                String[] stop = null;
                for (String[] s : sStops) {
                    if (s[1].equals(city) && s[2].equals(line) && s[3].equals(street) && s[4].equals(cross)) stop = s;
                }
                if (stop == null) reply(exchange, 404, "text/plain", "Parada desconocida");
                else reply(exchange, 200, "text/html", resultPage(stop));
                break;
            case "/buenosaires/feed/rss/":
                reply(exchange, 200, "application/rss+xml", feed());
                break;
            default:
                reply(exchange, 404, "text/plain", "Not found");
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining());
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return form;
    }

    // The distinct values of one column among the matching stops, as ["a", "b"].
    private static String list(Predicate<String[]> match, int column) {
        Set<String> values = new LinkedHashSet<>();
        for (String[] s : sStops) {
            if (match.test(s)) values.add(s[column]);
        }
        return values.stream().map(v -> "\"" + v + "\"").collect(Collectors.joining(", ", "[", "]"));
    }

    // Next buses from the stop's first time and frequency, counted from the time of the request.
    private static String resultPage(String[] stop) {
        int now = LocalTime.now().toSecondOfDay() / 60;
        int first = LocalTime.parse(stop[5]).toSecondOfDay() / 60;
        int every = Integer.parseInt(stop[6]);
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        page.append("<div class=\"titparada\">Parada ").append(stop[3]).append(" y ").append(stop[4]).append("</div>");
        if (now < first) {
            page.append(group("blackf", "Linea " + stop[2] + " - primer servicio a las " + stop[5]
                    + " (en " + (first - now) + " min)"));
        } else {
            int wait = every - (now - first) % every;
            page.append(group(wait <= 5 ? "redf" : "bluef", "Linea " + stop[2] + " - llega en " + wait + " min"));
            page.append(group("greenf", "Linea " + stop[2] + " - el siguiente en " + (wait + every) + " min"));
        }
        if (stop.length > 7 && !stop[7].isEmpty()) {
            page.append("<div class=\"psube\"><span class=\"gpsube\">Puntos de recarga SUBE mas cercanos</span>");
            for (String point : stop[7].split(";")) {
                page.append("<span>").append(point).append("</span>");
            }
            page.append("</div>");
        }
        page.append("<button class=\"recalc\">Recalcular</button><button class=\"favobtn\">Guardar favoritos</button>");
        page.append("<a href=\"Favoritos.aspx\" class=\"favolnk\">En favoritos!</a></body></html>");
        return page.toString();
    }

    private static String group(String colour, String text) {
        return "<div class=\"resultgroup\"><span class=\"" + colour + "\"><b>::</b></span>" + text + "</div>";
    }

    private static String feed() {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        rss.append("<title>Noticias</title><link>http://www.arrivals.example/noticias</link>");
        rss.append("<description>Noticias ficticias del transporte</description>");
        for (String[] news : sNews) {
            rss.append("<item><title>").append(news[1]).append("</title><link>").append(news[2])
                    .append("</link><pubDate>").append(news[3]).append("</pubDate><description>")
                    .append(news[4]).append("</description></item>");
        }
        return rss.append("</channel></rss>").toString();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
