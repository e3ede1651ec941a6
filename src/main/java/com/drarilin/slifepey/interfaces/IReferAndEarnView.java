/*
 * Lets the presenter report the referral code or an error text.
 */
package com.drarilin.slifepey.interfaces;

public interface IReferAndEarnView {

    void onReferCodeSuccess(String referCode);

    void onErrorToast(String message);
}
