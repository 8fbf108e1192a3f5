/*
 * Shows a user's questions as a three-column grid of cards and loads them page by page from a
 * remote call. initViews builds the grid and requests page 1. The scroll listener asks for the
 * next page once the last visible card is within five of the end. onQuestionsResponse hands a
 * successful answer to parseQuestions, which appends the cards. Tapping a card sends a
 * mark-as-read request and opens a share dialog; once the server confirms, the question is flagged
 * read and its image is redrawn in greyscale. The questions list, the adapter and the page counter
 * are state shared by all these steps.
 */
package sollaro.com.sis.TbhChat.fragment;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.TbhChat.model.QuestionModel;
import sollaro.com.sis.TbhChat.viewModel.TbhChatViewModel;

public class TbhChatsFragment extends Fragment {
    /**
     * Backs the adapter. It only grows, by whole pages, and is replaced with an empty list when
     * the view is rebuilt.
     */
    private List<QuestionModel> questions;
    private QuestionModel currCQModel;
    private RecyclerView rv;
    private QuestionAdapter qAdapter;
    /**
     * Set to zero saturation in initViews, so the filter built from it draws read questions in
     * greyscale.
     */
    ColorMatrix matrix = new ColorMatrix();
    /**
     * Set before each request and cleared when its response arrives, so the scroll listener never
     * starts a second page while one is in flight.
     */
    private boolean isPageLoading;
    /**
     * Read from shared preferences in initViews and sent as the uname of every request.
     */
    String userID;
    /**
     * The page number the scroll listener asks for next; it starts at 1, is incremented per page
     * and is reset to 1 when the view is rebuilt.
     */
    private int page = 1;
    private TextView emptyMsg;
    private ImageView emptyImage;

    /**
     * Builds a request that names the remote function getQuesByUname, with the user and the page
     * (as a string) in f_kwargs, and routes the answer to onQuestionsResponse. The flag is raised
     * first, so scrolling during the request cannot start another one. The view model is scoped to
     * the activity, and the activity is also the lifecycle owner of the observer.
     */
    private void loadPage(int page) {
        isPageLoading = true;
        JSONObject queryParams = new JSONObject();
        JSONObject finalParams = new JSONObject();
        try {
            queryParams.put("uname", userID);
            queryParams.put("page", String.valueOf(page));
            finalParams.put("f_name", "getQuesByUname");
            finalParams.put("f_kwargs", queryParams);
            TbhChatViewModel tbhChatViewModel = new ViewModelProvider(this.getActivity()).get(TbhChatViewModel.class);
            tbhChatViewModel.sendChat(finalParams).observe(getActivity(), this::onQuestionsResponse);
        } catch (Exception e) {

        }
    }

    private void initViews(View view) {
        matrix.setSaturation(0);
        userID = ISharedPreferenceUtil.getInstance().getString("userID");
        rv = view.findViewById(R.id.tbhChatsRV);
        emptyMsg = view.findViewById(R.id.emptyMessage);
        emptyImage = view.findViewById(R.id.chatsEmptyImage);
        questions = new ArrayList<>();
        page = 1;
        rv.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        qAdapter = new QuestionAdapter();
        rv.setAdapter(qAdapter);
        rv.setClickable(true);
        rv.setFocusable(true);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // GridLayoutManager extends LinearLayoutManager, so this cast works with the
                // three-column grid set in initViews.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // With 30 items and last visible position 25, 25 + 5 >= 30 is true and the next
                // page is asked for; at position 24 it is not. This runs on every scroll event, so
                // the isPageLoading check below is what keeps it to one request at a time.
                boolean endHasBeenReached = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view
                    if (CheckInternet.isInternetAvailable((AppCompatActivity) getActivity()) && !isPageLoading) {
                        // The page counter is raised before the request; a failed page (null
                        // response) sets it back, so the next qualifying scroll asks for it again.
                        page++;
                        loadPage(page);
                    }
                }

            }
        });
        // The first page is requested as soon as the views exist, without waiting for a scroll.
        loadPage(page);
    }

    /**
     * Only a response_code of "200" (a string) adds items. Any other code, or a null response,
     * shows a toast. A null response also sets the page back, so the failed page is asked for
     * again.
     */
    private void onQuestionsResponse(JSONObject response) {
        if (response != null) {
            isPageLoading = false;
            try {
                String errorCode = response.getString("response_code");
                if (errorCode.equals("200")) {
                    parseQuestions(response);
                } else {
                    Toast.makeText(getActivity(), "Some error occurred!", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            page--;
            isPageLoading = false;
            Toast.makeText(getActivity(), "Some error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server (readQuesByUname) to mark one question read. Only a "200" answer makes
     * onMarkReadResponse set the model's read value to 1, so the card stays in colour until then.
     */
    private void markAsRead(QuestionModel qModel) {
        JSONObject queryParams = new JSONObject();
        JSONObject finalParams = new JSONObject();
        try {
            queryParams.put("uname", userID);
            queryParams.put("qid", String.valueOf(qModel.getQid()));

            finalParams.put("f_name", "readQuesByUname");
            finalParams.put("f_kwargs", queryParams);
            TbhChatViewModel tbhChatViewModel = new ViewModelProvider(this.getActivity()).get(TbhChatViewModel.class);
            tbhChatViewModel.sendChat(finalParams).observe(getActivity(), markReadResponse -> onMarkReadResponse(qModel, markReadResponse));
        } catch (Exception e) {

        }
    }

    private void onMarkReadResponse(QuestionModel qModel, JSONObject response) {
        if (response != null) {
            Log.d("TAG", "markMessageAsRead: " + response);
            try {
                String errorCode = response.getString("response_code");
                if (errorCode.equals("200")) {
                    qModel.setRead(1);
                    // Rebinds every card so the changed model picks up the greyscale filter in
                    // onBindViewHolder.
                    qAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static TbhChatsFragment newInstance() {
        TbhChatsFragment fragment = new TbhChatsFragment();
        return fragment;
    }

    /**
     * Builds one model per entry of the data array from its qid, ques, read and timestamp fields.
     * A missing or mistyped field throws inside the loop, and because the batch is added only
     * after the loop, that whole page is dropped. An absent or empty array adds nothing, and on
     * page 1 shows the empty-state views instead.
     */
    private void parseQuestions(JSONObject data) {
        List<QuestionModel> tempData = new ArrayList<>();
        try {
            JSONArray parsedData = data.optJSONArray("data");
            if (parsedData != null && parsedData.length() > 0) {
                for (int i = 0; i < parsedData.length(); i++) {
                    currCQModel = new QuestionModel();
                    JSONObject currentQ = parsedData.getJSONObject(i);
                    int qid = currentQ.getInt("qid");
                    String question = currentQ.getString("ques");
                    int read = currentQ.getInt("read");
                    String timestamp = currentQ.getString("timestamp");
                    currCQModel.setQid(qid);
                    currCQModel.setQuestion(question);
                    currCQModel.setRead(read);
                    currCQModel.setTimestamp(timestamp);
                    tempData.add(currCQModel);
                }
                // Items are appended after the list grows, so the start position passed next is
                // the old size, not the new one.
                questions.addAll(tempData);
                // With 12 cards already shown and 9 parsed, the list grows to 21 and the insert is
                // reported from position 12 for 9 items.
                qAdapter.notifyItemRangeInserted(questions.size() - tempData.size(), tempData.size());
            } else if (page == 1) {
                emptyMsg.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tbh_chats, container, false);
        initViews(view);
        return view;
    }

    class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        public class QuestionViewHolder extends RecyclerView.ViewHolder {
            ImageView qImage;
            MaterialCardView cardView;

            public QuestionViewHolder(View view) {
                super(view);
                qImage = view.findViewById(R.id.tbhImageQuestion);
                cardView = view.findViewById(R.id.cardView);
            }
        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new QuestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tbh_chats_card, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(QuestionViewHolder qViewHolder, int pos) {
            // Read questions (read value 1) get the greyscale filter. Otherwise the filter is
            // cleared, because holders are reused and may still carry it from an earlier card.
            QuestionModel currQModel = questions.get(pos);
            if (currQModel.getRead() == 1) {
                qViewHolder.qImage.setColorFilter(new ColorMatrixColorFilter(matrix));
            } else {
                qViewHolder.qImage.setColorFilter(null);
            }
            qViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens at once; the read request runs alongside it and does not
                    // hold it back.
                    markAsRead(currQModel);
                    ShareQuestionDialogFragment shareDialog = ShareQuestionDialogFragment.newInstance(currQModel);
                    shareDialog.show(getChildFragmentManager(), shareDialog.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }
}
