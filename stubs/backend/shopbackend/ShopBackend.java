/*
 * Stand-in for the shop's backend, which cannot be had here: a small working REST server over
 * https on port 8080 of this machine, answering every path the app calls with the shapes and
 * status codes its code reads. It holds its state in memory, seeded from seed.json beside this
 * file; everything else is computed from that state and the request. Verification codes and
 * temporary passwords are "sent" by writing them to the log (target/backend/sms.log). The payment
 * pages stand in for the payment gateway and always answer unpaid.
 */
package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopBackend {
    public static final int PORT = 8080;
    static final TimeZone TEHRAN = TimeZone.getTimeZone("Asia/Tehran");
    private static ShopBackend running;

    final JSONObject seed;
    final Map<Integer, JSONObject> stores = new LinkedHashMap<>();
    final Map<Integer, JSONObject> categories = new LinkedHashMap<>();
    final Map<Integer, JSONArray> subCategories = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final List<JSONObject> messages = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final byte[] tokenKey = new byte[32];
    final byte[] placeholder;
    final Path smsLog;
    int nextCustomerId = 1000, nextAddressId = 1, nextListId = 1, nextCardId = 1;
    long nextOrderId = 5000, nextOrderDetailId = 1;

    static class Product {
        int id, subCategoryId, categoryId, price, discount, views, sold;
        String nameFa, nameEn, brandFa, brandEn, barcode;
        double unitWeight;
        boolean recommended;
        int[] stock;
    }

    static class User {
        String customerId, userName, phoneNum, password, firstName, lastName, email = "";
        String code, refreshToken;
        boolean verified;
        long giftCard;
        JSONObject card;
        final List<JSONObject> addresses = new ArrayList<>();
        final Map<Integer, Integer> cart = new LinkedHashMap<>();
        final List<Integer> favorites = new ArrayList<>();
        final Map<Long, ShoppingList> lists = new LinkedHashMap<>();
        final List<String> keywords = new ArrayList<>();
    }

    static class ShoppingList {
        long id;
        String name;
        final List<Integer> products = new ArrayList<>();
    }

    static class Order {
        long id;
        String customerId, status;
        int totalPrice, totalDiscount, tax, freight, giftCardUsed, payment, deliveryTime;
        String discountCode;
        Calendar orderDt, receivedDt;
        JSONObject address;
        final Map<Integer, int[]> lines = new LinkedHashMap<>();
    }

    // ---- start -------------------------------------------------------------------------------

    /**
     * Starts the stand-in once per JVM; when the port is already served, by this JVM's earlier
     * start, that server is kept.
     */
    public static synchronized ShopBackend start() throws Exception {
        if (running == null) {
            ShopBackend backend = new ShopBackend(Path.of("stubs/backend"), Path.of("target/backend"));
            if (backend.listen()) {
                running = backend;
            }
        }
        return running;
    }

    ShopBackend(Path dataDir, Path logDir) throws IOException, JSONException {
        seed = new JSONObject(Files.readString(dataDir.resolve("seed.json")));
        placeholder = Files.readAllBytes(dataDir.resolve("placeholder.png"));
        Files.createDirectories(logDir);
        smsLog = logDir.resolve("sms.log");
        random.nextBytes(tokenKey);
        JSONArray a = seed.getJSONArray("stores");
        for (int i = 0; i < a.length(); i++) stores.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
        a = seed.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) categories.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
        a = seed.getJSONArray("subCategories");
        for (int i = 0; i < a.length(); i++) subCategories.put(a.getJSONArray(i).getInt(0), a.getJSONArray(i));
        a = seed.getJSONArray("products");
        for (int i = 0; i < a.length(); i++) {
            JSONArray r = a.getJSONArray(i);
            Product p = new Product();
            p.id = r.getInt(0);
            p.subCategoryId = r.getInt(1);
            p.categoryId = subCategories.get(p.subCategoryId).getInt(1);
            p.nameFa = r.getString(2);
            p.nameEn = r.getString(3);
            p.brandFa = r.getString(4);
            p.brandEn = r.getString(5);
            p.price = r.getInt(6);
            p.discount = r.getInt(7);
            p.unitWeight = r.getDouble(8);
            p.barcode = r.getString(9);
            JSONArray stock = r.getJSONArray(10);
            p.stock = new int[stock.length()];
            for (int s = 0; s < stock.length(); s++) p.stock[s] = stock.getInt(s);
            p.views = r.getInt(11);
            p.sold = r.getInt(12);
            p.recommended = r.getBoolean(13);
            products.put(p.id, p);
        }
    }

    private boolean listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        String keystore = System.getProperty("test.server.keystore", "target/test-tls/server.p12");
        try (InputStream in = Files.newInputStream(Path.of(keystore))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return false;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return true;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    static class Answer {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String location;
    }

    static class Call {
        String method;
        String[] path;
        Map<String, String> query = new HashMap<>();
        JSONObject body;
        User caller;

        String segment(int i) {
            return i < path.length ? path[i] : "";
        }

        String param(String key) {
            return body.optString(key, "");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            call.path = path.replaceFirst("^/", "").split("/");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) call.query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            call.body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                call.caller = authorization == null ? null : userOfToken(authorization.replaceFirst("^Bearer ", ""));
                answer = route(call);
            }
            System.out.println("[backend] " + call.method + " " + path + " -> " + answer.code);
        } catch (Exception e) {
            e.printStackTrace();
            answer = status(500);
        }
        exchange.getResponseHeaders().add("Content-Type", answer.type);
        exchange.getResponseHeaders().add("Cache-Control", "no-cache");
        if (answer.location != null) exchange.getResponseHeaders().add("Location", answer.location);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    static Answer json(Object value) {
        Answer answer = new Answer();
        answer.body = value.toString().getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    /**
     * An HTTP error, with a body: the app's HTTP stack reads none from an empty error answer.
     */
    static Answer status(int code) {
        Answer answer = json("{\"status\":" + code + "}");
        answer.code = code;
        return answer;
    }

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /**
     * The paths open to a caller without a token: signing in and up, the token refresh, images
     * and the pages a browser opens.
     */
    static boolean open(Call call) {
        String first = call.segment(0);
        return first.equals("authenticate") || first.equals("refresh") || first.equals("images") || first.equals("payment")
                || first.equals("test") || (first.equals("user") && !call.segment(1).equals("changePassword") && !call.segment(1).equals("update"))
                || (first.equals("category") && call.segment(1).equals("download"));
    }

    Answer route(Call call) throws JSONException {
        if (!open(call) && call.caller == null) return status(401);
        String[] p = call.path;
        String a = call.segment(0), b = call.segment(1);
        switch (a) {
            case "authenticate": return json(authenticate(call));
            case "refresh": return refresh(call);
            case "user": return json(user(call, b));
            case "home": return json(home(call));
            case "category":
                if (b.equals("allActive")) return json(categoryArray());
                if (b.equals("home")) return json(categoryHome(call));
                if (b.equals("download")) return image();
                if (b.equals("popular")) return json(productArray(p, 3, byCategory(p[2]), Comparator.comparingInt(x -> -x.views)));
                break;
            case "product": return product(call, b, p);
            case "cart": return json(cart(call, b, p));
            case "fav": return json(favorites(call, b, p));
            case "address": return json(addresses(call, b, p));
            case "map": return json(map(p));
            case "order": return json(order(call, b, p));
            case "promotion": return json(promotion(call));
            case "payment": return payment(call);
            case "test": return retryPayment(p);
            case "list": return json(lists(call, b, p));
            case "card": return json(card(call, b));
            case "giftCard": return json(new JSONObject().put("GiftCardModel", new JSONObject().put("balance", customer(call, p[2]).giftCard)));
            case "bug": return json(bug(call));
            case "images": return b.equals("mp4") ? status(404) : image();
        }
        return status(404);
    }

    Answer image() {
        Answer answer = new Answer();
        answer.type = "image/png";
        answer.body = placeholder;
        return answer;
    }

    // ---- users and tokens --------------------------------------------------------------------

    User userOf(String customerId) {
        return users.get(customerId);
    }

    /**
     * The customer a request is for: the id it names, or else its token's customer.
     */
    User customer(Call call, String customerId) {
        User user = users.get(customerId);
        return user != null ? user : call.caller;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) if (user.phoneNum.equals(phone)) return user;
        return null;
    }

    void sms(String phone, String text) {
        String line = phone + " " + text + "\n";
        System.out.print("[backend sms] " + line);
        try {
            Files.writeString(smsLog, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String newCode() {
        return String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
    }

    /**
     * A JWT-like token: header.payload.signature, the payload naming the customer and the expiry.
     * Its life is backend.tokenSeconds, an hour unless a setting shortens it.
     */
    String newToken(User user) throws JSONException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        long seconds = Long.parseLong(System.getProperty("backend.tokenSeconds", "3600"));
        String header = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(new JSONObject().put("sub", user.customerId)
                .put("exp", System.currentTimeMillis() + seconds * 1000).toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + sign(header + "." + payload);
    }

    String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User userOfToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return null;
        try {
            JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.getLong("exp") > System.currentTimeMillis() ? users.get(payload.getString("sub")) : null;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    JSONObject userModel(User user) throws JSONException {
        return new JSONObject().put("customerId", user.customerId).put("userName", user.userName).put("phoneNum", user.phoneNum)
                .put("password", user.password).put("firstName", user.firstName).put("lastName", user.lastName).put("email", user.email);
    }

    /**
     * The answer of a sign-in: the profile, the default address and store, and new tokens.
     */
    JSONObject signedIn(User user, String status) throws JSONException {
        user.refreshToken = UUID.randomUUID().toString();
        JSONObject address = user.addresses.isEmpty() ? null : user.addresses.get(0);
        return status(status).put("userModel", userModel(user))
                .put("storeId", address == null ? "0" : address.getString("storeId"))
                .put("defaultAddressId", address == null ? "0" : address.getString("addressId"))
                .put("jwt", newToken(user)).put("refreshToken", user.refreshToken);
    }

    JSONObject authenticate(Call call) throws JSONException {
        String name = call.param("username");
        User user = userByPhone(name);
        if (user == null) {
            for (User u : users.values()) if (u.userName.equals(name)) user = u;
        }
        if (user == null) return status("99");
        if (!user.password.equals(call.param("password"))) return status("94");
        if (!user.verified) return status("107").put("userModel", userModel(user));
        return signedIn(user, "106");
    }

    Answer refresh(Call call) throws JSONException {
        String token = call.param("refreshToken");
        for (User user : users.values()) {
            // The refresh token stays until the next sign-in: the app may send it again before
            // it has stored the answer to the first refresh.
            if (token.equals(user.refreshToken)) {
                return json(new JSONObject().put("jwt", newToken(user)).put("refreshToken", user.refreshToken));
            }
        }
        return status(401);
    }

    JSONObject user(Call call, String action) throws JSONException {
        String phone = call.param("phoneNum");
        User user = userByPhone(phone);
        switch (action) {
            case "add":
                if (user != null) return status("91");
                if (!phone.matches("09\\d{9}") || call.param("password").length() < 6
                        || call.param("firstName").isEmpty() || call.param("lastName").isEmpty()) return status("109");
                user = new User();
                user.customerId = String.valueOf(nextCustomerId++);
                user.userName = phone;
                user.phoneNum = phone;
                user.password = call.param("password");
                user.firstName = call.param("firstName");
                user.lastName = call.param("lastName");
                user.giftCard = seed.getLong("giftCardBalance");
                user.code = newCode();
                users.put(user.customerId, user);
                sms(phone, user.code);
                return status("90").put("userModel", userModel(user));
            case "sendVerify":
                if (user == null) return status("99");
                user.code = newCode();
                sms(phone, user.code);
                return status("105");
            case "verify":
                if (user == null || user.code == null || !user.code.equals(call.param("token"))) return status("95");
                user.verified = true;
                user.code = null;
                return signedIn(user, "96");
            case "forgot":
                if (user == null) return status("99");
                user.password = newCode();
                sms(phone, user.password);
                return status("104");
            case "changePassword":
                user = customer(call, call.param("customerId"));
                if (!user.password.equals(call.param("oldPassword"))) return status("94");
                if (call.param("newPassword").length() < 6) return status("109");
                user.password = call.param("newPassword");
                return status("113");
            case "update":
                user = customer(call, call.param("customerId"));
                String email = call.param("email"), userName = call.param("userName");
                for (User other : users.values()) {
                    if (other == user) continue;
                    if (!email.isEmpty() && email.equalsIgnoreCase(other.email)) return status("92");
                    if (userName.equals(other.userName) || userName.equals(other.phoneNum)) return status("93");
                }
                if (call.param("firstName").isEmpty() || call.param("lastName").isEmpty() || userName.isEmpty()) return status("109");
                user.email = email;
                user.userName = userName;
                user.firstName = call.param("firstName");
                user.lastName = call.param("lastName");
                return status("110").put("userModel", userModel(user));
        }
        return status("109");
    }

    // ---- catalogue ---------------------------------------------------------------------------

    static int storeIndex(int storeId) {
        return storeId - 1;
    }

    int stock(Product product, int storeId) {
        int i = storeIndex(storeId);
        return i >= 0 && i < product.stock.length ? product.stock[i] : 0;
    }

    /**
     * The store of the customer's default address; the first store when there is none.
     */
    int storeOf(User user) throws JSONException {
        return user == null || user.addresses.isEmpty() ? 1 : user.addresses.get(0).getInt("storeId");
    }

    /**
     * The store a request names, or, where it names none that exists ("0" before any address),
     * the customer's.
     */
    int store(String storeId, User user) throws JSONException {
        int id = toInt(storeId, 0);
        return stores.containsKey(id) ? id : storeOf(user);
    }

    static int toInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    JSONObject productJson(Product p, int storeId, User user) throws JSONException {
        JSONObject category = categories.get(p.categoryId);
        JSONArray sub = subCategories.get(p.subCategoryId);
        return new JSONObject().put("productId", p.id).put("productNameFa", p.nameFa).put("productNameEn", p.nameEn)
                .put("brandFA", p.brandFa).put("brandEN", p.brandEn)
                .put("categoryId", p.categoryId).put("categoryName", category.getString("nameFa")).put("categoryNameEn", category.getString("nameEn"))
                .put("subCategoryId", p.subCategoryId).put("subCategoryName", sub.getString(2)).put("subCategoryNameEn", sub.getString(3))
                .put("storeId", storeId).put("price", p.price).put("discount", p.discount).put("unitWeight", p.unitWeight)
                .put("inventoryCount", stock(p, storeId)).put("cartNum", user == null ? 0 : user.cart.getOrDefault(p.id, 0));
    }

    JSONArray productList(Predicate<Product> filter, Comparator<Product> order, int limit, int storeId, User user) throws JSONException {
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) if (filter.test(p)) found.add(p);
        if (order != null) found.sort(order);
        JSONArray array = new JSONArray();
        for (int i = 0; i < found.size() && i < limit; i++) array.put(productJson(found.get(i), storeId, user));
        return array;
    }

    Predicate<Product> byCategory(String categoryId) {
        int id = toInt(categoryId, -1);
        return p -> p.categoryId == id;
    }

    static final Comparator<Product> NEWEST = Comparator.comparingInt(p -> -p.id);
    static final Comparator<Product> POPULAR = Comparator.comparingInt(p -> -p.views);
    static final Comparator<Product> MOST_SOLD = Comparator.comparingInt(p -> -p.sold);

    /**
     * A product list whose last two path segments are the store and the customer.
     */
    JSONArray productArray(String[] p, int from, Predicate<Product> filter, Comparator<Product> order) throws JSONException {
        User user = from + 1 < p.length ? users.get(p[from + 1]) : null;
        return productList(filter, order, Integer.MAX_VALUE, store(p[from], user), user);
    }

    JSONArray categoryArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject c : categories.values()) {
            array.put(new JSONObject().put("categoryId", c.getInt("id")).put("categoryName", c.getString("nameFa")).put("categoryNameEn", c.getString("nameEn")));
        }
        return array;
    }

    JSONObject home(Call call) throws JSONException {
        User user = customer(call, call.param("customerId"));
        int store = store(call.param("storeId"), user);
        JSONObject answer = status("180")
                .put("promotion", productList(p -> p.discount > 0, POPULAR, 10, store, user))
                .put("newProducts", productList(p -> true, NEWEST, 10, store, user))
                .put("popularProducts", productList(p -> true, POPULAR, 10, store, user))
                .put("mostSold", productList(p -> true, MOST_SOLD, 10, store, user))
                .put("recommendedProducts", productList(p -> p.recommended, POPULAR, 10, store, user))
                .put("addressModel", addressArray(user, true))
                .put("categoryList", categoryArray());
        for (JSONObject c : categories.values()) {
            if (c.has("home")) answer.put(c.getString("home"), productList(byCategory(c.getString("id")), POPULAR, 10, store, user));
        }
        return answer;
    }

    JSONObject categoryHome(Call call) throws JSONException {
        User user = customer(call, call.param("customerId"));
        int store = store(call.param("storeId"), user);
        Predicate<Product> inCategory = byCategory(call.param("categoryId"));
        JSONArray subs = new JSONArray();
        for (JSONArray s : subCategories.values()) {
            if (String.valueOf(s.getInt(1)).equals(call.param("categoryId"))) {
                subs.put(new JSONObject().put("id", s.getInt(0)).put("subCategoryName", s.getString(2)).put("subCategoryNameEn", s.getString(3)));
            }
        }
        return status("190").put("subCategories", subs)
                .put("newProductsInCategory", productList(inCategory, NEWEST, 10, store, user))
                .put("popularProductsForSubCategory", productList(inCategory, POPULAR, 10, store, user))
                .put("mostSoldProductsInCategory", productList(inCategory, MOST_SOLD, 10, store, user));
    }

    Answer product(Call call, String action, String[] p) throws JSONException {
        switch (action) {
            case "allWithImage": return json(productList(x -> true, null, Integer.MAX_VALUE, storeOf(call.caller), call.caller));
            case "new": return json(productArray(p, 2, x -> true, NEWEST));
            case "popular": return json(productArray(p, 2, x -> true, POPULAR));
            case "recommended": return json(productArray(p, 2, x -> x.recommended, POPULAR));
            case "promotional": return json(productArray(p, 2, x -> x.discount > 0, POPULAR));
            case "mostSold":
                if (call.segment(2).equals("Category")) return json(productArray(p, 4, byCategory(p[3]), MOST_SOLD));
                return json(productArray(p, 2, x -> true, MOST_SOLD));
            case "category":
                if (call.segment(2).equals("new")) return json(productArray(p, 4, byCategory(p[3]), NEWEST));
                return json(productArray(p, 3, byCategory(p[2]), null));
            case "subCategory":
                int sub = toInt(p[2], -1);
                return json(productArray(p, 3, x -> x.subCategoryId == sub, null));
            case "findDetail": return json(productDetail(call));
            case "search": return json(search(call));
            case "keywords":
                JSONArray keywords = new JSONArray();
                User user = customer(call, call.segment(2));
                for (String keyword : user.keywords) keywords.put(new JSONObject().put("keyword", keyword));
                return json(new JSONObject().put("searchKeywordModel", keywords));
        }
        return status(404);
    }

    JSONObject productDetail(Call call) throws JSONException {
        Product product = products.get(toInt(call.param("productId"), -1));
        if (product == null) return status("404");
        User user = customer(call, call.param("customerId"));
        int store = store(call.param("storeId"), user);
        product.views++;
        JSONObject model = productJson(product, store, user).put("skuInternational", product.barcode);
        return new JSONObject().put("inventoryProductModel", model)
                .put("cartCount", user.cart.getOrDefault(product.id, 0))
                .put("favorite", user.favorites.contains(product.id))
                .put("similarProducts", productList(x -> x.subCategoryId == product.subCategoryId && x != product, POPULAR, 10, store, user));
    }

    /**
     * Name or brand, in either language, or the international barcode. The keyword joins the
     * customer's history, the latest first.
     */
    JSONObject search(Call call) throws JSONException {
        User user = customer(call, call.param("customerId"));
        int store = store(call.param("storeId"), user);
        String keyword = call.param("keyword").trim();
        String lower = keyword.toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty()) {
            user.keywords.remove(keyword);
            user.keywords.add(0, keyword);
        }
        return new JSONObject().put("productList", productList(p -> p.barcode.equals(keyword)
                || (p.nameFa + " " + p.nameEn + " " + p.brandFa + " " + p.brandEn).toLowerCase(Locale.ROOT).contains(lower), null, Integer.MAX_VALUE, store, user));
    }

    // ---- cart --------------------------------------------------------------------------------

    JSONObject cartLine(Product p, int count, boolean available) throws JSONException {
        return new JSONObject().put("productId", p.id).put("productNameFa", p.nameFa).put("productNameEn", p.nameEn)
                .put("brandFA", p.brandFa).put("brandEN", p.brandEn).put("count", count)
                .put("unitPrice", available ? p.price : 0).put("discount", available ? p.discount : 0);
    }

    /**
     * The cart at a store: its lines, those out of stock there apart, and the totals of the rest.
     * The gift-card balance pays what it can.
     */
    JSONObject cartAnswer(User user, int store) throws JSONException {
        JSONArray lines = new JSONArray(), missing = new JSONArray();
        int total = 0, discount = 0;
        for (Map.Entry<Integer, Integer> line : user.cart.entrySet()) {
            Product p = products.get(line.getKey());
            if (stock(p, store) >= line.getValue()) {
                lines.put(cartLine(p, line.getValue(), true));
                total += p.price * line.getValue();
                discount += p.discount * line.getValue();
            } else {
                missing.put(cartLine(p, line.getValue(), false));
            }
        }
        int[] sums = totals(total, discount, user.giftCard, lines.length() == 0);
        return new JSONObject().put("cartModel", lines).put("productsNotAvailable", missing)
                .put("productsNotAvailableSize", missing.length())
                .put("Total Price", total).put("Total Discount", discount).put("Tax", sums[0]).put("Delivery Cost", sums[1])
                .put("giftCardBalanceUsed", sums[2]).put("Payment Amount", sums[3]);
    }

    /**
     * Tax, delivery cost, gift card used and the amount to pay for items of a total price and
     * discount.
     */
    int[] totals(int total, int discount, long giftCard, boolean empty) throws JSONException {
        int net = total - discount;
        int tax = net * seed.getInt("taxPercent") / 100;
        int delivery = empty || net >= seed.getInt("freeDeliveryFrom") ? 0 : seed.getInt("deliveryCost");
        int giftCardUsed = (int) Math.min(giftCard, net + tax + delivery);
        return new int[]{tax, delivery, giftCardUsed, net + tax + delivery - giftCardUsed};
    }

    JSONObject cart(Call call, String action, String[] p) throws JSONException {
        if (action.equals("find")) {
            User user = customer(call, p[2]);
            return cartAnswer(user, p.length > 3 ? store(p[3], user) : storeOf(user));
        }
        if (action.equals("removeNotAvailable")) {
            User user = customer(call, p[2]);
            int store = store(p[3], user);
            user.cart.entrySet().removeIf(line -> stock(products.get(line.getKey()), store) < line.getValue());
            return status("57");
        }
        User user = customer(call, call.param("customerId"));
        Product product = products.get(toInt(call.param("productId"), -1));
        if (product == null) return status("52");
        int store = store(call.param("storeId"), user);
        int count = user.cart.getOrDefault(product.id, 0);
        switch (action) {
            case "addItem":
            case "add":
                if (count < stock(product, store)) count++;
                break;
            case "removeItem":
            case "remove":
                count--;
                break;
            case "delete":
                count = 0;
                break;
        }
        if (count > 0) user.cart.put(product.id, count);
        else user.cart.remove(product.id);
        if (action.endsWith("Item")) {
            // The product cards' answer: the product's new count, 51 when it left the cart.
            JSONObject answer = count > 0 ? status("50") : status("51").put("description", "Item deleted");
            return answer.put("count", count).put("productId", product.id);
        }
        return cartAnswer(user, store);
    }

    // ---- favourites --------------------------------------------------------------------------

    JSONArray favoriteArray(User user, int store) throws JSONException {
        JSONArray array = new JSONArray();
        for (int id : user.favorites) array.put(productJson(products.get(id), store, user));
        return array;
    }

    /**
     * 20 added, 25 already a favourite, 21 removed (with the favourites left), 22 the list.
     */
    JSONObject favorites(Call call, String action, String[] p) throws JSONException {
        if (action.equals("find")) {
            User user = customer(call, p[2]);
            int store = store(p[3], user);
            return status("22").put("inventoryProductsModel", favoriteArray(user, store));
        }
        User user = customer(call, call.param("customerId"));
        int store = store(call.param("storeId"), user);
        Integer id = toInt(call.param("productId"), -1);
        if (!products.containsKey(id)) return status("24");
        if (action.equals("add")) {
            if (user.favorites.contains(id)) return status("25");
            user.favorites.add(id);
            return status("20");
        }
        user.favorites.remove(id);
        return status("21").put("inventoryProductsModel", favoriteArray(user, store));
    }

    // ---- addresses ---------------------------------------------------------------------------

    JSONArray addressArray(User user, boolean withStore) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject address : user.addresses) {
            JSONObject copy = new JSONObject(address.toString());
            if (!withStore) copy.remove("storeId");
            array.put(copy);
        }
        return array;
    }

    /**
     * The store nearest to the address serves it.
     */
    int nearestStore(double lat, double lng) throws JSONException {
        int best = 1;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject store : stores.values()) {
            double d = Math.pow(store.getDouble("lat") - lat, 2) + Math.pow(store.getDouble("lng") - lng, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = store.getInt("id");
            }
        }
        return best;
    }

    /**
     * 80 saved, 81 made the default, 82 deleted, 83 unknown address, 85 the list, 86 none; the default
     * is always first.
     */
    JSONObject addresses(Call call, String action, String[] p) throws JSONException {
        if (action.equals("find")) {
            User user = customer(call, p[2]);
            return status(user.addresses.isEmpty() ? "86" : "85").put("addressModel", addressArray(user, false));
        }
        User user = customer(call, call.param("customerId"));
        String id = call.param("addressId");
        JSONObject address = null;
        for (JSONObject a : user.addresses) if (a.getString("addressId").equals(id)) address = a;
        String status;
        if (action.equals("add")) {
            if (address == null) {
                address = new JSONObject().put("addressId", String.valueOf(nextAddressId++)).put("customerId", user.customerId);
                user.addresses.add(address);
            }
            for (String key : new String[]{"state", "city", "receiverName", "receiverCellNum", "homePhoneNum", "postalCode", "address", "addressName"}) {
                address.put(key, call.param(key));
            }
            double lat = Double.parseDouble(call.body.optString("gpsLat", "0")), lng = Double.parseDouble(call.body.optString("gpsLong", "0"));
            address.put("gpsLat", String.valueOf(lat)).put("gpsLong", String.valueOf(lng)).put("storeId", String.valueOf(nearestStore(lat, lng)));
            status = "80";
        } else if (address == null) {
            status = "83";
        } else if (action.equals("default")) {
            user.addresses.remove(address);
            user.addresses.add(0, address);
            status = "81";
        } else {
            user.addresses.remove(address);
            status = "82";
        }
        return status(status).put("addressModel", addressArray(user, true));
    }

    /**
     * The map lookup: the known place nearest to the coordinates.
     */
    JSONObject map(String[] p) throws JSONException {
        double lat = Double.parseDouble(p[1]), lng = Double.parseDouble(p[2]);
        JSONArray places = seed.getJSONArray("places"), best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONArray place = places.getJSONArray(i);
            double d = Math.pow(place.getDouble(0) - lat, 2) + Math.pow(place.getDouble(1) - lng, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return status("200").put("address", best.getString(3)).put("subdivisions", new JSONObject().put("shahr", new JSONObject().put("title", best.getString(2))));
    }

    // ---- orders, checkout and payment --------------------------------------------------------

    static String timestamp(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        format.setTimeZone(TEHRAN);
        return format.format(calendar.getTime());
    }

    static Calendar now() {
        return Calendar.getInstance(TEHRAN);
    }

    JSONObject orderJson(Order order) throws JSONException {
        return new JSONObject().put("orderId", order.id).put("orderDt", timestamp(order.orderDt))
                .put("receivedDt", order.receivedDt == null ? "" : timestamp(order.receivedDt))
                .put("paymentAmount", order.payment).put("salesTax", order.tax).put("freightCost", order.freight)
                .put("totalDiscount", order.totalDiscount).put("totalPrice", order.totalPrice).put("transactStatus", order.status);
    }

    /**
     * INPROGRESS stands for every status between payment and delivery.
     */
    static boolean hasStatus(Order order, String filter) {
        if (filter.equals("INPROGRESS")) {
            return List.of("IN_PROGRESS", "SCANNED", "PACKAGED", "DRIVER_ACCEPTED", "IN_DELIVERY").contains(order.status);
        }
        return order.status.equals(filter);
    }

    JSONObject order(Call call, String action, String[] p) throws JSONException {
        switch (action) {
            case "find": {
                User user = customer(call, p[2]);
                JSONArray array = new JSONArray();
                List<Order> mine = new ArrayList<>();
                for (Order order : orders.values()) {
                    if (order.customerId.equals(user.customerId) && (p.length < 4 || hasStatus(order, p[3]))) mine.add(0, order);
                }
                for (Order order : mine) array.put(orderJson(order));
                return new JSONObject().put("orderModel", array);
            }
            case "detail": {
                Order order = orders.get((long) toInt(call.segment(3), -1));
                if (order == null) return status("69");
                JSONArray lines = new JSONArray();
                for (Map.Entry<Integer, int[]> line : order.lines.entrySet()) {
                    Product product = products.get(line.getKey());
                    int[] l = line.getValue();
                    lines.put(new JSONObject().put("orderDetailId", l[3]).put("orderId", order.id).put("productId", product.id)
                            .put("productNameFa", product.nameFa).put("productNameEn", product.nameEn)
                            .put("brandFA", product.brandFa).put("brandEN", product.brandEn)
                            .put("productPrice", l[1]).put("discount", l[2]).put("quantity", l[0])
                            .put("totalAmount", (l[1] - l[2]) * l[0]).put("status", order.status));
                }
                return status("68").put("addressModel", order.address).put("GiftCardAmountUsed", order.giftCardUsed)
                        .put("orderModel", orderJson(order)).put("orderDetailsViewModel", lines);
            }
            case "cancel": {
                Order order = orders.get((long) toInt(call.param("orderId"), -1));
                if (order == null) return status("70");
                if (!order.status.equals("NEW") && !order.status.equals("PAID")) return status("72");
                order.status = "CANCELED";
                userOf(order.customerId).giftCard += order.giftCardUsed;
                return status("71");
            }
            case "reorder": {
                Order order = orders.get((long) toInt(call.param("orderId"), -1));
                if (order == null) return status("70");
                if (!order.status.equals("COMPLETED") && !order.status.equals("CANCELED")) return status("67");
                User user = userOf(order.customerId);
                int store = storeOf(user), added = 0;
                for (Map.Entry<Integer, int[]> line : order.lines.entrySet()) {
                    int count = Math.min(stock(products.get(line.getKey()), store), user.cart.getOrDefault(line.getKey(), 0) + line.getValue()[0]);
                    if (count > user.cart.getOrDefault(line.getKey(), 0)) {
                        user.cart.put(line.getKey(), count);
                        added++;
                    }
                }
                return status(added == 0 ? "73" : "66");
            }
            case "orderTime": {
                User user = customer(call, call.param("customerId"));
                JSONObject address = null;
                for (JSONObject a : user.addresses) if (a.getString("addressId").equals(call.param("addressId"))) address = a;
                boolean quick = address != null && stores.get(address.getInt("storeId")).getBoolean("quickDelivery");
                Calendar today = now(), tomorrow = (Calendar) today.clone();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                return new JSONObject().put("quick", quick).put("availableTimes", seed.getJSONArray("deliveryTimes"))
                        .put("todayDate", timestamp(today)).put("tomorrowDate", timestamp(tomorrow));
            }
        }
        return status("70");
    }

    /**
     * A coupon takes its percentage off the items, up to its ceiling.
     */
    int couponDiscount(String code, int net) throws JSONException {
        JSONArray coupons = seed.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONArray coupon = coupons.getJSONArray(i);
            if (coupon.getString(0).equalsIgnoreCase(code)) return Math.min(net * coupon.getInt(1) / 100, coupon.getInt(2));
        }
        return -1;
    }

    JSONObject promotion(Call call) throws JSONException {
        User user = customer(call, call.param("customerId"));
        JSONObject cart = cartAnswer(user, store(call.param("storeId"), user));
        int total = cart.getInt("Total Price"), discount = cart.getInt("Total Discount");
        int coupon = couponDiscount(call.param("coupon"), total - discount);
        int[] sums = totals(total, discount + Math.max(coupon, 0), user.giftCard, cart.getJSONArray("cartModel").length() == 0);
        return status(coupon < 0 ? "222" : "221").put("Payment Amount", sums[3]).put("Total Discount", discount + Math.max(coupon, 0));
    }

    /**
     * The gateway's stand-in: the cart becomes an order, the payment is not made, and the browser
     * goes back to the app's order screen. The order stays FAILED.
     */
    Answer payment(Call call) throws JSONException {
        User user = userOf(call.query.getOrDefault("customerId", ""));
        if (user == null) return status(404);
        int store = storeOf(user);
        Order order = new Order();
        order.id = nextOrderId++;
        order.customerId = user.customerId;
        order.orderDt = now();
        order.deliveryTime = toInt(call.query.getOrDefault("deliveryTime", "0"), 0);
        order.discountCode = call.query.getOrDefault("discountCode", "");
        order.address = user.addresses.isEmpty() ? new JSONObject() : new JSONObject(user.addresses.get(0).toString());
        for (Map.Entry<Integer, Integer> line : user.cart.entrySet()) {
            Product p = products.get(line.getKey());
            if (stock(p, store) >= line.getValue()) {
                order.lines.put(p.id, new int[]{line.getValue(), p.price, p.discount, (int) nextOrderDetailId++});
                order.totalPrice += p.price * line.getValue();
                order.totalDiscount += p.discount * line.getValue();
            }
        }
        if (order.lines.isEmpty()) return status(400);
        order.totalDiscount += Math.max(couponDiscount(order.discountCode, order.totalPrice - order.totalDiscount), 0);
        int[] sums = totals(order.totalPrice, order.totalDiscount, user.giftCard, false);
        order.tax = sums[0];
        order.freight = sums[1];
        order.giftCardUsed = sums[2];
        order.payment = sums[3];
        order.status = "FAILED";
        orders.put(order.id, order);
        for (Integer id : order.lines.keySet()) user.cart.remove(id);
        return backToApp(order);
    }

    Answer retryPayment(String[] p) {
        Order order = p.length > 3 ? orders.get((long) toInt(p[3], -1)) : null;
        return order == null ? status(404) : backToApp(order);
    }

    Answer backToApp(Order order) {
        Answer answer = new Answer();
        answer.code = 302;
        answer.location = "yoyo://order/" + order.id;
        answer.type = "text/html; charset=utf-8";
        answer.body = ("<html><body>Payment not made. <a href=\"" + answer.location + "\">Back to the order</a></body></html>").getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    /**
     * For tests alone: the gateway confirms an order's payment.
     */
    public synchronized void markPaid(long orderId) {
        Order order = orders.get(orderId);
        order.status = "PAID";
        userOf(order.customerId).giftCard -= order.giftCardUsed;
    }

    /**
     * For tests alone: moves an order on, as the shop's staff would.
     */
    public synchronized void setOrderStatus(long orderId, String status) {
        Order order = orders.get(orderId);
        order.status = status;
        if (status.equals("COMPLETED")) order.receivedDt = now();
    }

    // ---- shopping lists ----------------------------------------------------------------------

    JSONObject listsAnswer(User user) throws JSONException {
        JSONArray array = new JSONArray();
        for (ShoppingList list : user.lists.values()) array.put(new JSONObject().put("listId", list.id).put("listName", list.name));
        return new JSONObject().put("ShoppingListModel", array);
    }

    JSONObject listItems(User user, ShoppingList list, int store) throws JSONException {
        JSONArray array = new JSONArray();
        if (list != null) for (int id : list.products) array.put(productJson(products.get(id), store, user));
        return new JSONObject().put("inventoryProductsModel", array);
    }

    JSONObject lists(Call call, String action, String[] p) throws JSONException {
        switch (action) {
            case "find":
                return listsAnswer(customer(call, p[2]));
            case "findInList": {
                User user = customer(call, p[3]);
                return listItems(user, user.lists.get((long) toInt(p[2], -1)), store(p[4], user));
            }
            case "moveToCart": {
                User user = customer(call, p[3]);
                ShoppingList list = user.lists.get((long) toInt(p[2], -1));
                int store = store(p[4], user), moved = 0;
                if (list != null) {
                    for (int id : list.products) {
                        int count = user.cart.getOrDefault(id, 0);
                        if (count < stock(products.get(id), store)) {
                            user.cart.put(id, count + 1);
                            moved++;
                        }
                    }
                }
                return status("31").put("count", moved);
            }
        }
        User user = customer(call, call.param("customerId"));
        ShoppingList list = user.lists.get((long) toInt(call.param("listId"), -1));
        switch (action) {
            case "add":
                if (list == null) {
                    list = new ShoppingList();
                    list.id = nextListId++;
                    user.lists.put(list.id, list);
                }
                list.name = call.param("listName");
                return listsAnswer(user);
            case "delete":
                if (list != null) user.lists.remove(list.id);
                return listsAnswer(user);
            case "addToList": {
                int id = toInt(call.param("productId"), -1);
                if (list == null || !products.containsKey(id)) return status("32");
                if (!list.products.contains(id)) list.products.add(id);
                return status("30");
            }
            case "removeFromList":
                if (list != null) list.products.remove((Integer) toInt(call.param("productId"), -1));
                return listItems(user, list, store(call.param("storeId"), user));
        }
        return status("32");
    }

    // ---- bank card, messages -----------------------------------------------------------------

    /**
     * 165 the saved card, 166 none; 160 saved, 162 changed, 161 refused; 163 deleted, 164 not
     * this card.
     */
    JSONObject card(Call call, String action) throws JSONException {
        User user = customer(call, call.param("customerId"));
        switch (action) {
            case "find":
                return user.card == null ? status("166") : status("165").put("cardModel", user.card);
            case "add":
                String number = call.param("cardNumber"), name = call.param("name");
                if (!number.matches("\\d{16}") || name.length() < 5 || name.length() > 70) return status("161");
                String status = user.card == null ? "160" : "162";
                user.card = new JSONObject().put("id", user.card == null ? nextCardId++ : user.card.getLong("id"))
                        .put("name", name).put("cardNumber", Long.parseLong(number));
                return status(status).put("cardModel", user.card);
            case "delete":
                if (user.card == null || user.card.getLong("cardNumber") != call.body.optLong("cardNumber")) return status("164");
                user.card = null;
                return status("163");
        }
        return status("167");
    }

    JSONObject bug(Call call) throws JSONException {
        if (call.param("title").isEmpty() || call.param("description").trim().isEmpty()) return status("201");
        messages.add(call.body);
        return status("200");
    }
}
