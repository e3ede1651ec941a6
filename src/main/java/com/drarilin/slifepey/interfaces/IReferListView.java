/*
 * Lets the presenter report the referral list, a message for the screen, or a toast error.
 */
package com.drarilin.slifepey.interfaces;

import com.drarilin.slifepey.models.UserRefer;

import java.util.List;

public interface IReferListView {

    void onReferListSuccess(List<UserRefer.RfereData> referList);

    void onReferListError(String message);

    void onErrorToast(String message);
}
