/*
 * Shows a bottom-sheet menu for one meme post and runs its actions: toggling the collection,
 * opening the template viewer or the editor, listing viewers, and reporting. The constructor
 * accepts five kinds of item; bindViews fills the header counts and wires the buttons for the
 * first non-null one, and each kind has its own bind method and report sheet. The viewers
 * listeners in this package share the package-private fields items, adapter, recyclerView,
 * emptyView, page and isLoading. They point those fields at a new viewers sheet and call loadPage,
 * and onFeedPageLoaded passes each reply to appendItems. Every form map sent through the
 * activity-scoped ChangeNumberViewModel carries uname and token.
 */
package sollaro.com.sis.FeedSectionNSegregated.postmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.FeedSectionNSegregated.memePoints.KnowMoreActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.ViewMemesActivity;

/**
 * Bottom-sheet fragment for the menu itself. Report and viewers sheets are plain
 * BottomSheetDialogs built on the host activity, so they can stay open after this menu is
 * dismissed.
 */
public class FeedItemOptionsSheet extends BottomSheetDialogFragment
      implements View.OnClickListener
{

   /**
    * The item this menu acts on. Callers pass one non-null item and nulls for the rest. If more
    * than one is non-null, bindViews uses the first in the order homeProfileItem, homeItem,
    * feedItem, feedProfileItem, groupItem and ignores the others.
    */
   private HomeFeedProfileItem homeProfileItem;
   private HomeDataFeedItem homeItem;
   private FeedItem feedItem;
   private FeedProfileItem feedProfileItem;
   private GroupFeedProfileItem groupItem;

   /**
    * userName holds the stored "userID" preference and is sent as "uname" in every request.
    * userImageLink holds the "imglink" preference and is prefixed to an image path for the editor.
    * Both are loaded in bindViews, so they are null until onCreateView has run.
    */
   private String userName,userImageLink;
   /**
    * Report text picked in the radio group of whichever report sheet is open. It is null until a
    * radio button is checked, and that sheet's submit button reads it.
    */
   private String reason;

   /**
    * Host passed to the constructor. It is cast to AppCompatActivity for connectivity checks and
    * to ViewModelStoreOwner and LifecycleOwner in submitReport, so it must be an
    * AppCompatActivity. It stays null when the no-arg constructor is used.
    */
   private Context context;

   /**
    * Fragments are re-created through a public no-arg constructor. Built this way, every item and
    * the context are null, so bindViews sets no texts and attaches no button listeners.
    */
   public FeedItemOptionsSheet()
   {
   }

   /**
    * Keeps the caller's object references. setCollectionFlag later changes these same objects, so
    * the caller sees the new flag too.
    */
   public FeedItemOptionsSheet(Context context, HomeDataFeedItem homeItem, HomeFeedProfileItem homePItem, FeedItem feedItem, FeedProfileItem feedPItem, GroupFeedProfileItem groupFItem)
   {
      this.homeItem = homeItem;
      this.homeProfileItem = homePItem;
      this.feedItem = feedItem;
      this.feedProfileItem = feedPItem;
      this.groupItem = groupFItem;
      this.context = context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // setStyle has to run before the dialog is created, which is why it is called in onCreate
      // and not in onCreateView.
      setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.myBottomsheettheme);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      final View view = inflater.inflate(R.layout.fragment_posts_menusheet, container, false);

      // Binding runs inside onCreateView, so every view field and listener is set before the sheet
      // is first shown.
      bindViews(view);

      return view;
   }

   /**
    * Header texts for the bound item: title, downloads, likes and comments. The three counts are
    * shortened by formatCount.
    */
   private TextView titleView;
   private TextView countView;
   private TextView likesView;
   private TextView commentsView;

   /**
    * Action buttons. Each bind method gives them listeners for its own item type, and it hides
    * edit and view when the template id is "0".
    */
   private MaterialButton editButton;
   private MaterialButton viewButton;
   private MaterialButton collectionButton;
   private MaterialButton viewersButton;
   private MaterialButton reportButton;

   private AppCompatButton closeButton;

   /**
    * Finds the views, loads the stored user values and then calls exactly one bind method. items
    * is created here so that the viewers listeners, which call items.clear(), always find a list.
    */
   private void bindViews(View view)
   {
      userName = ISharedPreferenceUtil.getInstance().getString("userID");
      userImageLink = ISharedPreferenceUtil.getInstance().getString("imglink");

      editButton = view.findViewById(R.id.bsheet_posts_menu_sheet_edit_button);
      viewButton = view.findViewById(R.id.bsheet_posts_menu_sheet_view_original_button);
      collectionButton = view.findViewById(R.id.bsheet_posts_menu_sheet_collection_button);
      viewersButton = view.findViewById(R.id.bsheet_posts_menu_sheet_viewers_button);
      reportButton = view.findViewById(R.id.bsheet_posts_menu_sheet_report_button);

      closeButton = view.findViewById(R.id.bsheet_posts_menu_sheet_close_button);

      titleView = view.findViewById(R.id.bsheet_posts_menu_sheet_image_title_tv);
      countView = view.findViewById(R.id.bsheet_posts_menu_sheet_image_downloads_count_tv);
      likesView = view.findViewById(R.id.bsheet_posts_menu_sheet_image_like_count_tv);
      commentsView = view.findViewById(R.id.bsheet_posts_menu_sheet_image_comment_count_tv);


      items = new ArrayList<>();

      // The else-if chain binds only one item, and homeProfileItem wins over the others.
      if(homeProfileItem != null)
      {
         bindHomeProfileItem(homeProfileItem);
      }
      else if(homeItem != null)
      {
         bindHomeItem(homeItem);
      }
      else if(feedItem != null)
      {
         bindFeedItem(feedItem);
      }
      else if(feedProfileItem != null)
      {
         bindFeedProfileItem(feedProfileItem);
      }
      else if(groupItem != null)
      {
         bindGroupItem(groupItem);
      }

   }

   /**
    * Shared with the viewers listeners. Each viewers sheet points recyclerView and emptyView at
    * its own views and builds adapter over items. onFeedPageLoaded dereferences recyclerView and
    * emptyView, so a viewers sheet must have set them before loadPage is called.
    */
   List<HomeDataFeedItem> items;
   HomeDataFeedAdapter adapter;
   RecyclerView recyclerView;
   TextView emptyView;

   /**
    * Responds only to the premium button id by opening KnowMoreActivity. Any other view id falls
    * through and nothing happens.
    */
   @Override
   public void onClick(View view)
   {
      switch(view.getId())
      {
         case R.id.posts_menu_sheet_maya_meme_go_premium_button:
            startActivity(new Intent(getActivity(), KnowMoreActivity.class));
            break;
      }
   }


   /**
    * Observer for loadPage replies. Both branches append whatever rows the reply holds and clear
    * isLoading so the scroll listener may ask for the next page; they differ only in how the empty
    * view is toggled. A null reply changes nothing, so isLoading keeps its value.
    */
   private void onFeedPageLoaded(JSONObject response)
   {
      if(response!=null) {
         // A reply whose whole text is exactly {"a":null} carries no rows, so appendItems adds
         // nothing. If no earlier page filled items, the list is then replaced by the empty view.
         if (response.toString().equals("{\"a\":null}")) {

            appendItems(response);

            isLoading = false;

            if (items.isEmpty() == true) {
               recyclerView.setVisibility(View.GONE);

               emptyView.setVisibility(View.VISIBLE);
            }

         } else {
            appendItems(response);
            isLoading = false;

            // Any other reply shows the list once items holds at least one row. If items is still
            // empty, both views keep their current visibility.
            if (items.isEmpty() != true) {
               recyclerView.setVisibility(View.VISIBLE);
               emptyView.setVisibility(View.GONE);
            }
         }
      }
   }

   /**
    * Shows the report result in a bottom-sheet alert whose single button only closes it. A null
    * message shows nothing.
    */
   private void showMessage(String message)
   {
      if(message != null)
      {
         new CFAlertDialog.Builder(context)
               .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET) //Set Dialog Style
               .setTitle("Meme Chat")
               .setMessage(message)
               .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                     dialog.dismiss();
                  }
               })
               .show();
      }
   }

   /**
    * Running tallies of rows whose "amt" is exactly "0" and of all other rows. Only appendItems
    * changes them, and it adds to them on every page.
    */
   private int nonZeroCount = 0;
   private int zeroCount = 0;

   /**
    * Turns one reply into HomeDataFeedItem rows and appends them to items. The reply needs an
    * array "a" whose entries each hold "details", "user_info" and "coll" objects, and each of
    * those wraps its fields in a "row" object. A missing or null "a", or an empty array, adds
    * nothing.
    */
   private void appendItems(JSONObject jsonObject)
   {


      try
      {
         JSONArray coinArray = jsonObject.optJSONArray("a");
         if ((coinArray != null) && (coinArray.length() != 0))
         {

            for (int i = 0; i < coinArray.length(); i++)
            {
               HomeDataFeedItem item = new HomeDataFeedItem();
               JSONObject arrayItem = coinArray.getJSONObject(i);

               // details.row carries the poster id "by" and the amount "amt".
               JSONObject coinDetails = arrayItem.getJSONObject("details");

               coinDetails = coinDetails.getJSONObject("row");

               // Integer.parseInt throws on a non-numeric "by". Like any missing key, that ends
               // the loop through the catch below: rows already added from this reply stay, and
               // the rest of the reply is dropped.
               item.setByUserId(Integer.parseInt(coinDetails.getString("by")));

               String coinCharge = coinDetails.getString("amt");

               item.setAmount(coinCharge);

               // The match is on the exact string, so "0" counts as zero while "0.0" or "00" count
               // as non-zero.
               if(coinCharge.equals("0"))
               {
                  zeroCount++;
               }
               else
               {
                  nonZeroCount++;
               }

               // user_info.row supplies the profile fields the viewers list shows. Each getString
               // throws if its key is missing.
               JSONObject coinUserObj = arrayItem.getJSONObject("user_info");

               coinUserObj = coinUserObj.getJSONObject("row");

               item.setUserName(coinUserObj.getString("uname"));
               item.setDisplayPicture(coinUserObj.getString("dp"));
               item.setUserId(coinUserObj.getString("id"));
               item.setDescription(coinUserObj.getString("desc"));
               item.setCoverImage(coinUserObj.getString("cover"));
               item.setVerified(coinUserObj.getString("veri"));
               item.setPoints(coinUserObj.getString("points"));

               // The literal text "null" tells the viewers list that the row has no cover image.
               item.setLabel("null");

               JSONObject coinCollObj = arrayItem.getJSONObject("coll");

               coinCollObj = coinCollObj.getJSONObject("row");

               // The collection count is stored as text, exactly as received.
               item.setCollectionCount(coinCollObj.getString("count"));

               items.add(item);

               // The adapter is notified after every row, so a 20-row reply triggers 20 full
               // refreshes. adapter must already be set by a viewers listener.
               adapter.notifyDataSetChanged();


            }

         }
      }
      catch(Exception exception)
      {
         // Parse errors end up here and are dropped. getCause() only reads the cause, so nothing
         // is logged, and onFeedPageLoaded still clears isLoading afterwards.
         exception.getCause();
      }


   }

   /**
    * Sends one report for meme mId, with the given text as "desc". The reply string is shown
    * through showMessage when the LiveData emits.
    */
   private void submitReport(int mId, String description)
   {
      Map<String, String> map  = new HashMap<>();
      map.put("uname", userName);
      map.put("desc", description);
      map.put("mid", String.valueOf(mId));
      map.put("token", MemeKernel.getInstance().getToken());

      // ViewModelProvider returns the same instance for the same owner, so every report from this
      // host shares one ChangeNumberViewModel.
      ChangeNumberViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner)context).get(ChangeNumberViewModel.class);

      // The host is the lifecycle owner, not this fragment. The result can therefore still show
      // after the menu is gone, which matters because the report button dismisses the menu before
      // this sheet opens.
      viewModel.fetchReport(map).observe((LifecycleOwner)context, string -> showMessage(string));
   }

   /**
    * Report sheet for a home feed item; homeItem.getRank() is sent as the meme id. The sheet is
    * shown before its listeners are attached, which is harmless because nothing fires until the
    * user taps.
    */
   private void showHomeItemReport(HomeDataFeedItem homeItem)
   {

      final BottomSheetDialog reportSheet = new BottomSheetDialog(getActivity());
      View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.report_maya_meme_bottom_menu,null);
      reportSheet.setContentView(contentView);
      reportSheet.show();

      RadioGroup group = (RadioGroup) contentView.findViewById(R.id.report_maya_meme_radio_group);
      Button button = (Button) contentView.findViewById(R.id.report_maya_meme_submit_button);

      EditText editText = (EditText) contentView.findViewById(R.id.report_maya_meme_reason_custom_reason_edit_text);

      // Unchecks every option so the sheet opens with none selected.
      group.clearCheck();
      // Maps each radio id to the fixed text sent as the report description. Only "Others" shows
      // the custom-reason box, and any other option hides it again. An unknown id leaves reason
      // unchanged.
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            switch (checkedId)
            {
               case R.id.report_maya_meme_reason_copied_noc_radio_button:
                  reason = "Copied/NOC";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_fake_news_radio_button:
                  reason = "Fake News";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_hate_speech_radio_button:
                  reason = "Spreading hatespeech";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_inappropriate_radio_button:
                  reason = "Inappropriate for the feed";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_others_radio_button:
                  reason = "Others";
                  editText.setVisibility(View.VISIBLE);
                  break;
               case R.id.report_maya_meme_reason_over_the_line_offensive_radio_button:
                  reason = "Over the line offensive";
                  editText.setVisibility(View.GONE);
                  break;
               default:
                  break;
            }
         }
      });

      editText.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // keep the parent sheet from taking over the touch until the finger is lifted
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Returning false leaves the touch unconsumed, so the EditText still handles focus,
            // the cursor and scrolling of its own text.
            return false;

         }
      });

      // A chosen option other than "Others" is sent as it is. "Others", or no option at all, needs
      // typed text longer than 3 characters, counted before trimming, and the trimmed text is
      // sent: "abcd" passes, while "abc" shows the toast. The sheet closes only after a request is
      // sent; when offline, the no-internet sheet appears and this sheet stays open.
      button.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if (reason != null && !reason.equals("Others"))
            {
               if (CheckInternet.isConnected((AppCompatActivity) context))
               {
                  submitReport(homeItem.getRank(), reason);
                  reportSheet.dismiss();
               }
               else
               {
                  CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
               }
            }
            else
            {
               if (editText.length() > 3)
               {
                  if (CheckInternet.isConnected((AppCompatActivity) context))
                  {
                     submitReport(homeItem.getRank(), editText.getText().toString().trim());
                     reportSheet.dismiss();
                  }
                  else
                  {
                     CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                  }
               }
               else
               {
                  Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
   }

   /**
    * Short display form of a count. Numbers below 1000 are returned as they are. Larger numbers
    * are scaled by the power of 1000 below them and shown with one decimal and a suffix: 1500
    * gives exp 1 and "1.5k", 2345678 gives exp 2 and "2.3M".
    */
   private String formatCount(long number)
   {
      if(number < 1000L)
      {
         return "" + number;
      }
      // Integer part of the base-1000 logarithm. For 999999 this is 1.999..., which truncates to
      // 1.
      int exp = (int) (Math.log(number) / Math.log(1000));
      // The suffix is taken at index exp - 1, so exp 1 to 6 map to k through E. The largest long
      // has exp 6, so the index stays in range.
      return String.format("%.1f%c",number / Math.pow(1000, exp),"kMGTPE".charAt(exp - 1));
   }

   /**
    * Sends the same request whether the user is adding or removing; the caller chooses the message
    * from the button label. The reply is observed but ignored.
    */
   private void toggleCollection(int mId)
   {
      Map<String, String> map  = new HashMap<>();
      map.put("uname", userName);
      map.put("mid", String.valueOf(mId));
      map.put("token", MemeKernel.getInstance().getToken());

      // getActivity() serves as both ViewModel owner and lifecycle owner, so this fragment must
      // still be attached when the call is made.
      ChangeNumberViewModel viewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);

      viewModel.fetchAdd(map).observe(getActivity(), s ->
      {

      });
   }

   /**
    * Fills the header from a FeedItem and wires its buttons. The download count may be the text
    * "null", which is shown as "0", or a decimal. The like and comment counts must be whole
    * numbers; otherwise Long.parseLong throws out of onCreateView.
    */
   private void bindFeedItem(FeedItem feedItem)
   {
      titleView.setText(feedItem.getTitle());

      if(!feedItem.getDownloadCount().equals("null"))
      {
         // Drops any fraction before parsing: "1234.0" becomes "1234", which is shown as "1.2k".
         String count = feedItem.getDownloadCount().split("\\.")[0];
         countView.setText(formatCount((Long.parseLong(count))));
      }
      else
      {
         countView.setText("0");
      }

      likesView.setText(formatCount((Long.parseLong(feedItem.getLikeCount()))));
      commentsView.setText(formatCount((Long.parseLong(feedItem.getCommentCount()))));


      // Flag "1" means the meme is already in the user's collection. Any other value, "0"
      // included, shows the add label.
      if(feedItem.getCollectionFlag().equals("1"))
      {
         collectionButton.setText("Remove From Collection");
      }
      else
      {
         collectionButton.setText("Add To Collection");
      }

      // A null template id makes equals throw. The catch then leaves both buttons visible.
      try
      {
         if (feedItem.getTemplateId().equals("0"))
         {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
         }
      }
      catch(Exception exception)
      {
         exception.getCause();
      }





      collectionButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The label set above from the flag decides the direction. After the request, the
            // local flag is flipped so a later bind of the same object shows the opposite label,
            // and the menu closes. A label matching neither text does nothing.
            if(collectionButton.getText().toString().equals("Add To Collection"))
            {
               toggleCollection(feedItem.getMemeId());

               Toast.makeText(getActivity(), "Meme added to your collection!", Toast.LENGTH_LONG).show();

               feedItem.setCollectionFlag("1");

               dismiss();
            }
            else if(collectionButton.getText().toString().equals("Remove From Collection"))
            {
               toggleCollection(feedItem.getMemeId());

               Toast.makeText(getActivity(), "Meme removed from your collection!", Toast.LENGTH_LONG).show();

               feedItem.setCollectionFlag("0");

               dismiss();
            }

         }
      });

      viewButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent viewIntent = new Intent(getActivity(), ViewMemesActivity.class);

               // Sends the template id as a String under "tId"; the profile and group binds send a
               // parsed int under "tid".
               viewIntent.putExtra("tId", feedItem.getTemplateId());

               getActivity().startActivity(viewIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }


         }
      });

      editButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent editIntent = new Intent(getActivity(), EditorActivity.class);

               // The editor gets mid and type fixed at "0", the template id as tid, a fixed
               // selectedImagePath, and selectedLink built from the stored image link followed by
               // the item's image path.
               editIntent.putExtra("mid", "0");

               editIntent.putExtra("tid", feedItem.getTemplateId());

               editIntent.putExtra("type", "0");

               editIntent.putExtra("selectedImagePath", "tobin");

               editIntent.putExtra("selectedLink", userImageLink + feedItem.getImagePath());

               getActivity().startActivity(editIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }


         }
      });

      // Viewers for this item are loaded by feedItem.getMemeId().
      viewersButton.setOnClickListener(new FeedItemViewersListener(this,feedItem));

      reportButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            // The menu is dismissed first, and the report sheet for the same item opens after it.
            dismiss();

            showFeedItemReport(feedItem);
         }
      });

      closeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });
   }

   /**
    * Report sheet for a FeedItem, sending feedItem.getMemeId() as the meme id. The option texts
    * and the rule for "Others" match the home-item sheet.
    */
   private void showFeedItemReport(FeedItem feedItem)
   {
      final BottomSheetDialog reportSheet = new BottomSheetDialog(getActivity());
      View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.report_maya_meme_bottom_menu,null);
      reportSheet.setContentView(contentView);
      reportSheet.show();

      RadioGroup group = (RadioGroup) contentView.findViewById(R.id.report_maya_meme_radio_group);
      Button button = (Button) contentView.findViewById(R.id.report_maya_meme_submit_button);

      EditText editText = (EditText) contentView.findViewById(R.id.report_maya_meme_reason_custom_reason_edit_text);

      group.clearCheck();
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            switch (checkedId)
            {
               case R.id.report_maya_meme_reason_copied_noc_radio_button:
                  reason = "Copied/NOC";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_fake_news_radio_button:
                  reason = "Fake News";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_hate_speech_radio_button:
                  reason = "Spreading hatespeech";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_inappropriate_radio_button:
                  reason = "Inappropriate for the feed";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_others_radio_button:
                  reason = "Others";
                  editText.setVisibility(View.VISIBLE);
                  break;
               case R.id.report_maya_meme_reason_over_the_line_offensive_radio_button:
                  reason = "Over the line offensive";
                  editText.setVisibility(View.GONE);
                  break;
               default:
                  break;
            }
         }
      });

      editText.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // keep the parent sheet from taking over the touch until the finger is lifted
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            return false;

         }
      });

      button.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if (reason != null && !reason.equals("Others"))
            {
               if (CheckInternet.isConnected((AppCompatActivity) context))
               {
                  // An option other than "Others" is sent as the fixed text chosen in the radio
                  // listener above.
                  submitReport(feedItem.getMemeId(), reason);
                  reportSheet.dismiss();
               }
               else
               {
                  CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
               }
            }
            else
            {
               if (editText.length() > 3)
               {
                  if (CheckInternet.isConnected((AppCompatActivity) context))
                  {
                     submitReport(feedItem.getMemeId(), editText.getText().toString().trim());
                     reportSheet.dismiss();
                  }
                  else
                  {
                     CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                  }
               }
               else
               {
                  Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
   }

   /**
    * Binds a profile-feed item. The title comes from getCaption, likes from getUpvotes and
    * comments from getCc, and getMid serves as the meme id for the collection, viewers and report
    * actions.
    */
   private void bindFeedProfileItem(FeedProfileItem feedItem)
   {
      titleView.setText(feedItem.getCaption());

      if(!feedItem.getDownloadCount().equals("null"))
      {
         String count = feedItem.getDownloadCount().split("\\.")[0];
         countView.setText(formatCount((Long.parseLong(count))));
      }
      else
      {
         countView.setText("0");
      }

      // getUpvotes and getCc must hold whole numbers, or parseLong throws before any button is
      // wired.
      likesView.setText(formatCount((Long.parseLong(feedItem.getUpvotes()))));
      commentsView.setText(formatCount((Long.parseLong(feedItem.getCc()))));

      if(feedItem.getCollectionFlag().equals("1"))
      {
         collectionButton.setText("Remove From Collection");
      }
      else
      {
         collectionButton.setText("Add To Collection");
      }

      try
      {
         if (feedItem.getTemplateId().equals("0"))
         {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
         }
      }
      catch(Exception exception)
      {
         exception.getCause();
      }

      collectionButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(collectionButton.getText().toString().equals("Add To Collection"))
            {
               toggleCollection(feedItem.getMid());

               Toast.makeText(getActivity(), "Meme added to your collection!", Toast.LENGTH_LONG).show();

               feedItem.setCollectionFlag("1");

               dismiss();
            }
            else if(collectionButton.getText().toString().equals("Remove From Collection"))
            {
               toggleCollection(feedItem.getMid());

               Toast.makeText(getActivity(), "Meme removed from your collection!", Toast.LENGTH_LONG).show();

               feedItem.setCollectionFlag("0");

               dismiss();
            }

         }
      });

      viewButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent viewIntent = new Intent(getActivity(), ViewMemesActivity.class);

               // The template id is parsed to an int and sent under "tid". A non-numeric id throws
               // NumberFormatException, which is caught below, so nothing opens and the menu stays
               // open.
               viewIntent.putExtra("tid", Integer.parseInt(feedItem.getTemplateId()));

               getActivity().startActivity(viewIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      editButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent editIntent = new Intent(getActivity(), EditorActivity.class);

               editIntent.putExtra("mid", "0");

               // tid is fixed at "0"; the template is passed only through selectedLink.
               editIntent.putExtra("tid", "0");

               editIntent.putExtra("type", "0");

               editIntent.putExtra("selectedImagePath", "tobin");

               // The image comes from the base URL's timg.php with the template id as its tid
               // query value: template id 42 gives the base URL followed by "timg.php?tid=42".
               editIntent.putExtra("selectedLink", BaseUrlFetcher.getBaseUrl()+"timg.php?tid=" + feedItem.getTemplateId());

               getActivity().startActivity(editIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      // Viewers for this item are loaded by feedItem.getMid().
      viewersButton.setOnClickListener(new FeedProfileViewersListener(this,feedItem));

      reportButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            dismiss();

            showFeedProfileReport(feedItem);
         }
      });

      closeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });
   }

   /**
    * Report sheet for a profile-feed item, sending feedItem.getMid() as the meme id.
    */
   private void showFeedProfileReport(FeedProfileItem feedItem)
   {
      final BottomSheetDialog reportSheet = new BottomSheetDialog(getActivity());
      View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.report_maya_meme_bottom_menu,null);
      reportSheet.setContentView(contentView);
      reportSheet.show();

      RadioGroup group = (RadioGroup) contentView.findViewById(R.id.report_maya_meme_radio_group);
      Button button = (Button) contentView.findViewById(R.id.report_maya_meme_submit_button);

      EditText editText = (EditText) contentView.findViewById(R.id.report_maya_meme_reason_custom_reason_edit_text);

      group.clearCheck();
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            switch (checkedId)
            {
               case R.id.report_maya_meme_reason_copied_noc_radio_button:
                  reason = "Copied/NOC";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_fake_news_radio_button:
                  reason = "Fake News";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_hate_speech_radio_button:
                  reason = "Spreading hatespeech";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_inappropriate_radio_button:
                  reason = "Inappropriate for the feed";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_others_radio_button:
                  reason = "Others";
                  editText.setVisibility(View.VISIBLE);
                  break;
               case R.id.report_maya_meme_reason_over_the_line_offensive_radio_button:
                  reason = "Over the line offensive";
                  editText.setVisibility(View.GONE);
                  break;
               default:
                  break;
            }
         }
      });

      editText.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // keep the parent sheet from taking over the touch until the finger is lifted
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            return false;

         }
      });

      button.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if (reason != null && !reason.equals("Others"))
            {
               if (CheckInternet.isConnected((AppCompatActivity) context))
               {
                  submitReport(feedItem.getMid(), reason);
                  reportSheet.dismiss();
               }
               else
               {
                  CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
               }
            }
            else
            {
               if (editText.length() > 3)
               {
                  if (CheckInternet.isConnected((AppCompatActivity) context))
                  {
                     // Typed text is trimmed before sending, although the length check above
                     // counted the untrimmed text.
                     submitReport(feedItem.getMid(), editText.getText().toString().trim());
                     reportSheet.dismiss();
                  }
                  else
                  {
                     CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                  }
               }
               else
               {
                  Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
   }

   /**
    * Set to true by a scroll listener when it requests a page, and cleared by onFeedPageLoaded on
    * any non-null reply; while true, no further page is requested. It starts false, and opening a
    * viewers sheet does not reset it.
    */
   boolean isLoading;

   /**
    * Next page a scroll listener will request. Page 1 is loaded when a viewers sheet opens, so
    * scrolling begins at 2. Each scroll request adds one, and each viewers dismiss listener sets
    * it back to 2.
    */
   int page = 2;

   /**
    * Requests one page of the viewers list for meme mid, with the fixed fields "a" and "type" set
    * to "1". The reply reaches onFeedPageLoaded while the activity is at least started.
    */
   final void loadPage(int mid, int page)
   {

      Map<String, String> map  = new HashMap<>();
      map.put("a", "1");
      map.put("type", "1");
      map.put("uname", userName);
      map.put("mid", String.valueOf(mid));
      map.put("page", String.valueOf(page));
      map.put("token", MemeKernel.getInstance().getToken());

      ChangeNumberViewModel viewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);

      // The ViewModel and the observer both belong to the activity, so a reply that arrives after
      // the viewers sheet closes still writes into items and the last views assigned.
      viewModel.fetchAwardList(map).observe(getActivity(), this::onFeedPageLoaded);

   }

   /**
    * Binds a group item. Likes come from getRegion and comments from getSummary, and
    * getTotalMembers is passed wherever the other binds pass a meme id.
    */
   private void bindGroupItem(GroupFeedProfileItem item)
   {
      titleView.setText(item.getTitle());

      if(!item.getDownloadCount().equals("null"))
      {
         String count = item.getDownloadCount().split("\\.")[0];
         countView.setText(formatCount((Long.parseLong(count))));
      }
      else
      {
         countView.setText("0");
      }

      // getRegion and getSummary must parse as whole numbers, as the like and comment counts do in
      // the other binds.
      likesView.setText(formatCount((Long.parseLong(item.getRegion()))));
      commentsView.setText(formatCount((Long.parseLong(item.getSummary()))));

      if(item.getCollectionFlag().equals("1"))
      {
         collectionButton.setText("Remove From Collection");
      }
      else
      {
         collectionButton.setText("Add To Collection");
      }

      try
      {
         if (item.getTemplateId().equals("0"))
         {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
         }
      }
      catch(Exception exception)
      {
         exception.getCause();
      }

      collectionButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(collectionButton.getText().toString().equals("Add To Collection"))
            {
               // The value of getTotalMembers is what toggleCollection sends as "mid".
               toggleCollection(item.getTotalMembers());

               Toast.makeText(getActivity(), "Meme added to your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("1");

               dismiss();
            }
            else if(collectionButton.getText().toString().equals("Remove From Collection"))
            {
               toggleCollection(item.getTotalMembers());

               Toast.makeText(getActivity(), "Meme removed from your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("0");

               dismiss();
            }

         }
      });

      viewButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent viewIntent = new Intent(getActivity(), ViewMemesActivity.class);

               // Parsed int under "tid", as in the profile-feed bind; a non-numeric id is caught
               // and nothing opens.
               viewIntent.putExtra("tid", Integer.parseInt(item.getTemplateId()));

               getActivity().startActivity(viewIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      editButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent editIntent = new Intent(getActivity(), EditorActivity.class);

               editIntent.putExtra("mid", "0");

               editIntent.putExtra("tid", "0");

               editIntent.putExtra("type", "0");

               editIntent.putExtra("selectedImagePath", "tobin");

               editIntent.putExtra("selectedLink", BaseUrlFetcher.getBaseUrl()+"timg.php?tid=" + item.getTemplateId());

               getActivity().startActivity(editIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      // Viewers for this item are loaded by item.getTotalMembers().
      viewersButton.setOnClickListener(new GroupItemViewersListener(this,item));

      reportButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            dismiss();

            showGroupItemReport(item);
         }
      });

      closeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });
   }

   /**
    * Report sheet for a group item, sending item.getTotalMembers() as the meme id.
    */
   private void showGroupItemReport(GroupFeedProfileItem item)
   {
      final BottomSheetDialog reportSheet = new BottomSheetDialog(getActivity());
      View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.report_maya_meme_bottom_menu,null);
      reportSheet.setContentView(contentView);
      reportSheet.show();

      RadioGroup group = (RadioGroup) contentView.findViewById(R.id.report_maya_meme_radio_group);
      Button button = (Button) contentView.findViewById(R.id.report_maya_meme_submit_button);

      EditText editText = (EditText) contentView.findViewById(R.id.report_maya_meme_reason_custom_reason_edit_text);

      group.clearCheck();
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            switch (checkedId)
            {
               case R.id.report_maya_meme_reason_copied_noc_radio_button:
                  reason = "Copied/NOC";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_fake_news_radio_button:
                  reason = "Fake News";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_hate_speech_radio_button:
                  reason = "Spreading hatespeech";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_inappropriate_radio_button:
                  reason = "Inappropriate for the feed";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_others_radio_button:
                  reason = "Others";
                  editText.setVisibility(View.VISIBLE);
                  break;
               case R.id.report_maya_meme_reason_over_the_line_offensive_radio_button:
                  reason = "Over the line offensive";
                  editText.setVisibility(View.GONE);
                  break;
               default:
                  break;
            }
         }
      });

      editText.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // keep the parent sheet from taking over the touch until the finger is lifted
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            return false;

         }
      });

      button.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if (reason != null && !reason.equals("Others"))
            {
               if (CheckInternet.isConnected((AppCompatActivity) context))
               {
                  // The chosen option text is sent with the value of getTotalMembers as "mid".
                  submitReport(item.getTotalMembers(), reason);
                  reportSheet.dismiss();
               }
               else
               {
                  CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
               }
            }
            else
            {
               if (editText.length() > 3)
               {
                  if (CheckInternet.isConnected((AppCompatActivity) context))
                  {
                     submitReport(item.getTotalMembers(), editText.getText().toString().trim());
                     reportSheet.dismiss();
                  }
                  else
                  {
                     CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                  }
               }
               else
               {
                  Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
   }

   /**
    * Binds a home feed item; getRank serves as the meme id for the collection, editor, viewers and
    * report actions.
    */
   private void bindHomeItem(HomeDataFeedItem item)
   {
      titleView.setText(item.getTitle());

      if(!item.getDownloadCount().equals("null"))
      {
         String count = item.getDownloadCount().split("\\.")[0];
         countView.setText(formatCount((Long.parseLong(count))));
      }
      else
      {
         countView.setText("0");
      }

      likesView.setText(formatCount((Long.parseLong(item.getLikeCount()))));
      commentsView.setText(formatCount((Long.parseLong(item.getCommentCount()))));

      if(item.getCollectionFlag().equals("1"))
      {
         collectionButton.setText("Remove From Collection");
      }
      else
      {
         collectionButton.setText("Add To Collection");
      }

      try
      {
         if (item.getTemplateId().equals("0"))
         {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
         }
      }
      catch(Exception exception)
      {
         exception.getCause();
      }

      collectionButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(collectionButton.getText().toString().equals("Add To Collection"))
            {
               // The rank is sent as "mid" for both adding and removing.
               toggleCollection(item.getRank());

               Toast.makeText(getActivity(), "Meme added to your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("1");

               dismiss();
            }
            else if(collectionButton.getText().toString().equals("Remove From Collection"))
            {
               toggleCollection(item.getRank());

               Toast.makeText(getActivity(), "Meme removed from your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("0");

               dismiss();
            }

         }
      });

      viewButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent viewIntent = new Intent(getActivity(), ViewMemesActivity.class);

               // The template id is sent as a String under "tId", as in bindFeedItem.
               viewIntent.putExtra("tId", item.getTemplateId());

               getActivity().startActivity(viewIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      editButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent editIntent = new Intent(getActivity(), EditorActivity.class);

               // Here the editor gets the item's rank as "mid" together with its template id,
               // where the other binds send "0".
               editIntent.putExtra("mid", String.valueOf(item.getRank()));

               editIntent.putExtra("tid", item.getTemplateId());

               editIntent.putExtra("type", "0");

               editIntent.putExtra("selectedImagePath", "tobin");

               // selectedLink is the stored image link followed by the item's image path, as in
               // bindFeedItem.
               editIntent.putExtra("selectedLink", userImageLink + item.getImagePath());

               getActivity().startActivity(editIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      // Viewers for this item are loaded by item.getRank().
      viewersButton.setOnClickListener(new HomeItemViewersListener(this,item));

      reportButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            dismiss();

            showHomeItemReport(item);
         }
      });

      closeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });
   }

   /**
    * Binds a home profile item, with getMemeId as the meme id. Its view and edit actions match the
    * profile-feed bind: a parsed int under "tid", and an editor link built on timg.php.
    */
   private void bindHomeProfileItem(HomeFeedProfileItem item)
   {
      titleView.setText(item.getTitle());

      if(!item.getDownloadCount().equals("null"))
      {
         String count = item.getDownloadCount().split("\\.")[0];
         countView.setText(formatCount((Long.parseLong(count))));
      }
      else
      {
         countView.setText("0");
      }

      likesView.setText(formatCount((Long.parseLong(item.getLikeCount()))));
      commentsView.setText(formatCount((Long.parseLong(item.getCommentCount()))));

      if(item.getCollectionFlag().equals("1"))
      {
         collectionButton.setText("Remove From Collection");
      }
      else
      {
         collectionButton.setText("Add To Collection");
      }

      try
      {
         if (item.getTemplateId().equals("0"))
         {
            editButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
         }
      }
      catch(Exception exception)
      {
         exception.getCause();
      }

      collectionButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(collectionButton.getText().toString().equals("Add To Collection"))
            {
               // getMemeId is sent as "mid" in both directions, and the flag is flipped after the
               // request.
               toggleCollection(item.getMemeId());

               Toast.makeText(getActivity(), "Meme added to your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("1");

               dismiss();
            }
            else if(collectionButton.getText().toString().equals("Remove From Collection"))
            {
               toggleCollection(item.getMemeId());

               Toast.makeText(getActivity(), "Meme removed from your collection!", Toast.LENGTH_LONG).show();

               item.setCollectionFlag("0");

               dismiss();
            }

         }
      });

      viewButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent viewIntent = new Intent(getActivity(), ViewMemesActivity.class);

               // The int parse happens inside the try, so a bad template id leaves the menu open.
               viewIntent.putExtra("tid", Integer.parseInt(item.getTemplateId()));

               getActivity().startActivity(viewIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      editButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            try
            {
               Intent editIntent = new Intent(getActivity(), EditorActivity.class);

               editIntent.putExtra("mid", "0");

               editIntent.putExtra("tid", "0");

               editIntent.putExtra("type", "0");

               editIntent.putExtra("selectedImagePath", "tobin");

               // The link is built the same way as in bindFeedProfileItem: base URL,
               // "timg.php?tid=", then the template id.
               editIntent.putExtra("selectedLink", BaseUrlFetcher.getBaseUrl()+"timg.php?tid=" + item.getTemplateId());

               getActivity().startActivity(editIntent);

               dismiss();
            }
            catch(Exception exception)
            {
               exception.getCause();
            }

         }
      });

      // Viewers for this item are loaded by item.getMemeId().
      viewersButton.setOnClickListener(new HomeProfileViewersListener(this,item));

      reportButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view)
         {
            dismiss();

            showHomeProfileReport(item);
         }
      });

      closeButton.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });
   }

   /**
    * Report sheet for a home profile item, sending item.getMemeId() as the meme id.
    */
   private void showHomeProfileReport(HomeFeedProfileItem item)
   {
      final BottomSheetDialog reportSheet = new BottomSheetDialog(getActivity());
      View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.report_maya_meme_bottom_menu,null);
      reportSheet.setContentView(contentView);
      reportSheet.show();

      RadioGroup group = (RadioGroup) contentView.findViewById(R.id.report_maya_meme_radio_group);
      Button button = (Button) contentView.findViewById(R.id.report_maya_meme_submit_button);

      EditText editText = (EditText) contentView.findViewById(R.id.report_maya_meme_reason_custom_reason_edit_text);

      group.clearCheck();
      group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
      {
         @Override
         public void onCheckedChanged(RadioGroup group, int checkedId)
         {
            switch (checkedId)
            {
               case R.id.report_maya_meme_reason_copied_noc_radio_button:
                  reason = "Copied/NOC";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_fake_news_radio_button:
                  reason = "Fake News";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_hate_speech_radio_button:
                  reason = "Spreading hatespeech";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_inappropriate_radio_button:
                  reason = "Inappropriate for the feed";
                  editText.setVisibility(View.GONE);
                  break;
               case R.id.report_maya_meme_reason_others_radio_button:
                  reason = "Others";
                  editText.setVisibility(View.VISIBLE);
                  break;
               case R.id.report_maya_meme_reason_over_the_line_offensive_radio_button:
                  reason = "Over the line offensive";
                  editText.setVisibility(View.GONE);
                  break;
               default:
                  break;
            }
         }
      });

      editText.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // keep the parent sheet from taking over the touch until the finger is lifted
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            {
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            return false;

         }
      });

      button.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if (reason != null && !reason.equals("Others"))
            {
               if (CheckInternet.isConnected((AppCompatActivity) context))
               {
                  // No connectivity check is repeated after this call; the request result arrives
                  // later through showMessage.
                  submitReport(item.getMemeId(), reason);
                  reportSheet.dismiss();
               }
               else
               {
                  CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
               }
            }
            else
            {
               if (editText.length() > 3)
               {
                  if (CheckInternet.isConnected((AppCompatActivity) context))
                  {
                     submitReport(item.getMemeId(), editText.getText().toString().trim());
                     reportSheet.dismiss();
                  }
                  else
                  {
                     CustomDialogBox.showNoInternetSheet((AppCompatActivity) context);
                  }
               }
               else
               {
                  Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
               }
            }

         }
      });
   }

}
