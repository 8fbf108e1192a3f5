/*
 * Launches one app screen under Robolectric against a local stub server and reports what it shows.
 * An activity is built from a class name and an intent made from system properties. The activities
 * it starts are followed, letting the main looper and background work settle between hops. The
 * final screen's visible texts are then printed, and it is drawn at 1080 by 1920 into a PNG. The
 * stub server's URL is published through `sis.server.url` before any activity starts, so the app
 * talks only to that server.
 */
package sollaro.com.sis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import sollaro.com.sis.stubserver.StubServer;

/**
 * The start command (README): the host's part only. Starts the stub server on this machine,
 * launches an activity (SplashActivity unless -Dstart.activity names another), follows the
 * activities it starts, prints the screen now showing with its visible texts and saves a PNG of
 * it as target/screen.png. Options: -Dstart.extras="key=value,int:key=1,bool:key=true",
 * -Dstart.data=uri. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Run as a JUnit test only so that Robolectric's runner provides the Android environment.
     */
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; `-Dstart.port` fixes one instead.
        StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("sis.server.url", server.url());
        System.out.println("stub server: " + server.url());
        String name = System.getProperty("start.activity", "sollaro.com.sis.OnBoarding.activity.SplashActivity");
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is left out of the build; files still left out:");
            // Lines starting with `#` in excluded-sources.txt are comments and are not printed.
            List<String> left = Files.readAllLines(Paths.get("excluded-sources.txt"));
            left.stream().filter(l -> !l.startsWith("#")).forEach(l -> System.out.println("  " + l));
            return;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String data = System.getProperty("start.data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        // Entries are comma-separated, and one without `=` is skipped. Each splits at its first
        // `=`, so values may contain further `=` but never commas. For example, `int:count=3` puts
        // the int extra `count` = 3, `bool:dark=yes` puts `dark` = false, and `title=a=b` puts the
        // string `a=b`.
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            if (!kv.contains("=")) continue;
            String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
            if (key.startsWith("int:")) intent.putExtra(key.substring(4), Integer.parseInt(value));
            else if (key.startsWith("bool:")) intent.putExtra(key.substring(5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        // Follows at most five hops. It stops early when nothing was started or the intent has no
        // component, as with an implicit intent. Earlier activities are left as they are, not
        // destroyed.
        for (int hop = 0; hop < 5; hop++) {
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Class<Activity> nextClass = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            // The next activity gets the exact intent that was started, extras included.
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(root);
        // Lays the decor view out at a fixed phone size so drawing gives the same 1080 by 1920
        // picture whatever Robolectric's default display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the stream throws if `target` does not
        // exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Twenty rounds, each advancing the main looper by 100 ms of virtual time and sleeping 25 ms
     * of real time. That is 2 s virtual and about 0.5 s real. The sleeps give network threads time
     * to post their results back to the looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
