/*
 * Runs the prepaid recharge screen. On creation it asks the presenter for the operator list and
 * fills the spinner with it. The fetch button sends the typed mobile number for an operator
 * lookup, and the answer selects the matching spinner entry. The recharge button sends the mobile
 * number, the selected operator's code and the amount. The presenter answers through the
 * IPrepaidRechargeView callbacks. The operator list is kept in a field so that a later lookup can
 * find its position, and every request carries the headers Utils.getHeaders builds from the stored
 * token.
 */
package com.drarilin.slifepey.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apipresenter.PrepaidRechargePresenter;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IPrepaidRechargeView;
import com.drarilin.slifepey.models.BaseResponse;
import com.drarilin.slifepey.utils.Utils;

import java.util.List;

/**
 * Prepaid recharge: operator list, operator lookup by mobile, recharge.
 */
public class PrepaidRechargeActivity extends Activity implements IPrepaidRechargeView {

    private final PrepaidRechargePresenter presenter = new PrepaidRechargePresenter();
    private Spinner spOperator;
    private TextView tvMessage;
    private List<BaseResponse.Operator> operators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid_recharge);
        // The screen is attached as the presenter's view before any presenter call, including the
        // list request at the end of onCreate.
        presenter.attachView(this);
        spOperator = findViewById(R.id.sp_operator);
        tvMessage = findViewById(R.id.tv_message);
        EditText etMobile = findViewById(R.id.et_mobile);
        EditText etAmount = findViewById(R.id.et_amount);
        findViewById(R.id.btn_fetch).setOnClickListener(v -> {
            String mobile = Utils.getRequired(etMobile, R.string.msg_enter_mobile);
            if (mobile != null) {
                presenter.fetchoperator(this, Utils.getHeaders(this), Utils.jsonBody("mobile", mobile), true);
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(v -> {
            String mobile = Utils.getRequired(etMobile, R.string.msg_enter_mobile);
            // The amount is read only when a mobile number was given, so only one empty-field
            // toast shows at a time: with both fields empty, only the mobile message appears.
            String amount = mobile == null ? null : Utils.getRequired(etAmount, R.string.msg_enter_amount);
            if (amount != null) {
                BaseResponse.Operator operator = (BaseResponse.Operator) spOperator.getSelectedItem();
                // With no selected item (for example, when the list has not arrived or came back
                // empty), an empty operator code is sent; otherwise the spinner's current entry is
                // used, which is position 0 until the user or a lookup changes it.
                presenter.doRecharge(this, Utils.getHeaders(this), Utils.jsonBody("mobile", mobile,
                        "operator", operator == null ? "" : operator.getCode(), "amount", amount), true);
            }
        });
        // The list is requested last, once the fields and click listeners are set up.
        presenter.getoperator(this, Utils.getHeaders(this), true);
    }

    @Override
    public void onGetOperatorSuccess(BaseResponse response) {
        // Kept for onFetchOperatorSuccess; the spinner shows each Operator through its toString,
        // which is the operator's name.
        operators = response.getData().getOperators();
        spOperator.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, operators));
    }

    @Override
    public void onFetchOperatorSuccess(BaseResponse response) {
        String code = response.getData().getOperator().getCode();
        // Matches by code, not by position. With the list [NT, ET] and a lookup answer of ET,
        // position 1 is selected. While the list is still null, nothing is selected.
        for (int i = 0; operators != null && i < operators.size(); i++) {
            if (operators.get(i).getCode().equals(code)) {
                spOperator.setSelection(i);
            }
        }
    }

    @Override
    public void onDoRechargeSuccess(BaseResponse response) {
        // A successful recharge shows the server's message in the screen rather than as a toast.
        tvMessage.setText(response.getMessage());
    }

    @Override
    public void onErrorToast(String message) {
        // Every error from the presenter is shown as a long toast.
        new CustomToastNotification(this, message);
    }
}
