/*
 * Declares a ViewModel holding one private token LiveData field that starts out null.
 */
package sollaro.com.sis.TokenViewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class JwtTokenViewModel extends ViewModel {

    private MutableLiveData<String> token = null;
}
