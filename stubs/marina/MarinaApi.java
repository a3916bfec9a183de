/*
 * Stand-in for the marina's web API, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every endpoint of the app's Interfaces/ApiInterface under
 * /api/, from its own data (stubs/marina-data.json) and from what the app posts. It keeps and prints
 * the bookings and registrations it accepts. Tests start it in-process; main serves it alone:
 * MarinaApi <port>.
 */
package marina;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class MarinaApi {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    public final List<Map<String, String>> bookings = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new MarinaApi(port);
        System.out.println("Marina API stand-in at http://127.0.0.1:" + port + "/api/");
    }

    /** Serves on the loopback address at port, reading its data from stubs/marina-data.json. */
    public MarinaApi(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "marina-data.json"))) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        Map<String, String> form = method.equals("POST") ? readForm(exchange) : Collections.emptyMap();
        String route = method + " " + path;

        if (route.equals("GET guest/services")) {
            JsonArray services = new JsonArray();
            for (JsonElement service : data.getAsJsonArray("services")) {
                JsonObject row = new JsonObject();
                row.add("id", service.getAsJsonObject().get("id"));
                row.add("name", service.getAsJsonObject().get("name"));
                services.add(row);
            }
            send(exchange, 200, wrap("services", services));
        } else if (route.startsWith("GET guest/packages/")) {
            JsonObject service = find(data.getAsJsonArray("services"), "id", path.substring("guest/packages/".length()));
            if (service == null) {
                send(exchange, 404, message("Service not found"));
            } else {
                send(exchange, 200, wrap("packages", service.get("packages")));
            }
        } else if (route.equals("GET guest/term/conditions/parking-client")) {
            send(exchange, 200, wrap("term_conditions", data.get("term_conditions")));
        } else if (route.equals("POST guest/visitors")) {
            book(exchange, form);
        } else if (route.equals("POST customer/login")) {
            login(exchange, form);
        } else if (route.equals("POST api/customer/register")) {
            if (given(form, "name", "id_no", "contact_no", "vessel_name", "vessel_type") && emailValid(form)) {
                registrations.add(form);
                System.out.println("Parking client registered: " + form);
                send(exchange, 200, message("Registered as parking client"));
            } else {
                send(exchange, 422, message("The given data was invalid."));
            }
        } else if (route.startsWith("GET qr/") && path.endsWith(".png")) {
            String idNo = path.substring("qr/".length(), path.length() - ".png".length());
            if (find(data.getAsJsonArray("members"), "id_no", idNo) == null) {
                send(exchange, 404, message("No such member"));
            } else {
                sendBytes(exchange, 200, "image/png", qrPng(idNo));
            }
        } else {
            send(exchange, 404, message("Not found"));
        }
    }

    /** A booking needs a known service, one of that service's packages, the contact details, a valid email and agreed terms. */
    private void book(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject service = find(data.getAsJsonArray("services"), "id", form.get("service_id"));
        boolean valid = service != null
                && find(service.getAsJsonArray("packages"), "id", form.get("package_id")) != null
                && given(form, "name", "email", "contact_no") && emailValid(form)
                && "agreed".equals(form.get("term_condition"));
        if (valid) {
            bookings.add(form);
            System.out.println("Booking: " + form);
            send(exchange, 201, message("Reservation request received"));
        } else {
            send(exchange, 422, message("The given data was invalid."));
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject member = find(data.getAsJsonArray("members"), "user_name", form.get("user_name"));
        if (member == null || !member.get("password").getAsString().equals(form.get("password"))) {
            send(exchange, 401, message("Invalid credentials"));
            return;
        }
        String qrCode = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/qr/"
                + member.get("id_no").getAsString() + ".png";
        JsonObject user = new JsonObject();
        for (String key : new String[] {"name", "email", "id_no", "contact_no", "vessels"}) {
            user.add(key, member.get(key));
        }
        user.addProperty("qr_code", qrCode);
        user.addProperty("qr_code_download", qrCode);
        JsonObject body = new JsonObject();
        body.addProperty("token", UUID.randomUUID().toString());
        body.add("user", user);
        JsonObject reply = message("Logged in");
        reply.addProperty("status", "success");
        reply.add("data", body);
        send(exchange, 200, reply);
    }

    private static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean given(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** An email, where one is given, needs an @. */
    private static boolean emailValid(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        return email.isEmpty() || email.contains("@");
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject inner = new JsonObject();
        inner.add(key, value);
        JsonObject outer = new JsonObject();
        outer.add("data", inner);
        return outer;
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        sendBytes(exchange, code, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
