/*
 * Lets the recharge presenter report its three successful calls, or an error text, to the screen.
 */
package com.drarilin.slifepey.interfaces;

import com.drarilin.slifepey.models.BaseResponse;

public interface IPrepaidRechargeView {

    void onGetOperatorSuccess(BaseResponse response);

    void onFetchOperatorSuccess(BaseResponse response);

    void onDoRechargeSuccess(BaseResponse response);

    void onErrorToast(String message);
}
