/*
 * Fetches the user's referral list and hands it to the view, first logging the response code and
 * body to Logcat. Success needs a 2xx status, a non-null body and status "SUCCESS". A missing or
 * empty list becomes a "No data found" error for the view, and other responses go to handleError's
 * JSON parsing. Failures go through handleFailure, which applies the static retryCount limit and
 * calls getrefere again on timeouts.
 */
package com.drarilin.slifepey.apipresenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.util.Log;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apis.AppController;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IReferListView;
import com.drarilin.slifepey.models.UserRefer;
import com.drarilin.slifepey.utils.Utils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferListPresenter extends BasePresenter<IReferListView> {

    public static int retryCount = 0;

    public void getrefere(final Activity context, HashMap<String, String> headers, final boolean isProcess) {

        if (isProcess) {
            Utils.showProgressDialog(context, "");
        }

        AppController.getInstance().getApiInterfaceTimeOut30Sec().getRefer(headers).enqueue(new Callback<UserRefer>() {
            @Override
            public void onResponse(Call<UserRefer> call, Response<UserRefer> response) {
                Log.d("API Response Code", String.valueOf(response.code()));
                // The body is checked only for logging here; the real null check comes in the
                // branch below.
                if (response.body() != null) {
                    Log.d("API Response Body", response.body().toString());
                } else {
                    Log.e("API Response", "Response body is null");
                }

                if (isProcess) {
                    Utils.hideProgressDialog();
                }
                // Any response resets the counter, even a 2xx with a failed status.
                retryCount = 0;

                // Any 2xx code with a body passes this check; there is no check for exactly 200.
                if (response.isSuccessful() && response.body() != null) {
                    UserRefer userResponse = response.body();
                    Log.d("API Status", userResponse.getStatus());

                    if ("SUCCESS".equals(userResponse.getStatus())) {
                        List<UserRefer.RfereData> mainDataList = userResponse.getRefer();
                        if (mainDataList != null && !mainDataList.isEmpty()) {
                            getView().onReferListSuccess(mainDataList);
                        } else {
                            // A null list and an empty one both end here, with this fixed text and
                            // no toast.
                            getView().onReferListError("No data found");
                        }
                    } else {
                        handleError(response);
                    }
                } else {
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<UserRefer> call, Throwable t) {
                // The dialog is hidden regardless of isProcess, before the failure is sorted.
                Utils.hideProgressDialog();
                handleFailure(context, t);
            }

            // Called for non-2xx responses and for 2xx ones whose status is not SUCCESS. In both
            // cases "An error occurred" stands in when the JSON has no "message".
            private void handleError(Response<UserRefer> response) {
                try {
                    String error = Utils.errorText(response);
                    JSONObject jObjError = new JSONObject(error);
                    String msg = jObjError.optString("message", "An error occurred");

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

            // The context parameter hides the outer one, but the caller passes that same Activity.
            // headers and isProcess come from getrefere's own arguments, so a retry repeats the
            // original request.
            private void handleFailure(Activity context, Throwable t) {
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    retryCount++;
                    // Trace from 0: timeouts take the count to 1 and 2, each with a resend, and
                    // the third stops at 3 with the unable-to-connect message.
                    if (retryCount < 3) {
                        getView().onErrorToast(context.getString(R.string.msg_internet_seems_slow));
                        getrefere(context, headers, isProcess);
                    } else {
                        getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                    }
                } else if (t instanceof NetworkErrorException || t instanceof SocketException) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));
                    // A fixed 3 means a later timeout gets no retry until some response resets the
                    // count to 0.
                    retryCount = 3;
                } else {
                    getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    retryCount = 3;
                }
            }
        });
    }
}
