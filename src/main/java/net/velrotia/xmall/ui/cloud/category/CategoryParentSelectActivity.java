/*
 * Lists material categories for the shop and lets the user pick one as the parent for a new
 * category. It fetches the list once at start, fills a list that the adapter shares, and on a tap
 * posts a CategorySelectEvent with the item's id and name. The fixed "自采分类" entry posts an event
 * too. Either way the screen finishes right after posting, so the choice reaches
 * CategoryAddActivity, which is registered on the bus behind it.
 */
package net.velrotia.xmall.ui.cloud.category;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CloudCategorySelectAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategorySelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CloudCategorySelectVO;
import net.velrotia.xmall.vo.CloudCategoryVO;

public class CategoryParentSelectActivity extends BaseActivity {
    private static final String TAG = CategoryParentSelectActivity.class.getSimpleName();

    @Bind(R.id.categoryListView)
    ListView categoryListView;
    @Bind(R.id.selectedCategoryText)
    TextView selectedCategoryText;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    private int serviceShopId;
    /**
     * The adapter is given this same instance, so updateData refills it in place.
     */
    private List<CloudCategoryVO> cloudCategoryVOList;
    private CloudCategorySelectAdapter cloudCategorySelectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_parent_select);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        initBackBtn();

        initUI();
        // The list for category id 1 is fetched once when the screen opens; nothing else here
        // calls loadData.
        loadData(1);
    }

    private void initUI() {
        // The stored shop id, or 0 when none is stored, fills the first slot of the list request's
        // query.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        cloudCategoryVOList = new ArrayList<>();
        cloudCategorySelectAdapter = new CloudCategorySelectAdapter(this, cloudCategoryVOList);
        categoryListView.setAdapter(cloudCategorySelectAdapter);
    }

    /**
     * Sends the tapped item's id (as a string) and its name. Otto delivers these to subscribers
     * that are registered at the time of posting, so CategoryAddActivity gets them before this
     * screen finishes.
     */
    @OnItemClick(R.id.categoryListView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CloudCategoryVO cloudCategoryVO = cloudCategorySelectAdapter.getItem(position);
        BusProvider.getInstance().post(new CategorySelectEvent(String.valueOf(cloudCategoryVO.getId()), cloudCategoryVO.getName()));
        finish();
    }


    /**
     * This fixed entry always posts id "1" with the "自采分类" label, without looking at the loaded
     * list.
     */
    @OnClick(R.id.selectedCategoryText)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectedCategoryText:
                //选择自采分类
                BusProvider.getInstance().post(new CategorySelectEvent("1", "自采分类"));
                finish();
                break;

        }
    }

    private void loadData(long categoryId) {
        String url = String.format("https://www.shop-api.example/api/member/materialCategory/listCategory.jhtml?serviceShopId=%1$s&categoryId=%2$s", serviceShopId, categoryId);

        RestRequest<CloudCategorySelectVO> restRequest = new RestRequest.Builder<CloudCategorySelectVO>()
                .url(url)
                .method(1)
                .clazz(CloudCategorySelectVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<CloudCategorySelectVO>() {
            @Override
            public void onStart() {
                // The list is hidden while loading; onFinish shows it again however the request
                // ends.
                acLoding.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CloudCategorySelectVO data) {
                // When the success flag is false, the list keeps its earlier contents and only the
                // server message is shown.
                if (data.isSuccess()) {
                    updateData(data.getData());
                } else {
                    Toast.makeText(CategoryParentSelectActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryParentSelectActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
                categoryListView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void updateData(List<CloudCategoryVO> data) {
        // Clearing first means the list holds exactly the latest response; an empty response
        // leaves an empty list.
        cloudCategoryVOList.clear();
        cloudCategoryVOList.addAll(data);
        cloudCategorySelectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
