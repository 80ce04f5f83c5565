/*
 * Registers handlers by path in the backend's endpoints map, which answer JSON, and its files map,
 * which answers raw bytes; each handler gets the request's parameters and a base string. The
 * application-center handlers share one in-memory set of application guids, seeded from
 * web.myapplications, that records which applications are marked as added. The rate-limit check
 * passes password mode on to the mobilelogin/checkpassword handler, so that handler must be
 * registered by the time this one is called.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the outside services the web container's pages reach through the app, part of the
 * platform stand-in, with data under the "web" key of platform.json: the reverse geocoder that
 * R.string.baidumap_url names (GET geocoder/v2/?location=lat,lng&output=json), answering in the
 * geocoder's own form {status: 0, result: {addressComponent}} with the address of the place in the
 * data nearest to the point, or status 1 for a point it cannot read.
 * The app center's search of all applications finds the entrances of the portals' cards by name.
 */
public class WebEndpoints {

    public static void register(PlatformBackend backend) {
        Set<String> usual = new HashSet<>();
        for (JsonElement guid : backend.data.getAsJsonObject("web").getAsJsonArray("myapplications")) {
            usual.add(guid.getAsString());
        }
        backend.endpoints.put("operationratelimit/validate", (params, base) -> {
            if (!params.has("operationratelimituuid") || !params.has("mode") || !"password".equals(params.get("mode").getAsString())) {
                throw new PlatformBackend.Failure(0, "验证方式不支持");
            }
            return backend.endpoints.get("mobilelogin/checkpassword").apply(params, base);
        });
        backend.endpoints.put("appcenter/getjsapisignature", (params, base) -> {
            String header = PlatformBackend.header("Authorization");
            String token = header == null ? "" : header.replaceFirst("^Bearer\\s+", "");
            if (token.isEmpty() || !params.has("appkey") || !params.has("domain")) {
                throw new PlatformBackend.Failure(0, "参数不完整");
            }
            JsonObject custom = new JsonObject();
            custom.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            custom.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            String plain = token + "&" + custom.get("timestamp").getAsString() + "&" + params.get("appkey").getAsString()
                    + "&" + custom.get("noncestr").getAsString() + "&" + params.get("domain").getAsString();
            try {
                X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
                SM2Signer signer = new SM2Signer();
                signer.init(true, new ECPrivateKeyParameters(new BigInteger(backend.data.get("sm2privatekey").getAsString(), 16),
                        new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN())));
                byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
                signer.update(bytes, 0, bytes.length);
                custom.addProperty("signature", Hex.toHexString(signer.generateSignature()));
            } catch (CryptoException e) {
                throw new PlatformBackend.Failure(0, e.getMessage());
            }
            return custom;
        });
        backend.endpoints.put("appcenter/getapplicationaction", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("added", usual.contains(guid(params)) ? "1" : "0");
            return custom;
        });
        backend.endpoints.put("appcenter/addmyapplication", (params, base) -> {
            usual.add(guid(params));
            return new JsonObject();
        });
        backend.endpoints.put("appcenter/delmyapplication", (params, base) -> {
            if (!usual.remove(guid(params))) {
                throw new PlatformBackend.Failure(0, "不是常用应用");
            }
            return new JsonObject();
        });
        // The platform's applications (the entrances of the portals' cards) whose name holds the keyword, a page of them.
        backend.endpoints.put("appcenter/getallapplication", (params, base) -> {
            String keyword = params.has("keyword") ? params.get("keyword").getAsString() : "";
            int size = params.has("pagesize") ? params.get("pagesize").getAsInt() : 10;
            int index = params.has("pageindex") ? params.get("pageindex").getAsInt() : 1;
            Set<String> found = new HashSet<>();
            JsonArray list = new JsonArray();
            for (JsonElement card : backend.data.getAsJsonObject("main").getAsJsonArray("cards")) {
                JsonArray apps = card.getAsJsonObject().getAsJsonArray("applicationlist");
                for (JsonElement element : apps == null ? new JsonArray() : apps) {
                    JsonObject app = JsonParser.parseString(element.toString().replace("${base}", base)).getAsJsonObject();
                    String guid = app.get("applicationguid").getAsString();
                    if (app.get("applicationname").getAsString().contains(keyword) && found.add(guid) && found.size() > (index - 1) * size && list.size() < size) {
                        app.addProperty("added", usual.contains(guid) ? "1" : "0");
                        list.add(app);
                    }
                }
            }
            JsonObject custom = new JsonObject();
            custom.add("list", list);
            custom.addProperty("total", found.size());
            return custom;
        });
        backend.files.put("geocoder/v2/", (params, base) -> {
            JsonObject answer = new JsonObject();
            JsonObject nearest = null;
            try {
                String[] point = params.get("location").getAsString().split(",");
                double lat = Double.parseDouble(point[0]);
                double lng = Double.parseDouble(point[1]);
                double best = Double.MAX_VALUE;
                for (JsonElement place : backend.data.getAsJsonObject("web").getAsJsonArray("places")) {
                    JsonObject p = place.getAsJsonObject();
                    double d = Math.pow(p.get("lat").getAsDouble() - lat, 2) + Math.pow(p.get("lng").getAsDouble() - lng, 2);
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
            } catch (RuntimeException e) {
                nearest = null;
            }
            answer.addProperty("status", nearest == null ? 1 : 0);
            if (nearest != null) {
                JsonObject result = new JsonObject();
                result.add("addressComponent", nearest.get("addressComponent"));
                answer.add("result", result);
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    static String guid(JsonObject params) {
        if (!params.has("applicationguid") || params.get("applicationguid").getAsString().isEmpty()) {
            throw new PlatformBackend.Failure(0, "缺少applicationguid");
        }
        return params.get("applicationguid").getAsString();
    }
}
