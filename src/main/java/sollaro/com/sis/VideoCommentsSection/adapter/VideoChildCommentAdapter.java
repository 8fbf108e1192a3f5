/*
 * Binds reply items into the rows of a paginated RecyclerView adapter. Each row shows the author's
 * round avatar, then the author name joined with the reply text and a badge marker picked from the
 * author's verified code, then the reply time. Tapping the avatar opens the author's profile
 * screen when a network is up and the author is not the user stored in SharedPrefs. A long press
 * passes the item, its current layout position, the reply id and the reply text (with the stored
 * user's mention removed) to a listener given at construction.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;

public class VideoChildCommentAdapter extends VideoPaginatedAdapter<ReplyMessageItem, VideoChildCommentAdapter.ViewHolder> {

  private Activity activity;
  private String currentUserID;
  SharedPreferences preferences;
  String dplink;
  private ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener;
  /**
   * Receives a long-pressed reply; data is the reply text with every "@" plus current user id
   * removed, and id is the reply id.
   */
  public interface ChildOnLongClickCommunicatorListener {
    void onChildLongClickListener(ReplyMessageItem item, int index, String id, String data);
  }
  public VideoChildCommentAdapter(Activity activity, ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener) {
    super();
    this.activity=activity;
    SharedPrefs prefs=new SharedPrefs(activity);
    // Read once here and reused by every long-press handler, so a later change of the stored id is
    // not seen by this adapter.
    this.currentUserID=prefs.GetId();
    this.childOnLongClickCommunicatorListener=childOnLongClickCommunicatorListener;
  }

  @NonNull
  @Override
  public VideoChildCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches each row itself.
    return new VideoChildCommentAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
      .inflate(R.layout.child_comment_adapter, parent, false));

  }


  @Override
  public void onBindViewHolder(@NonNull final VideoChildCommentAdapter.ViewHolder holder, int position) {

    // The cast is needed because getItem comes from the generic base adapter.
    ReplyMessageItem model = (ReplyMessageItem) getItem(position);
    holder.render(model,holder);
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgCommentAuthor;
    private TextView tvAuthorName, tvCommentDetail, tvCommentDate, tvViewReplies, tvReplyMessage;
    private LinearLayout layout_reply;
    private RelativeLayout ll_user_template;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      imgCommentAuthor = itemView.findViewById(R.id.comnt_author_img);
      tvAuthorName = itemView.findViewById(R.id.comnt_author_name);
      tvCommentDate = itemView.findViewById(R.id.comnt_date);
      tvViewReplies = itemView.findViewById(R.id.text_view_replies);
      tvReplyMessage = itemView.findViewById(R.id.reply_text_message);
      layout_reply = itemView.findViewById(R.id.ll_reply);
      ll_user_template = itemView.findViewById(R.id.ll_user_template);

    }

    void render(final ReplyMessageItem model, final ViewHolder holder) {

      // Re-read on every bind; the link prefix is joined directly to the picture path, so a
      // missing prefix leaves the bare path.
      preferences= PreferenceManager.getDefaultSharedPreferences(activity);
      dplink=preferences.getString("dplink","");
      ImageUtil.displayRoundImage(imgCommentAuthor, dplink+model.getUserInfo().getRow().getDisplayPicture(), null);
      SpannableString spannableString = null;
      // With an empty user name, no text is set and the span stays null, so tvAuthorName is left
      // untouched.
      if(!model.getUserInfo().getRow().getUserName().equals("")) {
        // Codes "1" and "3" add the verify marker, "4" adds v2, "5" adds v3, and any other code
        // adds only spaces. For name "ana", code "4" and reply "hi" the text is "ana  [img
        // src=v2/]  hi". The reply is HTML-decoded, then passed through unescapeOrKeep.
        if (model.getUserInfo().getRow().getVerified().equals("1") || model.getUserInfo().getRow().getVerified().equals("3")) {
          spannableString = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
          tvAuthorName.setText(spannableString);
        } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
          spannableString = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
          tvAuthorName.setText(spannableString);
        } else if(model.getUserInfo().getRow().getVerified().equals("5")){
          spannableString = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
          tvAuthorName.setText(spannableString);
        } else {
          spannableString = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
          tvAuthorName.setText(spannableString);
        }
      }

      // Colour the user name at the start of the combined text
      int gcuntil=Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
      // The span runs from 0 to the decoded name length, e.g. "ana" covers indices 0 to 2;
      // exclusive-exclusive means text typed at either edge is not coloured.
      if (spannableString != null) {
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.commentusername)),0, gcuntil, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      tvCommentDate.setText(model.getDate().getTime());

      // Both are hidden on every bind, since recycled rows may hold a view that showed them.
      tvViewReplies.setVisibility(View.GONE);

      layout_reply.setVisibility(View.GONE);

      // Listeners are set again on each bind so they use this row's current model, not one from an
      // earlier use of the view.
      imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          navigateToUserProfile(model);
        }
      });

      ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          // Taken at press time rather than bind time, so it gives the row's position as currently
          // laid out.
          int p=holder.getLayoutPosition();
          if(childOnLongClickCommunicatorListener != null)
          {
            // replaceAll reads its first argument as a regular expression and removes each match;
            // with id "42", "@42 hello" becomes " hello".
            String reply = model.getReply().getRow().getReply().replaceAll("@"+currentUserID, "");
            String id = model.getReply().getRow().getReplyId();
            childOnLongClickCommunicatorListener.onChildLongClickListener(model, p, id, reply);
          }
          // Returning true consumes the long press, so no normal click follows it.
          return true;
        }
      });

    }

  }

  /**
   * Offline, nothing happens. When online with a non-empty author name, the profile opens only if
   * that name differs from the stored user name, passing the author id, the stored id and the name
   * with a leading "@".
   */
  private void navigateToUserProfile(ReplyMessageItem model) {
    if (isOnline()) {
      SharedPrefs prefs=new SharedPrefs(activity);
      if (!model.getUserInfo().getRow().getUserName().equals("")) {
        if (!prefs.GetUName().equals(model.getUserInfo().getRow().getUserName())) {
          Intent nextIntent = new Intent(activity, Prof.class);
          String profileid = model.getUserInfo().getRow().getItemId();
          String profilename = model.getUserInfo().getRow().getUserName();
          String profileeid = prefs.GetId();
          nextIntent.putExtra("userid", profileid);
          nextIntent.putExtra("eid", profileeid);
          nextIntent.putExtra("name", "@"+profilename);
          activity.startActivity(nextIntent);
        }
      } else {
        new CFAlertDialog.Builder(activity).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
          .setTitle("Uh-oh..")
          .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
          .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            dialog.dismiss();
          })
          .show();
      }
    }
  }

  /**
   * Returns false when there is no active network, and true when one is connected or still
   * connecting.
   */
  public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
      return true;
    }
    return false;
  }


}
