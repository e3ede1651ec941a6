/*
 * Loads and shows the users the remitter referred. onCreate attaches the screen to the presenter
 * and requests the list with the stored token's headers. A list goes to onReferListSuccess, a
 * message meant for the screen goes to onReferListError, and other errors arrive as toasts.
 */
package com.drarilin.slifepey.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarilin.slifepey.R;
import com.drarilin.slifepey.apipresenter.ReferListPresenter;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.drarilin.slifepey.interfaces.IReferListView;
import com.drarilin.slifepey.models.UserRefer;
import com.drarilin.slifepey.utils.Utils;

import java.util.List;

/**
 * Lists the users whom the remitter referred.
 */
public class ReferListActivity extends Activity implements IReferListView {

    private final ReferListPresenter presenter = new ReferListPresenter();
    private TextView tvMessage;
    private ListView lvRefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_list);
        presenter.attachView(this);
        tvMessage = findViewById(R.id.tv_message);
        lvRefer = findViewById(R.id.lv_refer);
        presenter.getrefere(this, Utils.getHeaders(this), true);
    }

    @Override
    public void onReferListSuccess(List<UserRefer.RfereData> referList) {
        // Each row is the entry's toString, which is its name and mobile joined by two spaces.
        lvRefer.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, referList));
    }

    @Override
    public void onReferListError(String message) {
        // ReferTest expects an empty list to end here with "No data found", shown in place of
        // rows.
        tvMessage.setText(message);
    }

    @Override
    public void onErrorToast(String message) {
        new CustomToastNotification(this, message);
    }
}
