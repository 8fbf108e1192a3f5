/*
 * Shows and edits the user's personal profile: name, phone, city, occupation, gender and date of
 * birth. On creation it reads the stored user ID, binds the form fields, asks
 * ChangeNumberViewModel for the saved profile and fills the form when the JSON arrives. Gender and
 * occupation are picked from popup menus, and the birth date is typed as dd/MM/yyyy. Saving checks
 * that every field is filled, converts the date to yyyy-MM-dd, checks its range and sends all
 * values with the session token. The reply is shown in a bottom-sheet dialog whose button leaves
 * the screen.
 */
package sollaro.com.sis.ProfileSection.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.common.base.Strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.ProfileSection.model.DateTextWatcher;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;

public class PersonalDetailActivity extends AppCompatActivity {

    /**
     * dob holds the birth date already converted to yyyy-MM-dd for sending. userId comes from
     * shared preferences and keys both the fetch and the update.
     */
    private String dob, userId;
    private EditText nameField, dobField, occupationField, genderField, cityField, phoneField;
    private AppCompatButton saveButton;
    private Toolbar toolbar;
    private boolean darkThemeEnabled;

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is converted before the checks, so an unparseable entry such as
                // "5/xx/1990" becomes "" and gets the "Please enter all the details!" toast, not
                // the invalid-DOB toast.
                dob = convertDateFormat("dd/MM/yyyy", "yyyy-MM-dd", dobField.getText().toString());
                // The nested checks run in order name, phone, city, occupation, gender, date. Only
                // the first empty one produces a toast, and all six messages are the same.
                if (!nameField.getText().toString().equals("")) {
                    if (!phoneField.getText().toString().equals("")) {
                        if (!cityField.getText().toString().equals("")) {
                            if (!occupationField.getText().toString().equals("")) {
                                if (!genderField.getText().toString().equals("")) {
                                    if (!dob.equals("")) {
                                        // Both bounds are parsed with the same formatter as dob,
                                        // so both sides of the comparison come from one pattern.
                                        DateFormat format = new SimpleDateFormat("yyyy-mm-dd");
                                        Date date = format.parse(dob, new ParsePosition(0));
                                        Date maxDate = format.parse("2015-12-31", new ParsePosition(0));
                                        Date minDate = format.parse("1900-01-01", new ParsePosition(0));

                                        // Accept only birth dates between the two bounds
                                        if (date.compareTo(maxDate) <= 0 && date.compareTo(minDate) >= 0) {
                                            // Reaching this call means all six values were
                                            // non-empty and the date passed both inclusive bounds.
                                            // The date is sent as converted, not as typed.
                                            updatePersonalDetails(nameField.getText().toString(),
                                                    phoneField.getText().toString(),
                                                    cityField.getText().toString(),
                                                    occupationField.getText().toString(),
                                                    genderField.getText().toString(),
                                                    dob);
                                        } else {
                                            Toast.makeText(PersonalDetailActivity.this, "Enter a valid DOB!", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PersonalDetailActivity.this, "Please enter all the details!", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Reformats a date string from one SimpleDateFormat pattern to another, for example
     * ("dd/MM/yyyy", "yyyy-MM-dd", "05/03/1990") gives "1990-03-05". A null or empty input returns
     * "" without parsing.
     */
    private String convertDateFormat(String inputFormat, String outputFormat, String inputDate) {
        if (Strings.isNullOrEmpty(inputDate)) {
            return "";
        }
        // SimpleDateFormat is lenient by default, so an out-of-range day such as "31/02/1990"
        // rolls over to 1990-03-03 instead of failing.
        SimpleDateFormat inFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat, Locale.getDefault());
        Date date = null;
        String outDate = "";
        try {
            date = inFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            outDate = outFormat.format(date);
        }
        return outDate;
    }


    /**
     * Each tap on the gender field builds a new popup anchored to the field.
     */
    private void setupGenderMenu() {
        genderField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PersonalDetailActivity.this, genderField);
                popup.getMenuInflater().inflate(R.menu.gender_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String text = item.getTitle().toString();
                        // Only the three listed titles change the field. Any other title leaves it
                        // as it was, but the click is still reported as handled.
                        if (text.equals("Male")) {
                            genderField.setText("Male");
                        } else if (text.equals("Female")) {
                            genderField.setText("Female");
                        } else if (text.equals("Others")) {
                            genderField.setText("Others");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Works like the gender menu, with five occupation titles from R.menu.occup_popup.
     */
    private void setupOccupationMenu() {
        occupationField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PersonalDetailActivity.this, occupationField);
                popup.getMenuInflater().inflate(R.menu.occup_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String text = item.getTitle().toString();
                        if (text.equals("Employed")) {
                            occupationField.setText("Employed");
                        } else if (text.equals("Self Employed")) {
                            occupationField.setText("Self Employed");
                        } else if (text.equals("Retired")) {
                            occupationField.setText("Retired");
                        } else if (text.equals("Others")) {
                            occupationField.setText("Others");
                        } else if (text.equals("Student")) {
                            occupationField.setText("Student");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * The order matters: userId must be read before fetchPersonalDetails uses it, and the views
     * must be bound before a fetched profile can fill them.
     */
    private void initViews() {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        darkThemeEnabled = MemeKernel.getInstance().isDarkThemeEnabled();
        nameField = findViewById(R.id.nameEditText);
        cityField = findViewById(R.id.hometownEditText);
        dobField = findViewById(R.id.dobEditText);
        genderField = findViewById(R.id.genderEditText);
        occupationField = findViewById(R.id.occupationEditText);
        phoneField = findViewById(R.id.numberEditText);
        saveButton = findViewById(R.id.button_cta);
        toolbar = findViewById(R.id.mc_toolbar_2);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (darkThemeEnabled) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Attaches itself to the date of birth field
        new DateTextWatcher(dobField);
        fetchPersonalDetails();
        setupListeners();
    }

    /**
     * A null profile leaves the form blank, so the user can still enter everything by hand.
     */
    private void onProfileFetched(JSONObject profile) {
        if (profile != null) {
            populateFields(profile);
        }
    }

    /**
     * Both dialog buttons call onBackPressed, so the screen closes after either outcome.
     */
    private void onSuccessDialogOkClicked(DialogInterface dialog, int which) {
        onBackPressed();
    }

    private void onErrorDialogOkClicked(DialogInterface dialog, int which) {
        onBackPressed();
    }

    /**
     * The server reply "1" shows the success sheet, and any other non-null string shows the error
     * sheet. A null reply shows nothing.
     */
    private void showResultDialog(String res) {
        if (res != null) {
            if (res.equals("1")) {
                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("MemeChat")
                        .setMessage("Thanks! You can now withdraw your MC's into your bank/wallet!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onSuccessDialogOkClicked(dialog, which)).show();
            } else {

                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("MemeChat")
                        .setMessage("There's some error. Try again in sometime!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onErrorDialogOkClicked(dialog, which)).show();
            }
        }
    }

    private void setupListeners() {
        setupOccupationMenu();
        setupGenderMenu();
        setupSaveButton();
    }

    /**
     * Expects a shape like {"a":[{"personal":{"row":{...}}}]}. Each array element overwrites every
     * field, so with several elements the last one wins.
     */
    private void populateFields(JSONObject result) {
        try {
            JSONArray array = result.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A missing "personal", "row" or string key throws JSONException. The catch
                    // below swallows it, keeping whatever fields earlier elements or keys had
                    // already set.
                    JSONObject row = array.getJSONObject(i).getJSONObject("personal")
                            .getJSONObject("row");
                    // The birth date is read from the "age" key and expected as yyyy-MM-dd. It is
                    // shown as dd/MM/yyyy, the same form the save path parses back.
                    String DOB = row.getString("age");
                    String gender = row.getString("gender");
                    String mobile = row.getString("phone");
                    String city = row.getString("city");
                    String name = row.getString("fullname");
                    String occupation = row.getString("occupation");
                    // An empty date leaves the DOB field untouched rather than clearing it. An
                    // unparseable date still sets it to "".
                    if (!DOB.equals("")) {
                        String formatedDOB = convertDateFormat("yyyy-MM-dd",
                                "dd/MM/yyyy",
                                DOB
                        );
                        dobField.setText(formatedDOB);
                    }
                    nameField.setText(name);
                    occupationField.setText(occupation);
                    cityField.setText(city);
                    phoneField.setText(mobile);
                    genderField.setText(gender);
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * The form's name goes out as "fn", while "uname" carries the stored user ID, not anything
     * typed. The token is read fresh from the kernel singleton on each save.
     */
    private void updatePersonalDetails(String userName, String number, String city, String occupation, String gender, String dob) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("occ", occupation);
        params.put("sex", gender);
        params.put("dob", dob);
        params.put("fn", userName);
        params.put("city", city);
        params.put("num", number);
        params.put("token", MemeKernel.getInstance().getToken());
        // ViewModelProvider scoped to this activity returns the same ChangeNumberViewModel on
        // every call. Each save click still calls fetchPersonal again and observes its result for
        // the activity's lifetime.
        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        LiveData<String> data = viewModel.fetchPersonal(params);
        data.observe(this, s -> showResultDialog(s));
    }

    /**
     * The "a" = "1" entry is sent with the user ID and token. The reply is handed to
     * onProfileFetched on the main thread through LiveData.
     */
    public void fetchPersonalDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        LiveData<JSONObject> data = viewModel.fetchPersonalInfo(params);
        data.observe(this, jsonObject -> onProfileFetched(jsonObject));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls look up views in
        // it.
        setContentView(R.layout.activity_personal_detail);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item finishes the screen, but true is returned for every item,
        // so no selection is passed on to other handlers.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
