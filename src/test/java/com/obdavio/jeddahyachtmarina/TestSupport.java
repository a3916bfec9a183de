/*
 * Static helpers for the Robolectric tests. api starts one MarinaApi server for the whole JVM, and
 * waitFor alternates real sleeps with main-looper idling so that network callbacks can land.
 * startedFrom turns a recorded start intent into a live activity. dialogMessage and pressOk read
 * and dismiss the newest AlertDialog.
 */
package com.obdavio.jeddahyachtmarina;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import marina.MarinaApi;

/** What the tests share: the stand-in API, waiting for callbacks, started screens and dialogs. */
public class TestSupport {

    /**
     * This one server is shared by every test class in the JVM, so its recorded lists keep the
     * entries of earlier tests.
     */
    private static MarinaApi api;

    /** The stand-in API, started once at the address that surefire hands the app as marina.api.url. */
    public static synchronized MarinaApi api() throws IOException {
        if (api == null) {
            // The server listens on the port taken from the marina.api.url system property.
            api = new MarinaApi(URI.create(System.getProperty("marina.api.url")).getPort());
        }
        return api;
    }

    /** Runs the main looper until the condition holds, so that network callbacks arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep plus 20 ms of looper time, about five seconds of
        // wall time in all, before the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts, as Android would, the screen that from has just asked for. */
    public static <T extends Activity> T startedFrom(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the new screen through create, start and resume with the same intent Android
        // would have delivered.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The message of the dialog on show, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so isShowing is what tells an answered dialog
        // from a new one.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Waits for the dialog with this message, then presses its OK. */
    public static void pressOk(String message) throws InterruptedException {
        waitFor(() -> message.equals(dialogMessage()));
        // Waiting for the exact message makes sure that the OK pressed belongs to the expected
        // dialog and not to an earlier one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
