package net.velrotia.xmall.ui.owner;

import android.os.Bundle;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * Shown instead of a shop tool (extra type: rob, owner, order or photo) while the garage has no
 * service shop.
 */
public class NoShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_shop);
        initBackBtn();
        String type = getIntent().getStringExtra("type");
        String title;
        if ("rob".equals(type)) {
            title = "抢单";
        } else if ("order".equals(type)) {
            title = "服务订单";
        } else if ("photo".equals(type)) {
            title = "相册设置";
        } else {
            title = "车主服务";
        }
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
