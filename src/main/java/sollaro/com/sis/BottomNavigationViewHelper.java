/*
 * Holds one static helper that sets how a bottom navigation bar's items look, using only the
 * Material component's own setters.
 */
package sollaro.com.sis;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewHelper {

    // Every item keeps its label and its width: no shifting when an item is selected.
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
