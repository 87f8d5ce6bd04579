package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the crash collection server and the push report server, which can't be had here:
 * one HTTP server on 127.0.0.1 and a free port, started in-process by a run, keeping what it
 * accepts for the run to read.
 * POST /cpi/crash: the form field submore, a JSON array of items each with type and content; kept
 * and answered {"en":0}, else {"en":1}.
 * POST /report: a JSON array of message ids; kept and answered 200, else 400.
 */
public class ReportServer {
    private final HttpServer server;
    private final List<JSONArray> crashBatches = Collections.synchronizedList(new ArrayList<JSONArray>());
    private final List<JSONArray> reports = Collections.synchronizedList(new ArrayList<JSONArray>());

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cpi/crash", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer = "{\"en\":1}";
                try {
                    JSONArray items = null;
                    for (String pair : read(exchange).split("&")) {
                        if (pair.startsWith("submore=")) {
                            items = new JSONArray(URLDecoder.decode(pair.substring(8), "UTF-8"));
                        }
                    }
                    for (int i = 0; i < items.length(); i++) {
                        items.getJSONObject(i).getString("type");
                        items.getJSONObject(i).getString("content");
                    }
                    crashBatches.add(items);
                    answer = "{\"en\":0}";
                } catch (Exception e) {
                    // not a batch of items: {"en":1}
                }
                reply(exchange, 200, answer);
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONArray ids = new JSONArray(read(exchange));
                    for (int i = 0; i < ids.length(); i++) {
                        ids.getLong(i);
                    }
                    reports.add(ids);
                    reply(exchange, 200, "");
                } catch (Exception e) {
                    reply(exchange, 400, "");
                }
            }
        });
        server.start();
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The address to give the report libraries, such as http://127.0.0.1:port. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONArray> getCrashBatches() {
        return crashBatches;
    }

    public List<JSONArray> getReports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }
}
