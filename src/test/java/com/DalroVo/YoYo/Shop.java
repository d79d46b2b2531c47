package com.DalroVo.YoYo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.LinearLayout;

import com.DalroVo.YoYo.Activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import apphost.AppHost;
import shopbackend.ShopBackend;

/**
 * The tests' side of the backend's stand-in: starts it, reads the messages it "sends" and makes
 * customers through its sign-up, as another phone would.
 */
public final class Shop {
    /**
     * Every customer signs up with this password and signIn types it, so both steps always agree.
     */
    public static final String PASSWORD = "secret1";
    /**
     * Unseeded, so phone numbers differ from run to run.
     */
    private static final Random random = new Random();

    public static ShopBackend backend() throws Exception {
        return ShopBackend.start();
    }

    public static String newPhone() {
        // "09" followed by nine zero-padded digits, so the result is always eleven characters: a
        // draw of 42 gives "09000000042".
        return String.format(Locale.ROOT, "09%09d", random.nextInt(1000000000));
    }

    /**
     * The last message the stand-in sent to a phone: a verification code or a temporary password.
     */
    public static String sms(String phone) throws IOException {
        // The path is relative, so it resolves against the working directory. The whole log is
        // read again on every call.
        List<String> lines = Files.readAllLines(Path.of("target/backend/sms.log"));
        // The scan runs from the end, so the newest message to the phone wins. After a code is
        // sent again, this gives the fresh one.
        for (int i = lines.size() - 1; i >= 0; i--) {
            // The trailing space in the prefix keeps one number from matching a longer number that
            // starts with it. The text after "phone " is returned.
            if (lines.get(i).startsWith(phone + " ")) return lines.get(i).substring(phone.length() + 1);
        }
        throw new AssertionError("no message to " + phone);
    }

    public static JSONObject call(String method, String path, JSONObject body, String token) throws IOException, JSONException {
        // The request goes to a fixed host with the path appended, for example "/user/add".
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.shop.example:8080" + path).openConnection();
        connection.setRequestMethod(method);
        // A null token sends no Authorization header, as the sign-up calls need.
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Output must be enabled before getOutputStream is called, or the body cannot be
            // written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws an IOException from getInputStream for error status codes, so a
        // 4xx or 5xx answer fails the call instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An array answer is wrapped under the key "array" so callers always get an object:
            // "[1,2]" becomes {"array":[1,2]}. An empty body throws JSONException.
            return text.startsWith("[") ? new JSONObject().put("array", new org.json.JSONArray(text)) : new JSONObject(text);
        }
    }

    /**
     * Opens a payment page as the browser does; returns the link it sends the browser on to.
     */
    public static String pay(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header of the 302 can still be read.
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() != 302) throw new AssertionError("the payment page answered " + connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return call("POST", path, body, null);
    }

    /**
     * A verified customer, signed up and verified on the stand-in, as another phone would.
     */
    public static Customer newCustomer(String firstName, String lastName) throws Exception {
        backend();
        Customer customer = new Customer();
        customer.phone = newPhone();
        // The answer is not read. The verification code reaches the test only through the SMS log.
        post("/user/add", new JSONObject().put("phoneNum", customer.phone).put("password", PASSWORD)
                .put("firstName", firstName).put("lastName", lastName));
        JSONObject verified = post("/user/verify", new JSONObject().put("phoneNum", customer.phone).put("token", sms(customer.phone)));
        // The id and token come from the verify answer, which is the first one that carries a
        // token.
        customer.id = verified.getJSONObject("userModel").getString("customerId");
        customer.token = verified.getString("jwt");
        return customer;
    }

    /**
     * newCustomer fills these fields. The token is never refreshed.
     */
    public static final class Customer {
        public String phone, id, token;

        public JSONObject post(String path, JSONObject body) throws IOException, JSONException {
            // This puts customerId into the caller's own body object, so a reused object keeps it.
            return call("POST", path, body.put("customerId", id), token);
        }

        public JSONObject get(String path) throws IOException, JSONException {
            return call("GET", path, null, token);
        }

        /**
         * An address at the given coordinates, which choose its store: Shiraz center is store 1,
         * Maaliabad store 2.
         */
        public JSONObject addAddress(String name, double lat, double lng) throws IOException, JSONException {
            return addAddress(name, lat, lng, "Fars", "Shiraz");
        }

        public JSONObject addAddress(String name, double lat, double lng, String state, String city) throws IOException, JSONException {
            // The receiver's cell number is the customer's own phone. The coordinates are sent as
            // strings.
            return post("/address/add", new JSONObject().put("addressName", name).put("state", state).put("city", city)
                    .put("address", name + " street").put("receiverName", "Sara").put("receiverCellNum", phone)
                    .put("homePhoneNum", "07132000000").put("postalCode", "7134567890")
                    .put("gpsLat", String.valueOf(lat)).put("gpsLong", String.valueOf(lng)));
        }

        /**
         * Waits until the shop holds the named address as the default.
         */
        public void waitForDefault(String name) {
            // Polls until the first entry of the address list carries the name, which takes the
            // first entry to be the default.
            AppHost.waitFor("the new default", () -> {
                try {
                    return get("/address/find/" + id).getJSONArray("addressModel").getJSONObject(0).getString("addressName").equals(name);
                } catch (Exception e) {
                    // Wraps the checked exceptions because the condition lambda cannot throw them.
                    throw new AssertionError(e);
                }
            });
        }

        /**
         * Checks the cart out on the payment page, as a browser would; returns the order's id,
         * the last segment of the link the page sends the browser back to.
         */
        public long placeOrder() throws IOException {
            // Delivery time 0 and an empty discount code are sent. A link ending in "/5000" gives
            // 5000; a segment that is not a number throws NumberFormatException.
            return Long.parseLong(Uri.parse(pay("https://api.shop.example:8080/payment?customerId=" + id + "&deliveryTime=0&discountCode=")).getLastPathSegment());
        }

        public void addToCart(int productId, int times) throws IOException, JSONException {
            // Sends one request per unit, so three units means three calls.
            for (int i = 0; i < times; i++) post("/cart/addItem", new JSONObject().put("productId", productId));
        }

        /**
         * Logs in on the app's login screen, as its user; returns the home page, its albums shown.
         */
        public MainActivity signIn() {
            Activity login = AppHost.tapIcon();
            Ui.type(login, R.id.text_input_Username, phone);
            Ui.type(login, R.id.text_input_Password, PASSWORD);
            Ui.tap(login.findViewById(R.id.bt_sign_in));
            // Waits until the login screen has started another activity, which shows the sign-in
            // was accepted.
            AppHost.waitFor("the home page", () -> shadowOf(login).peekNextStartedActivity() != null);
            // The cast expects that next activity to be MainActivity and throws ClassCastException
            // for any other.
            MainActivity home = (MainActivity) AppHost.follow(login);
            LinearLayout albums = home.findViewById(R.id.mainLL);
            // The home page is returned only once the albums layout has at least one child.
            AppHost.waitFor("the albums", () -> albums.getChildCount() > 0);
            return home;
        }
    }
}
