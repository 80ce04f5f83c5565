/*
 * Keeps sign-in state in memory, seeded from the "signin" users. The register method builds one
 * instance and binds its methods to endpoint paths. Most endpoints that need a signed-in user find
 * the caller through accessTokenUser, which reads the Authorization header of the exchange being
 * answered. Password, SMS, WeChat, face and device-trust sign-ins all end in issueToken, which
 * records an access token with its expiry and a refresh token.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in part of the platform stand-in: password, SMS and WeChat sign-in, tokens (issue, refresh,
 * revoke), the signed-in user's info, SMS codes (printed on the console instead of sent), help
 * texts and password changes. Users, WeChat auth codes and help texts come from the "signin" key
 * of platform.json; passwords arrive SM2-encrypted (C1C3C2, hex) and are decrypted with
 * "sm2privatekey". Changed passwords, bindings, codes and tokens live in memory. A face feature
 * matches the bound one when their bytes differ by less than "facethreshold" on average. The
 * platform's pushes of IM rights revoke or grant them for the users signed in (kept in memory).
 */
final class SigninEndpoints {

    private final PlatformBackend backend;
    private final JsonObject signin;
    /** loginid to MD5 hex of the password (the form modifypwd sends). */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> openids = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** When each access token runs out (its expires_in from the data at issue time). */
    private final Map<String, Long> accessExpiry = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
    private final java.util.Set<String> trustedDevices = ConcurrentHashMap.newKeySet();
    /** loginid to the user's gesture (as the app encodes it) and to the wrong tries since the last right one. */
    private final Map<String, String> gestures = new ConcurrentHashMap<>();
    private final Map<String, Integer> gestureFails = new ConcurrentHashMap<>();
    /** loginid to the feature of the face the user bound (base64, as the app's face plugin sends it). */
    private final Map<String, String> faces = new ConcurrentHashMap<>();
    /** loginids whose IM rights the platform has revoked: their user info has no IM id (sequenceid). */
    private final java.util.Set<String> imRevoked = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private SigninEndpoints(PlatformBackend backend) {
        this.backend = backend;
        this.signin = backend.data.getAsJsonObject("signin");
        for (JsonElement element : signin.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            // Passwords are held as MD5 hex, so they compare directly with md5 of a decrypted
            // password and with the digests that modifypwd sends.
            passwords.put(user.get("loginid").getAsString(), md5(user.get("password").getAsString()));
            if (user.has("openid")) {
                openids.put(user.get("openid").getAsString(), user.get("loginid").getAsString());
            }
        }
    }

    static void register(PlatformBackend backend) {
        SigninEndpoints s = new SigninEndpoints(backend);
        backend.endpoints.put("mobilelogin/applogin", (params, base) -> s.login(params));
        // The platform's push of IM rights ({"msgauth":"0"} revokes, "1" grants) is for the users signed in.
        stubs.push.VendorPush.platform = content -> {
            JsonElement push = content.trim().startsWith("{") ? JsonParser.parseString(content) : new JsonObject();
            if (push.getAsJsonObject().has("msgauth")) {
                // Each access token held counts, expired ones included, so a user with several
                // tokens is added or removed more than once, which the set absorbs.
                for (String loginid : s.accessTokens.values()) {
                    if ("0".equals(str(push.getAsJsonObject(), "msgauth"))) {
                        s.imRevoked.add(loginid);
                    } else {
                        s.imRevoked.remove(loginid);
                    }
                }
            }
        };
        backend.endpoints.put("mobilelogin/refreshtoken", (params, base) -> s.refresh(params));
        backend.endpoints.put("mobilelogin/applogout", (params, base) -> {
            accessTokenUser(s, true);
            return new JsonObject();
        });
        backend.endpoints.put("mcert/app/getuserinfo_guid_v7", (params, base) -> s.userInfo(accessTokenUser(s, false)));
        backend.endpoints.put("mcert/app/common/sendsmsvcode", (params, base) -> s.sendCode(str(params, "mobile")));
        backend.endpoints.put("mcert/app/common/checkvcode", (params, base) -> {
            s.checkCode(s.user(accessTokenUser(s, false)).get("mobile").getAsString(), str(params, "vcode"));
            return new JsonObject();
        });
        backend.endpoints.put("mcert/app/common/gethelpinfo", (params, base) -> {
            JsonObject custom = new JsonObject();
            JsonElement text = s.signin.getAsJsonObject("helpinfo").get(str(params, "tag"));
            custom.addProperty("infocontent", text == null ? "" : text.getAsString());
            return custom;
        });
        backend.endpoints.put("mcert/app/user/modifypwd", (params, base) -> s.modifyPassword(params));
        backend.endpoints.put("mobilelogin/checkloginid", (params, base) -> s.checkLoginId(params));
        backend.endpoints.put("mobilelogin/sendsmscode", (params, base) -> s.sendCode(s.user(str(params, "loginid")).get("mobile").getAsString()));
        backend.endpoints.put("mobilelogin/smslogin", (params, base) -> {
            s.checkCode(s.user(str(params, "loginid")).get("mobile").getAsString(), str(params, "sms"));
            return s.trust(params);
        });
        backend.endpoints.put("mobilelogin/addreliablebysms", (params, base) -> {
            s.checkCode(s.user(str(params, "loginid")).get("mobile").getAsString(), str(params, "sms"));
            return s.trust(params);
        });
        backend.endpoints.put("mobilelogin/verifysms", (params, base) -> {
            String mobile = s.user(str(params, "loginid")).get("mobile").getAsString();
            s.checkCode(mobile, str(params, "sms"));
            // The same code changes the password next.
            s.smsCodes.put(mobile, str(params, "sms"));
            return new JsonObject();
        });
        backend.endpoints.put("mobilelogin/changepasswordbysms", (params, base) -> {
            s.checkCode(s.user(str(params, "loginid")).get("mobile").getAsString(), str(params, "sms"));
            s.passwords.put(str(params, "loginid"), md5(str(params, "password")));
            return new JsonObject();
        });
        backend.endpoints.put("mobilelogin/getdevicecode", (params, base) -> {
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.deviceCodes.put(accessTokenUser(s, false), code);
            JsonObject custom = new JsonObject();
            custom.addProperty("code", code);
            return custom;
        });
        backend.endpoints.put("mobilelogin/addreliablebydevicecode", (params, base) -> {
            String code = s.deviceCodes.remove(str(params, "loginid"));
            if (code == null || !code.equals(str(params, "code"))) {
                throw new PlatformBackend.Failure(0, "设备码错误");
            }
            return s.trust(params);
        });
        backend.endpoints.put("mobilelogin/checkpassword", (params, base) -> {
            if (!md5(s.decrypt(str(params, "password"))).equals(s.passwords.get(accessTokenUser(s, false)))) {
                throw new PlatformBackend.Failure(0, "密码错误");
            }
            return new JsonObject();
        });
        backend.endpoints.put("contact/getuserinfo", (params, base) -> s.userInfo(accessTokenUser(s, false)));
        backend.endpoints.put("contact/editpwd", (params, base) -> s.editPassword(params));
        backend.endpoints.put("mcert/app/platform/getnearestplatforms", (params, base) -> s.nearestPlatforms(params));
        backend.endpoints.put("enablegesturepassword", (params, base) -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("enablegesturepassword", s.gestures.containsKey(accessTokenUser(s, false)));
            return custom;
        });
        backend.endpoints.put("uploadgesturepassword", (params, base) -> {
            String loginid = accessTokenUser(s, false);
            s.gestures.put(loginid, str(params, "gesturepassword"));
            s.gestureFails.remove(loginid);
            return new JsonObject();
        });
        backend.endpoints.put("checkgesturepassword", (params, base) -> s.checkGesture(accessTokenUser(s, false), str(params, "gesturepassword")));
        backend.endpoints.put("deletegesturepassword", (params, base) -> {
            String loginid = accessTokenUser(s, false);
            s.gestures.remove(loginid);
            s.gestureFails.remove(loginid);
            return new JsonObject();
        });
        backend.endpoints.put("face/registerface", (params, base) -> {
            s.faces.put(accessTokenUser(s, false), str(params, "facefeature"));
            return new JsonObject();
        });
        backend.endpoints.put("face/deleteface", (params, base) -> {
            s.faces.remove(accessTokenUser(s, false));
            return new JsonObject();
        });
        backend.endpoints.put("face/facelogin", (params, base) -> {
            s.checkFace(str(params, "loginid"), str(params, "facefeature"));
            return s.issueToken(str(params, "loginid"));
        });
        backend.endpoints.put("face/addreliablebyface", (params, base) -> {
            s.checkFace(str(params, "loginid"), str(params, "facefeature"));
            return s.trust(params);
        });
    }

    /** The platforms of the "main" data nearest to the given point, at most "limit", nearest first. */
    private JsonObject nearestPlatforms(JsonObject params) {
        double lng = params.get("longitude").getAsDouble();
        double lat = params.get("latitude").getAsDouble();
        java.util.List<JsonObject> platforms = new java.util.ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonObject("main").getAsJsonArray("platforms")) {
            JsonObject platform = element.getAsJsonObject().deepCopy();
            double dx = platform.get("longitude").getAsDouble() - lng;
            double dy = platform.get("latitude").getAsDouble() - lat;
            // This is the planar distance in degrees times 111, rounded to a whole number as text:
            // dx 0.06 and dy 0.08 give 0.1 * 111 = 11.1, which becomes "11".
            platform.addProperty("distance", String.format("%.0f", Math.sqrt(dx * dx + dy * dy) * 111));
            platform.add("platformguid", platform.get("platformcode"));
            platforms.add(platform);
        }
        // The sort uses the rounded value and List.sort is stable, so platforms at the same
        // rounded distance keep their data order.
        platforms.sort(java.util.Comparator.comparingDouble(p -> Double.parseDouble(p.get("distance").getAsString())));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        platforms.stream().limit(params.get("limit").getAsInt()).forEach(list::add);
        JsonObject custom = new JsonObject();
        custom.add("infolist", list);
        return custom;
    }

    private JsonObject login(JsonObject params) {
        String loginid = str(params, "loginid");
        JsonObject ext = params.has("extvalue") ? JsonParser.parseString(str(params, "extvalue")).getAsJsonObject() : new JsonObject();
        if ("2".equals(str(ext, "bztlogintype"))) {
            if (ext.has("wxcode")) {
                // The WeChat host's part: the auth code names a WeChat account.
                JsonElement openid = signin.getAsJsonObject("wxcodes").get(str(ext, "wxcode"));
                if (openid == null) {
                    throw new PlatformBackend.Failure(0, "微信授权失败");
                }
                String bound = openids.get(openid.getAsString());
                if (bound == null) {
                    JsonObject custom = new JsonObject();
                    custom.addProperty("openid", openid.getAsString());
                    return custom;
                }
                return issueToken(bound);
            }
            checkCode(loginid, str(ext, "verificationcode"));
            user(loginid);
            openids.put(str(ext, "openid"), loginid);
            return issueToken(loginid);
        }
        if ("1".equals(str(ext, "mshieldsms"))) {
            checkCode(loginid, str(ext, "verificationcode"));
            user(loginid);
            return issueToken(loginid);
        }
        String stored = passwords.get(loginid);
        if (stored == null || !stored.equals(md5(decrypt(str(params, "password"))))) {
            throw new PlatformBackend.Failure(0, "用户名或密码错误");
        }
        if (!trusted(loginid, str(params, "deviceinfo"))) {
            throw new PlatformBackend.Failure(1001, "当前设备不是常用设备，请验证");
        }
        return issueToken(loginid);
    }

    /** Users with "devicecheck" "1" sign in by password only on devices they have trusted. */
    private boolean trusted(String loginid, String deviceinfo) {
        return !"1".equals(str(user(loginid), "devicecheck")) || trustedDevices.contains(loginid + "|" + deviceinfo);
    }

    private JsonObject trust(JsonObject params) {
        trustedDevices.add(str(params, "loginid") + "|" + str(params, "deviceinfo"));
        return issueToken(str(params, "loginid"));
    }

    private JsonObject checkLoginId(JsonObject params) {
        String loginid = str(params, "loginid");
        JsonObject user = user(loginid);
        JsonObject custom = new JsonObject();
        custom.addProperty("facebinding", faces.containsKey(loginid) ? "1" : "0");
        custom.addProperty("cellphonebinding", str(user, "mobile").isEmpty() ? "0" : "1");
        custom.addProperty("cellphone", str(user, "mobile"));
        custom.addProperty("isreliabledevice", trusted(loginid, str(params, "deviceinfo")) ? "1" : "0");
        return custom;
    }

    /** The feature must be of the face bound to loginid. */
    private void checkFace(String loginid, String feature) {
        String bound = faces.get(loginid);
        if (bound == null) {
            throw new PlatformBackend.Failure(0, "未绑定人脸");
        }
        byte[] a = java.util.Base64.getDecoder().decode(bound);
        byte[] b = java.util.Base64.getDecoder().decode(feature);
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += i < b.length ? Math.abs((a[i] & 0xff) - (b[i] & 0xff)) : 255;
        }
        // For a 4-byte feature and a facethreshold of 10, the summed byte differences must stay
        // below 40. Features of different length always fail.
        if (b.length != a.length || diff >= (long) signin.get("facethreshold").getAsInt() * a.length) {
            throw new PlatformBackend.Failure(0, "人脸不匹配");
        }
    }

    private JsonObject issueToken(String loginid) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, loginid);
        accessExpiry.put(access, System.currentTimeMillis() + signin.get("expires_in").getAsLong() * 1000);
        refreshTokens.put(refresh, loginid);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", signin.get("expires_in").getAsLong());
        token.addProperty("token_type", "Bearer");
        return token;
    }

    /** A right gesture resets the tries; each wrong one uses one of "gesturetries" (failcode: the tries left). */
    private JsonObject checkGesture(String loginid, String gesture) {
        String kept = gestures.get(loginid);
        if (kept == null) {
            throw new PlatformBackend.Failure(0, "未设置手势密码");
        }
        int tries = signin.get("gesturetries").getAsInt();
        JsonObject custom = new JsonObject();
        if (kept.equals(gesture)) {
            gestureFails.remove(loginid);
            custom.addProperty("calibratesuccess", 1);
            custom.addProperty("failcode", tries);
            custom.addProperty("message", "");
        } else {
            // The merge counts this wrong try. With gesturetries 5, the third wrong try leaves 2,
            // and failcode never goes below 0.
            int left = tries - gestureFails.merge(loginid, 1, Integer::sum);
            custom.addProperty("calibratesuccess", 0);
            custom.addProperty("failcode", Math.max(left, 0));
            custom.addProperty("message", left > 0 ? "手势密码错误，还可以输入" + left + "次" : "手势密码错误次数过多，请重新登录");
        }
        return custom;
    }

    private JsonObject refresh(JsonObject params) {
        // Removing the refresh token makes it single-use. The old access token stays valid until
        // its own expiry.
        String loginid = refreshTokens.remove(str(params, "refresh_token"));
        if (loginid == null) {
            throw new PlatformBackend.Failure(401, "refresh_token无效");
        }
        return issueToken(loginid);
    }

    /** The user whose access token the request carries; revoke drops the token. */
    private static String accessTokenUser(SigninEndpoints s, boolean revoke) {
        String header = PlatformBackend.header("Authorization");
        String access = header == null ? "" : header.replaceFirst("^Bearer\\s+", "");
        String loginid = revoke ? s.accessTokens.remove(access) : s.accessTokens.get(access);
        if (loginid == null) {
            throw new PlatformBackend.Failure(401, "未登录或登录已过期");
        }
        // A revoke skips the expiry check, so signing out with an expired token still drops it.
        if (!revoke && s.accessExpiry.get(access) <= System.currentTimeMillis()) {
            // An expired token answers 403: the app refreshes it and asks again.
            throw new PlatformBackend.Failure(403, "token已过期");
        }
        return loginid;
    }

    private JsonObject user(String loginid) {
        for (JsonElement element : signin.getAsJsonArray("users")) {
            if (loginid.equals(element.getAsJsonObject().get("loginid").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new PlatformBackend.Failure(0, "用户不存在");
    }

    private JsonObject userInfo(String loginid) {
        JsonObject info = user(loginid).deepCopy();
        info.remove("password");
        info.remove("openid");
        if (imRevoked.contains(loginid)) {
            info.addProperty("sequenceid", "");
        }
        return info;
    }

    private JsonObject sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[platform stand-in] SMS to " + mobile + ": " + code);
        return new JsonObject();
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new PlatformBackend.Failure(0, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private JsonObject modifyPassword(JsonObject params) {
        String loginid = accessTokenUser(this, false);
        JsonObject user = user(loginid);
        // settype "0" sets a first or reset password; any other type must prove the old one.
        if (!"0".equals(str(params, "settype")) && !str(params, "prepwd").equals(passwords.get(loginid))) {
            throw new PlatformBackend.Failure(0, "原密码错误");
        }
        passwords.put(loginid, str(params, "newpwd"));
        user.addProperty("pwdstatus", "1");
        return new JsonObject();
    }

    private JsonObject editPassword(JsonObject params) {
        String loginid = accessTokenUser(this, false);
        boolean sm2 = "2".equals(str(params, "encrypttype"));
        String old = sm2 ? decrypt(str(params, "oldpwd")) : str(params, "oldpwd");
        if (!md5(old).equals(passwords.get(loginid))) {
            throw new PlatformBackend.Failure(0, "原密码错误");
        }
        passwords.put(loginid, md5(sm2 ? decrypt(str(params, "newpwd")) : str(params, "newpwd")));
        return new JsonObject();
    }

    private String decrypt(String cipherHex) {
        try {
            X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
            BigInteger d = new BigInteger(backend.data.get("sm2privatekey").getAsString(), 16);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(d, domain));
            byte[] in = Hex.decode(cipherHex);
            return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new PlatformBackend.Failure(0, "密码解密失败");
        }
    }

    static String md5(String text) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
