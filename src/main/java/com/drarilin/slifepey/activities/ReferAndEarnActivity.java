/*
 * Shows the logged-in remitter's referral code. onCreate attaches the screen to the presenter and
 * asks for the code with the stored token's headers. The presenter hands the code to
 * onReferCodeSuccess, and the list button opens ReferListActivity.
 */
package com.drarilin.slifepey.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apipresenter.ReferAndEarnPresenter;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IReferAndEarnView;
import com.drarilin.slifepey.utils.Utils;

/**
 * Shows the remitter's referral code and opens the referral list.
 */
public class ReferAndEarnActivity extends Activity implements IReferAndEarnView {

    private final ReferAndEarnPresenter presenter = new ReferAndEarnPresenter();
    private TextView tvReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        presenter.attachView(this);
        tvReferCode = findViewById(R.id.tv_refer_code);
        // No request is made for this click; ReferListActivity loads its own list when it starts.
        findViewById(R.id.btn_refer_list).setOnClickListener(v -> startActivity(new Intent(this, ReferListActivity.class)));
        presenter.getrefercode(this, Utils.getHeaders(this), true);
    }

    @Override
    public void onReferCodeSuccess(String referCode) {
        // Overwrites whatever the text view held before the answer arrived.
        tvReferCode.setText(referCode);
    }

    @Override
    public void onErrorToast(String message) {
        new CustomToastNotification(this, message);
    }
}
