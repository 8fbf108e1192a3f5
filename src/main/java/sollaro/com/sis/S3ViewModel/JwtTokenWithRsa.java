/*
 * Builds an RS256-signed JWT from a claims map. The activity's resources supply the raw key bytes,
 * which become an RSA PrivateKey. The claims and that key then go through the jjwt builder. The
 * key is read from the resource again on every call, and any loading or parsing failure is thrown
 * to the caller.
 */
package sollaro.com.sis.S3ViewModel;

import androidx.appcompat.app.AppCompatActivity;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.UUID;

import sollaro.com.sis.R;

public class JwtTokenWithRsa {
    /*
    Used for building a Rsa JWT token
     */
    public static String buildRsaToken(AppCompatActivity appCompatActivity, Map<String,String> claims) throws Exception {
        PrivateKey secretKey = loadPrivateKey(appCompatActivity);
        String id = UUID.randomUUID().toString();
        return signClaims(secretKey, claims);
    }
    /*
    Used for signing of Claims
     */
    private static String signClaims(PrivateKey privateKey, Map<String,String> claims) {
        // setClaims uses the given map as the whole claims body, so the token carries exactly the
        // supplied entries.
        return Jwts.builder()
                .setClaims(claims)
                .signWith(SignatureAlgorithm.RS256, privateKey)
                .compact();
    }
    /*
    Used for Loading RSA PRIVATE KEY
     */
    private static PrivateKey loadPrivateKey(AppCompatActivity appCompatActivity) throws Exception {
        InputStream inputStream = appCompatActivity.getResources().openRawResource(R.raw.key);
        byte[] bytesPriv = FileUtil.readAllBytes(inputStream);
        // The raw bytes must be a DER-encoded PKCS#8 key; otherwise generatePrivate throws, and
        // the exception passes up through buildRsaToken.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(bytesPriv);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
    }
}
