/*
 * Runs the app from its launcher activity up to its main screen and records what that screen
 * shows. launch builds each activity from its intent and appends its class to the trail.
 * waitForNextActivity drives the main looper every 100 ms until that activity starts another one
 * or SETTLE_MS passes. The loop stops at MainMirrorActivity or at the first activity that starts
 * nothing, and that activity is the one written. The content server is stopped in a finally block,
 * so it stops even when a launch or the write fails.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.net.Uri;

import com.jaltevio.corkbeo.R;
import com.loginradius.standin.LoginRadiusApiServer;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the README's start command: starts the content server stand-in on the port of
 * the app's base_url setting, launches the manifest's launcher activity, follows the activities the
 * app starts up to the main screen, lets it settle, and writes what is on screen (the visible texts and a PNG
 * screenshot) under target/start/. Left out of `mvn test`; run it with `-Dtest=StartTheApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

    /**
     * Read from the start.settleMs system property, 8000 ms by default; it bounds each wait for a
     * next activity and the final settle.
     */
    private static final long SETTLE_MS = Long.getLong("start.settleMs", 8000);

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT);
        Context app = RuntimeEnvironment.getApplication();
        // Uri.getPort gives -1 when lr_api_url names no explicit port, so the URL must carry one.
        LoginRadiusApiServer.start(Uri.parse(app.getString(R.string.lr_api_url)).getPort(),
                app.getString(R.string.lr_publication_name));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Null when the manifest declares no launcher activity; launch would then fail with a
            // NullPointerException.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            List<String> trail = new ArrayList<>();
            Activity activity = launch(intent, trail);
            // Example: if the launcher starts activity A and A starts MainMirrorActivity, the
            // trail reads launcher, A, MainMirrorActivity and the loop stops without waiting on
            // the main screen.
            for (Intent next; !(activity instanceof MainMirrorActivity) && (next = waitForNextActivity(activity)) != null; ) {
                activity = launch(next, trail);
            }
            // The main screen settles; what it opens above itself (the tutorial, for a new user) is
            // listed, not followed.
            Intent above = waitForNextActivity(activity);
            // The settle time is spent in full even when an activity above was found; wall-clock
            // sleeps let background threads progress between looper passes.
            long end = System.currentTimeMillis() + SETTLE_MS;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            if (above != null) {
                // The activity above is noted by class name only; it is never launched, so the
                // screenshot shows the main screen.
                trail.add("(opens " + above.getComponent().getClassName() + " above it)");
            }
            write(activity, trail);
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent, List<String> trail) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent's component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        trail.add(type.getName());
        // setup() drives the activity through create, start, resume and visible with this intent,
        // so its extras reach onCreate.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Lets the main looper and the app's background work run until it starts another activity or settles. */
    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent it returns; intents without a component, such as
            // implicit ones, are dropped rather than followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void write(Activity activity, List<String> trail) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // The decor view is laid out at the bitmap's exact 1080x1920 size before drawing, so the
        // drawing fills the PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless and the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        // screen.txt starts with the activity trail, then one visible text per line in depth-first
        // view order.
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("activities: " + String.join(" -> ", trail));
            for (String text : texts) {
                out.println(text);
            }
        }
        System.out.println("activities: " + String.join(" -> ", trail));
        texts.forEach(System.out::println);
        System.out.println("wrote " + new File(dir, "screen.png").getAbsolutePath() + " and screen.txt");
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and empty or whitespace-only texts are left out.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
