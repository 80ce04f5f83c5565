/*
 * Builds a time-limited token string. A timestamp two minutes ahead of now is Base64-encoded and
 * signed with HMAC-SHA1, keyed by the second argument. The parts are joined as
 * user@signature@timestamp. generateDefaultToken only forwards fixed arguments.
 */
package app.auth.token;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenGenerator {

    public static String generateDefaultToken(){
       return generateToken("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
    }

    /**
     * token生成
     */
    public static String generateToken(String user, String account) {
        String token = null;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 2);
        try {
            // Keeps the first 10 digits of the millisecond time, which for a 13-digit value is
            // whole seconds; e.g. 1234567890123 becomes "1234567890".
            String time = String.valueOf(calendar.getTime().getTime()).substring(0, 10);

            // Base64.DEFAULT ends its output with a newline, so trim keeps it out of the signed
            // bytes and the token.
            String base64Time = Base64.encodeToString(time.getBytes("UTF-8"), Base64.DEFAULT).trim();
            SecretKeySpec signingKey = new SecretKeySpec(account.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            mac.update(base64Time.getBytes("UTF-8"));
            byte[] rawHmac = mac.doFinal();
            token = user + "@" + Base64.encodeToString(rawHmac, Base64.DEFAULT).trim() + "@" + base64Time;
            // Replaces + and / with - and _ across the whole token, user part included.
            token = token.replace("+", "-").replace("/", "_");
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        // Stays null when an encoding, algorithm or key exception was caught.
        return token;
    }

}
