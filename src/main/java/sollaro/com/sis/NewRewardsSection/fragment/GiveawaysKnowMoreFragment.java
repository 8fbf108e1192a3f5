/*
 * Bottom sheet that shows one giveaway's details. onCreateView reads four strings from the
 * arguments, bindViews looks up the views and wires the close card to dismiss, and showDetails
 * then fills in the text and image. The caller must supply a Bundle with "image", "name",
 * "entry_fee" and "description". bindViews must run before showDetails because showDetails writes
 * into the views that bindViews stores.
 */
package sollaro.com.sis.NewRewardsSection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sollaro.com.sis.R;

public class GiveawaysKnowMoreFragment extends BottomSheetDialogFragment {

    String image,name,entry_fee,description;
    private TextView nameText,text_desc,fee;
    private CardView closeCard;
    private View divider;
    private ImageView userIcon;

    public GiveawaysKnowMoreFragment(){

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_giveaways_know_more, container, false);
         image = getArguments().getString("image");
         name = getArguments().getString("name");
         entry_fee = getArguments().getString("entry_fee");
         description = getArguments().getString("description");
         bindViews(view);
         showDetails();
        return view;
    }

    private void bindViews(View view){
       nameText = (TextView) view.findViewById(R.id.text_desc_title);
       text_desc = (TextView) view.findViewById(R.id.text_desc);
       fee = (TextView) view.findViewById(R.id.entry_fee_desc);
       userIcon = (ImageView) view.findViewById(R.id.user_icon_image_view);
       closeCard = (CardView) view.findViewById(R.id.speak_now_cancel_card_view);
       divider = view.findViewById(R.id.divider2);
       // Raises the divider in z-order so that overlapping siblings in the layout are drawn
       // beneath it.
       divider.bringToFront();

       closeCard.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v){
                dismiss();
           }
       });


    }

    private void showDetails(){

            nameText.setText(name);
            text_desc.setText(description);
            // The fee gets a " MC" suffix, so "50" is shown as "50 MC".
            fee.setText(entry_fee+" MC");
            // Any image string that contains the text "null" leaves the icon as the layout defines
            // it. Glide starts only while the fragment has an activity.
            if(!image.contains("null")) {
                if(getActivity() !=null)
                Glide.with(getActivity()).load(image).into(userIcon);
            }

    }
}
