package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.sns.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): the app in Robolectric, its host, opened through the manifest's
 * launcher intent against the stand-in server. It prints what the main window shows and writes a
 * PNG of it to target/main-window.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        int port = server.start();
        server.pointApp();
        System.out.println("stand-in server on 127.0.0.1:" + port);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher intent opens " + launcher.getComponent().getClassName());
        // The first start fetches and saves the user; the avatar shows from the second start on,
        // as when a person opens the app again.
        ActivityController<Activity> first = open(launcher);
        settle(() -> !PreferenceUtil.getInstance().getString("user_uid", "").isEmpty());
        first.pause().stop().destroy();
        ActivityController<Activity> second = open(launcher);
        settle(() -> false);
        Activity activity = second.get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("main window: " + activity.getClass().getName());
        System.out.println("signed-in user: uid " + PreferenceUtil.getInstance().getString("user_uid", "")
                + ", avatar " + PreferenceUtil.getInstance().getString("user_avator", ""));
        print(decor, "  ");
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-window.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        second.pause().stop().destroy();
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Intent launcher) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(cls, launcher).setup();
    }

    /** Runs the main looper for up to three seconds, ending early once the condition holds. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
