/*
 * The backend stand-in's store: the JSON files in stubs/backend/data (or -Dbackend.data), merged by
 * their top-level keys into one object, kept in memory and changed by the requests.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

public class Store {

    public final JSONObject data = new JSONObject();

    public Store() throws Exception {
        File folder = new File(System.getProperty("backend.data", "stubs/backend/data"));
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no store data in " + folder.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, part.get(key));
            }
        }
        if (!data.has("sessions")) {
            data.put("sessions", new JSONObject());
        }
    }

    /** The top-level array of that name, made empty when the data has none. */
    public JSONArray list(String name) throws Exception {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The account record of a phone number (data "accounts", keyed by number), or null. */
    public JSONObject account(String phone) {
        JSONObject accounts = data.optJSONObject("accounts");
        return accounts == null || phone == null ? null : accounts.optJSONObject(phone);
    }

    /** A new session key for the phone number. */
    public String openSession(String phone) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        data.getJSONObject("sessions").put(key, phone);
        return key;
    }

    public String phoneOfSession(String session) {
        return session == null ? "" : data.optJSONObject("sessions").optString(session, "");
    }
}
