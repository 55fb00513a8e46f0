/*
 * Shows a static trends screen: it only sets its layout and wires up the back button.
 */
package net.velrotia.wenda;

import android.os.Bundle;

/**
 * 动态
 */
public class MineTrendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_trends);
        initBackBtn();
    }

}
