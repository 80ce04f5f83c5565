package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push part of the platform stand-in: the push device number each phone uploads after it
 * registered for push ("updateiosdevicenum_v7": user name, channel id and device number; "clean"
 * clears it). Device numbers live in memory, by channel id; the answer says what is now held. Each upload
 * is printed on its console.
 */
final class PushEndpoints {

    private final Map<String, String> deviceNumbers = new ConcurrentHashMap<>();

    static void register(PlatformBackend backend) {
        PushEndpoints p = new PushEndpoints();
        backend.endpoints.put("mcert/app/updateiosdevicenum_v7", (params, base) -> p.updateDeviceNum(params));
    }

    private JsonObject updateDeviceNum(JsonObject params) {
        String channel = SigninEndpoints.str(params, "channelid");
        String number = SigninEndpoints.str(params, "devicenumber");
        if (channel.isEmpty() || number.isEmpty()) {
            throw new PlatformBackend.Failure(0, "channelid and devicenumber are required");
        }
        System.out.println("[platform stand-in] push device number on " + channel + ": " + number);
        if ("clean".equals(number)) {
            deviceNumbers.remove(channel);
        } else {
            deviceNumbers.put(channel, number);
        }
        JsonObject result = new JsonObject();
        result.addProperty("devicenumber", deviceNumbers.getOrDefault(channel, ""));
        return result;
    }
}
