/*
 * Hosts three FreightPayOrderFragment tabs in a ViewPager linked to a TabLayout, one tab per order
 * status. When a detail screen returns RESULT_OK for request code 1, the first two tabs reload
 * from page 1.
 */
package net.velrotia.xmall.ui.freight;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.LinkedHashMap;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PhotoFragmentAdapter;
import net.velrotia.xmall.ui.BaseNetActivity;

public class FreightPayOrderListActivity extends BaseNetActivity {

    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.contentContainer)
    LinearLayout contentContainer;
    /**
     * titles[i] pairs with status[i] by index. The titles also serve as fragmentMap keys, so they
     * must stay distinct.
     */
    String[] titles = {"待确认", "已确认", "已完成"};
    String[] status = {"created", "garageConfirmed", "completed"};
    /**
     * A LinkedHashMap keeps insertion order, so tab order follows the titles array.
     */
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_pay_order_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A limit equal to the tab count keeps all three fragments alive, so onRefresh can reach
        // each fragment's views even when it is off screen.
        viewpager.setOffscreenPageLimit(titles.length);
        for (int i = 0; i < titles.length; i++) {
            fragmentMap.put(titles[i], FreightPayOrderFragment.newInstance(status[i]));
        }
        PhotoFragmentAdapter adapter = new PhotoFragmentAdapter(getSupportFragmentManager(), fragmentMap);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first two status tabs are reloaded after a successful result; the third tab
        // keeps its current rows.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ((FreightPayOrderFragment)fragmentMap.get(titles[0])).onRefresh();
            ((FreightPayOrderFragment)fragmentMap.get(titles[1])).onRefresh();
        }
    }
}
