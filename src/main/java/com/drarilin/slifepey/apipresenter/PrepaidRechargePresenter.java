/*
 * Sends three asynchronous API requests and reports their results to the attached view:
 * getOperator with headers only, and fetchoperator and doRecharge, which also post a request body.
 * Each method can show a progress dialog, then enqueues its call on the 30-second API client. On a
 * 200 response the callback passes the body to the matching view success method; on any other
 * response it parses the error body as JSON, shows its message and may log the account out.
 * Transport failures are sorted into timeout, network and other cases. The static retryCount is
 * shared by all three methods and decides whether a timed-out operator call is sent again.
 */
package com.drarilin.slifepey.apipresenter;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apis.AppController;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IPrepaidRechargeView;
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

public class PrepaidRechargePresenter extends BasePresenter<IPrepaidRechargeView> {

    /**
     * This counter is shared by every request in this class and, being static, by every instance.
     * Any HTTP response resets it to 0. A timeout adds 1 and, but for a recharge, retries while it
     * stays below 3, so from 0 a request goes out at most three times (counts 1 and 2 retry). Network
     * and other failures set it to 3, so a later timeout does not retry until some response resets
     * it.
     */
    public static int retryCount = 0;

    /**
     * Loads the operator list using only the headers. When isprocess is true, a progress dialog is
     * shown while the call is pending and hidden when the response arrives.
     */
    public void getoperator(final Activity context, HashMap<String, String> headers, final boolean isprocess) {

        if (isprocess) {
            Utils.showProgressDialog(context, "");
        }

        // enqueue returns at once, and the callbacks below run later on Retrofit's callback
        // executor, which on Android is the main thread by default.
        AppController.getInstance().getApiInterfaceTimeOut30Sec().getOperator(headers).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (isprocess) {
                    Utils.hideProgressDialog();
                }
                // The counter is reset before branching, so any answer from the server, even an
                // error status, gives later timeouts a fresh three tries.
                retryCount = 0;
                // isSuccessful accepts every 2xx code, so this also requires exactly 200; a 201 or
                // 204 goes to the error branch below.
                if (response.isSuccessful() && response.code() == 200) {
                    getView().onGetOperatorSuccess(response.body());
                } else {
                    String error = null;
                    try {
                        // The error body must be a JSON object, else the view gets the generic
                        // failure.
                        error = Utils.errorText(response);
                        JSONObject jObjError = new JSONObject(error);

                        String msg = "";
                        if (jObjError.has("message")) {
                            msg = jObjError.getString("message");
                        }
                        // Any "active" key logs the user out, whatever its value, but only true
                        // also shows the message. With "active":true and a message, the message is
                        // toasted here and again just below, so it appears twice.
                        if (jObjError.has("active")) {
                            if (jObjError.getBoolean("active")) {
                                new CustomToastNotification(context, msg);
                            }
                            Utils.userLogoutDeleteAccount(context);
                        }
                        if (jObjError.has("message")) {
                            new CustomToastNotification(context, msg);
                        }
                        // getBoolean throws on anything other than a boolean or "true"/"false"
                        // text. The catch then stops handling, skipping this logout, and shows the
                        // generic failure.
                        if (jObjError.has("error")) {
                            if (jObjError.getBoolean("error")) {
                                // With "error":true the message is shown once more and the account
                                // is logged out; the message is empty if the body had no "message"
                                // key. With false, only the earlier toasts remain.
                                new CustomToastNotification(context, msg);
                                Utils.userLogoutDeleteAccount(context);
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // This runs when the error text can't be read, is not a JSON object, or a
                        // getBoolean fails. Steps already done before the throw, such as a logout,
                        // are not undone.
                        getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    }

                }


            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // This is called whether or not isprocess was set, so the dialog is hidden even
                // when this call never showed it.
                Utils.hideProgressDialog();
                try {
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Trace from retryCount 0: the first timeout makes it 1 and retries, the second
                // makes it 2 and retries, and the third makes it 3 and stops with the
                // unable-to-connect message. The retry reuses the same headers and isprocess, so
                // it shows the dialog again when isprocess is true.
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    retryCount++;
                    if (retryCount < 3) {
                        getView().onErrorToast(context.getString(R.string.msg_internet_seems_slow));
                        getoperator(context, headers, isprocess);
                    } else {
                        getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                        Utils.hideProgressDialog();
                    }
                } else if ((t instanceof NetworkErrorException) || (t instanceof SocketException)) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));

                    retryCount = 3;
                    Utils.hideProgressDialog();
                } else {
                    // Every other throwable ends here with the generic message, including a body
                    // Retrofit could not convert.
                    getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));

                    retryCount = 3;
                    Utils.hideProgressDialog();
                }

            }
        });

    }


    /**
     * Follows the same flow as getoperator but posts requestBody. The dialog is hidden inside each
     * response branch, after the counter reset.
     */
    public void fetchoperator(final Activity context, HashMap<String, String> headers, RequestBody requestBody, final boolean isprocess) {

        if (isprocess) {
            Utils.showProgressDialog(context, "");
        }

        AppController.getInstance().getApiInterfaceTimeOut30Sec().fetchoperator(headers, requestBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                retryCount = 0;
                if (response.isSuccessful() && response.code() == 200) {
                    if (isprocess) {
                        Utils.hideProgressDialog();
                    }
                    // The body may be null even on a 200; it is passed to the view unchecked.
                    getView().onFetchOperatorSuccess(response.body());
                } else {
                    if (isprocess) {
                        Utils.hideProgressDialog();
                    }
                    String error = null;
                    try {
                        error = Utils.errorText(response);
                        JSONObject jObjError = new JSONObject(error);

                        String msg = "";
                        if (jObjError.has("message")) {
                            msg = jObjError.getString("message");
                        }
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
                            if (jObjError.getBoolean("error")) {
                                new CustomToastNotification(context, msg);
                                Utils.userLogoutDeleteAccount(context);
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                try {
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    retryCount++;
                    if (retryCount < 3) {
                        getView().onErrorToast(context.getString(R.string.msg_internet_seems_slow));
                        // The same RequestBody and headers objects are sent again, so the retry
                        // repeats the original request.
                        fetchoperator(context, headers, requestBody, isprocess);
                    } else {
                        // Reached on the third consecutive timeout, or earlier if a doRecharge
                        // timeout or a network failure has already raised the shared counter.
                        getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                        Utils.hideProgressDialog();
                    }
                } else if ((t instanceof NetworkErrorException) || (t instanceof SocketException)) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));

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

    /**
     * Submits the recharge. Error rules match getoperator. A timeout is not retried, as the server
     * may already have made the recharge.
     */
    public void doRecharge(final Activity context, HashMap<String, String> headers, RequestBody requestBody, final boolean isprocess) {

        // Shows the dialog when isprocess is true. Both response branches hide it again only under
        // that same condition.
        if (isprocess) {
            Utils.showProgressDialog(context, "");
        }

        AppController.getInstance().getApiInterfaceTimeOut30Sec().doRecharge(headers, requestBody).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // The counter is reset here too, so a recharge response also restores the retries
                // of the two operator calls that share it.
                retryCount = 0;
                if (response.isSuccessful() && response.code() == 200) {
                    if (isprocess) {
                        Utils.hideProgressDialog();
                    }
                    // Only a 200 reaches this success callback; every other code is handled as an
                    // error body, just as in getoperator.
                    getView().onDoRechargeSuccess(response.body());
                } else {
                    if (isprocess) {
                        Utils.hideProgressDialog();
                    }
                    String error = null;
                    try {
                        error = Utils.errorText(response);
                        JSONObject jObjError = new JSONObject(error);

                        String msg = "";
                        if (jObjError.has("message")) {
                            msg = jObjError.getString("message");
                        }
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
                            if (jObjError.getBoolean("error")) {
                                new CustomToastNotification(context, msg);
                                Utils.userLogoutDeleteAccount(context);
                            }
                        }

                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        getView().onErrorToast(context.getString(R.string.msg_something_went_wrong));
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // This is the only place the dialog is hidden on a recharge timeout, because that
                // branch has no later hide.
                Utils.hideProgressDialog();
                try {
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (t instanceof TimeoutException || t instanceof SocketTimeoutException) {
                    // The count still grows, so a recharge timeout uses up one of the tries left
                    // for a later getoperator or fetchoperator timeout, until some response resets
                    // it.
                    retryCount++;
                    // Not sent again: the server may already have made the recharge.
                    getView().onErrorToast(context.getString(R.string.msg_unable_connect_server));
                } else if ((t instanceof NetworkErrorException) || (t instanceof SocketException)) {
                    getView().onErrorToast(context.getString(R.string.msg_check_internet_connection));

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
