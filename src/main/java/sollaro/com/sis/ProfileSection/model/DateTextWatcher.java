/*
 * Formats an EditText into DD/MM/YYYY as the user types, filling missing digits from the letters
 * of "DDMMYYYY". Once eight digits are present, it clamps the date to a real calendar day. The
 * constructor registers the watcher on its field, and all the work happens in onTextChanged.
 */
package sollaro.com.sis.ProfileSection.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Calendar;

public class DateTextWatcher implements TextWatcher {

    private String datePattern = "DDMMYYYY";
    private Calendar calendar = Calendar.getInstance();

    private String lastText = "";
    private EditText editText;

    public DateTextWatcher(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence newText, int start, int before, int count) {
        if (newText.toString().equals(lastText)) {
            // in case we need to setText(). (the program will reach here again)
            return;
        }

        // Keeps only digits, so placeholder letters and slashes drop out: "12/0M/YYYY" yields
        // "120".
        String keyString = newText.toString().replaceAll("[^\\d.]|\\.", "");
        String oldString = lastText.replaceAll("[^\\d.]|\\.", "");

        // move the cursor past the inserted "/" separators
        int digitCount = keyString.length();
        int cursorPosition = digitCount;
        // Two or three digits move the cursor one place further, and four or more move it two
        // places further; for example, 3 digits give position 4.
        for (int i = 2; i <= digitCount && i < 6; i += 2) {
            cursorPosition++;
        }

        // Unchanged digits, as after deleting a slash or a letter, move the cursor back one place.
        if ((keyString.equals(oldString))) {
            cursorPosition--;
        }

        if (keyString.length() < 8) {
            // For example, "120" becomes "120MYYYY", shown as "12/0M/YYYY".
            keyString += datePattern.substring(keyString.length());
        } else {
            // check date
            int day = Integer.parseInt(keyString.substring(0, 2));
            int month = Integer.parseInt(keyString.substring(2, 4));
            int year = Integer.parseInt(keyString.substring(4, 8));

            if (month < 1) {
                month = 1;
            } else if (month > 12) {
                month = 12;
            }

            // The day is set to 1 before the month so that a current day such as the 31st cannot
            // roll the calendar into the next month. The year is set before the maximum is read,
            // so February 2024 allows 29 days. For example, "31022023" becomes 28/02/2023.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);

            if (year < 1900) {
                year = 1900;
            } else if (year > 2100) {
                year = 2100;
            }

            calendar.set(Calendar.YEAR, year);
            day = (day > calendar.getActualMaximum(Calendar.DATE)) ? calendar.getActualMaximum(Calendar.DATE) : day;

            keyString = String.format("%02d%02d%02d", day, month, year);
        }

        // check sign
        if (cursorPosition < 0) {
            cursorPosition = 0;
        }

        keyString = String.format("%s/%s/%s", keyString.substring(0, 2), keyString.substring(2, 4), keyString.substring(4, 8));

        lastText = keyString;

        editText.setText(keyString);
        editText.setSelection(cursorPosition >= lastText.length() ? lastText.length() : cursorPosition);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
