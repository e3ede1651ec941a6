/*
 * Tests the recharge screen against the mock server. It covers loading the list, selecting an
 * operator by lookup, the recharge body and message, and the error paths the presenter is expected
 * to take: timeouts, error bodies, logout flags, an unparsable body and a stopped server. Every
 * started screen first requests the operator list, so the first queued response always answers
 * that request. A test reads that request with takeRequest before checking the one it cares about.
 */
package com.drarilin.slifepey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.slifepey.activities.PrepaidRechargeActivity;
import com.drarilin.slifepey.apipresenter.PrepaidRechargePresenter;
import com.drarilin.slifepey.utils.Utils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest extends AppTest {

    /**
     * NT is at position 0 and ET at position 1; the spinner starts at 0, so a recharge made
     * without a lookup sends NT.
     */
    private static final String OPERATORS = "{\"status\":\"SUCCESS\",\"data\":{\"operators\":"
            + "[{\"code\":\"NT\",\"name\":\"NorthTel\"},{\"code\":\"ET\",\"name\":\"EastTel\"}]}}";

    private PrepaidRechargeActivity startWithOperators() {
        enqueue(200, OPERATORS);
        PrepaidRechargeActivity activity = Robolectric.setupActivity(PrepaidRechargeActivity.class);
        Spinner spinner = activity.findViewById(R.id.sp_operator);
        // The list arrives asynchronously; two entries mean onGetOperatorSuccess has run before
        // the test goes on.
        await(() -> spinner.getCount() == 2);
        return activity;
    }

    @Test
    public void operatorListFillsSpinner() throws Exception {
        Spinner spinner = startWithOperators().findViewById(R.id.sp_operator);

        // The spinner shows the name rather than the code because Operator.toString returns the
        // name.
        assertEquals("EastTel", spinner.getItemAtPosition(1).toString());
        // The first recorded request is the list GET, carrying the token AppTest stored.
        RecordedRequest request = server.takeRequest();
        assertEquals("/operators", request.getPath());
        assertEquals("Bearer tok1", request.getHeader("Authorization"));
    }

    @Test
    public void lookupSelectsOperatorFound() throws Exception {
        PrepaidRechargeActivity activity = startWithOperators();
        // The lookup answers with code ET, which the screen matches to position 1, away from the
        // default 0.
        enqueue(200, "{\"status\":\"SUCCESS\",\"data\":{\"operator\":{\"code\":\"ET\",\"name\":\"EastTel\"}}}");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("7012345678");
        activity.findViewById(R.id.btn_fetch).performClick();

        Spinner spinner = activity.findViewById(R.id.sp_operator);
        await(() -> spinner.getSelectedItemPosition() == 1);
        // Drops the list request, so the next takeRequest returns the lookup POST.
        server.takeRequest();
        // The body holds only the one pair passed to jsonBody.
        assertEquals("{\"mobile\":\"7012345678\"}", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void rechargeShowsServerMessage() throws Exception {
        PrepaidRechargeActivity activity = startWithOperators();
        enqueue(200, "{\"status\":\"SUCCESS\",\"message\":\"Recharge of Rs 150 done, TXN1\"}");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_amount)).setText("150");
        activity.findViewById(R.id.btn_recharge).performClick();

        TextView message = activity.findViewById(R.id.tv_message);
        await(() -> "Recharge of Rs 150 done, TXN1".equals(message.getText().toString()));
        server.takeRequest();
        // Expects the keys in the order their pairs were passed to jsonBody. The operator code is
        // NT because no lookup moved the spinner.
        assertEquals("{\"mobile\":\"9876543210\",\"operator\":\"NT\",\"amount\":\"150\"}",
                server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void rechargeTimeoutIsNotSentAgain() {
        PrepaidRechargeActivity activity = startWithOperators();
        // The server accepts the request but never answers, so the client's 30-second read timeout
        // ends it.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_amount)).setText("150");
        activity.findViewById(R.id.btn_recharge).performClick();

        awaitToast(activity.getString(R.string.msg_unable_connect_server));
        // The two requests are the list and one recharge, so a timed-out recharge is expected not
        // to be sent again, unlike the list load in the last test.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void errorBodyShowsMessageAndActiveOrErrorLogsOut() {
        // The 400 answers the list request made at start. Its message is expected as a toast, with
        // no dialog left open, no logout and the token kept.
        enqueue(400, "{\"status\":\"FAILURE\",\"message\":\"Unknown operator\"}");
        PrepaidRechargeActivity activity = Robolectric.setupActivity(PrepaidRechargeActivity.class);
        awaitToast("Unknown operator");
        assertFalse(dialogShowing());
        assertFalse(loggedOut(activity));
        assertTrue(Utils.getLogin(activity).contains(Utils.KEY_TOKEN));

        // The same screen, but this body carries "active":true, which is expected to clear the
        // login and restart the login screen.
        enqueue(401, "{\"status\":\"FAILURE\",\"message\":\"Session expired\",\"active\":true}");
        activity = Robolectric.setupActivity(PrepaidRechargeActivity.class);
        awaitToast("Session expired");
        assertTrue(loggedOut(activity));

        // The logout cleared the token, so it is restored before the next case.
        Utils.getLogin(activity).edit().putString(Utils.KEY_TOKEN, "tok1").commit();
        // A body with "error":true and no status is also expected to log out.
        enqueue(400, "{\"message\":\"Account blocked\",\"error\":true}");
        activity = Robolectric.setupActivity(PrepaidRechargeActivity.class);
        awaitToast("Account blocked");
        assertTrue(loggedOut(activity));
    }

    @Test
    public void failuresShowTheirMessageAndHideDialog() throws Exception {
        // A static field on the presenter; at 1, the list load is expected to be sent twice, with
        // the slow-internet toast after the first timeout.
        PrepaidRechargePresenter.retryCount = 1;
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        PrepaidRechargeActivity activity = Robolectric.setupActivity(PrepaidRechargeActivity.class);
        // The dialog is expected to be up while the list request is pending.
        assertTrue(dialogShowing());
        awaitToast(activity.getString(R.string.msg_unable_connect_server));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_internet_seems_slow)));
        assertEquals(2, server.getRequestCount());
        assertFalse(dialogShowing());

        // A 200 whose body Gson cannot parse is expected to give the something-went-wrong toast.
        enqueue(200, "not json");
        Robolectric.setupActivity(PrepaidRechargeActivity.class);
        awaitToast(activity.getString(R.string.msg_something_went_wrong));

        // With the server stopped, the connection is refused rather than timing out, which is
        // expected to give the check-internet toast and hide the dialog. The two 30-second
        // timeouts above take about 60 s, inside await's limit.
        server.shutdown();
        Robolectric.setupActivity(PrepaidRechargeActivity.class);
        awaitToast(activity.getString(R.string.msg_check_internet_connection));
        assertFalse(dialogShowing());
    }
}
