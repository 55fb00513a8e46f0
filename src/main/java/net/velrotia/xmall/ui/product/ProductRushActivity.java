/*
 * Requests a list of product rush groups from a REST endpoint and shows each group as a tab and
 * page, or a "no rush" message when the list is empty. onCreate binds the views and creates the
 * adapter in initUI, then starts the request in initData. The request callback switches between
 * the loading overlay and the content. On a successful response it passes the data to update,
 * which refills the adapter and attaches it to the ViewPager and TabLayout. The view fields and
 * the adapter are shared between these steps, so initUI must run before any callback fires.
 */
package net.velrotia.xmall.ui.product;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.ProductRushFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.ProductRush;
import net.velrotia.xmall.vo.ProductRushListVO;

public class ProductRushActivity extends BaseActivity {

    private final static String TAG = ProductRushActivity.class.getSimpleName();

    private TabLayout rushTab;
    private ViewPager viewpager;
    private Adapter adapter;
    private RelativeLayout acLoding;
    private TextView tvNoRush;  //无抢购活动时显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_rush);

        initBackBtn();
        // initUI must come before initData because the request callbacks dereference rushTab,
        // viewpager, acLoding and the adapter.
        initUI();
        initData();
    }

    private void initUI() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new Adapter(getSupportFragmentManager());
        rushTab = (TabLayout) findViewById(R.id.rushTab);
        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        tvNoRush = (TextView) findViewById(R.id.tv_no_rush);
    }

    private void initData() {
        // Both request parameters are sent as fixed string values.
        Map<String, Object> parameters = new HashMap<>();
        //所属大区ID
        parameters.put("pickingCenterId","1");
        parameters.put("limit" , "10");

        new RestRequest.Builder<ProductRushListVO>()
                .url("https://api.example/api/lightingDeal/getLightingInfoListByGroup.jhtml")
                .method(2)
                .params(parameters)
                .clazz(ProductRushListVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<ProductRushListVO>() {

                    @Override
                    public void onStart() {
                        // The tabs and pager stay hidden after a failure or an unsuccessful
                        // response, because only update makes them visible again.
                        rushTab.setVisibility(View.GONE);
                        viewpager.setVisibility(View.GONE);
                        acLoding.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ProductRushListVO productRushListVO) {
                        // When isSuccess is false, only the server message is toasted and update
                        // is skipped, so neither the pages nor tvNoRush are shown.
                        if (productRushListVO.isSuccess()) {
                            update(productRushListVO.getData());
                        } else {
                            Toast.makeText(ProductRushActivity.this, productRushListVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(ProductRushActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... params) {
                        // This hides the loading overlay when the request finishes.
                        acLoding.setVisibility(View.GONE);
                    }
                });
    }

    private void update(ProductRushListVO.ProductRushOutData data) {
        List<ProductRush.ProductRushData> lightingInfoList = data.getLightingInfoList();
        // The adapter is emptied first so that a repeated update replaces the previous pages
        // instead of appending to them.
        adapter.clear();

        if (lightingInfoList == null || lightingInfoList.size() == 0) {
            tvNoRush.setVisibility(View.VISIBLE);
            rushTab.setVisibility(View.GONE);
            viewpager.setVisibility(View.GONE);
        } else {
            // Setting the offscreen limit to the list size keeps every page alive; with 5 groups
            // the limit is 5, so no fragment is destroyed while swiping.
            viewpager.setOffscreenPageLimit(lightingInfoList.size());   //先缓存所有的fragment
            for (int i = 0; i < lightingInfoList.size(); i++) {
                ProductRush.ProductRushData productRush = lightingInfoList.get(i);
                // Each tab title has two lines: the group name first, then the status name.
                String title = productRush.getGroupName() + "\n" + productRush.getStatusName();
                adapter.addFragment(ProductRushFragment.newInstance(productRush), title);
            }

            tvNoRush.setVisibility(View.GONE);
            rushTab.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.VISIBLE);
        }

        // The adapter is attached in both branches; with an empty list getCount returns 0 and no
        // pages appear.
        viewpager.setAdapter(adapter);
        rushTab.setupWithViewPager(viewpager);
        
		//当场次数量超过3个，就使滚动模式
		if (lightingInfoList != null && lightingInfoList.size() > 3) {
			rushTab.setTabMode(TabLayout.MODE_SCROLLABLE);
		} else {
			rushTab.setTabMode(TabLayout.MODE_FIXED);
		}
    }

    /**
     * Pages and titles are kept in two parallel lists indexed by page position, which addFragment
     * and clear keep the same length.
     */
    public static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        public void clear() {
            mFragments.clear();
            mFragmentTitles.clear();
        }

        /**
         * The title at position is replaced and the pager is told to refresh, and position must
         * already exist or remove throws IndexOutOfBoundsException.
         */
        public void editTitle(String title, int position) {
            mFragmentTitles.remove(position);
            mFragmentTitles.add(position, title);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // This returns the stored fragment instance rather than creating a new one, so getItem
            // depends on addFragment having been called for that position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }
}
