// Part of the backend stand-in (see BackendServer): the state shared by the areas' endpoints.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class User {
        public String phone;
        public String password;
        public String loginToken;
        /** devices that may log in with the password alone */
        public List<String> commonDevices = new ArrayList<String>();
    }

    public static class Order {
        public String orderId;
        public String phone;
    }

    /** users by phone */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** orders by id */
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** verification codes by phone, as the SMS gateway would send them */
    public final Map<String, String> codes = new LinkedHashMap<String, String>();
    private int nextId;

    void load(JsonObject seed, Gson gson) {
        users.clear();
        orders.clear();
        codes.clear();
        nextId = 1000;
        if (seed.has("users")) {
            for (JsonElement element : seed.getAsJsonArray("users")) {
                User user = gson.fromJson(element, User.class);
                users.put(user.phone, user);
            }
        }
    }

    /** A new id, unique in this state. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** The SMS gateway is a device: it prints the code, and tests read it from codes. */
    public String sendCode(String phone) {
        String code = String.format("%06d", (long) (Math.random() * 1000000));
        codes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return code;
    }
}
