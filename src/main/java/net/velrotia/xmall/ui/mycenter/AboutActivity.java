/*
 * Shows the about screen and puts the version name that VersionUtil returns for this context after
 * a 版本 label.
 */
package net.velrotia.xmall.ui.mycenter;

import android.os.Bundle;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.VersionUtil;

/**
 * About (关于我们): the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version text view comes from this layout, so it has to be set before that view is
        // looked up.
        setContentView(R.layout.activity_about);
        initBackBtn();
        ((TextView) findViewById(R.id.versionText)).setText("版本：" + VersionUtil.getVersionName(this));
    }
}
