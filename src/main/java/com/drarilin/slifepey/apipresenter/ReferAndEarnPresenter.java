/*
 * Requests the user's refer code and passes it to the view. Timeouts are retried under this
 * class's own static retryCount. A 200 response must also carry status "SUCCESS"; otherwise, like
 * a non-200 response, it goes to handleError. handleError reads the error body as JSON, toasts its
 * message and logs out when "active" is true. Transport failures follow the same three-way split
 * of timeout, network and other.
 */
package com.drarilin.slifepey.apipresenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apis.AppController;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IReferAndEarnView;
import com.drarilin.slifepey.models.BaseResponse;
import com.drarilin.slifepey.utils.Utils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferAndEarnPresenter extends BasePresenter<IReferAndEarnView> {

    /**
     * This counter is separate from the other presenters' counters. Any response sets it to 0, and
     * a network or other failure sets it to 3. A timeout retries only while the incremented value
     * stays below 3.
     */
    public static int retryCount = 0;

    public void getrefercode(final Activity context, HashMap<String, String> headers, final boolean isProcess) {

        if (isProcess) {
            Utils.showProgressDialog(context, "");
        }

        AppController.getInstance().getApiInterfaceTimeOut30Sec().getRefercode(headers).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                if (isProcess) {
                    Utils.hideProgressDialog();
                }
                retryCount = 0;

                if (response.isSuccessful() && response.code() == 200) {
                    BaseResponse baseResponse = response.body();
                    // A null body or any status other than "SUCCESS" is treated like an error
                    // response, even though the HTTP code was 200.
                    if (baseResponse != null && "SUCCESS".equals(baseResponse.getStatus())) {
                        // With SUCCESS but null data, nothing reaches the view. The dialog is
                        // already hidden, so the call ends with no message.
                        if (baseResponse.getData() != null) {
                            String referCode = baseResponse.getData().getReferCode();
                            getView().onReferCodeSuccess(referCode);
                        }
                    } else {
                        handleError(response);
                    }
                } else {
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Utils.hideProgressDialog();

                // Trace from 0: the first and second timeouts raise the count to 1 and 2 and
                // resend, and the third reaches 3 and shows the unable-to-connect message.
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    retryCount++;
                    if (retryCount < 3) {
                        getView().onErrorToast(context.getString(R.string.msg_internet_seems_slow));
                        getrefercode(context, headers, isProcess);
                    } else {
                        getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                    }
                } else if ((t instanceof NetworkErrorException) || (t instanceof SocketException)) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));
                    retryCount = 3;
                } else {
                    getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    retryCount = 3;
                }
            }

            // Declared inside the anonymous callback, so it uses the captured context and the
            // presenter's view.
            private void handleError(Response<BaseResponse> response) {
                try {
                    String error = Utils.errorText(response);
                    JSONObject jObjError = new JSONObject(error);
                    // optString returns the default text when "message" is missing, and turns a
                    // non-string value into text.
                    String msg = jObjError.optString("message", "An error occurred");

                    // Only "active" true logs out; a missing or false key still shows the message.
                    // A value that getBoolean cannot read throws and leads to the generic failure
                    // toast.
                    if (jObjError.has("active") && jObjError.getBoolean("active")) {
                        new CustomToastNotification(context, msg);
                        Utils.userLogoutDeleteAccount(context);
                    } else {
                        new CustomToastNotification(context, msg);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                }
            }
        });
    }
}
