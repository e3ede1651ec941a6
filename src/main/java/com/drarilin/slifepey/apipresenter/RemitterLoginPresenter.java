/*
 * Sends the remitter login request body and reports the outcome to the view. A 200 goes to
 * onRemitterLoginSuccess. Any other response has its error body parsed as JSON: the "message" is
 * toasted, and the account is logged out for an "active" key of any value or for an "error" value
 * of true. Timeouts resend the same request while the static retryCount, reset by any response,
 * stays under 3. Network and other failures set the counter to 3.
 */
package com.drarilin.slifepey.apipresenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apis.AppController;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IRemitterLoginView;
import com.drarilin.slifepey.models.BaseResponse;
import com.drarilin.slifepey.utils.Utils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemitterLoginPresenter extends BasePresenter<IRemitterLoginView> {

    /**
     * This counter belongs to this class only and is shared by every instance and every login
     * attempt.
     */
    public static int retryCount = 0;

    public void getRemitterLogin(final Activity context, HashMap<String, String> headers, RequestBody requestBody, final boolean isprocess) {

        if (isprocess) {
            Utils.showProgressDialog(context, "");
        }

        AppController.getInstance().getApiInterfaceTimeOut30Sec().getremitterLogin(headers, requestBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isprocess) {
                    Utils.hideProgressDialog();
                }
                retryCount = 0;
                // A 2xx code other than 200 falls into the error branch.
                if (response.isSuccessful() && response.code() == 200) {
                    getView().onRemitterLoginSuccess(response.body());
                } else {
                    String error = null;
                    try {
                        error = Utils.errorText(response);
                        JSONObject jObjError = new JSONObject(error);

                        String msg = "";
                        if (jObjError.has("message")) {
                            msg = jObjError.getString("message");
                        }
                        // The presence of "active" is enough for a logout, and true adds a toast.
                        // Together with the "message" toast below, the message can appear twice.
                        if (jObjError.has("active")) {
                            if (jObjError.getBoolean("active")) {
                                new CustomToastNotification(context, msg);
                            }
                            Utils.userLogoutDeleteAccount(context);
                        }
                        if (jObjError.has("message")) {
                            new CustomToastNotification(context, msg);
                        }
                        if (jObjError.has("error")) {
                            // getBoolean throws on values that are not booleans or "true"/"false"
                            // text. The catch then ends handling, with no logout from this key, and
                            // shows the generic failure.
                            if (jObjError.getBoolean("error")) {
                                new CustomToastNotification(context, msg);
                                Utils.userLogoutDeleteAccount(context);
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // Also reached after a partial run: a logout done before a failing
                        // getBoolean is not undone.
                        getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Runs even when isprocess is false; the retry below shows the dialog again only
                // if isprocess is true.
                Utils.hideProgressDialog();
                try {
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // From 0: timeouts take the count to 1 and 2, each with a resend of the same
                // headers and body, and at 3 the unable-to-connect message ends the attempts.
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    retryCount++;
                    if (retryCount < 3) {
                        getView().onErrorToast(context.getString(R.string.msg_internet_seems_slow));
                        getRemitterLogin(context, headers, requestBody, isprocess);
                    } else {
                        getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                        Utils.hideProgressDialog();
                    }
                } else if ((t instanceof NetworkErrorException) || (t instanceof SocketException)) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));
                    // A fixed 3 blocks retries on a later timeout until some login response resets
                    // the count.
                    retryCount = 3;
                    Utils.hideProgressDialog();
                } else {
                    getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    retryCount = 3;
                    Utils.hideProgressDialog();
                }
            }
        });
    }
}
