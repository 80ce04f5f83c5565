/*
 * Helpers bridging Gson's JsonObject/JsonArray and the org.json types. They read an error string
 * or a single value, convert a Gson object into a JSONObject by round-tripping its text, turn a
 * JSONArray into a String[], and deserialize a Gson array into a typed list. Several return null,
 * "" or the caller's fallback instead of throwing when input is missing or malformed.
 */
package app.core.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns the "error" member's text, or "" when the key is absent or its value is empty;
     * result itself must not be null.
     */
    public static String getErrorMessage(JsonObject result) {
        String error = "";
        if (result.has("error")) {
            error = result.get("error").getAsString();
            if (!TextUtils.isEmpty(error)) {
                return error;
            }
        }
        return "";
    }

    public static JSONObject toJSONObject(JsonObject serial) {
        if (serial == null) {
            return null;
        }
        // Converts by serializing to text and parsing with org.json. A parse failure is printed
        // and gives null, the same as a null input.
        String json = serial.toString();
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * arr is the fallback and comes back untouched when jsonArray is null or anything throws.
     * Otherwise the result is a new array of the same length, filled entry by entry with
     * optString.
     */
    public static String[] toStringArray(JSONArray jsonArray, String[] arr) {
        try {
            if (jsonArray != null) {
                arr = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    arr[i] = jsonArray.optString(i);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arr;
    }

    public static List fromJsonArray(JsonArray array, Class<?> clz) {
        Gson gson = new Gson();
        // getParameterized builds the type ArrayList<clz>, which lets Gson create a clz instance
        // for each element rather than generic maps.
        Type type = TypeToken.getParameterized(ArrayList.class, clz)
                .getType();
        //最后就是得到我们的List<类名>
        return gson.fromJson(array, type);
    }

    /**
     * null covers a null object, a missing key, and a value getAsString rejects (such as a nested
     * object), whose exception is printed.
     */
    public static String getString(JsonObject jsonObject, String key) {
        String value = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.get(key) != null) {
                    value = jsonObject.get(key).getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
