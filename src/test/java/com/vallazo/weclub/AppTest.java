package com.vallazo.weclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MainActivity;
import com.vallazo.weclub.server.ReplacementServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app as it starts: the manifest's Application has run F.init; each test
 * gets its own replacement server on a free port, with F.domain and the traffic-violation service pointed at it.
 * Volley answers on its own threads and posts to the paused main looper: {@link #idleUntil} runs it until the
 * expected state shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ReplacementServer server;

    /** The activities a test creates; they are destroyed after it, so their timers and listeners stop. */
    private final List<Activity> activities = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = startServer(0);
        F.domain = server.url();
        F.dialog = null;
        // A device with its storage in place (Robolectric's default is "removed").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        F.initData = null;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @After
    public void stopServer() {
        for (Activity activity : activities)
            if (!activity.isDestroyed())
                new Instrumentation().callActivityOnDestroy(activity);
        shadowOf(Looper.getMainLooper()).idle(); // what onDestroy posted (ChatActivity stops its poll so)
        // requests still on their way would answer the next test's screens
        RequestQueue queue = ReflectionHelpers.getStaticField(F.class, "mVolleyQueue");
        queue.cancelAll(request -> true);
        queue.stop();
        // and so would a subscriber that a screen left registered
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server.stop();
    }

    /**
     * Starts the server on the port (0: a free one) with the app's settings api_key, app_owner_id and wz_app_key,
     * and routes the traffic-violation service (WzAPI's fixed host) to it through the JVM's proxy settings.
     */
    static ReplacementServer startServer(int port) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ReplacementServer server = ReplacementServer.start(port, context.getString(R.string.api_key),
                context.getString(R.string.app_owner_id));
        server.state().wz.key = context.getString(R.string.wz_app_key);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** The port of R.string.domain, where the start command's server listens. */
    static int domainPort() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.domain)).getPort();
    }

    /** Runs the main looper, giving the server and other threads time to answer, until the condition holds (10 s at most). */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the server's user in through LoginActivity, as the app does; it opens MainActivity. */
    protected void login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, password);
        click(login, R.id.login_btn_login);
        idleUntil(login::isFinishing);
        started(MainActivity.class);
    }

    /** The intent of the activity started last, by any screen, checked against the class expected. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates and resumes the activity started last, as Android would. */
    static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view; toasts shown before are forgotten, so that {@link #awaitToast} waits for the answer. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        ShadowToast.reset();
        dialog.findViewById(id).performClick();
    }

    /** The dialog shown last, still showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The text of the latest toast (the app's toasts are custom views), or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", texts(toast.getView()));
    }

    static String awaitToast() {
        idleUntil(() -> toast() != null);
        return toast();
    }

    /** The texts (the hint of an empty field) of the visible TextViews under the view, on screen, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && !view.getGlobalVisibleRect(new Rect()))
            return texts;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Clicks the shown view whose text is exactly the text, the one added last (an action sheet's item). */
    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        ShadowToast.reset();
        found.get(found.size() - 1).performClick();
    }
}
