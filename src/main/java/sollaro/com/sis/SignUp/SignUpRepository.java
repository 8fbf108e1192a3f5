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

public class SignUpRepository {
    private static SignUpRepository instance;

    public static SignUpRepository getInstance() {
        if (instance == null)
            instance = new SignUpRepository();
        return instance;
    }


    public MutableLiveData<String> requestResendOtp(AppCompatActivity activity) {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "resend_otp");
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.c(BASE_URL.keyServiceUrl).s(jsonObject).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.m(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.d();
                liveData.m(null);
            }
        });
        return liveData;
    }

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

        AndroidNetworking.c(BASE_URL.keyServiceUrl).s(jsonObject).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onResponse(String response) {

                Map<String, Object> claims = new HashMap<>();
                claims.put("pnumber", phoneNumber);
                claims.put("type", type);

                // The server response is used as the HMAC signing key for the claims
                final SecretKey key = Keys.hmacShaKeyFor(response.getBytes(StandardCharsets.UTF_8));
                String jwt = Jwts.builder()
                        .setClaims(claims)
                        .signWith(SignatureAlgorithm.HS256, key)
                        .compact();
                liveData.m(jwt);
            }

            @Override
            public void onError(ANError anError) {
                anError.d();
                liveData.m(null);
            }
        });
        return liveData;
    }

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
        AndroidNetworking.c(BASE_URL.keyServiceUrl).s(jsonObject).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.m(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.d();
                liveData.m(null);
            }
        });
        return liveData;
    }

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
        AndroidNetworking.c(BASE_URL.keyServiceUrl).s(jsonObject).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onResponse(String result) {
                liveData.m(result);
            }

            @Override
            public void onError(ANError anError) {
                anError.d();
                liveData.m(null);
            }
        });
        return liveData;
    }

    public MutableLiveData<JSONObject> fetchLanguage(JSONObject jsonObject) {
        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.c(BaseUrlFetcher.getApiBaseUrl() + "lang_API").s(jsonObject).w(Priority.LOW).u().v().t().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.m(response);
            }

            @Override
            public void onError(ANError error) {
                jsonResult.m(null);
            }
        });
        return jsonResult;
    }


    public MutableLiveData<JSONObject> preRegister(String authToken) {
        Map<String, String> params = new HashMap<>();
        params.put("token", authToken);
        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.a(BaseUrlFetcher.getBaseUrl() + "pregister.php").p("token", authToken).C("uploadTest").B(Priority.HIGH).r().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "onResponse: " + response);
                jsonResult.m(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    response = new JSONObject(anError.a());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.a());
                jsonResult.m(response);
            }
        });

        return jsonResult;
    }

    public MutableLiveData<JSONObject> resendOtpApi(String authToken) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", authToken);

        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "resendOTP.php").o(stringStringMap).w("uploadTest").v(Priority.HIGH).s().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.m(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    response = new JSONObject(anError.a());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.a());
                jsonResult.m(response);
            }
        });
        return jsonResult;
    }

    public MutableLiveData<String> register(Map<String, String> stringStringMap) {
        MutableLiveData<String> stringResult = new MutableLiveData<>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "register.php").o(stringStringMap).w("uploadTest").v(Priority.HIGH).s().t(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                stringResult.m(response);
            }

            @Override
            public void onError(ANError error) {
                stringResult.m(null);
            }
        });
        return stringResult;
    }

    public MutableLiveData<JSONObject> sendOtpAlternate(String authToken) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", authToken);


        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "sendOTP2.php").o(stringStringMap).w("uploadTest").v(Priority.HIGH).s().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.m(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    response = new JSONObject(anError.a());
                } catch (JSONException e) {
                }
                jsonResult.m(response);
            }
        });
        return jsonResult;
    }

    public MutableLiveData<String> generateAuthToken(AppCompatActivity activity, String authType, List<String> credentials) {
        MutableLiveData<String> stringResult = new MutableLiveData<>();
        JSONObject input = null;
        try {
            input = new JSONObject();
            input.put("type", "gen_token");
            input.put("auth_type", authType);
            input.put("auth_creds", new JSONArray(credentials));
        } catch (Exception e) {
            e.getCause();
        }
        AndroidNetworking.c(BASE_URL.baseUrlVersionChecker + "DeleteUserAPI").s(input).x("test").w(Priority.MEDIUM).t().t(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                stringResult.m(response);
            }

            @Override
            public void onError(ANError error) {
                error.d();
                stringResult.m(null);
            }
        });

        return stringResult;
    }

    public MutableLiveData<JSONObject> verifyOtpApi(String input) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("token", input);

        MutableLiveData<JSONObject> jsonResult = new MutableLiveData<>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "verifyOTP.php").o(stringStringMap).w("uploadTest").v(Priority.HIGH).s().s(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                jsonResult.m(response);
            }

            @Override
            public void onError(ANError anError) {
                JSONObject response = null;
                try {
                    response = new JSONObject(anError.a());
                } catch (JSONException e) {
                }
                Log.d("TAG", "onError: " + anError.a());
                jsonResult.m(response);
            }
        });

        return jsonResult;
    }
}
