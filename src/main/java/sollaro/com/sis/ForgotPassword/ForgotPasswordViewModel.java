/*
 * Each requestReset call replaces the held LiveData with a fresh one from the repository and
 * returns it, so a non-null LiveData always comes back.
 */
package sollaro.com.sis.ForgotPassword;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

public class ForgotPasswordViewModel extends ViewModel {

    private MutableLiveData<String> resetResult = null;

    public MutableLiveData<String> requestReset(Map<String, String> params) {
        resetResult = null;
        if (resetResult == null) {
            resetResult = ForgotPasswordRepository.getInstance().requestReset(params);
            return resetResult;
        }
        return null;
    }
}
