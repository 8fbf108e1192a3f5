/*
 * Shows a bottom sheet where the user picks languages from a two-column grid and confirms them.
 * onCreateView reads the stored user id, hands the shared languages and selectedIds lists to
 * LanguageAdapter, and asks SignUpViewModel.fetchLanguage for the list with action "get".
 * onLanguagesLoaded then parses the "result" array, sorts it and refreshes the grid. Confirming
 * sends the selected ids as integers with action "add" through the same view-model call, and a
 * non-null reply logs an attribution event, dismisses the sheet, stores isLanguageSet in
 * preferences and notifies the listener.
 */
package sollaro.com.sis.NewNavMainActivity.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.SignUp.adapter.LanguageAdapter;
import sollaro.com.sis.SignUp.model.LanguagesData;

public class LanguageSelectorBottomSheet extends BottomSheetDialogFragment {


    private CardView confirmCard;
    private RecyclerView languageList;
    private LanguageAdapter adapter;
    /**
     * Created in onCreateView and passed by reference to LanguageAdapter; this class never adds to
     * it and only reads it in the confirm click and in saveLanguages, so what gets saved is
     * whatever the adapter puts here.
     */
    private List<String> selectedIds;
    private String userId;
    /**
     * Scratch holder reassigned to a new LanguagesData for every row parsed; it has no meaning
     * outside parseLanguages.
     */
    private LanguagesData currentLanguage;
    /**
     * The adapter holds this same list, so parseLanguages clears and refills it in place rather
     * than replacing it; a new list would leave the adapter showing the old one.
     */
    private List<LanguagesData> languages = new ArrayList<>();
    /**
     * Expected to be set through setOnLanguageSetListener before a save reply arrives, because
     * onLanguageSaved calls it directly.
     */
    private OnLanguageSetListener listener;


    public static LanguageSelectorBottomSheet newInstance() {

        return new LanguageSelectorBottomSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the bottom sheet theme
        // to take effect.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,
                R.style.AppTheme_BottomSheetDialogTheme);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_selector_bottom_sheet, container, false);
        // design_bottom_sheet is only reachable once the dialog is shown, so expanding is done in
        // the show callback. setCancelable(false) blocks back-press and outside-tap dismissal, so
        // confirming is the only way this code closes the sheet.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
                bottomSheetDialog.setCancelable(false);
                // STATE_EXPANDED opens the sheet at full height instead of its collapsed peek
                // height.
                BottomSheetBehavior.from(bottomSheetDialog.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        // Sent as "uid" in both the load and the save request.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        selectedIds = new ArrayList<>();

        confirmCard = view.findViewById(R.id.saveLanguageCard);
        languageList = view.findViewById(R.id.languageRecycler);
        languageList.setClickable(true);
        languageList.setNestedScrollingEnabled(false);
        // Two columns per row; the grid fills left to right in list order.
        languageList.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The adapter is attached before loadLanguages starts, so the notifyDataSetChanged calls
        // in the reply path always reach an attached adapter.
        adapter = new LanguageAdapter(getContext(), languages, selectedIds);
        languageList.setAdapter(adapter);
        loadLanguages();

        confirmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected the tap does nothing and shows no message.
                if (selectedIds.size() > 0) {
                    saveLanguages();
                }
            }
        });
        return view;
    }

    /**
     * Sends {"action":"get","uid":userId}. The view model is scoped to the activity and observed
     * with the activity as lifecycle owner, so the SignUpViewModel instance is shared with the
     * activity and the callback follows the activity's lifecycle, not the sheet's.
     */
    private void loadLanguages() {
        JSONObject params = new JSONObject();
        try {
            params.put("action", "get");
            params.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        SignUpViewModel viewModel = viewModelProvider.get(SignUpViewModel.class);
        viewModel.fetchLanguage(params).observe(getActivity(), this::onLanguagesLoaded);

    }

    /**
     * Converts the string ids to integers, keeps their order and silently drops any entry that
     * does not parse; for example ["3","x","7"] becomes [3, 7].
     */
    private ArrayList<Integer> parseIds(List<String> idList) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            try {
                int id = Integer.parseInt(idList.get(i));
                ids.add(id);
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    /**
     * A null response, or a missing or null "result", leaves the current list untouched. If
     * "result" is not an array, getJSONArray throws, and the catch only logs.
     */
    private void onLanguagesLoaded(JSONObject response) {
        try {
            if (response != null && !response.isNull("result")) {
                JSONArray resp = response.getJSONArray("result");
                parseLanguages(resp);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cleared first, so a null or empty array leaves the grid empty. Every row must
     * have all seven keys: getString throws on a missing one, which ends the loop, keeps the rows
     * already added and skips the sort.
     */
    private void parseLanguages(JSONArray resp) {
        languages.clear();
        if (resp != null && resp.length() > 0) {
            try {
                for (int i = 0; i < resp.length(); i++) {
                    currentLanguage = new LanguagesData();
                    JSONObject languageObj = resp.getJSONObject(i);
                    String code = languageObj.getString("code");
                    String id = languageObj.getString("id");
                    String isSelected = languageObj.getString("is_selected");
                    String lang = languageObj.getString("lang");
                    String priority = languageObj.getString("priority");
                    String script = languageObj.getString("script");
                    String url = languageObj.getString("url");
                    currentLanguage.setCode(code);
                    currentLanguage.setId(id);
                    currentLanguage.setIsSelected(isSelected);
                    currentLanguage.setLang(lang);
                    currentLanguage.setPriority(priority);
                    currentLanguage.setScript(script);
                    currentLanguage.setUrl(url);
                    languages.add(currentLanguage);
                }
                // Ascending by each entry's getSortKey using compareTo, so the grid order follows
                // the sort key and not the server order.
                Collections.sort(languages, new Comparator<LanguagesData>() {
                    @Override
                    public int compare(LanguagesData lang1, LanguagesData lang2) {
                        return lang1.getSortKey().compareTo(lang2.getSortKey());
                    }
                });
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.getCause();
            }
        }
    }

    /**
     * Example: selectedIds ["2","5"] gives {"action":"add","uid":userId,"lang":[2,5]}; the ids go
     * out as JSON numbers because parseIds converted them.
     */
    private void saveLanguages() {
        JSONObject params = new JSONObject();
        JSONArray language = new JSONArray(parseIds(selectedIds));
        try {
            params.put("action", "add");
            params.put("uid", userId);
            params.put("lang", language);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        SignUpViewModel signUpViewModel = viewModelProvider.get(SignUpViewModel.class);
        // Uses the same fetchLanguage call as loading; only the "action" value tells the two
        // requests apart.
        signUpViewModel.fetchLanguage(params).observe(getActivity(), this::onLanguageSaved);
    }

    /**
     * Any non-null reply counts as success, whatever it contains. A null reply leaves the sheet
     * open and stores nothing, so the user can press confirm again.
     */
    private void onLanguageSaved(JSONObject response) {
        if (response!=null) {
            AttributionService.logEvent("languages", null);
            this.dismiss();
            // Set after dismissing and before the listener runs, so the listener can already read
            // the flag as true.
            ISharedPreferenceUtil.getInstance().putBoolean2("isLanguageSet", true);
            listener.onLanguageSet();
        }
    }

    public void setOnLanguageSetListener(OnLanguageSetListener listener) {
        this.listener = listener;
    }

    /**
     * Callback fired once, after a language save gets a non-null reply.
     */
    public interface OnLanguageSetListener {

        void onLanguageSet();

    }
}
