/*
 * Shows a red-envelope reward screen. The "type" extra ("order" or "inquiry") and the "follow"
 * flag choose one of four layouts, and the "amount" extra is shown in bold. When the user is not
 * following, a button copies a name to the clipboard and tries to open WeChat's launcher screen.
 * The close icon and the back key both return RESULT_OK and finish with no exit animation.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

public class MyRedEnvelopesActivity extends BaseActivity {

    @Bind(R.id.tv_close)
    ImageView tvClose;

    boolean isFollow;

    double amount;

    @Bind(R.id.priceText)
    TextView priceText;
    @Bind(R.id.priceShowText)
    TextView priceShowText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");

        isFollow = getIntent().getBooleanExtra("follow", false);

        // Defaults to 0 when the extra is missing.
        amount = getIntent().getDoubleExtra("amount", 0L);

        if (TextUtils.equals(type, "order")) {
            if (isFollow) {
                setContentView(R.layout.activity_my_red_envelopes_order_follow);
            } else {
                setContentView(R.layout.activity_my_red_envelopes_order);
            }
        } else if (TextUtils.equals(type, "inquiry")) {
            if (isFollow) {
                setContentView(R.layout.activity_my_red_envelopes_inquiry_follow);
            } else {
                setContentView(R.layout.activity_my_red_envelopes_inquiry);
            }
        }
        // Views are bound only after setContentView has picked a layout, because the bound ids
        // come from that layout.
        ButterKnife.bind(this);
        fullScreen(this);
        initUI();

    }

    /**
     * Looked up and wired only when isFollow is false.
     */
    ImageView followBtn;

    private void initUI() {

        //设置金额字段
        priceText.setText(String.valueOf(amount));
        // Fake bold makes the Paint draw the amount and its label in bold.
        priceText.getPaint().setFakeBoldText(true);
        priceShowText.getPaint().setFakeBoldText(true);
        //判断是否关注微信
        if (isFollow == false) {
            followBtn = (ImageView) findViewById(R.id.followBtn);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    clipboard.setText("示例商城");
                    showToast("\"示例商城\"已复制，请在微信关注并绑定汽修站");
                    try {
                        Intent intent = new Intent();
                        // Targets WeChat's launcher activity explicitly; if that app is not
                        // installed, startActivity throws ActivityNotFoundException, which the
                        // catch turns into a toast.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);

                    } catch (Exception e) {
                        showToast("微信未安装");

                    }


                }
            });
        }


        //设置关闭
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity so the caller still receives RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return false;
    }

    /**
     * The result intent carries no data; overridePendingTransition(0, 0) after finish turns off
     * the closing animation.
     */
    private void finishActivity() {
        Intent itent = new Intent();
        setResult(Activity.RESULT_OK, itent);
        finish();
        overridePendingTransition(0, 0);
    }
}
