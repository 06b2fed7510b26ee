/*
 * Stand-in for the town's web service, which is not here: a small HTTP server (JDK + Gson) that
 * answers startMunicipy and config from the data file stubs/town.json, and serves the splash image.
 */
package town;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TownServer {

    /** Each list of the answers, with the date sent for it. */
    private static final String[][] LISTS = {{"list_Menus", "date_menu"}, {"list_Menus_Items", "date_menu"},
            {"list_Cats", "date_cats"}, {"list_Cats_Items", "date_cats"}, {"list_Servs", "date_serv"},
            {"list_Servs_Items", "date_serv"}};
    private final HttpServer server;
    private final JsonObject data;
    /** The newest build: an older one sent to startMunicipy is told of the update. */
    public long build;
    /** Language and alerts of each installation that called config. */
    private final Map<String, JsonObject> installations = new ConcurrentHashMap<>();

    /** Port 0 takes a free one. */
    public TownServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs/town.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace("{base}", getUrl())).getAsJsonObject();
        build = data.get("build").getAsLong();
        server.createContext("/startMunicipy", exchange -> reply(exchange, startMunicipy(read(exchange))));
        server.createContext("/config", exchange -> reply(exchange, config(read(exchange))));
        server.createContext("/splash.png", exchange -> reply(exchange, Files.readAllBytes(Paths.get("stubs/splash.png"))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Town web service at " + new TownServer(Integer.parseInt(args[0])).getUrl());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject startMunicipy(JsonObject request) {
        JsonObject municipality = municipality(request);
        if (municipality == null) {
            return error();
        }
        JsonObject installation = installations.get(request.get("ID").getAsString());
        String lang = installation != null ? installation.get("lang").getAsString()
                : municipality.getAsJsonArray("idiomas").get(0).getAsString();
        JsonObject answer = answer(municipality, lang, request);
        answer.addProperty("tipoVer", build > request.get("build").getAsLong() ? "TIPO_VER_NEW_UPDATE" : "TIPO_VER_NO_UPDATE");
        answer.add("list_Munis", data.get("municipalities"));
        answer.add("list_Provs", data.get("provinces"));
        return answer;
    }

    private JsonObject config(JsonObject request) {
        JsonObject municipality = municipality(request);
        if (municipality == null) {
            return error();
        }
        installations.put(request.get("ID").getAsString(), request);
        JsonObject answer = answer(municipality, request.get("lang").getAsString(), new JsonObject());
        answer.addProperty("status", request.get("alerts").getAsBoolean());
        return answer;
    }

    private JsonObject municipality(JsonObject request) {
        for (JsonElement municipality : data.getAsJsonArray("municipalities")) {
            if (municipality.getAsJsonObject().get("id").getAsInt() == request.get("MunID").getAsInt()) {
                return municipality.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 3);
        answer.addProperty("msg", "Municipio desconocido");
        return answer;
    }

    /** OK, the params, and the lists' items of the municipality in the language newer than the dates sent. */
    private JsonObject answer(JsonObject municipality, String lang, JsonObject dates) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "OK");
        JsonArray params = new JsonArray();
        params.add(municipality.get("params"));
        answer.add("params", params);
        for (String[] list : LISTS) {
            long date = dates.has(list[1]) ? dates.get(list[1]).getAsLong() : 0;
            JsonArray items = new JsonArray();
            for (JsonElement element : data.getAsJsonArray(list[0])) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("idMun").equals(municipality.get("id")) && item.get("lang").getAsString().equals(lang)
                        && item.get("date").getAsLong() > date) {
                    items.add(item);
                }
            }
            answer.add(list[0], items);
        }
        return answer;
    }

    private static JsonObject read(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange exchange, Object answer) throws IOException {
        byte[] body = answer instanceof byte[] ? (byte[]) answer : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
