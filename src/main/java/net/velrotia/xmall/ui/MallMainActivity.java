package net.velrotia.xmall.ui;

import android.os.Bundle;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.AllCategoryMainFragment;

/**
 * The mall (home tile 商城): the category browser with its search box and message button.
 */
public class MallMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mallContainer, AllCategoryMainFragment.newInstance())
                    .commit();
        }
    }
}
