/*
 * Stand-in for the phone that hosts the app: Robolectric runs it on the JVM. This class does the
 * host's part that Robolectric leaves out (Firebase's init provider, tapping the launcher icon,
 * turning the main looper, showing the screen), and run as a test it is the start command:
 * it starts the backend's stand-in, launches the launcher activity, waits for the answers, saves
 * target/screen.png and prints the screen's visible texts.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    /**
     * The start command: the app as a phone starts it when its icon is tapped.
     */
    @Test
    public void start() throws Exception {
        ShopBackend.start();
        Activity screen = tapIcon();
        String texts = "";
        // The screen is taken as settled when its texts stay the same for a second and a half.
        for (long quietSince = System.currentTimeMillis(), end = quietSince + 15000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - quietSince < 1500; ) {
            turnLooper(50);
            if (!texts.equals(visibleTexts(screen))) {
                texts = visibleTexts(screen);
                quietSince = System.currentTimeMillis();
            }
        }
        screenshot(screen, "target/screen.png");
        System.out.println("[app] " + screen.getClass().getSimpleName() + ", saved as target/screen.png, shows:\n" + texts);
    }

    /**
     * What a device does before the first screen: the providers of the manifest, of which
     * Robolectric runs none, so Firebase is initialised here.
     */
    public static void bootDevice() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context);
    }

    /**
     * Boots the device and opens the activity the launcher names.
     */
    public static Activity tapIcon() {
        bootDevice();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        return launch(intent);
    }

    /**
     * Opens the activity an intent names, as the system does: one that finishes while it is
     * created goes no further, and the screen it started in its place is opened instead.
     */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            // An activity that finishes in onCreate is left here without onDestroy, whereas
            // Android destroys it right after onCreate.
            if (activity.isFinishing()) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next == null ? activity : launch(next);
            }
            controller.start().postCreate(null).resume().visible();
            CONTROLLERS.put(activity, controller);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Back to a screen once the one above it has finished, as the system does: the result it
     * asked for, then its return to the foreground.
     */
    public static void returnTo(Activity below, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(below).getNextStartedActivityForResult();
        if (request != null) {
            shadowOf(below).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        // Android stops the lower screen once the upper one covers it and delivers the result just
        // before onResume; this stub delivers the result while the lower screen is still resumed,
        // and only then pauses, stops and restarts it.
        CONTROLLERS.get(below).pause().stop().restart().start().resume();
    }

    /**
     * Opens the screen an activity started last.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return launch(next);
    }

    /**
     * Runs the main looper's messages due within the given time, while the network answers.
     */
    public static void turnLooper(long millis) {
        // The main looper moves only when turned here, in virtual time, whereas on a device it
        // runs its messages continuously.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Turns the looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            turnLooper(50);
        }
    }

    public static String visibleTexts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
