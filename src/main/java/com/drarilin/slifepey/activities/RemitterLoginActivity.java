/*
 * Runs the launch screen. The login button sends the typed mobile number as JSON to the presenter.
 * On success, the returned token is stored in the login preferences, where Utils.getHeaders reads
 * it for every later request. The recharge and refer buttons start their screens directly.
 */
package com.drarilin.slifepey.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apipresenter.RemitterLoginPresenter;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IRemitterLoginView;
import com.drarilin.slifepey.models.BaseResponse;
import com.drarilin.slifepey.utils.Utils;

/**
 * The start: logs the remitter in and opens the other screens.
 */
public class RemitterLoginActivity extends Activity implements IRemitterLoginView {

    private final RemitterLoginPresenter presenter = new RemitterLoginPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remitter_login);
        presenter.attachView(this);
        EditText etMobile = findViewById(R.id.et_mobile);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // An empty or blank field shows the enter-mobile toast and returns null, so nothing is
            // sent.
            String mobile = Utils.getRequired(etMobile, R.string.msg_enter_mobile);
            if (mobile != null) {
                presenter.getRemitterLogin(this, Utils.getHeaders(this), Utils.jsonBody("mobile", mobile), true);
            }
        });
        // Only the target screen is started; this screen stays underneath it.
        findViewById(R.id.btn_recharge).setOnClickListener(v -> startActivity(new Intent(this, PrepaidRechargeActivity.class)));
        findViewById(R.id.btn_refer).setOnClickListener(v -> startActivity(new Intent(this, ReferAndEarnActivity.class)));
    }

    @Override
    public void onRemitterLoginSuccess(BaseResponse response) {
        // Replaces any earlier token. apply() updates the in-memory preferences at once, so the
        // next getHeaders call already sees the new token, even before the write to disk finishes.
        Utils.getLogin(this).edit().putString(Utils.KEY_TOKEN, response.getData().getToken()).apply();
        new CustomToastNotification(this, response.getMessage());
    }

    @Override
    public void onErrorToast(String message) {
        new CustomToastNotification(this, message);
    }
}
