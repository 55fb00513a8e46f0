/*
 * Shows the waiting screen that opens after a payment reply with status "2". The continue button,
 * the back button and the hardware back key all go through onFinish, which closes the screen and
 * posts CashierBankPaySuccessEvent with value 2, distinct from the value 1 posted on direct
 * success.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CashierBankPaySuccessEvent;
import net.velrotia.xmall.ui.BaseActivity;

public class CashierBankPayWaitActivity extends BaseActivity {

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.continueBuyBtn)
    Button continueBuyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_bank_pay_wait);
        ButterKnife.bind(this);

        initUI();
    }
    private void initUI() {
        continueBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinish();
        }
        // The back key still reaches the superclass after onFinish, so the default back handling
        // also runs.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * finish only schedules the close, so the event posted afterwards still goes out from a live
     * activity.
     */
    private void onFinish() {
        finish();
        BusProvider.getInstance().post(new CashierBankPaySuccessEvent(2));
    }
}
