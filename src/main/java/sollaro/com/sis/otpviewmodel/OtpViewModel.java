/*
 * Wraps OtpRepository in an AndroidViewModel kept in a static field. The constructor is private,
 * so callers go through getInstance, which only uses its Application on the first call.
 * requestForOtpService hands the JsonObject straight to the repository's otpService.
 */
package sollaro.com.sis.otpviewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.JsonObject;

public class OtpViewModel extends AndroidViewModel {

    private static OtpViewModel otpViewModelInstance;
    private final OtpRepository otpRepository;

    private OtpViewModel(@NonNull Application application) {
        super(application);
        otpRepository = OtpRepository.getInstance();
    }

    public static OtpViewModel getInstance(@NonNull Application application) {

        if (otpViewModelInstance == null)
            otpViewModelInstance = new OtpViewModel(application);
        return otpViewModelInstance;
    }

    public void requestForOtpService(JsonObject jsonObject){
        otpRepository.otpService(jsonObject);
    }
}
