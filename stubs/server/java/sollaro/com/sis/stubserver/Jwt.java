// Stand-in server (stubs/server): reads the signed tokens (JWS) some requests carry and checks their signature.
package sollaro.com.sis.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Reads compact JWS tokens (RS256 and HS256) as the app's JJWT calls build them. */
final class Jwt {
    final String alg;
    final JSONObject claims;
    private final String signed;
    private final byte[] signature;

    private Jwt(String token) throws Exception {
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException("not a JWS");
        Base64.Decoder dec = Base64.getUrlDecoder();
        alg = new JSONObject(new String(dec.decode(parts[0]), StandardCharsets.UTF_8)).optString("alg");
        claims = new JSONObject(new String(dec.decode(parts[1]), StandardCharsets.UTF_8));
        signed = parts[0] + "." + parts[1];
        signature = dec.decode(parts[2]);
    }

    /** The token, or null when it is not a well-formed JWS. */
    static Jwt parse(String token) {
        try {
            return token == null ? null : new Jwt(token);
        } catch (Exception e) {
            return null;
        }
    }

    boolean verifiedBy(PublicKey key) {
        try {
            if (!"RS256".equals(alg)) return false;
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(signed.getBytes(StandardCharsets.US_ASCII));
            return s.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    boolean verifiedBy(String secret) {
        try {
            if (!"HS256".equals(alg) || secret == null) return false;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return MessageDigest.isEqual(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)), signature);
        } catch (Exception e) {
            return false;
        }
    }

    String claim(String name) {
        return claims.optString(name, "");
    }
}
