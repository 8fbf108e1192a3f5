package sollaro.com.sis.ProfileSection;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Test helpers: a user signed up and logged in on the stub server, a screen hosted for them, what a dialog shows. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Signs up and logs in {@code uname} (password secret1) with the app's token, and stores them as the app's user. */
    public static void user(StubServer server, String uname) throws Exception {
        post(server, "register.php", "uname=" + uname + "&email=" + uname + "%40example.invalid&password=secret1");
        post(server, "login2.php", "uname=" + uname + "&password=secret1&type=2&token=" + MemeKernel.getInstance().getToken());
        ISharedPreferenceUtil.getInstance().putString("userID", uname);
    }

    public static String post(StubServer server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Posts a video by {@code uname} (signed in before): the file goes to the bucket, then the post; returns its id. */
    public static String video(StubServer server, String uname, String caption) throws Exception {
        return post(server, uname, caption, uname + ".mp4");
    }

    /** Posts a meme picture by {@code uname} (signed in before); returns its id. */
    public static String meme(StubServer server, String uname, String caption) throws Exception {
        return post(server, uname, caption, uname + ".jpg");
    }

    private static String post(StubServer server, String uname, String caption, String file) throws Exception {
        upload(server, file, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String answer = post(server, "post2.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=memes/" + file + "&height=1920&width=1080&caption=" + java.net.URLEncoder.encode(caption, "UTF-8"));
        return new org.json.JSONArray(answer).getJSONObject(0).getString("mid");
    }

    /** A file put into the bucket (s3/memes/{@code file}), as the app's uploads do. */
    public static void upload(StubServer server, String file, byte[] bytes) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "s3/memes/" + file).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        c.getInputStream().close();
    }

    /** A blank PNG picture of that size put into the bucket as {@code file}. */
    public static void picture(StubServer server, String file, int width, int height) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        upload(server, file, png.toByteArray());
    }

    /** Coins earned as the rewards screen pays them: a task's meme posted and approved, its scratch card scratched. */
    public static void earnCoins(StubServer server, String uname, int amount) throws Exception {
        int task = server.addTask("Post one", "Post one meme", amount, 1);
        post(server, "s3/memes/task.jpg", "x");
        String mid = new org.json.JSONArray(post(server, "post2.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken() + "&caption=task&category=Tasks&tid=" + task + "&newfile=task.jpg")).getJSONObject(0).getString("mid");
        post(server, "rcaction.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken() + "&rid=" + mid + "&type=1");
        String sid = new org.json.JSONObject(post(server, "rewards/main-page", "uname=" + uname)).getJSONArray("scratchcards").getJSONObject(0).getString("sid");
        post(server, "scratch-card", "uname=" + uname + "&sid=" + sid);
    }

    /** The fragment's view, once added to a started activity of the app's theme. */
    public static View host(Fragment fragment) {
        return host(fragment, null);
    }

    /** As above, the activity started with {@code intent} (the extras the fragment reads from its activity). */
    public static View host(Fragment fragment, Intent intent) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class, intent);
        c.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = c.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The sheet as the system rebuilds it once the screen showing it turns. */
    public static Fragment turned(DialogFragment sheet) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        sheet.show(c.get().getSupportFragmentManager(), "sheet");
        Wait.until(() -> c.get().getSupportFragmentManager().findFragmentByTag("sheet") != null);
        c.recreate();
        Wait.until(() -> c.get().getSupportFragmentManager().findFragmentByTag("sheet").getView() != null);
        return c.get().getSupportFragmentManager().findFragmentByTag("sheet");
    }

    /** The screen's fragment of this type, once the screen has added it. */
    public static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity screen, Class<T> type) {
        Wait.until(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Backs the list up a little and down to its end, as a user does at the end of a list, until {@code done}. */
    public static void scrolledOnUntil(RecyclerView list, java.util.function.BooleanSupplier done) {
        Wait.until(() -> {
            list.scrollBy(0, -10);
            list.scrollBy(0, 100_000);
            return done.getAsBoolean();
        });
    }

    /** The view showing {@code text}: the TextView itself, or null. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static boolean shows(View v, String text) {
        return withText(v, text) != null;
    }

    /** Starts the main screen with these extras; with a title, taps that entry of its plus menu. Returns the screen it starts. */
    public static Intent fromHome(Intent extras, String menuTitle) {
        NewNavMainActivity home = Robolectric.buildActivity(NewNavMainActivity.class, extras).setup().get();
        if (menuTitle != null) {
            ((BottomNavigationView) home.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_plus);
            RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.sheet_recycler_view);
            View entry = null;
            for (int i = 0; entry == null && i < menu.getAdapter().getItemCount(); i++) {
                menu.scrollToPosition(i);
                menu.measure(0, 0);
                menu.layout(0, 0, 500, 500);
                entry = withText(menu, menuTitle);
            }
            entry.performClick();
        }
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** The background of view {@code id} once one holder shows row 0 and then, recycled, row 1. */
    public static <H extends RecyclerView.ViewHolder> android.graphics.drawable.Drawable backgroundAfterRows0And1(RecyclerView.Adapter<H> adapter, int id) {
        H holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView.findViewById(id).getBackground();
    }

    /** Lays a screen out on a 1080 by 1920 screen, so each view has its size. */
    public static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Shown, with a size, and on the screen: where a user sees and taps it. */
    public static boolean visible(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }
}
