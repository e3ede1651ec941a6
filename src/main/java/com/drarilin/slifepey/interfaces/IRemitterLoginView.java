/*
 * Lets the presenter report the login answer or an error text.
 */
package com.drarilin.slifepey.interfaces;

import com.drarilin.slifepey.models.BaseResponse;

public interface IRemitterLoginView {

    void onRemitterLoginSuccess(BaseResponse response);

    void onErrorToast(String message);
}
