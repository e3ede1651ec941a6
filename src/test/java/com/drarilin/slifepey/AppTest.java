/*
 * Base class for the Robolectric tests. Before each test it starts a MockWebServer and stores the
 * token tok1, and after each test it shuts the server down. Queued responses answer requests in
 * the order they arrive. await polls a condition while running the main looper, where Retrofit
 * posts its callbacks, and the other helpers read the newest toast, the newest dialog and whether
 * a logout happened.
 */
package com.drarilin.slifepey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drarilin.slifepey.activities.RemitterLoginActivity;
import com.drarilin.slifepey.utils.Utils;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the backend on base_url's port, a stored login, and waiting for callbacks. */
public abstract class AppTest {

    /**
     * A new server per test instance, so queued responses and recorded requests never carry over
     * between tests.
     */
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // A fixed port, so the app's base_url must point at 8080; start fails if the port is
        // already taken.
        server.start(8080);
        // commit() writes synchronously, so the token is in place before the test starts an
        // activity.
        Utils.getLogin(RuntimeEnvironment.getApplication()).edit().putString(Utils.KEY_TOKEN, "tok1").commit();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void enqueue(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Runs the main looper until the condition holds, for 75 s at most. */
    protected static void await(BooleanSupplier condition) {
        // Works out as 3750 rounds of 20 ms. The loop ends early once the condition holds, and the
        // assert after it fails the test if the condition never did.
        for (int i = 0; i < 3750 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The sleep gives the network thread time to answer; idle then runs the callbacks it
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static void awaitToast(String text) {
        // Only the newest toast counts, so an earlier toast with the same text does not satisfy
        // the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static boolean dialogShowing() {
        // getLatestDialog is null when no dialog was shown in the test.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Whether the activity logged out: login cleared and the login screen started as a new task. */
    protected static boolean loggedOut(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started activity, or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // All three conditions must hold: the login screen was started, it carries NEW_TASK, and
        // the token key is gone.
        return next != null && RemitterLoginActivity.class.getName().equals(next.getComponent().getClassName())
                && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                && !Utils.getLogin(activity).contains(Utils.KEY_TOKEN);
    }
}
