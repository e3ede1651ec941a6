/*
 * Tests the referral screens against the mock server. The code is shown and its button opens the
 * list screen. The list shows each user as name and mobile. An empty list gives a message and
 * resets the presenter's static retry count. Error answers give toasts, with a logout expected
 * only when the body flags "active". Each screen sends one request when it starts, so each queued
 * answer goes to the screen started right after it.
 */
package com.drarilin.slifepey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.slifepey.activities.ReferAndEarnActivity;
import com.drarilin.slifepey.activities.ReferListActivity;
import com.drarilin.slifepey.apipresenter.ReferListPresenter;
import com.drarilin.slifepey.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferTest extends AppTest {

    @Test
    public void referCodeShownAndListOpens() throws Exception {
        // The code sits under data, where BaseResponse.Data reads referCode.
        enqueue(200, "{\"status\":\"SUCCESS\",\"data\":{\"referCode\":\"ASHA100\"}}");
        ReferAndEarnActivity activity = Robolectric.setupActivity(ReferAndEarnActivity.class);
        TextView code = activity.findViewById(R.id.tv_refer_code);
        await(() -> "ASHA100".equals(code.getText().toString()));
        // The only request so far is the code request, sent with the stored token tok1.
        assertEquals("Bearer tok1", server.takeRequest().getHeader("Authorization"));

        activity.findViewById(R.id.btn_refer_list).performClick();
        // The click sends no request; only the started intent is checked.
        assertEquals(ReferListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void referListShown() {
        // The refer array is at the top level, as UserRefer reads it, not under data.
        enqueue(200, "{\"status\":\"SUCCESS\",\"refer\":[{\"name\":\"Ravi\",\"mobile\":\"9123456780\"},"
                + "{\"name\":\"Meena\",\"mobile\":\"7012345678\"}]}");
        ListView list = Robolectric.setupActivity(ReferListActivity.class).findViewById(R.id.lv_refer);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row text comes from RfereData.toString, with two spaces between name and mobile.
        assertEquals("Meena  7012345678", list.getAdapter().getItem(1).toString());
    }

    @Test
    public void emptyReferListShowsNoDataAndResetsRetryCount() {
        // Preset to 3 so the test can see a successful answer set it back to 0.
        ReferListPresenter.retryCount = 3;
        enqueue(200, "{\"status\":\"SUCCESS\",\"refer\":[]}");
        TextView message = Robolectric.setupActivity(ReferListActivity.class).findViewById(R.id.tv_message);
        // The message is expected in the text view, not as a toast.
        await(() -> "No data found".equals(message.getText().toString()));
        assertEquals(0, ReferListPresenter.retryCount);
    }

    @Test
    public void errorBodyActiveLogsOutAndMissingMessageShowsFixedText() {
        enqueue(401, "{\"status\":\"FAILURE\",\"message\":\"Session expired\",\"active\":true}");
        ReferAndEarnActivity referAndEarn = Robolectric.setupActivity(ReferAndEarnActivity.class);
        awaitToast("Session expired");
        assertTrue(loggedOut(referAndEarn));

        Utils.getLogin(referAndEarn).edit().putString(Utils.KEY_TOKEN, "tok1").commit();
        // A 500 with no message is expected to give the fixed text "An error occurred", and with
        // no active flag, no logout.
        enqueue(500, "{\"status\":\"FAILURE\"}");
        ReferListActivity referList = Robolectric.setupActivity(ReferListActivity.class);
        awaitToast("An error occurred");
        assertFalse(loggedOut(referList));
    }

    @Test
    public void successCodeWithFailureStatusShowsMessage() {
        // Status FAILURE is expected to count as an error even with HTTP 200, and its message is
        // shown as a toast.
        enqueue(200, "{\"status\":\"FAILURE\",\"message\":\"No code yet\"}");
        Robolectric.setupActivity(ReferAndEarnActivity.class);
        awaitToast("No code yet");

        // With no message in the body, the fixed text is expected instead.
        enqueue(200, "{\"status\":\"FAILURE\"}");
        Robolectric.setupActivity(ReferListActivity.class);
        awaitToast("An error occurred");
    }
}
