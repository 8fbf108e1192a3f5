/*
 * Holds one MutableLiveData of Gson JsonObject for OTP responses; getInstance creates the
 * repository on its first call and returns that same object afterwards, and OtpViewModel sends its
 * requests to otpService.
 */
package sollaro.com.sis.otpviewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;

public class OtpRepository {

    private  static volatile OtpRepository instance;
    private final MutableLiveData<JsonObject> otpResponse;

    public OtpRepository() {
        otpResponse = new MutableLiveData<>();
    }

    public static OtpRepository getInstance(){

        if(instance == null)
            instance = new OtpRepository();
        return instance;
    }

    public MutableLiveData<JsonObject> getOtpResponse() {
        return otpResponse;
    }

    public void otpService(JsonObject jsonObject){

    }
}
