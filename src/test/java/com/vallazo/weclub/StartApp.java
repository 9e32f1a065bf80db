package com.vallazo.weclub;

import android.app.Activity;
import android.content.Intent;

import com.vallazo.weclub.activity.LauncherActivity;
import com.vallazo.weclub.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the replacement server on R.string.domain's port, the Application created by
 * Robolectric, the launcher activity launched and followed to the screen it opens on top (started last), whose texts
 * are printed.
 * Not a test: its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = AppTest.startServer(AppTest.domainPort());
        try {
            System.out.println("Replacement server listening on " + server.url());
            Robolectric.buildActivity(LauncherActivity.class).setup();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            AppTest.idleUntil(() -> screen.getWindow().getDecorView().isShown());
            System.out.println("First screen: " + screen.getClass().getSimpleName());
            System.out.println("It shows: " + AppTest.texts(screen.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
