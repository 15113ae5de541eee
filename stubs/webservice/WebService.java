/*
 * Stand-in for the maker's web service, which can't be reached from here: a small HTTP server on
 * this machine that serves the web methods the app calls, from the apps listed in apps.tsv beside
 * this file (AppID, AppName, ImagePath, AppURL and the app's three ad ids), and prints each call.
 * Each method takes its fields as a posted form; start it with the port as argument.
 */
package webservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebService {

    static final String ERROR = "[{'Error':'Error'}]";
    static final List<String[]> apps = new ArrayList<>();
    /** Devices stored by InsertDeviceID, as "AppID/DeviceType/DeviceID". */
    public static final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** Taps counted by InsertClickCount, per "Type/ID". */
    public static final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        for (String line : Files.readAllLines(Paths.get("stubs/webservice/apps.tsv"))) {
            apps.add(line.split("\t"));
        }
        server.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
            String answer = serve(method, form);
            System.out.println("WebService " + method + " " + form + " -> " + answer);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("WebService on port " + args[0]);
    }

    static String serve(String method, Map<String, String> form) {
        String appId = form.get("AppID");
        switch (method) {
            case "InsertDeviceID":
                if (appId == null || form.get("DeviceID") == null || form.get("DeviceType") == null) {
                    return ERROR;
                }
                devices.add(appId + "/" + form.get("DeviceType") + "/" + form.get("DeviceID"));
                return answer("");
            case "getAPPList":
                if (appId == null) {
                    return ERROR;
                }
                StringBuilder data = new StringBuilder();
                for (String[] app : apps) {
                    if (!app[0].equals(appId)) {
                        data.append(data.length() == 0 ? "" : ",").append(String.format(
                                "{\"AppID\":%s,\"AppName\":\"%s\",\"ImagePath\":\"%s\",\"AppURL\":\"%s\"}",
                                app[0], app[1], app[2], app[3]));
                    }
                }
                return answer(data.toString());
            case "getAdvertisementIDs":
                for (String[] app : apps) {
                    if (app[0].equals(appId)) {
                        return answer(String.format(
                                "{\"AdvAppID\":\"%s\",\"AdvBannerID\":\"%s\",\"AdvInterstitialID\":\"%s\"}",
                                app[4], app[5], app[6]));
                    }
                }
                return ERROR;
            case "InsertClickCount":
                if (form.get("ID") == null || form.get("Type") == null) {
                    return ERROR;
                }
                clicks.merge(form.get("Type") + "/" + form.get("ID"), 1, Integer::sum);
                return answer("");
            default:
                return ERROR;
        }
    }

    static String answer(String data) {
        return "{\"Message\":\"\",\"Data\":[" + data + "]}";
    }
}
