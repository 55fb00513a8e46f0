/*
 * Shows inquiry quotations in three swipeable tabs, each a fragment created with a status key
 * ("quoted", "ordered", "canceled") and linked to a TabLayout. The activity registers on the Otto
 * bus in onCreate and unregisters in onDestroy. While registered, a quotation event shows or hides
 * the title button and rewrites the first tab's title with a count, and a garage-chain selection
 * event stores the chosen chain id. The title button opens GarageChainActivity and passes that id
 * along when one is set.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.InquiryQuotationListFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.GarageChainSelectEvent;
import net.velrotia.xmall.otto.event.InquiryQuotationEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;

public class InquiryQuotationListActivity extends BaseActivity {
    private TabLayout quotationListTab;
    private ProductRushActivity.Adapter adapter;
    private ViewPager viewpager;
    private TextView tvTitleBtn;
    /**
     * Stays empty until an event supplies an id; the title button adds it as an extra only when it
     * is non-empty.
     */
    public String chainId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_quotation_list);

        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Reuses the adapter nested in ProductRushActivity, which takes fragments with titles
        // through addFragment and renames a tab by index through editTitle.
        adapter = new ProductRushActivity.Adapter(getSupportFragmentManager());
        quotationListTab = (TabLayout) findViewById(R.id.quotationListTab);

        adapter.addFragment(InquiryQuotationListFragment.newInstance("quoted"), "未购买");
        adapter.addFragment(InquiryQuotationListFragment.newInstance("ordered"), "已购买");
        adapter.addFragment(InquiryQuotationListFragment.newInstance("canceled"), "已作废");
        viewpager.setAdapter(adapter);
        quotationListTab.setupWithViewPager(viewpager);
        // Fixed mode shows all three tabs at once instead of letting them scroll.
        quotationListTab.setTabMode(TabLayout.MODE_FIXED);
        tvTitleBtn= (TextView) findViewById(R.id.tv_title_btn);
        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InquiryQuotationListActivity.this,GarageChainActivity.class);
                if (!TextUtils.isEmpty(chainId)){
                    intent.putExtra("chainId",chainId);
                }
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onInquiryQuotation(InquiryQuotationEvent event) {
        if (event != null) {
            if (event.isCanSelectChain) {
                tvTitleBtn.setVisibility(View.VISIBLE);
            } else {
                tvTitleBtn.setVisibility(View.GONE);
            }
        }
        chainId=event.chainId;
        // Only tab 0 is renamed, with event.num placed inside the title; for example, a num of 5
        // puts 5 between the brackets.
        adapter.editTitle("未购买（"+event.num+"单）", 0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
    @Subscribe
    public void onInquiryListHead(GarageChainSelectEvent event) {
        // The id arrives as a value and is stored as text, so an id of 12 becomes "12".
        chainId=String.valueOf(event.chainId);
    }
}
