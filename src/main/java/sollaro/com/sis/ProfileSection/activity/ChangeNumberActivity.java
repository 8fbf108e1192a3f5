/*
 * Lets a user pick a payout method (bank account, Paytm or UPI), shows the matching input fields,
 * and sends the entered details to the server through ChangeNumberViewModel. onCreate binds the
 * views, disables every input, wires the listeners in populate, then calls checkback, whose
 * response populateData uses to preselect a method and fill the fields. The shared paymentType
 * field is set by the three select methods and by populateData. The submit listener reads it to
 * decide which fields to send and which checks to run. Paytm and UPI are stored as fixed sentinel
 * strings in the submitted map, and populateData recognises the same sentinels when the saved
 * details come back.
 */
package sollaro.com.sis.ProfileSection.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.ads.nativetemplates.TemplateViewForSmallAds;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;

/**
 * Screen state lives in fields: the EditTexts are read only when submit is tapped, and the String
 * fields below keep the values collected by the last submit click.
 */
public class ChangeNumberActivity extends AppCompatActivity {
    private EditText mobileNumber, confirmAccountNumberET;
    private EditText accountHolderName, accountNumber, bankName, ifsc, upiId;
    /**
     * Filled only by the submit listener. They stay null until a click happens with a payout
     * method selected, and the null check in that listener relies on this.
     */
    private String mobileNumberStr, accountHolderNameStr, bankNameStr, accountNumberStr, confirmAccountNumberStr, ifscStr;
    /**
     * Type code sent to the server as "type": "0" for bank, "1" for Paytm, "2" for UPI.
     */
    private String accountType;
    /**
     * Made visible by each of the three select methods.
     */
    private ConstraintLayout linearLayout;
    private MaterialCardView submitButton;
    private TextView nativeAdTitle;
    private Toolbar toolbar;
    /**
     * One of "none", "bank", "paytm" or "upi". It starts as "none" and is never reset to it, so
     * once a method is chosen a later submit always takes one of the three branches.
     */
    private String paymentType = "none";
    private MaterialCardView bankLayout, paytmLayout, upiLayout;
    private TextView upiText, bankText, tvWithdrawalHelp;
    private ImageView upiIcon, bankIcon;
    private ChipGroup chipGroup;
    private TemplateViewForSmallAds adView;

    /**
     * Scales by the screen's horizontal dpi over the 160 dpi baseline rather than by the logical
     * density; for example, an xdpi of 320 turns 8 dp into 16 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Builds one chip per UPI handle suffix. Tapping a chip appends its text to the UPI field, so
     * a user types the name part and taps a handle.
     */
    private void loadUpiChips() {

        String[] items = {"@paytm", "@apl", "@upi", "@ybl"};
        List<String> chipItems = new ArrayList<>(Arrays.asList(items));

        // Clearing first keeps a second call from duplicating the chips.
        chipGroup.removeAllViews();

        for (int i = 0; i < chipItems.size(); i++) {
            Chip chip = new Chip(this);
            chip.setText(chipItems.get(i));
            chip.setElevation(4);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Appends rather than replaces: "john" becomes "john@ybl", and tapping twice
                    // adds the suffix twice.
                    upiId.append(chip.getText());
                }
            });
            chip.setSelected(false);
            chip.setChipCornerRadius(dpToPx(8));
            chip.setChipBackgroundColor(ColorStateList.valueOf(Color.parseColor("#289efe")));
            chip.setTextAppearance(R.style.ChipTextStyle);
            chipGroup.addView(chip);
        }
    }

    /**
     * Empty or null input is rejected before the pattern runs. Patterns.PHONE is loose, so the
     * caller adds its own exact-length check.
     */
    private static boolean isValidPhone(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Logs which kind of details were saved, then shows the server's message; a null message skips
     * both the event and the dialog.
     */
    private void showDialog(String type, String msg) {
        if (msg != null) {

            try {
                JSONObject jsonObject = new JSONObject();
                // The caller passes the submitted bank name, which is "UPI" only in UPI mode, so
                // Paytm and bank submissions are both logged as "Bank".
                if (type.equals("UPI")) {
                    jsonObject.put("content", "UPI");
                } else {
                    jsonObject.put("content", "Bank");
                }

                AttributionService.logEvent("Rewards_PaymentDetails", jsonObject);
            } catch (Exception ee) {

            }

            // Shows the server's response in a bottom sheet
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("MemeChat")
                    .setMessage(msg)
                    .addButton("OKAY",
                            -1,
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })

                    .show();
        }
    }

    /**
     * Requests the user's saved payout details. The response reaches populateData through setResp,
     * so the form fills in asynchronously after onCreate returns.
     */
    public void checkback() {

        Map<String, String> map = new HashMap<>();
        // The request carries the fixed pair a=1 together with the stored user id and the kernel's
        // token.
        map.put("a", "1");
        map.put("user", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel interestViewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        // Observing with this activity as owner ties delivery to its lifecycle, so the callback
        // never runs after the screen is destroyed.
        interestViewModel.fetchBankDetails(map).observe(this, this::setResp);

    }

    /**
     * A null response leaves the form untouched, including the disabled state set in onCreate.
     */
    private void setResp(JSONObject jsonObject) {
        if (jsonObject != null) {
            populateData(jsonObject);
        }
    }

    /**
     * Wires every click listener; it must run before checkback so the form is interactive by the
     * time saved details arrive.
     */
    private void populate() {
        setupPlaceholder();
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips re-selecting the active method, which would otherwise rerun the layout
                // changes and repeat the fee toast.
                if (!paymentType.equals("bank")) {
                    bankSelect();
                }
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!paymentType.equals("paytm")) {
                    paytmSelect();
                }
            }
        });

        upiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!paymentType.equals("upi")) {
                    upiSelect();
                }

            }
        });
        tvWithdrawalHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttributionService.logEvent("Rewards_FacingIssues", null);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The mail subject includes the userName read in onCreate, so the listener depends
                // on onCreate having run first.
                Uri data = Uri.parse("mailto:support@mail.example?subject=Help With Withdrawal: " + userName + "&body=");
                intent.setData(data);
                startActivity(intent);

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the seven values for the active method. Fields that do not apply get
                // sentinel strings, so the shared checks below never see them empty.
                if (paymentType.equals("bank")) {
                    mobileNumberStr = mobileNumber.getText().toString();
                    accountHolderNameStr = accountHolderName.getText().toString();
                    bankNameStr = bankName.getText().toString();
                    accountNumberStr = accountNumber.getText().toString();
                    confirmAccountNumberStr = confirmAccountNumberET.getText().toString();
                    ifscStr = ifsc.getText().toString();
                    accountType = "0";
                } else if (paymentType.equals("paytm")) {
                    mobileNumberStr = mobileNumber.getText().toString();
                    accountHolderNameStr = accountHolderName.getText().toString();
                    // "PAYTM" in the account number is the marker populateData later uses to
                    // recognise saved Paytm details.
                    bankNameStr = "PAYTM";
                    accountNumberStr = "PAYTM";
                    confirmAccountNumberStr = "PAYTM";
                    ifscStr = "PAYTM";
                    accountType = "1";
                } else if (paymentType.equals("upi")) {
                    // Every field but the account number is "UPI"; populateData keys on bank ==
                    // "UPI", and bankSelect and paytmSelect clear the "UPI" name and number that
                    // come back.
                    mobileNumberStr = "UPI";
                    accountHolderNameStr = "UPI";
                    bankNameStr = "UPI";
                    accountNumberStr = upiId.getText().toString();
                    confirmAccountNumberStr = upiId.getText().toString();
                    ifscStr = "UPI";
                    accountType = "2";
                }

                // Offline clicks go straight to the no-internet sheet and skip all validation.
                if (CheckInternet.isConnected(ChangeNumberActivity.this)) {

                    // Catches a click before any method was chosen, when the String fields are
                    // still null.
                    if (mobileNumberStr == null || accountHolderNameStr == null || bankNameStr == null || accountNumberStr == null || confirmAccountNumberStr == null || ifscStr == null) {
                        Toast.makeText(ChangeNumberActivity.this, "Some error occurred, please try again later", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checks run in order, and the first failure shows its toast and stops.
                    if (mobileNumberStr.isEmpty() || accountHolderNameStr.isEmpty() || bankNameStr.isEmpty() || accountNumberStr.isEmpty() ||
                            confirmAccountNumberStr.isEmpty() || ifscStr.isEmpty()) {
                        Toast.makeText(ChangeNumberActivity.this, "Please fill all the required details!", Toast.LENGTH_SHORT).show();
                    } else if (bankNameStr.contains("UPI")) {

                        // UPI ids look like name@handle
                        String regex = "[a-zA-Z0-9.\\\\-_]{2,256}@[a-zA-Z]{2,64}";
                        // Tests the UPI field text directly: for example "ab@ybl" passes, while
                        // "a@ybl" (one character before @) or "ab@yb1" (a digit in the handle)
                        // fail.
                        if (upiId.getText().toString().matches(regex)) {
                            // The details are saved locally before the request is sent, so they
                            // are kept even if the server later rejects them.
                            ISharedPreferenceUtil.getInstance().putString("BankDetail", accountNumberStr);
                            submitDetails(mobileNumberStr, ifscStr, bankNameStr, accountNumberStr, accountHolderNameStr, accountType);
                        } else {
                            Toast.makeText(ChangeNumberActivity.this, "Please enter a valid upi id!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (!isValidPhone(mobileNumberStr) || mobileNumberStr.length() != 10) {
                        // Bank and Paytm both need exactly 10 characters: "98765 43210" passes the
                        // pattern but fails on its 11 characters.
                        Toast.makeText(ChangeNumberActivity.this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
                    } else if (!accountNumberStr.equals(confirmAccountNumberStr)) {
                        // Paytm always passes this check because both values are "PAYTM".
                        Toast.makeText(ChangeNumberActivity.this, "Account numbers don't match!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same save-then-submit pair as the UPI branch, reached for bank and Paytm
                        // once every check passes.
                        ISharedPreferenceUtil.getInstance().putString("BankDetail", accountNumberStr);
                        submitDetails(mobileNumberStr, ifscStr, bankNameStr, accountNumberStr, accountHolderNameStr, accountType);

                    }
                } else {
                    // Nothing is collected or saved when offline; the *Str fields still hold the
                    // values from this click.
                    CustomDialogBox.showNoInternetSheet(ChangeNumberActivity.this);

                }

            }
        });
    }

    /**
     * Read from MemeKernel in onCreate and used only for the toolbar title.
     */
    private boolean hasAccess;
    /**
     * Read from shared preferences in onCreate and sent with both requests.
     */
    private String userId;

    private void setupPlaceholder() {
    }

    /**
     * Sends the payout details with the user id and token. The server's reply is passed to
     * showDialog together with the bank name, which picks the analytics label.
     */
    private void submitDetails(String num, String ifsc, String bankName, String acc, String owner, String typeNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("num", num);
        map.put("ifsc", ifsc);
        map.put("bn", bankName);
        map.put("acc", acc);
        map.put("fn", owner);
        map.put("user", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        map.put("type", typeNumber);
        ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        // Each submit gets its LiveData from the same activity-scoped view model.
        changeNumberViewModel.fetchBank(map).observe(this, (result) -> showDialog(bankName, result));

    }


    /**
     * Chooses the method from the saved values: acc "PAYTM" means Paytm, otherwise bank "UPI"
     * means UPI, otherwise bank details. It then sets the same selection colours and field
     * visibility as the matching select method, but without the fee toast.
     */
    private void populateData(JSONObject responeJson) {
        try {
            // optJSONArray returns null instead of throwing when "a" is missing, which sends a
            // missing list to the bankSelect default below.
            JSONArray jsonArray = responeJson.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Each entry overwrites the form, so with several entries the last one decides the
                // shown method.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("bank");
                    jsonObject = jsonObject.getJSONObject("row");
                    // getString throws when a key is absent, ending the loop with the form filled
                    // only as far as the earlier entries took it.
                    String ifscCode = jsonObject.getString("ifsc");
                    String acc = jsonObject.getString("acc");
                    String mobile = jsonObject.getString("phone");
                    String bank = jsonObject.getString("bank");
                    String accName = jsonObject.getString("name");

                    // Phone and name are filled for every method; for UPI entries they are the
                    // "UPI" sentinels, and a later switch to bank or Paytm clears them.
                    mobileNumber.setText(mobile);
                    accountHolderName.setText(accName);
                    // Paytm is checked before UPI because a Paytm entry stores "PAYTM" in acc,
                    // while a UPI entry stores its id there.
                    if (acc.equals("PAYTM")) {

                        paytmLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
                        bankLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        upiLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        upiText.setTextColor(Color.parseColor("#000000"));
                        bankText.setTextColor(Color.parseColor("#000000"));
                        bankIcon.setColorFilter(Color.rgb(0, 0, 0));
                        upiIcon.setColorFilter(Color.rgb(255, 255, 255));
                        paymentType = "paytm";
                        ifsc.setText("");
                        accountNumber.setText("");
                        confirmAccountNumberET.setText("");
                        bankName.setText("");
                        mobileNumber.setEnabled(true);
                        mobileNumber.setVisibility(View.VISIBLE);
                        accountHolderName.setEnabled(true);
                        bankName.setEnabled(false);
                        bankName.setVisibility(View.GONE);
                        accountNumber.setVisibility(View.GONE);
                        confirmAccountNumberET.setVisibility(View.GONE);
                        ifsc.setVisibility(View.GONE);
                        accountNumber.setEnabled(false);
                        confirmAccountNumberET.setEnabled(false);
                        ifsc.setEnabled(false);


                    }
                    else if (bank.equals("UPI")) {

                        // A UPI entry's id comes back in acc and is shown in the UPI field with
                        // the handle chips; the bank fields are cleared and hidden.
                        upiLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
                        bankLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        paytmLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        upiText.setTextColor(Color.parseColor("#FFFFFF"));
                        bankText.setTextColor(Color.parseColor("#000000"));
                        bankIcon.setColorFilter(Color.rgb(0, 0, 0));
                        upiIcon.setColorFilter(Color.rgb(255, 255, 255));
                        paymentType = "upi";
                        ifsc.setText("");
                        accountNumber.setText("");
                        upiId.setText(acc);
                        confirmAccountNumberET.setText("");
                        bankName.setText("");
                        upiId.setEnabled(true);
                        upiId.setVisibility(View.VISIBLE);
                        chipGroup.setVisibility(View.VISIBLE);
                        mobileNumber.setEnabled(false);
                        mobileNumber.setVisibility(View.GONE);
                        accountHolderName.setVisibility(View.GONE);
                        accountHolderName.setEnabled(false);
                        bankName.setEnabled(false);
                        upiId.setText(acc);
                        bankName.setVisibility(View.GONE);
                        accountNumber.setVisibility(View.GONE);
                        confirmAccountNumberET.setVisibility(View.GONE);
                        ifsc.setVisibility(View.GONE);
                        accountNumber.setEnabled(false);
                        confirmAccountNumberET.setEnabled(false);
                        ifsc.setEnabled(false);


                    } else {
                        // Any other bank name is treated as a bank account; the account number
                        // fills both account fields, so the match check passes until the user
                        // edits one.
                        paymentType = "bank";
                        ifsc.setText(ifscCode);
                        accountNumber.setText(acc);
                        confirmAccountNumberET.setText(acc);
                        bankName.setText(bank);
                        bankLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
                        upiLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        paytmLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                        bankText.setTextColor(Color.parseColor("#FFFFFF"));
                        upiText.setTextColor(Color.parseColor("#000000"));
                        bankIcon.setColorFilter(Color.rgb(255, 255, 255));
                        upiIcon.setColorFilter(null);
                        upiId.setEnabled(false);
                        upiId.setVisibility(View.GONE);
                        chipGroup.setVisibility(View.GONE);
                        mobileNumber.setEnabled(true);
                        accountHolderName.setEnabled(true);
                        accountHolderName.setVisibility(View.VISIBLE);
                        bankName.setEnabled(true);
                        accountNumber.setEnabled(true);
                        confirmAccountNumberET.setEnabled(true);
                        ifsc.setEnabled(true);
                        bankName.setVisibility(View.VISIBLE);
                        accountNumber.setVisibility(View.VISIBLE);
                        confirmAccountNumberET.setVisibility(View.VISIBLE);
                        ifsc.setVisibility(View.VISIBLE);


                    }
                }
            } else {
                // With no saved details the form opens in bank mode, which also shows the bank fee
                // toast.
                bankSelect();
            }
        } catch (Exception e) {
            // Any parse failure is swallowed and the screen stays as it was.
            e.getCause();
        }
    }

    /**
     * Switches the form to bank mode: it highlights the bank card, shows and enables the five
     * bank-related fields, and hides the UPI field and chips.
     */
    private void bankSelect() {
        linearLayout.setVisibility(View.VISIBLE);
        paymentType = "bank";

        bankLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
        upiLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        paytmLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        bankText.setTextColor(Color.parseColor("#FFFFFF"));
        upiText.setTextColor(Color.parseColor("#000000"));
        bankIcon.setColorFilter(Color.rgb(255, 255, 255));
        upiIcon.setColorFilter(null);
        mobileNumber.setVisibility(View.VISIBLE);
        mobileNumber.setEnabled(true);

        accountHolderName.setVisibility(View.VISIBLE);
        accountHolderName.setEnabled(true);
        bankName.setEnabled(true);
        accountNumber.setEnabled(true);
        confirmAccountNumberET.setEnabled(true);
        ifsc.setEnabled(true);
        upiId.setEnabled(false);
        upiId.setVisibility(View.GONE);
        chipGroup.setVisibility(View.GONE);
        bankName.setVisibility(View.VISIBLE);
        accountNumber.setVisibility(View.VISIBLE);
        confirmAccountNumberET.setVisibility(View.VISIBLE);
        ifsc.setVisibility(View.VISIBLE);
        // Shown on every switch into bank mode, including the default chosen when no details are
        // saved.
        Toast.makeText(this, "Bank Withdrawals are charged with ~5% Processing Fee", Toast.LENGTH_LONG).show();
        // A name containing "UPI" means the form holds the sentinels loaded for a UPI entry, so
        // both fields are blanked before the user types real ones.
        if (accountHolderName.getText().toString().contains("UPI")) {
            mobileNumber.setText("");
            accountHolderName.setText("");
        }
    }

    /**
     * Switches the form to Paytm mode: only the mobile number and name stay visible and enabled,
     * because submit fills the bank fields with "PAYTM".
     */
    private void paytmSelect() {
        linearLayout.setVisibility(View.VISIBLE);
        paymentType = "paytm";
        mobileNumber.setVisibility(View.VISIBLE);
        mobileNumber.setEnabled(false);
        mobileNumber.setEnabled(true);
        upiId.setEnabled(false);
        upiId.setVisibility(View.GONE);
        chipGroup.setVisibility(View.GONE);
        paytmLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
        upiLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        bankLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        upiText.setTextColor(Color.parseColor("#000000"));
        bankText.setTextColor(Color.parseColor("#000000"));
        bankIcon.setColorFilter(Color.rgb(0, 0, 0));
        upiIcon.setColorFilter(Color.rgb(255, 255, 255));

        accountHolderName.setVisibility(View.VISIBLE);
        accountHolderName.setEnabled(true);
        bankName.setEnabled(false);
        bankName.setVisibility(View.GONE);
        accountNumber.setVisibility(View.GONE);
        confirmAccountNumberET.setVisibility(View.GONE);
        ifsc.setVisibility(View.GONE);
        accountNumber.setEnabled(false);
        Toast.makeText(this, "PayTM Withdrawals are charged with ~4% Processing Fee", Toast.LENGTH_LONG).show();

        confirmAccountNumberET.setEnabled(false);
        ifsc.setEnabled(false);
        // Same sentinel cleanup as bankSelect, since Paytm also validates the mobile number and
        // needs a real name.
        if (accountHolderName.getText().toString().contains("UPI")) {
            mobileNumber.setText("");
            accountHolderName.setText("");
        }


    }

    /**
     * Switches the form to UPI mode: it shows the UPI field and handle chips and hides every other
     * input, because submit fills the rest with "UPI".
     */
    private void upiSelect() {
        linearLayout.setVisibility(View.VISIBLE);
        paymentType = "upi";
        mobileNumber.setVisibility(View.GONE);
        mobileNumber.setEnabled(false);
        upiLayout.setCardBackgroundColor(Color.parseColor("#289EFD"));
        bankLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        paytmLayout.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        upiText.setTextColor(Color.parseColor("#FFFFFF"));
        bankText.setTextColor(Color.parseColor("#000000"));
        bankIcon.setColorFilter(Color.rgb(0, 0, 0));
        upiIcon.setColorFilter(Color.rgb(255, 255, 255));
        mobileNumber.setEnabled(true);
        upiId.setEnabled(true);
        upiId.setVisibility(View.VISIBLE);
        chipGroup.setVisibility(View.VISIBLE);
        accountHolderName.setVisibility(View.GONE);
        accountHolderName.setEnabled(false);
        bankName.setEnabled(false);
        bankName.setVisibility(View.GONE);
        accountNumber.setVisibility(View.GONE);
        confirmAccountNumberET.setVisibility(View.GONE);
        ifsc.setVisibility(View.GONE);
        accountNumber.setEnabled(false);
        confirmAccountNumberET.setEnabled(false);
        ifsc.setEnabled(false);
    }

    /**
     * Reads the user values and binds the views first, because populate and checkback use them. It
     * then locks every input until a method is selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_number);
        // userId and userName come from shared preferences and are used in the requests and the
        // help mail.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        hasAccess = MemeKernel.getInstance().hasAccess();

        mobileNumber = findViewById(R.id.change_number_et);
        upiId = findViewById(R.id.change_upi_id_et);
        accountHolderName = findViewById(R.id.change_name_et);
        bankName = findViewById(R.id.change_bank_et);
        accountNumber = findViewById(R.id.change_account_et);
        confirmAccountNumberET = findViewById(R.id.change_c_account_et);
        ifsc = findViewById(R.id.change_ifsc_et);
        linearLayout = findViewById(R.id.bank_details_layout);
        bankLayout = findViewById(R.id.bank_layout_view);
        paytmLayout = findViewById(R.id.paytm_layout);
        upiLayout = findViewById(R.id.upi_layout);
        nativeAdTitle = findViewById(R.id.ss_native_ad_title);
        tvWithdrawalHelp = findViewById(R.id.tv_withdrawal_help);
        toolbar = findViewById(R.id.toolbar);
        submitButton = findViewById(R.id.submit_change);
        upiText = findViewById(R.id.upi_textview);
        bankText = findViewById(R.id.bank_textview);
        upiIcon = findViewById(R.id.upi_icon_select);
        bankIcon = findViewById(R.id.bank_icon_select);
        chipGroup = findViewById(R.id.chip_group);
        adView = findViewById(R.id.no_ad);
        // The native ad view loads only when ads are enabled and is hidden otherwise.
        if (AdsCheckListUtil.adsEnabled) {
            AdsCheckListUtil.loadNativeAd(this, adView, AdsCheckListUtil.nativeAdUnitId);
        } else {
            adView.setVisibility(View.GONE);
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            if (hasAccess) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Paytm card is made visible unless the "paytm" preference is exactly "0"; it is never
        // hidden here.
        if (!ISharedPreferenceUtil.getInstance().getString("paytm").equals("0")) {
            paytmLayout.setVisibility(View.VISIBLE);
        }
        // All inputs start disabled, so nothing can be typed until a select method or populateData
        // enables the right ones.
        upiId.setEnabled(false);
        mobileNumber.setEnabled(false);
        accountHolderName.setEnabled(false);
        bankName.setEnabled(false);
        accountNumber.setEnabled(false);
        confirmAccountNumberET.setEnabled(false);
        ifsc.setEnabled(false);
        // Listeners go first, then the saved-details request, then the chips, so the UPI chips
        // exist before any UPI mode shows them.
        populate();
        checkback();
        loadUpiChips();

    }

    /**
     * The toolbar's up arrow closes the screen. Every item is reported as handled, so no other
     * menu handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Read in onCreate and used only in the help mail subject.
     */
    private String userName;
}
