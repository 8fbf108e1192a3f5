/*
 * Signs a claims map as an HS256 JWT with an HMAC key made fresh on every call and never kept.
 */
package sollaro.com.sis.S3ViewModel;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.SecretKey;

public class RandomLocalTokenGenerator {
    public static synchronized String generateToken(Map<String,String> claims) {
        String randomString = FileUtil.generateRandomString();
        // The 150 single-byte characters give 150 key bytes, well above the 32 bytes hmacShaKeyFor
        // needs for HS256.
        SecretKey key = Keys.hmacShaKeyFor(randomString.getBytes(StandardCharsets.UTF_8));
        return Jwts.builder()
                .setClaims(claims)
                .signWith(SignatureAlgorithm.HS256, key)
                .compact();

    }
}
