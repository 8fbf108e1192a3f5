/*
 * Gives the sign-up screens one entry point per request; each method forwards to the shared
 * SignUpRepository and returns the LiveData it produces. String results go into one field and JSON
 * results into another, and every method overwrites one of them, so each field only holds the
 * latest request of its kind. Some pairs of methods reach the same repository call: register and
 * callSignUpService, sendOtp and requestToken, sendOtpAlternate and checkKeyService.
 */
package sollaro.com.sis.SignUp;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignUpViewModel extends ViewModel {

    /**
     * Result of the latest String-typed request; each String method replaces it.
     */
    private MutableLiveData<String> stringResult = null;
    /**
     * Result of the latest JSON-typed request; each JSON method replaces it.
     */
    private MutableLiveData<JSONObject> jsonResult = null;
    /**
     * Set to the repository singleton on each call, so it always refers to the same object.
     */
    private SignUpRepository repository;

    public MutableLiveData<JSONObject> preRegister(String authToken) {
        // Clearing the field first means the null check always passes. Each call therefore starts
        // a new request, and the LiveData from an earlier call is no longer referenced here, so
        // observers should attach to the value this call returns.
        jsonResult = null;
        if (jsonResult == null) {
            repository = SignUpRepository.getInstance();
            jsonResult = repository.preRegister(authToken);
        }
        return jsonResult;
    }

    public MutableLiveData<JSONObject> resendOtp(String authToken) {
        jsonResult = null;
        if (jsonResult == null) {
            repository = SignUpRepository.getInstance();
            jsonResult = repository.resendOtpApi(authToken);
        }
        return jsonResult;
    }

    /**
     * Each map entry becomes one form field in the repository's register request.
     */
    public MutableLiveData<String> register(Map<String, String> authToken) {

        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.register(authToken);
        }
        return stringResult;
    }

    public MutableLiveData<JSONObject> sendOtpAlternate(String authToken) {
        jsonResult = null;
        if (jsonResult == null) {
            repository = SignUpRepository.getInstance();
            jsonResult = repository.sendOtpAlternate(authToken);
        }
        return jsonResult;
    }

    public MutableLiveData<String> generateAuthToken(AppCompatActivity activity, String authType, List<String> credentials) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.generateAuthToken(activity, authType, credentials);
        }
        return stringResult;
    }

    public MutableLiveData<JSONObject> verifyOtpApi(String authToken) {
        jsonResult = null;
        if (jsonResult == null) {
            repository = SignUpRepository.getInstance();
            jsonResult = repository.verifyOtpApi(authToken);
        }
        return jsonResult;
    }

    public MutableLiveData<JSONObject> fetchLanguage(JSONObject jsonObject) {
        jsonResult = null;
        // Goes straight to the singleton without setting repository; the result follows the same
        // rules as the other JSON methods.
        jsonResult = SignUpRepository.getInstance().fetchLanguage(jsonObject);
        return jsonResult;
    }

    public MutableLiveData<String> requestResendOtp(AppCompatActivity activity) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.requestResendOtp(activity);
        }
        return stringResult;
    }

    /**
     * The emitted string is the JWT signed inside the repository, not the server reply itself.
     */
    public MutableLiveData<String> sendOtp(AppCompatActivity activity, String phoneNumber, String type) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.sendOtp(activity, phoneNumber, type);
        }
        return stringResult;
    }

    public MutableLiveData<String> registerPhone(AppCompatActivity activity) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.registerPhone(activity);
        }
        return stringResult;
    }

    public MutableLiveData<String> verifyOtpToken(AppCompatActivity activity) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.verifyOtpToken(activity);
        }
        return stringResult;
    }

    /**
     * Makes the same repository call as register and returns the same LiveData type, so the two
     * are interchangeable.
     */
    public MutableLiveData<String> callSignUpService(Map<String, String> reqBody) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.register(reqBody);
        }
        return stringResult;
    }

    /**
     * The send-OTP key request (as sendOtp): the number and type signed into a token.
     */
    public MutableLiveData<String> requestToken(AppCompatActivity activity, String phoneNumber, String type) {
        stringResult = null;
        if (stringResult == null) {
            repository = SignUpRepository.getInstance();
            stringResult = repository.sendOtp(activity, phoneNumber, type);
        }
        return stringResult;
    }

    /**
     * Sends the signed token so the server texts the code (as sendOtpAlternate).
     */
    public MutableLiveData<JSONObject> checkKeyService(String authToken) {
        jsonResult = null;
        if (jsonResult == null) {
            repository = SignUpRepository.getInstance();
            jsonResult = repository.sendOtpAlternate(authToken);
        }
        return jsonResult;
    }
}
