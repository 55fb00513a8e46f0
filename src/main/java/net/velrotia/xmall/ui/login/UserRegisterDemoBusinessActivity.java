/*
 * Fills the layout shared by the registration sample screens with the business licence title, its
 * sample picture and the shooting tip.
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
public class UserRegisterDemoBusinessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The door and ID card sample screens use this same layout; only the title, the picture
        // and the tip set below differ.
        setContentView(R.layout.activity_user_register_demo);
        initBackBtn();
        ((TextView) findViewById(R.id.title)).setText("营业执照示例");
        ((ImageView) findViewById(R.id.demoImg)).setImageResource(R.drawable.pic_yingyezhizhao);
        ((TextView) findViewById(R.id.demoTipText)).setText("请拍摄营业执照正本，四角完整，文字清晰可见");
    }
}
