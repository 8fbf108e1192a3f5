/*
 * Builds the rows of a feed list from FeedItem objects and wires each row's controls to server
 * requests and screen changes. getView inflates a fresh row for each call and fills its text and
 * images from the item. It hides most action buttons and attaches listeners that change the vote
 * count on screen and in the FeedItem, then post the change. Requests run off the main thread
 * through AsyncTask or a Volley queue. Most replies are dropped, but the report and action tasks
 * show the server text in a bottom-sheet dialog. isOnline gates voting, collecting and reporting.
 */
package sollaro.com.sis.RequestedSection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sollaro.com.sis.AppController;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.ImageLoaderr;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.VoteListActivity;

/**
 * List adapter over a caller-supplied list of FeedItem. Type 2 items render as blank views; every
 * other item gets a full feed row whose listeners capture that row's item.
 */
public class FeedListAdap_RC extends BaseAdapter {
    /**
     * Used for inflation, preferences, toasts, dialogs and starting activities. The comment button
     * casts it to FragmentActivity, so that path needs the host to be one.
     */
    Activity context;
    /**
     * responseBody is a field shared by every background task here. SendReport and SendReportTrue
     * show whatever it holds when their onPostExecute runs.
     */
    String responseBody,tag;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller's later list changes show up in getCount and
     * getView. Vote and collect handlers also mutate its items in place.
     */
    private List<FeedItem> feedItems;
    int anon,index;
    /**
     * Both are reloaded from default shared preferences on every getView, with empty defaults.
     * They are prefixed to the meme image path and the avatar path.
     */
    String dplink,imglink;
    Bitmap bm;
    FragmentManager fm;
    private ImageLoaderr imgLoader;
    boolean tapped;
    /**
     * The two download paths share outputFileUri and fOut. Each download overwrites them before
     * use.
     */
    Uri outputFileUri;
    OutputStream fOut = null;
    SharedPreferences preferences;
    Random r = new Random();
    int n = 6;
    /**
     * Volley image loader from the application singleton. getView fetches it again on each row and
     * hands it to feedImageView.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ImageLoaderr img = new ImageLoaderr(this.context);
    public FeedItem item;
    /**
     * Replaced with a new SharedPrefs on every getView. The Send* and AddC tasks read ss.GetId()
     * for their "uname" field, so getView must have run at least once before any of them.
     */
    SharedPrefs ss;
    GestureDetector gestureDetector;

    /**
     * Stores both references. The list must be non-null, because getCount and getView use it
     * directly.
     */
    public FeedListAdap_RC(Activity context, List<FeedItem> feedItems) {
        this.context = context;
        this.feedItems = feedItems;
    }

    /**
     * One row per list entry, including type 2 entries that render as blank views.
     */
    public int getCount() {
        return feedItems.size();
    }

    /**
     * Passes location straight to List.get, so an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    /**
     * The position doubles as the id. Ids therefore follow list order, not item identity, and
     * shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }
    public void setAnon(int anon){
        this.anon=anon;
    }
    /**
     * convertView is never reused. Each call builds a new view, so all listeners bind to this
     * call's final locals and to this position's item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        final FeedItem item = feedItems.get(position);
        // For view type 2 nothing is built, and an empty view is returned.
        if (item.getViewType() == 2)
        {
            convertView = new View(context);
        }
        else {
            // The inflater is looked up once and cached for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Inflating with a null parent means the row root's XML layout params are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.feed_item, null);
            // Refreshes the shared ss so the request helpers below pick up the current stored
            // user.
            ss = new SharedPrefs(context);
            imageLoader = AppController.getInstance().getImageLoader();
            final TextView name = (TextView) convertView.findViewById(R.id.name);
            final TextView timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            final TextView statusMsg = (TextView) convertView
                    .findViewById(R.id.title);
            final TextView vot = (TextView) convertView
                    .findViewById(R.id.te);
            final ImageButton comm = (ImageButton) convertView
                    .findViewById(R.id.button4);  final ImageButton col = (ImageButton) convertView
                    .findViewById(R.id.button3);
            final ImageButton down = (ImageButton) convertView
                    .findViewById(R.id.button5);
            // Together with the lines further down, this hides every vote, comment, collect and
            // menu button. Their listeners are still attached and only run if the buttons become
            // visible again.
            comm.setVisibility(View.GONE);
            col.setVisibility(View.GONE);
            down.setVisibility(View.GONE);
            final ImageView meme = (ImageView) convertView
                    .findViewById(R.id.imageView);

            final ImageView profilePic = (ImageView) convertView
                    .findViewById(R.id.profilePic);
            final FeedImageView feedImageView = (FeedImageView) convertView
                    .findViewById(R.id.feedImage1); feedImageView.setVisibility(View.GONE);
            final ImageButton like = (ImageButton) convertView
                    .findViewById(R.id.button1);
                    final ImageButton dlike = (ImageButton) convertView
                    .findViewById(R.id.button2);
            ImageView download = (ImageView) convertView
                    .findViewById(R.id.button6);
            imgLoader = new ImageLoaderr(this.context);
            // Installs a VM policy built with no detections. It replaces any process-wide VM
            // policy with one that checks nothing, and this repeats on every row build.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // INVISIBLE keeps the download icon's space in the layout, unlike the GONE buttons.
            download.setVisibility(View.INVISIBLE);
            name.setText(item.getName());
            item.getCategory();


                // The status line is always blank. Its view still serves as a tap target that
                // opens the poster's profile.
                statusMsg.setText("");
            timestamp.setText(item.getTimeStamp());
            // The vote handlers later parse this text with Integer.parseInt. getVotes must
            // therefore give a plain decimal integer such as "12", or a tap throws
            // NumberFormatException.
            vot.setText(item.getVotes());
            // The image base links are read here rather than in the constructor, so a preference
            // change takes effect on the next row built.
            preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            imglink = preferences.getString("imglink", "");
            dplink = preferences.getString("dplink", "");
           // Saves an image into an "SIS" folder under external storage. mkdirs is harmless when
           // the folder already exists.
           download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        File root = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "SIS" + File.separator);
                        root.mkdirs();
                        // The file name drops the first character of the item name and appends hex
                        // digits from a random double. A name like "@sam" gives "sam" followed by
                        // hex digits and ".jpg". An empty name makes substring(1) throw, which
                        // lands in the catch and its failure toast.
                        final File sdImageMainDirectory = new File(root, item.getName().substring(1) + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg");
                        outputFileUri = Uri.fromFile(sdImageMainDirectory);
                        fOut = new FileOutputStream(sdImageMainDirectory);
                        // The success toast shows as soon as the stream opens, before any bytes
                        // are written. If the second block then fails, a failure toast follows it.
                        Toast.makeText(context,"Meme successfully saved to Gallery!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(context,"Something went wrong. Try again!", Toast.LENGTH_SHORT).show();

                    }
                    try {
                        // Writes bm to the stream opened above at quality 100, then flushes and
                        // closes the stream. It then asks MediaScannerConnection to index the file
                        // so gallery apps can list it.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        MediaScannerConnection.scanFile(context, new String[] { outputFileUri.getPath() }, new String[] { "image/jpeg" }, null);
                    } catch (Exception e) {
                        Toast.makeText(context,"Something went wrong. Try again!", Toast.LENGTH_SHORT).show();

                    }

                }
            });
            // Opens the comment sheet for this meme. The id is passed as a string under "mid",
            // with "fromOneMeme" set to "0".
            comm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("mid", String.valueOf(item.getId()));
                    args.putString("fromOneMeme", "0");
                    CommentBottomSheetFragment commentSheet = new CommentBottomSheetFragment();
                    commentSheet.setArguments(args);
                    // The fragment manager comes from casting context, so the activity must be a
                    // FragmentActivity.
                    commentSheet.show(((FragmentActivity) context).getSupportFragmentManager(), commentSheet.getTag());
                }
            });
            comm.setVisibility(View.GONE);
            dlike.setVisibility(View.GONE);
            like.setVisibility(View.GONE);
            // Down-vote toggle driven by view tags. Reading from the code: like "bg2" means
            // up-voted and "bg1" means not, while dlike "bg4" means down-voted and "bg3" means
            // not. Both buttons need a tag from the layout, since toString is called on it.
            dlike.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Tags are read before isOnline, but nothing changes when offline. Only the
                    // dialog appears then.
                    String up = like.getTag().toString();
                    String down = dlike.getTag().toString();
                    if (isOnline()) {
                        // dlike is "bg3", so no down vote is recorded and this tap adds one.
                        if (down.equals("bg3")) {

                            // Switching from an up vote: the count is decremented and then
                            // incremented, so it ends unchanged. For example 10 becomes 9 and then
                            // 10 again.
                            if (up.equals("bg2")) {

                                dlike.setImageResource(R.drawable.dwn);
                                int  vote = Integer.parseInt(vot.getText().toString());
                                vote--;
                                // The user name argument only reaches the task's params array. The
                                // request body itself sends ss.GetId() as "uname" and type "0".
                                SendDLike("" + item.getId(), ss.GetUName(), "0");
                                dlike.setTag("bg4");
                                like.setImageResource(R.drawable.uppon1);
                                like.setTag("bg1");
                                vote++;
                                vot.setText(vote + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(vote + "");
                            } else {
                                String votes = vot.getText().toString();
                                SendDLike("" + item.getId(), ss.GetUName(), "0");
                                dlike.setTag("bg4");
                                dlike.setImageResource(R.drawable.dwn);
                                // Integer.parseInt on the shown count; a non-numeric count text
                                // throws here.
                                int a = Integer.parseInt(votes);
                                a++;
                                vot.setText(a + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(a + "");
                            }

                        } else {

                            // dlike was "bg4", so this tap clears the down vote. Both icons reset,
                            // tags return to "bg1" and "bg3", and the count drops by one, for
                            // example 10 to 9.
                            dlike.setImageResource(R.drawable.downen1);
                            like.setImageResource(R.drawable.uppon1);
                            like.setTag("bg1");
                            SendDLike("" + item.getId(), ss.GetUName(), "0");
                            dlike.setTag("bg3");
                            String votes = vot.getText().toString();
                            int a = Integer.parseInt(votes);
                            a--;
                            vot.setText(a + "");
                            // check "0" and type "0" record on the item that the user has no vote
                            // on this meme.
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(a + "");

                        }

                    } else {
                        // Offline notice. Its button only dismisses, whereas the like, collect and
                        // report notices also open system Settings.
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    dialog.dismiss();
                                })

                                .show();

                    }
                }

            });
            // Up-vote toggle using the same tag scheme as the down-vote handler. Every branch
            // sends SendLike2, which always posts type "1".
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String up = like.getTag().toString();
                    String down = dlike.getTag().toString();
                      if (isOnline()) {
                      // like is "bg1", so this tap adds an up vote.
                      if (up.equals("bg1")) {
                          // Switching from a down vote: dlike returns to "bg3" and the count text
                          // is written back unchanged, for example 10 stays 10.
                          if (down.equals("bg4")) {
                              dlike.setImageResource(R.drawable.downen1);
                              dlike.setTag("bg3");
                              int a = Integer.parseInt(vot.getText().toString());
                              like.setImageResource(R.drawable.upped);
                              SendLike2("" + item.getId(), ss.GetUName(), "1");
                              like.setTag("bg2");
                              vot.setText(a + "");
                              item.setType("1");
                              item.setCheck("1");
                              item.setVotes(a + "");
                          }
                              else
                          {
                              // No prior vote: the count goes up by one, for example 10 to 11, and
                              // like becomes "bg2".
                              like.setImageResource(R.drawable.upped);
                              SendLike2("" + item.getId(), ss.GetUName(), "1");
                              like.setTag("bg2");
                              String votes=vot.getText().toString();
                              int a = Integer.parseInt(votes);
                              a++;
                              vot.setText(a + "");
                              item.setCheck("1");
                              item.setType("1");
                              item.setVotes(a + "");

                          }

                      }

                      else {
                              // like was "bg2", so this tap clears the up vote. The count drops by
                              // one, for example 10 to 9. dlike's tag is left as it was.
                              like.setImageResource(R.drawable.uppon1);
                              dlike.setImageResource(R.drawable.downen1);
                              SendLike2("" + item.getId(), ss.GetUName(), "1");
                              like.setTag("bg1");
                              String votes = vot.getText().toString();
                              int a = Integer.parseInt(votes);
                              a--;
                              vot.setText(a + "");
                              item.setCheck("0");
                              item.setType("0");
                              item.setVotes(a + "");

                      }

                          }
                      else
                      {
                             new CFAlertDialog.Builder(context)
                                  .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                  .setTitle("Uh-oh..")
                                  .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                  .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                      // Opens the system Settings screen before closing the sheet,
                                      // so the user can turn on a connection.
                                      context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                      dialog.dismiss();
                                  })

                                  .show();

                      }

                }
            });

                     // The long-press delete is attached only when the stored id is exactly "1" or
                     // "19". Each check builds a fresh SharedPrefs.
                     if(new SharedPrefs(context).GetId().equals("1")||new SharedPrefs(context).GetId().equals("19")){
                comm.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Sends the text "delete" as the comment body for this meme through
                        // SendComment2. Unlike the other actions, it does not check isOnline
                        // first.
                        SendComment2(new SharedPrefs(context).GetId(),item.getId()+"","delete");
                        // Returning false leaves the long press unconsumed, so a normal click can
                        // still follow on release.
                        return false;
                    }
                });}
            col.setVisibility(View.GONE);
            // rep is another name for the down button, button5, which stays hidden.
            final ImageButton rep= down;
            rep.setVisibility(View.GONE);
            rep.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Menu branches are picked by comparing item titles to fixed English strings.
                    // Renaming or translating a title in the menu XML would make its branch never
                    // run.
                    PopupMenu popup = new PopupMenu(context,rep);
                    popup.getMenuInflater().inflate(R.menu.popup_menu,popup.getMenu());//Inflating the Popup using xml file

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            String menuTitle=menuItem.getTitle().toString();
                            // This local bm shadows the field. Here the saved bitmap comes from
                            // the meme ImageView's drawing cache, so it is whatever that view
                            // currently shows.
                            meme.buildDrawingCache();
                            Bitmap bm=meme.getDrawingCache();
                            // Same save steps as the download icon, with the same naming rule,
                            // toasts and media scan.
                            if(menuTitle.equals("Download Meme")) {
                                try {
                                    File root = new File(Environment.getExternalStorageDirectory()
                                            + File.separator + "SIS" + File.separator);
                                    root.mkdirs();
                                    final File sdImageMainDirectory = new File(root, item.getName().substring(1) + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg");
                                    outputFileUri = Uri.fromFile(sdImageMainDirectory);
                                    fOut = new FileOutputStream(sdImageMainDirectory);
                                    Toast.makeText(context, "Meme successfully saved to Gallery!", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();

                                }
                                try {
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                    fOut.flush();
                                    fOut.close();
                                    MediaScannerConnection.scanFile(context, new String[]{outputFileUri.getPath()}, new String[]{"image/jpeg"}, null);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();

                                }
                            }
                // Opens the vote list for this meme, passing getId under "mid". The vote count
                // text does the same on tap.
                if(menuTitle.equals("View Votes")) {
                    Intent intent = new Intent(context, VoteListActivity.class);
                    intent.putExtra("mid",item.getId());
                    context.startActivity(intent);
                }
                            // Asks for a reason in a dialog that cannot be cancelled by back or
                            // outside taps. Only its two buttons close it.
                            if(menuTitle.equals("Report")) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle1);
                                final EditText edittext = new EditText(context);

                                alert.setTitle("Why do you want to report this meme?");
                                edittext.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                                edittext.setMaxLines(5);
                                alert.setView(edittext);
                                // The reason is capped at 150 characters and shown in at most 5
                                // lines.
                                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
                                alert.setCancelable(false);
                                alert.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String reason = edittext.getText().toString();

                                        // The reason must be longer than 3 characters. "spam", at
                                        // 4 characters, is sent, while "bad", at 3, only gets a
                                        // toast.
                                        if(reason.length()>3) {

                                            if(isOnline())
                                            SendReport(ss.GetId(), item.getId() + "", reason);
                                            else
                                            {
                                                new CFAlertDialog.Builder(context)
                                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                        .setTitle("Uh-oh..")
                                                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (offlineDialog, which) -> {
                                                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                                            offlineDialog.dismiss();
                                                        })

                                                        .show();

                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(context,"Please enter a valid reason",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });

                                alert.show();
                            }
                            // Returning true marks every menu click as handled, whichever title
                            // matched.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            // Collection toggle. The tag "col1" means not collected and "col2" means collected.
            col.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefs st=new SharedPrefs(context);
                    String collectTag=col.getTag().toString();
                    if(isOnline()) {
                        if (collectTag.equals("col1")) {
                            col.setTag("col2");
                            col.setImageResource(R.drawable.colsc);
                            // AddC gets the same arguments for adding and removing. Only the local
                            // tag, icon, check2 flag and toast tell the two directions apart, and
                            // the server reply is not read.
                            AddC("" + item.getId(), st.GetUName());
                            item.setCheck2("1");
                            Toast.makeText(context, "Meme added to collection!", Toast.LENGTH_SHORT).show();
                        } else {
                            col.setTag("col1");
                            col.setImageResource(R.drawable.cols);
                            AddC("" + item.getId(), st.GetUName());
                            item.setCheck2("0");
                            Toast.makeText(context, "Meme removed from collection!", Toast.LENGTH_SHORT).show();

                        }
                    }
                    else
                    {
                        new CFAlertDialog.Builder(context)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    dialog.dismiss();

                                })
                                .show();

                    }
                }
            });

            // Tapping the vote count opens the list of voters for this meme.
            vot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VoteListActivity.class);
                    intent.putExtra("mid",item.getId());
                    context.startActivity(intent);
                }

            });
            // Opens the poster's profile unless the poster is the current user. The check compares
            // the stored user name with the item name minus its first character, so "@sam" matches
            // a stored "sam".
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefs st = new SharedPrefs(context);
                    if(!(st.GetUName().equals(item.getName().substring(1)))) {
                        Intent intent = new Intent(context, Prof.class);
                        String userid = "" + item.getUrl();
                        String dp = item.getCoverPic();
                        String uname = item.getName();
                        String desc = item.getDesc();
                        String name = item.getName();
                        String pts = item.getPts();
                        String gmemb = item.getGmemb();
                        // The name and avatar taps send getaid under "cover". The status-line tap
                        // sends getCoverPic there instead.
                        String cover = item.getaid();
                        intent.putExtra("userid", userid);
                        intent.putExtra("eid", st.GetId());
                        intent.putExtra("dp", dp);
                        intent.putExtra("col", gmemb);
                        intent.putExtra("pts", pts);
                        intent.putExtra("cover", cover);
                        intent.putExtra("desc", desc);
                        intent.putExtra("name", name);
                        // "v" is always "0" from this adapter, and "eid" carries the current
                        // user's stored id.
                        intent.putExtra("v", "0");

                        context.startActivity(intent);
                    }
                }
            });
            // Same profile launch as the name tap, except that "cover" holds getCoverPic.
            statusMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefs st = new SharedPrefs(context);
                    if(!(st.GetUName().equals(item.getName().substring(1)))) {
                        Intent intent = new Intent(context, Prof.class);
                        String userid = "" + item.getUrl();
                        String dp = item.getCoverPic();
                        String uname = item.getName();
                        String desc = item.getDesc();
                        String name = item.getName();
                        String pts = item.getPts();
                        String gmemb = item.getGmemb();
                        String cover = item.getCoverPic();
                        intent.putExtra("userid", userid);
                        intent.putExtra("eid", st.GetId());
                        intent.putExtra("dp", dp);
                        intent.putExtra("col", gmemb);
                        intent.putExtra("pts", pts);
                        intent.putExtra("cover", cover);
                        intent.putExtra("desc", desc);
                        intent.putExtra("name", name);
                        intent.putExtra("v", "0");
                        context.startActivity(intent);
                    }
                }
            });
            // Same profile launch as the name tap, with getaid under "cover".
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefs st = new SharedPrefs(context);

                if(!(st.GetUName().equals(item.getName().substring(1)))) {
                    Intent intent = new Intent(context, Prof.class);
                    String userid = "" + item.getUrl();
                    String dp = item.getCoverPic();
                    String uname = item.getName();
                    String desc = item.getDesc();
                    String name = item.getName();
                    String pts = item.getPts();
                    String gmemb = item.getGmemb();
                    String cover = item.getaid();
                    intent.putExtra("userid", userid);
                    intent.putExtra("eid", st.GetId());
                    intent.putExtra("dp", dp);
                    intent.putExtra("col", gmemb);
                    intent.putExtra("pts", pts);
                    intent.putExtra("cover", cover);
                    intent.putExtra("desc", desc);
                    intent.putExtra("name", name);
                    intent.putExtra("v", "0");

                    context.startActivity(intent);
                }
                }
            });
            // The whole image setup runs in one try block. Any exception, including a null image
            // path or a width or height that does not parse, skips the rest of the images for this
            // row without a message.
            try {
                if (item.getName() !=null) {
                    TextUtils.isEmpty(item.getStatus());
                }
                // Despite the getter names, getProfilePic holds the meme image path and
                // getCoverPic the poster's avatar path. An avatar is loaded from dplink only when
                // the meme path does not start with "null".
                if (!item.getProfilePic().startsWith("null")) {
                    // Turns on Picasso's logging on the shared instance, each time a row is built.
                    Picasso.get()
                            .setLoggingEnabled(true);
                    // The meme is resized to the item's width and height, which must parse as
                    // integers. Picasso rejects a resize where both are zero, and the block's
                    // catch absorbs that too.
                    Picasso.get()
                            .load(imglink + item.getProfilePic()).resize(Integer.parseInt (item.getWidth()),Integer.parseInt(item.getHeight()))
                            .placeholder(R.drawable.logas)
                            .into(meme);

                    // Loads the avatar as a round image from dplink plus the poster's path.
                    ImageUtil.displayRoundImage(profilePic, dplink + item.getCoverPic(), null);
                } else {
                    Picasso.get()
                            .load(imglink + item.getProfilePic()).resize(Integer.parseInt (item.getWidth()),Integer.parseInt(item.getHeight()))
                            .placeholder(R.drawable.logas)
                            .into(meme);
                    // Without a usable meme path, a fixed default picture is used as the avatar.
                    ImageUtil.displayRoundImage(profilePic, "https://s9.postimg.org/3yhhrk0rz/batman.jpg", null);
                }
                // The extra feed image appears only when getImge does not contain "null".
                // Otherwise it stays hidden, as it was set at inflation.
                if (!item.getImge().contains("null")) {
                    // Loads through the Volley ImageLoader fetched above rather than Picasso.
                    feedImageView.setImageUrl("https://api.example/bg/" + item.getImge(), imageLoader);
                    feedImageView.setVisibility(View.VISIBLE);
                    // Both callbacks are empty, so a load failure leaves the view visible with
                    // whatever it shows.
                    feedImageView
                            .setResponseObserver(new FeedImageView.ResponseObserver() {
                                @Override
                                public void onError() {
                                }

                                @Override
                                public void onSuccess() {

                                }
                            });
                } else {
                    feedImageView.setVisibility(View.GONE);
                }
            }
            catch (Exception err){
            }

        }
        // Type 2 rows return a plain empty View; all others return the filled row.
        return convertView;
    }


    /**
     * Posts a comment request on a background thread. The body uses the stored id rather than
     * senderId, plus the meme id, the text and the Firebase token.
     */
    private void SendComment2(final String senderId,final String memeId,final String commentText) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // The params array duplicates the captured arguments; the request reads the
                // captured values.
                String userId = params[0];
                String mid=params[1];
                String com=params[2];
                // This local responseBody shadows the field, so the comment reply never reaches
                // the report dialogs.
                String responseBody = "";
                SharedPrefs ds = new SharedPrefs(context);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname",ds.GetId()));
                nameValuePairs.add(new BasicNameValuePair("mid",memeId));
                nameValuePairs.add(new BasicNameValuePair("com",commentText));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/comment.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }


                // The result is fixed, so onPostExecute cannot tell success from failure.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // "Deleted" shows after every run, whatever the server answered or whether it was
                // reached.
                Toast.makeText(context,"Deleted",Toast.LENGTH_LONG).show();

            }

        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(senderId,memeId,commentText);
    }

    /**
     * Posts a report on a background thread: the stored id as "uname", the reason as "desc", the
     * meme id and the Firebase token. The server's reply text is then shown in a dialog.
     */
    private void SendReport(final String senderId, final String memeId, final String reportReason) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String userId = params[0];
                String mid = params[1];
                String desc = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("desc", reportReason));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/report.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    // The reply is stored in the shared field that onPostExecute reads.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }


                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // The dialog cannot be cancelled, so only the OKAY button closes it. Its message
                // is the raw reply text.
                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setCancelable(false)
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }

        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(senderId, memeId, reportReason);
    }

    /**
     * Returns true when the system reports an active network that is connected or connecting. With
     * no active network, getActiveNetworkInfo returns null and the result is false. Reading it
     * needs the network-state permission.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Same shape as SendReport, but it posts actionType as "type" to the action URL. Its reply
     * also goes through the shared field into a non-cancellable dialog.
     */
    private void SendReportTrue(final String senderId, final String memeId, final String actionType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String userId = params[0];
                String mid = params[1];
                String type = params[2];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("type", actionType));
                nameValuePairs.add(new BasicNameValuePair("mid", memeId));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/action.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }


                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                new CFAlertDialog.Builder(context)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setCancelable(false)
                        .setMessage(responseBody)
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }

        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(senderId, memeId, actionType);
    }

    /**
     * Sends an up-vote request through a newly created Volley queue. The form fields are the meme
     * id, type "1" and the stored id; no token is sent.
     */
    private void SendLike2(final String memeId, final String name, final String voteType)
    {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Both listeners are empty, so the reply and any error are dropped.
        StringRequest sr = new StringRequest(Request.Method.POST,"https://api.example/app/vote.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mid", memeId);
                // The type sent is the literal "1", whatever voteType holds.
                params.put("type", "1");
                params.put("uname", ss.GetId());
                return params;

            }

        };queue.add(sr);
    }
    /**
     * AsyncTask vote request: the meme id, type "1", the stored id and the Firebase token. Any
     * exception is caught, and the result is always "success".
     */
    private void SendLike(final String memeId, final String name, final String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String userId = params[0];
                String name = params[1];
                String psw = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/vote.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    // The reply goes into the shared field, where a report dialog shown later
                    // could display it.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    responseBody.equals("success");

                } catch (Exception e) {
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, name, voteType);
    }

    /**
     * Down-vote request, the same as SendLike except that "type" is "0". Only protocol and IO
     * errors are caught here.
     */
    private void SendDLike(final String memeId, final String name, final String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String userId = params[0];
                String name = params[1];
                String psw = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                // The type is fixed at "0". The voteType argument only reaches the params array.
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/vote.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    // The reply goes into the shared responseBody field, as in the other tasks.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    responseBody.equals("success");

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, name, voteType);
    }


    /**
     * Collection request: the meme id, the stored id and the Firebase token. The same request
     * serves both collecting and removing, and the reply is not used by the caller.
     */
    private void AddC(final String memeId, final String name) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String userId = params[0];
                String name = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("mid", "" + memeId));
                nameValuePairs.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://api.example/app/add.php");

                    // Url Encoding the POST parameters
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Making HTTP Request
                    HttpResponse response = httpClient.execute(httpPost);
                    // The reply text is written to the shared field and nothing else here acts on
                    // it.
                    responseBody = EntityUtils.toString(response.getEntity());

                    response.getEntity();

                    responseBody.equals("added");
                    responseBody.equals("removed");

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, name);
    }
    /**
     * Double-tap listener. tapped is set and then cleared at once, so every double tap returns
     * true, marking the gesture handled, and leaves tapped false.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            tapped = true;
            if (tapped) {
                tapped = false;
                return true;
            }
            return false;
        }
    }

}
