/*
 * Tests the login screen. A successful login sends the typed mobile as JSON, replaces tok1 with
 * the returned token, shows the server's message and leaves no dialog. The two other buttons start
 * their screens, and an empty mobile field sends nothing. Unlike the other screens, this one sends
 * no request when it starts.
 */
package com.drarilin.slifepey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.drarilin.slifepey.activities.PrepaidRechargeActivity;
import com.drarilin.slifepey.activities.ReferAndEarnActivity;
import com.drarilin.slifepey.activities.RemitterLoginActivity;
import com.drarilin.slifepey.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemitterLoginTest extends AppTest {

    @Test
    public void loginStoresTokenShowsMessageAndOpensScreens() throws Exception {
        // Nothing is requested at start, so this queued answer goes to the login click.
        enqueue(200, "{\"status\":\"SUCCESS\",\"message\":\"Welcome Asha\",\"data\":{\"token\":\"t42\",\"name\":\"Asha\"}}");
        RemitterLoginActivity activity = Robolectric.setupActivity(RemitterLoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876543210");
        activity.findViewById(R.id.btn_login).performClick();

        awaitToast("Welcome Asha");
        assertEquals("{\"mobile\":\"9876543210\"}", server.takeRequest().getBody().readUtf8());
        // t42 has replaced the tok1 that AppTest stored before the test.
        assertEquals("t42", Utils.getLogin(activity).getString(Utils.KEY_TOKEN, null));
        assertFalse(dialogShowing());

        // Each click is checked right after it, because getNextStartedActivity removes the intent
        // it returns.
        activity.findViewById(R.id.btn_recharge).performClick();
        assertEquals(PrepaidRechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_refer).performClick();
        assertEquals(ReferAndEarnActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyMobileIsRefused() {
        RemitterLoginActivity activity = Robolectric.setupActivity(RemitterLoginActivity.class);
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals(activity.getString(R.string.msg_enter_mobile), ShadowToast.getTextOfLatestToast());
        // Zero requests: the empty field stops the click before the presenter is called.
        assertEquals(0, server.getRequestCount());
    }
}
