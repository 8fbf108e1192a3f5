package sollaro.com.sis.FeedSectionNSegregated.memePoints;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.R;

/**
 * One layout and one button serve both modes; knowMore picks the label and which activity the
 * button opens.
 */
public class MemePointsBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private boolean knowMore;
    private AppCompatButton actionButton;

    /**
     * The system recreates the sheet through this constructor; onCreate then reads knowMore back
     * from the arguments, and a sheet with no arguments shows the leaderboard button.
     */
    public MemePointsBottomSheet(){

    }
    private void setupButton(View view) {
        actionButton = (AppCompatButton) view.findViewById(R.id.close_btn);
        actionButton.setText(knowMore ? "Know More" : "Leaderboard ➔");
        actionButton.setOnClickListener(this::onClick);
    }

    /**
     * knowMore is also kept in the arguments Bundle, so a sheet recreated through the no-argument
     * constructor keeps its mode.
     */
    public MemePointsBottomSheet(boolean knowMore){
        this.knowMore = knowMore;
        Bundle args = new Bundle();
        args.putBoolean("knowMore", knowMore);
        setArguments(args);
    }
    public static MemePointsBottomSheet newInstance(boolean knowMore) {
        return new MemePointsBottomSheet(knowMore);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            // The target activity is started before dismiss() so that getActivity() still returns
            // the host while the Intent is built.
            startActivity(knowMore ? new Intent(getActivity(), KnowMoreActivity.class) : new Intent(getActivity(), LeaderBoardActivity.class));
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) knowMore = getArguments().getBoolean("knowMore");
        // The bottom sheet look depends on AppBottomSheetDialogTheme, which is applied here before
        // any view is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_point_info, container, false);
        setupButton(v);
        return v;
    }
}
