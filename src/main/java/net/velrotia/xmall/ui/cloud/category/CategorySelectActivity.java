/*
 * Lets the user browse a shop's material categories level by level, fetched from the server, and
 * pick one, announcing the choice over the Otto bus. The screen starts at root category 1. Tapping
 * a row whose parent is 1 drills into that row and reloads the list; tapping any other row marks
 * it as the single selection. Confirm posts a CategorySelectEvent and closes, but only away from
 * root; reset and back both return to root. The add icon opens CategorySelectAddActivity, whose
 * CategorySelectAddEvent makes this screen reload the current level, so the bus registration made
 * in onCreate must last until onDestroy.
 */
package net.velrotia.xmall.ui.cloud.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CloudCategorySelectAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategorySelectAddEvent;
import net.velrotia.xmall.otto.event.CategorySelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CloudCategorySelectVO;
import net.velrotia.xmall.vo.CloudCategoryVO;

public class CategorySelectActivity extends BaseActivity {
    /**
     * Passed as the request flag for every list load.
     */
    private static final String TAG = CategorySelectActivity.class.getSimpleName();
    /**
     * Read from preferences once in initUI, defaulting to 0, and sent with every list query.
     */
    private int serviceShopId;
    /**
     * The same list instance is handed to the adapter, so updateData clears and refills it in
     * place rather than replacing it.
     */
    private List<CloudCategoryVO> cloudCategoryVOList;
    private CloudCategorySelectAdapter cloudCategorySelectAdapter;
    @Bind(R.id.resetBtn)
    Button resetBtn;
    @Bind(R.id.confirmBtn)
    Button confirmBtn;
    @Bind(R.id.categoryAddImg)
    ImageView categoryAddImg;
    @Bind(R.id.categoryListView)
    ListView categoryListView;
    @Bind(R.id.selectedCategoryText)
    TextView selectedCategoryText;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    /**
     * Id of the level currently shown; 1 means root, which is what the reset, confirm and back
     * handling test against.
     */
    private Integer categoryId;
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);
        ButterKnife.bind(this);
        // Without this registration onCategorySelectAdd never fires; it is balanced by unregister
        // in onDestroy.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        categoryId = 1;
        categoryName = "自采分类";
        loadData(categoryId);
    }

    private void initUI() {
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        cloudCategoryVOList = new ArrayList<>();
        cloudCategorySelectAdapter = new CloudCategorySelectAdapter(this, cloudCategoryVOList);
        categoryListView.setAdapter(cloudCategorySelectAdapter);
    }

    @OnItemClick(R.id.categoryListView)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CloudCategoryVO cloudCategoryVO = cloudCategorySelectAdapter.getItem(position);
        // Example: at root, tapping a row with id 7 and parent 1 sets categoryId to 7, appends " >
        // " and its name to the breadcrumb, and loads the children of 7.
        if (cloudCategoryVO.getParent() == 1) {//如果父节点跟No.1节点一样表示，在这个父节点状态下执行查询
            categoryId = cloudCategoryVO.getId();
            categoryName = cloudCategoryVO.getName();
            // The breadcrumb only grows here; it is rewritten to the root label whenever the
            // screen returns to root.
            selectedCategoryText.setText(selectedCategoryText.getText() + " > " + cloudCategoryVO.getName());
            loadData(cloudCategoryVO.getId());
        } else {//选中跟反选子节点
            // Clearing every flag before setting one keeps at most one row selected.
            for (int i = 0; i < cloudCategoryVOList.size(); i++) {
                cloudCategoryVOList.get(i).setSelect(false);
            }
            cloudCategoryVOList.get(position).setSelect(true);
            cloudCategorySelectAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.resetBtn, R.id.confirmBtn, R.id.categoryAddImg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resetBtn:
                // At root, reset does nothing and no request is sent.
                if (categoryId != 1) {
                    categoryId = 1;
                    categoryName = "自采分类";
                    selectedCategoryText.setText("自采分类");
                    loadData(categoryId);
                }
                break;
            case R.id.confirmBtn:
                // At root, confirm does nothing, so the root itself can never be chosen.
                if (categoryId != 1) {
                    boolean go = false;
                    // A selected row wins; its id and name are posted instead of the current
                    // level's.
                    for (int i = 0; i < cloudCategoryVOList.size(); i++) {
                        CloudCategoryVO cloudCategoryVO = cloudCategoryVOList.get(i);
                        if (cloudCategoryVO.getSelect()) {
                            go = true;
                            BusProvider.getInstance().post(new CategorySelectEvent(String.valueOf(cloudCategoryVO.getId()), cloudCategoryVO.getName()));
                            finish();
                        }
                    }
                    // With no row selected, the level being viewed is posted as the choice.
                    if (!go) {
                        BusProvider.getInstance().post(new CategorySelectEvent(String.valueOf(categoryId), categoryName));
                        finish();
                    }
                }
                break;
            case R.id.categoryAddImg:
                Intent intent = new Intent(this, CategorySelectAddActivity.class);
                // Sent as a String; the add screen uses it as the new category's parent.
                intent.putExtra("categoryId", String.valueOf(categoryId));
                intent.putExtra("categoryName", categoryName);
                startActivity(intent);
                break;

        }
    }

    private void loadData(long pageId) {
        // Both the shop id and the requested level id go in the query string.
        String url = String.format("https://www.partsmall.example/api/member/materialCategory/listCategory.jhtml?serviceShopId=%1$s&categoryId=%2$s", serviceShopId, pageId);
        RestCallback restCallback = new RestCallback<CloudCategorySelectVO>() {

            @Override
            public void onStart() {
                // The spinner replaces the list for the duration of the request; onFinish swaps
                // them back.
                acLoding.setVisibility(View.VISIBLE);
                categoryListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CloudCategorySelectVO cloudCategoryManagerDetailVO) {
                if (cloudCategoryManagerDetailVO.isSuccess()) {
                    // A response flagged unsuccessful leaves the current list untouched and only
                    // shows its message.
                    updateData(cloudCategoryManagerDetailVO.getData());
                } else {
                    Toast.makeText(CategorySelectActivity.this, cloudCategoryManagerDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(CategorySelectActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg0) {
                acLoding.setVisibility(View.GONE);
                categoryListView.setVisibility(View.VISIBLE);
            }
        };
        new RestRequest.Builder().url(url).method(1).clazz(CloudCategorySelectVO.class).flag(TAG).setContext(this).build().request(restCallback);
    }

    private void updateData(List<CloudCategoryVO> list) {
        cloudCategoryVOList.clear();
        cloudCategoryVOList.addAll(list);
        cloudCategorySelectAdapter.notifyDataSetChanged();
        // Restores the root breadcrumb label once the root list has arrived.
        if (categoryId == 1) {
            selectedCategoryText.setText("自采分类");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only at root is the back key passed to the superclass; at a sub-level it instead returns
        // to root and reloads.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (categoryId == 1) {
                return super.onKeyDown(keyCode, event);
            }
            categoryId = 1;
            categoryName = "自采分类";
            selectedCategoryText.setText("自采分类");
            loadData(categoryId);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCategorySelectAdd(CategorySelectAddEvent categorySelectAddEvent) {
        loadData(categoryId);
    }
}
