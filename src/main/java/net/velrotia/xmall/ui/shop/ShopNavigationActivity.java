/*
 * Shows shop navigation as tabs, one page per entry of a navigation list fetched from the server.
 * onCreate starts loadData and turns the title bar's right button into a search shortcut. On a
 * successful response, initialize builds one fragment per entry into fragmentMap and hands the map
 * to a PhotoFragmentAdapter backing the ViewPager, which the TabLayout then mirrors. The content
 * stays hidden behind the progress view until that success.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.PhotoFragmentAdapter;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.ShopNavRootVO;

public class ShopNavigationActivity extends BaseNetActivity {

    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Bind(R.id.progressContainer)
    ViewGroup progressContainer;
    @Bind(R.id.contentContainer)
    ViewGroup contentContainer;

    /**
     * Maps tab title to fragment; LinkedHashMap keeps the server's order for the tabs, and a
     * repeated title replaces the earlier fragment while keeping its slot.
     */
    private Map<String, Fragment> fragmentMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_navigation);
        ButterKnife.bind(this);

        setTitle("商铺导航");

        loadData();

        // The title bar's right button is made visible and becomes a search button that opens
        // SearchShopActivity with no keyword.
        ImageButton button = (ImageButton) findViewById(R.id.right_img_btn);
        button.setVisibility(View.VISIBLE);
        button.setImageDrawable(getResources().getDrawable(R.drawable.icon_search));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UI.startActivity(SearchShopActivity.class);
            }
        });
    }

    private void initialize(List<ShopNavRootVO.DataBean.NavigationListBean> navigationList) {
        // Keeps every page alive off-screen, so switching tabs does not rebuild fragments; with 5
        // entries the limit is 5.
        viewpager.setOffscreenPageLimit(navigationList.size());

        for (int i = 0; i < navigationList.size(); i++) {
            String title = navigationList.get(i).getName();
            String paramType = navigationList.get(i).getParamType();
            int id = navigationList.get(i).getId();
            // Entries of type "vehicleMake" get a NavPartFragment given the entry id; every other
            // type gets a NavCommonFragment built from the id and the type.
            if (android.text.TextUtils.equals("vehicleMake", paramType)) {
                NavPartFragment fragment = new NavPartFragment();
                fragment.setId(id);
                fragmentMap.put(title, fragment);
            } else {
                NavCommonFragment navCommonFragment = NavCommonFragment.newInstance(id, paramType);
                fragmentMap.put(title, navCommonFragment);
            }
        }

        PhotoFragmentAdapter adapter = new PhotoFragmentAdapter(getSupportFragmentManager(), fragmentMap);
        viewpager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewpager);
        // Up to three tabs share the width; four or more scroll.
        tablayout.setTabMode(navigationList.size() > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }

    private void loadData() {
        request("https://www.mall.example/api/member/supplierShop/navigation/root.jhtml", null, 1, ShopNavRootVO.class, new RestCallback<ShopNavRootVO>() {
            @Override
            public void onStart() {
                // Content is hidden until a successful response; after a failure or an
                // unsuccessful response the progress view stays up and only a toast is shown.
                contentContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ShopNavRootVO response) {
                if (response.isSuccess()) {
                    initialize(response.getData().getNavigationList());
                    contentContainer.setVisibility(View.VISIBLE);
                    progressContainer.setVisibility(View.GONE);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... errorInfo) {

            }
        });
    }
}
