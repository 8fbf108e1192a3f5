/*
 * Wraps every sign-up network call in one shared object, and each method fires one asynchronous
 * AndroidNetworking request and returns a fresh MutableLiveData that the listener fills later
 * through postValue. Four methods (requestResendOtp, sendOtp, registerPhone, verifyOtpToken) send
 * a JSON body holding only an RSA token built from a fixed keyname. The rest post form fields,
 * query parameters or a caller's JSON to paths under the BaseUrlFetcher bases. Failures surface as
 * null, or, for the JSON endpoints, as the parsed error body when there is one. Every method
 * returns before its request completes, so callers must observe the LiveData it hands back.
 */
package sollaro.com.sis.SignUp;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.S3ViewModel.JwtTokenWithRsa;

/**
 * Holds no per-request state; each method builds its own request and LiveData, so one instance can
 * serve every caller.
 */
public class SignUpRepository {
    private static SignUpRepository instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SignUpRepository getInstance() {
        if (instance == null)
            instance = new SignUpRepository();
        return instance;
    }


    /**
     * Posts a token whose only payload entry is keyname resend_otp, then emits the raw response
     * string, or null on any network or HTTP error.
     */
    public MutableLiveData<String> requestResendOtp(AppCompatActivity activity) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "resend_otp");
            // If building the token or putting it throws, the exception is caught and the request
            // still goes out, with an empty JSON body.
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }
        // getAsString runs the request in the background and the listener fires later, so liveData
        // is returned empty here and gets its value from postValue.
        AndroidNetworking.post(BASE_URL.immenuelUrl).addJSONObjectBody(jsonObject).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.postValue(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.getErrorDetail();
                // Observers receive null for every failure, whatever the error kind.
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * First fetches a response string from the BASE_URL endpoint using a send_otp RSA token. It
     * then signs the phone number and type as JWT claims, using that string's UTF-8 bytes as the
     * HS256 key, and emits the compact JWT rather than the server reply; a request failure emits
     * null.
     */
    public MutableLiveData<String> sendOtp(AppCompatActivity activity, final String phoneNumber, final String type) {

        MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "send_otp");
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }

        AndroidNetworking.post(BASE_URL.immenuelUrl).addJSONObjectBody(jsonObject).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                // phoneNumber and type are final parameters captured by this callback; they end up
                // as the claims pnumber and type in the signed token.
                Map<String, Object> claims = new HashMap<>();
                claims.put("pnumber", phoneNumber);
                claims.put("type", type);

                // The server response is used as the HMAC signing key for the claims
                final SecretKey key = Keys.hmacShaKeyFor(response.getBytes(StandardCharsets.UTF_8));
                // The result has the form header.payload.signature, with the payload holding the
                // two claims. The key above must be at least 32 bytes, because hmacShaKeyFor
                // throws for shorter input, and in that case liveData receives no value.
                String jwt = Jwts.builder()
                        .setClaims(claims)
                        .signWith(SignatureAlgorithm.HS256, key)
                        .compact();
                liveData.postValue(jwt);
            }

            @Override
            public void onError(ANError anError) {
                anError.getErrorDetail();
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Same flow as requestResendOtp but with keyname register_phone: it emits the raw response
     * string on success and null on failure.
     */
    public MutableLiveData<String> registerPhone(AppCompatActivity activity) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "register_phone");
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.post(BASE_URL.immenuelUrl).addJSONObjectBody(jsonObject).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.postValue(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.getErrorDetail();
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Same flow as requestResendOtp but with keyname verify_otp, so the result is again the raw
     * reply text or null.
     */
    public MutableLiveData<String> verifyOtpToken(AppCompatActivity activity) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "verify_otp");
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.post(BASE_URL.immenuelUrl).addJSONObjectBody(jsonObject).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.postValue(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.getErrorDetail();
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Posts the caller's JSON unchanged to lang_API under the API base URL and emits the parsed
     * JSON object, or null when the request fails.
     */
    public MutableLiveData<JSONObject> fetchLanguage(JSONObject jsonObject) {
        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        // doNotCacheResponse together with getResponseOnlyFromNetwork makes every call reach the
        // server instead of reusing a stored reply.
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl() + "lang_API").addJSONObjectBody(jsonObject).setPriority(Priority.LOW).doNotCacheResponse().getResponseOnlyFromNetwork().build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.postValue(response);
            }

            @Override
            public void onError(ANError error) {
                jsonResult.postValue(null);
            }
        });
        return jsonResult;
    }


    /**
     * Sends the token as a GET query parameter to pregister.php and emits the JSON reply.
     */
    public MutableLiveData<JSONObject> preRegister(String authToken) {
        Map<String, String> params = new HashMap<>();
        params.put("token", authToken);
        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "pregister.php").addQueryParameter("token", authToken).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "onResponse: " + response);
                jsonResult.postValue(response);
            }

            @Override
            public void onError(ANError anError) {
                // The body of an error reply is parsed and passed on, so observers can read server
                // messages from failed responses. The value stays null when that body is absent or
                // is not valid JSON.
                JSONObject response = null;
                try {
                    if (anError.getErrorBody() != null)
                        response = new JSONObject(anError.getErrorBody());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.getErrorBody());
                jsonResult.postValue(response);
            }
        });

        return jsonResult;
    }

    /**
     * Sends the token as a form field named token to resendOTP.php. Success and error bodies both
     * arrive as JSON, and the value is null when neither can be parsed.
     */
    public MutableLiveData<JSONObject> resendOtpApi(String authToken) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", authToken);

        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "resendOTP.php").addBodyParameter(stringStringMap).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.postValue(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    if (anError.getErrorBody() != null)
                        response = new JSONObject(anError.getErrorBody());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.getErrorBody());
                jsonResult.postValue(response);
            }
        });
        return jsonResult;
    }

    /**
     * Posts the caller's map as form fields to register.php, one field per entry, and emits the
     * reply text. Any failure emits null, even one that carries an error body.
     */
    public MutableLiveData<String> register(Map<String, String> stringStringMap) {
        MutableLiveData<String> stringResult = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "register.php").addBodyParameter(stringStringMap).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                stringResult.postValue(response);
            }

            @Override
            public void onError(ANError error) {
                stringResult.postValue(null);
            }
        });
        return stringResult;
    }

    /**
     * Same form-field token post as resendOtpApi, here to sendOTP2.php, with the same error-body
     * parsing but without logging.
     */
    public MutableLiveData<JSONObject> sendOtpAlternate(String authToken) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", authToken);


        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "sendOTP2.php").addBodyParameter(stringStringMap).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.postValue(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    if (anError.getErrorBody() != null)
                        response = new JSONObject(anError.getErrorBody());
                } catch (JSONException e) {
                }
                jsonResult.postValue(response);
            }
        });
        return jsonResult;
    }

    /**
     * Posts {type: gen_token, auth_type, auth_creds} as JSON to DeleteUserAPI under the
     * version-checker base, then emits the raw reply text, or null on failure.
     */
    public MutableLiveData<String> generateAuthToken(AppCompatActivity activity, String authType, List<String> credentials) {
        MutableLiveData<String> stringResult = new MutableLiveData<>();
        JSONObject input = null;
        try {
            input = new JSONObject();
            input.put("type", "gen_token");
            input.put("auth_type", authType);
            // The list keeps its order as a JSON array, so for example a two-element list a, b
            // becomes ["a","b"].
            input.put("auth_creds", new JSONArray(credentials));
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.post(BASE_URL.baseUrlVersionChecker + "DeleteUserAPI").addJSONObjectBody(input).setTag("test").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                stringResult.postValue(response);
            }

            @Override
            public void onError(ANError error) {
                error.getErrorDetail();
                stringResult.postValue(null);
            }
        });

        return stringResult;
    }

    /**
     * Posts the input as form field token to verifyOTP.php; the result follows the same rule as
     * preRegister: the JSON reply, else the parsed error body, else null.
     */
    public MutableLiveData<JSONObject> verifyOtpApi(String input) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", input);

        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "verifyOTP.php").addBodyParameter(stringStringMap).setTag("uploadTest").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.postValue(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    if (anError.getErrorBody() != null)
                        response = new JSONObject(anError.getErrorBody());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.getErrorBody());
                jsonResult.postValue(response);
            }
        });

        return jsonResult;
    }
}
