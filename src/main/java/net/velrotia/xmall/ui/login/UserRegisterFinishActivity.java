package net.velrotia.xmall.ui.login;

import android.os.Bundle;
import android.view.View;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * The last step of registration: the details were sent and wait for review. Its button goes back
 * to the sign-in screen that the registration started from.
 */
public class UserRegisterFinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_finish);
        initBackBtn();
        findViewById(R.id.finishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
