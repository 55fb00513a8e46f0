/*
 * Fills the layout shared by the registration sample screens with the storefront group photo
 * title, a picture and the tip to stand in front of the full shop sign.
 */
package net.velrotia.xmall.ui.login;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * A sample of the photo that registration asks for.
 */
public class UserRegisterDemoDoorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the other sample screens; only the three views set below differ.
        setContentView(R.layout.activity_user_register_demo);
        initBackBtn();
        ((TextView) findViewById(R.id.title)).setText("门头合影示例");
        ((ImageView) findViewById(R.id.demoImg)).setImageResource(R.drawable.global_default_img);
        ((TextView) findViewById(R.id.demoTipText)).setText("请站在门店门头前合影，门头招牌完整清晰可见");
    }
}
