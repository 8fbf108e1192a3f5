/*
 * Formats an EditText as a DD/MM/YYYY date as the user types, padding missing digits with the
 * letters of "DDMMYYYY" and clamping a full date to a real one.
 */
package sollaro.com.sis.ProfileSection;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Calendar;

public class DateInput implements TextWatcher {

    private EditText input;
    /**
     * Last formatted text. It is updated before setText, so the nested onTextChanged that setText
     * triggers sees equal text and returns.
     */
    private String current = "";
    private String ddmmyyyy = "DDMMYYYY";
    private Calendar cal = Calendar.getInstance();

    public DateInput(EditText input) {
        this.input = input;
        this.input.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(current)) {

            // Removes everything except digits, so slashes and letters drop out.
            String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
            String cleanC = current.replaceAll("[^\\d.]|\\.", "");

            int cl = clean.length();
            int sel = cl;
            // Moves the cursor one place right for each slash already passed. For example, 3
            // digits give sel 4 and 5 digits give sel 7. If the digits did not change, the user
            // deleted only a slash, so the cursor steps back one.
            for (int i = 2; i <= cl && i < 6; i += 2) {
                sel++;
            }
            if (clean.equals(cleanC)) {
                sel--;
            }

            // Example: "12" becomes "12MMYYYY" and then "12/MM/YYYY".
            if (clean.length() < 8){
                clean = clean + ddmmyyyy.substring(clean.length());
            }else{

                // Example: "31022021" clamps the month to 1–12 and the year to 1900–2100, then
                // caps the day at February 2021's 28 days, giving "28/02/2021".
                int day  = Integer.parseInt(clean.substring(0,2));
                int mon  = Integer.parseInt(clean.substring(2,4));
                int year = Integer.parseInt(clean.substring(4,8));

                if(mon < 1) mon = 1;
                else if(mon > 12) mon = 12;
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, mon-1);
                year = (year<1900)?1900:(year>2100)?2100:year;
                cal.set(Calendar.YEAR, year);

                day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
                clean = String.format("%02d%02d%02d",day, mon, year);
            }

            clean = String.format("%s/%s/%s", clean.substring(0, 2),
                    clean.substring(2, 4),
                    clean.substring(4, 8));

            sel = sel < 0 ? 0 : sel;
            current = clean;
            input.setText(current);
            input.setSelection(sel < current.length() ? sel : current.length());
        }
    }
}
