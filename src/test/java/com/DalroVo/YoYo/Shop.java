package com.DalroVo.YoYo;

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
import java.util.Random;

import shopbackend.ShopBackend;

/**
 * The tests' side of the backend's stand-in: starts it, reads the messages it "sends" and makes
 * customers through its sign-up, as another phone would.
 */
public final class Shop {
    public static final String PASSWORD = "secret1";
    private static final Random random = new Random();

    public static ShopBackend backend() throws Exception {
        return ShopBackend.start();
    }

    public static String newPhone() {
        return String.format("09%09d", random.nextInt(1000000000));
    }

    /**
     * The last message the stand-in sent to a phone: a verification code or a temporary password.
     */
    public static String sms(String phone) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("target/backend/sms.log"));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(phone + " ")) return lines.get(i).substring(phone.length() + 1);
        }
        throw new AssertionError("no message to " + phone);
    }

    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.shop.example:8080" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * A verified customer, signed up and verified on the stand-in; returns the mobile number.
     */
    public static String newCustomer(String firstName, String lastName) throws Exception {
        backend();
        String phone = newPhone();
        post("/user/add", new JSONObject().put("phoneNum", phone).put("password", PASSWORD)
                .put("firstName", firstName).put("lastName", lastName));
        post("/user/verify", new JSONObject().put("phoneNum", phone).put("token", sms(phone)));
        return phone;
    }
}
