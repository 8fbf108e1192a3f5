package sollaro.com.sis.stubserver;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The key service: the app signs {"keyname": ...} with its private key (R.raw.key or
 * R.raw.like_me_private, RS256) and gets back a secret; it then signs the claims of the real
 * request with that secret (HS256), which the endpoint checks here.
 */
final class Keys {
    private final StubServer server;
    private final List<PublicKey> publicKeys = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Keys(StubServer server) {
        this.server = server;
        for (String name : new String[]{"key.pub.der", "like_me.pub.der"}) {
            try (InputStream in = Keys.class.getResourceAsStream(name)) {
                publicKeys.add(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Req.readAll(in))));
            } catch (Exception e) {
                throw new IllegalStateException("public key " + name + " missing", e);
            }
        }
    }

    void register(Map<String, Route> routes) {
        server.add(routes, this::issue, "keys");
    }

    /** An unmatched request whose body is an app-signed key request goes to the key service. */
    Route fallback(Req r) {
        Jwt t = Jwt.parse(r.get("token"));
        return t != null && "RS256".equals(t.alg) && t.claims.has("keyname") ? this::issue : null;
    }

    /** Whether the request is an app-signed key request (RS256 with a keyname). */
    static boolean isKeyRequest(Req r) {
        Jwt t = Jwt.parse(r.get("token"));
        return t != null && "RS256".equals(t.alg) && t.claims.has("keyname");
    }

    Res issue(Req r) {
        Jwt t = Jwt.parse(r.get("token"));
        if (t == null || publicKeys.stream().noneMatch(t::verifiedBy)) throw new Refused("bad signature");
        String keyname = t.claim("keyname");
        StringBuilder secret = new StringBuilder();
        for (int i = 0; i < 48; i++) secret.append(Integer.toHexString(random.nextInt(16)));
        server.store.keySecrets.put(keyname, secret.toString());
        return Res.text(secret.toString());
    }

    /** The claims of an HS256 token sent as {@code token}, signed with the secret of one of the key names. */
    Jwt signed(Req r, String... keynames) {
        Jwt t = Jwt.parse(r.get("token"));
        if (t != null) {
            for (String k : keynames) {
                if (t.verifiedBy(server.store.keySecrets.get(k))) return t;
            }
        }
        throw new Refused("bad signature");
    }
}
