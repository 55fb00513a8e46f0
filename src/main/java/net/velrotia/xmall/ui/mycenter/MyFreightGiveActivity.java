/*
 * Lets the signed-in user transfer part of their freight balance to another garage, found by its
 * mobile number. On create, loadInfo fetches the member record, which holds the current balance.
 * Tapping save runs a chain: the input is checked, the amount is compared with the balance, and
 * loadMobile looks up the target garage and stores it in dataBean. showTip then checks that garage
 * and opens a confirmation dialog, whose positive button calls submitData to post the transfer.
 * All three requests share one progress dialog, shown in each onStart and dismissed in each
 * onFinish.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MemberVO;
import net.velrotia.xmall.vo.MyFreightGiveGarageVO;

public class MyFreightGiveActivity extends BaseActivity {
    private static final String TAG = MyFreightGiveActivity.class.getSimpleName();
    /**
     * One progress dialog shared by the member, lookup and transfer requests.
     */
    private ProgressDialog dialog;

    private Long userId;
    private Long garageId;
    /**
     * Stays 0.0 until loadInfo succeeds, so until then the check in the click handler rejects any
     * positive amount as exceeding the balance.
     */
    private double freightBalance;

    private EditText giveMobileText;
    private EditText giveMoneyText;
    private EditText freightBalanceText;
    private Button saveBtn;
    private String freightBalanceStr;

    /**
     * Garage returned by the latest successful lookup, or null before any; submitData reads the
     * destination garage id from it.
     */
    private MyFreightGiveGarageVO.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_freight_give);
        initBackBtn();
        initUI();
        loadInfo();
    }

    private void initUI() {
        userId = PreferenceUtil.getInstance(this).getUserId();
        // The user's own garage id from preferences, 0 if none is stored; showTip compares it with
        // the target to block a transfer to oneself.
        garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 0L);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        giveMobileText = (EditText) findViewById(R.id.giveMobileText);
        giveMoneyText = (EditText) findViewById(R.id.giveMoneyText);
        freightBalanceText = (EditText) findViewById(R.id.freightBalanceText);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new MyFreightGiveOnClickListener());
    }

    /**
     * Returns false and shows a toast at the first bad field: the mobile must be exactly 11
     * characters (only length is checked, not digits), and the amount must be non-empty and parse
     * as a double, e.g. "12.5" passes and "abc" fails.
     */
    private boolean checkCanSubmit() {
        if (TextUtils.isEmpty(giveMobileText.getText().toString()) || giveMobileText.getText().toString().length() != 11) {
            Toast.makeText(MyFreightGiveActivity.this, "请填写正确的转赠账号手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(giveMoneyText.getText().toString())) {
            Toast.makeText(MyFreightGiveActivity.this, "请填写正确的转赠金额", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Parsed only to validate; the value is discarded and the click handler parses the
            // text again.
            Double.parseDouble(giveMoneyText.getText().toString());
        } catch (Exception e) {
            Toast.makeText(MyFreightGiveActivity.this, "请填写正确的转赠金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful lookup and shows the confirmation dialog only when the looked-up
     * garage exists, matches the typed mobile and is not the user's own garage; otherwise it shows
     * a toast and stops.
     */
    private void showTip() {
        if(null == dataBean){
            Toast.makeText(MyFreightGiveActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares against the field as it reads now, so a lookup result for a mobile the user has
        // since changed is rejected.
        if(!dataBean.getGarageInfo().getMobile().equals(giveMobileText.getText().toString())){
            Toast.makeText(MyFreightGiveActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Long.equals compares values, so two separately boxed ids with the same number still
        // count as a match.
        if(garageId.equals(dataBean.getGarageInfo().getGarageId())){
            Toast.makeText(MyFreightGiveActivity.this, "不能转账给自己", Toast.LENGTH_SHORT).show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.layout_my_freight_give, null);
        TextView accountText = (TextView) view.findViewById(R.id.accountText);
        TextView nameText = (TextView) view.findViewById(R.id.nameText);
        TextView ownerText = (TextView) view.findViewById(R.id.ownerText);
        TextView moneyText = (TextView) view.findViewById(R.id.moneyText);
        TextView tipText = (TextView) view.findViewById(R.id.tipText);

        accountText.setText(dataBean.getGarageInfo().getMobile());
        nameText.setText(dataBean.getGarageInfo().getGarageName());
        ownerText.setText(dataBean.getGarageInfo().getLegalName());
        moneyText.setText(giveMoneyText.getText().toString());
        tipText.setText("请确认上述信息是否正确");

        // Only the positive button leads to submitData; each button dismisses the dialog first, so
        // cancelling leaves the form as it was.
        new MaterialDialog.Builder(this)
                .title("提示")
                .customView(view, true)
                .positiveText("确认转账")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        submitData();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Handles only saveBtn; clicks from any other view id fall through the switch and do nothing.
     */
    class MyFreightGiveOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.saveBtn:
                    boolean canSubmit = checkCanSubmit();
                    if (canSubmit) {
                        // Cannot throw here, because checkCanSubmit has just parsed the same text
                        // successfully.
                        double giveMoney = Double.parseDouble(giveMoneyText.getText().toString());
                        // The comparison is strict: with a balance of 50.0, an amount of 50 passes
                        // and an amount of 60 shows the insufficient-balance toast without
                        // starting a lookup.
                        if(giveMoney > freightBalance){
                            Toast.makeText(MyFreightGiveActivity.this, "运费余额不足", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //加载手机号
                        loadMobile(giveMobileText.getText().toString());
                    }
                    break;
            }
        }
    }

    /**
     * Posts the transfer with method(1) and reads the garage id from dataBean, so it relies on the
     * lookup having filled dataBean. It is called from the confirm button after showTip's checks.
     * On success it shows a toast and closes the screen; otherwise it shows the server message or
     * the error text.
     */
    public void submitData() {

        // The amount goes into the query string as the raw typed text, not the parsed double.
        String url = String.format("https://www.parts-mall.example/api/members/finance/freight/transfer.jhtml?userId=%1$s&destGarageId=%2$s&freight=%3$s",
                userId, dataBean.getGarageInfo().getGarageId(), giveMoneyText.getText().toString());

        final RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .url(url).method(1).clazz(BaseVO.class)
                .flag(TAG).setContext(MyFreightGiveActivity.this)
                .build();
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(MyFreightGiveActivity.this, "转账成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MyFreightGiveActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyFreightGiveActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Looks up the garage registered to the given mobile. On success it replaces dataBean and
     * calls showTip, which also handles a null result; a failure only shows a toast.
     */
    public void loadMobile(String mobile) {
        String url = String.format("https://www.parts-mall.example/api/member/queryGarageByMobile.jhtml?mobile=%1$s",
                mobile);
        final RestRequest restRequest = new RestRequest.Builder<MyFreightGiveGarageVO>()
                .url(url).method(1).clazz(MyFreightGiveGarageVO.class)
                .flag(TAG).setContext(MyFreightGiveActivity.this)
                .build();
        restRequest.request(new RestCallback<MyFreightGiveGarageVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MyFreightGiveGarageVO vo) {
                if (vo.isSuccess()) {
                    // Overwritten on every successful lookup, so showTip and submitData always see
                    // the most recent result.
                    dataBean = vo.getData();
                    showTip();
                } else {
                    Toast.makeText(MyFreightGiveActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyFreightGiveActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the user id and package name with method(2). On success it fills both the numeric
     * balance used by the click check and the text shown in freightBalanceText.
     */
    public void loadInfo() {
        // This local shadows the field but reads the same preference value that initUI stored.
        Long userId = PreferenceUtil.getInstance(this).getUserId();
        RestRequest restRequest = new RestRequest.Builder<MemberVO>()
                .url("https://www.parts-mall.example/api/members/myinfo.jhtml").method(2).params(
                        new MapBean(
                                "userId", userId,
                                "packName", getPackageName()
                        )
                ).clazz(MemberVO.class)
                .flag(TAG).setContext(MyFreightGiveActivity.this)
                .build();
        restRequest.request(new RestCallback<MemberVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MemberVO vo) {
                if (vo.isSuccess()) {
                    freightBalance = vo.getData().getFreightBalance();
                    freightBalanceStr = String.valueOf(vo.getData().getFreightBalance());
                    freightBalanceText.setText(freightBalanceStr);
                } else {
                    Toast.makeText(MyFreightGiveActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(MyFreightGiveActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Guarded by isShowing, so the dialog is closed once, whether the request
                // succeeded or failed.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

}
