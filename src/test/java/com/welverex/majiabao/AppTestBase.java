/*
 * Base for Robolectric tests on a fixed 360x640dp xhdpi screen. JUnit brackets each test with
 * startServer and stopServer, and the static helpers launch activities, click views and read
 * toasts and started intents. waitFor lets the app's HTTP work finish, because it both drains the
 * main looper and watches the OkHttp dispatcher behind HttpClient.
 */
package com.welverex.majiabao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.common.sns.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import stubserver.StubServer;

/**
 * Starts the stand-in server for each test, points the app's settings at it and grants the
 * permissions a user would grant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = new StubServer();
        server.start();
        server.pointApp();
        // Granted on the shadow application before any activity launches, so permission checks
        // during setup see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    /**
     * Runs the main looper until the condition holds and no app request is under way, or fails
     * after ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Keeps looping while the condition is false or any call is still running, so a condition
        // met mid-request still waits for that request to end.
        while (!condition.getAsBoolean() || httpBusy()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs work posted to the main thread; the short sleep gives OkHttp's own threads time
            // to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle drains anything the final call posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean httpBusy() {
        try {
            // Reads HttpClient's private field "client"; if the field is renamed, every waitFor
            // fails with an AssertionError.
            Field client = HttpClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(HttpClient.getInstance())).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setClass replaces any target already set on the passed intent; setup() takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The activity started last by the given one, as its intent's class name. */
    protected static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started since the last call; Robolectric removes the intent it
        // returns.
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets its posted work run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
