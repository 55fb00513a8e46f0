/*
 * Shows the shop's material categories as a two-level expandable list and lets the user select and
 * batch-delete second-level entries. initData fetches the tree and updateData copies its top-level
 * children into a list that the adapter shares. Tapping rows goes through categoryOnClickListener,
 * and the select-all box walks the same list. Selection flags live on the category objects
 * themselves, so each change is followed by notifyDataSetChanged. The "管理" text switches the
 * adapter between normal and delete layouts. A successful delete, or a CategorySelectAddEvent
 * posted after an add, reloads the whole tree.
 */
package net.velrotia.xmall.ui.cloud.category;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CategoryManageAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategorySelectAddEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.CloudCategoryFullVO;

public class CategoryManageActivity extends BaseActivity {
    private static final String TAG = CategoryManageActivity.class.getSimpleName();

    @Bind(R.id.addCategoryBtn)
    Button addCategoryBtn;
    @Bind(R.id.categoryExpandableListView)
    ExpandableListView categoryExpandableListView;
    @Bind(R.id.categoryManageText)
    TextView categoryManageText;
    @Bind(R.id.selectCheckBox)
    CheckBox selectCheckBox;
    @Bind(R.id.checkLayout)
    QuestionCreateLayout checkLayout;
    @Bind(R.id.deleteBtn)
    Button deleteBtn;
    @Bind(R.id.deleteLayout)
    LinearLayout deleteLayout;
    @Bind(R.id.normalLayout)
    LinearLayout normalLayout;
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    /**
     * Read from preferences with a default of 0 and put into the tree request's query string.
     */
    private int serviceShopId;
    private CategoryManageAdapter categoryManageAdapter;
    /**
     * Top-level categories, each holding its second-level entries in getChild(). The adapter is
     * given this same list instance, so code clears and refills it rather than replacing it.
     */
    private List<CloudCategoryFullVO.CloudCategoryChild> categoryChildList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_manage);
        ButterKnife.bind(this);
        // Registration is needed for onCategorySelectAdd to receive the event CategoryAddActivity
        // posts after a successful save; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        initBackBtn();

        initUI();
        initData();
    }

    private void initUI() {
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        categoryChildList = new ArrayList<>();
        categoryManageAdapter = new CategoryManageAdapter(this, categoryChildList, categoryOnClickListener);
        categoryExpandableListView.setAdapter(categoryManageAdapter);
        // Passing null removes the default expand/collapse indicator from the group rows.
        categoryExpandableListView.setGroupIndicator(null);
    }

    @OnClick({R.id.addCategoryBtn, R.id.deleteBtn, R.id.categoryManageText, R.id.checkLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteBtn:
                // Deletion only happens after the user confirms in this dialog; the negative
                // button just closes it.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteBatchCategory();
                    }
                });
                builder.setNegativeButton("取消删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.addCategoryBtn:
                startActivity(new Intent(this, CategoryAddActivity.class));
                break;
            case R.id.categoryManageText:
                // The adapter flag is read before it is flipped. When it is true, the screen goes
                // back to the normal layout with the "管理" label. When it is false, the delete
                // layout with "完成" is shown. The last line then inverts the flag.
                if (categoryManageAdapter.getModel()) {
                    categoryManageText.setText("管理");
                    normalLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                } else {
                    categoryManageText.setText("完成");
                    normalLayout.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                }
                categoryManageAdapter.eidtModel(!categoryManageAdapter.getModel());
                break;
            case R.id.checkLayout:
                // The checkbox state is toggled here by hand, and every top-level item and every
                // child gets that same state. With an empty list only the box changes.
                if (!selectCheckBox.isChecked()) {
                    selectCheckBox.setChecked(true);
                    if (categoryChildList != null && categoryChildList.size() != 0) {
                        for (int i = 0; i < categoryChildList.size(); i++) {
                            CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild = categoryChildList.get(i);
                            cloudCategoryChild.setSelect(true);
                            // getChild().size() is called on every item, so each top-level item's
                            // child list must be non-null at this point.
                            for (int j = 0; j < cloudCategoryChild.getChild().size(); j++) {
                                cloudCategoryChild.getChild().get(j).setSelect(true);
                            }
                        }
                        categoryManageAdapter.notifyDataSetChanged();
                    }

                } else {
                    selectCheckBox.setChecked(false);
                    if (categoryChildList != null && categoryChildList.size() != 0) {
                        for (int i = 0; i < categoryChildList.size(); i++) {
                            CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild = categoryChildList.get(i);
                            cloudCategoryChild.setSelect(false);
                            for (int j = 0; j < cloudCategoryChild.getChild().size(); j++) {
                                cloudCategoryChild.getChild().get(j).setSelect(false);
                            }
                        }
                        categoryManageAdapter.notifyDataSetChanged();
                    }
                }

                break;
            default:
                break;
        }

    }

    private void initData() {
        // The shop id fills the single format slot, so the tree for shop 0 is requested when no id
        // is stored.
        String url = String.format("https://www.shop-api.example/api/member/materialCategory/listCategoryTree.jhtml?serviceShopId=%1$s", serviceShopId);
        RestRequest<CloudCategoryFullVO> cloudCategoryVORestRequest = new RestRequest.Builder<CloudCategoryFullVO>()
                .url(url)
                .method(1)
                .clazz(CloudCategoryFullVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        cloudCategoryVORestRequest.request(new RestCallback<CloudCategoryFullVO>() {
            @Override
            public void onStart() {
                // The list stays hidden while the request runs; onFinish shows it again.
                acLoding.setVisibility(View.VISIBLE);
                categoryExpandableListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CloudCategoryFullVO cloudCategoryFullVO) {
                // A response whose success flag is false leaves the current list as it is and only
                // shows the server message.
                if (cloudCategoryFullVO.isSuccess()) {
                    updateData(cloudCategoryFullVO.getData());
                } else {
                    Toast.makeText(CategoryManageActivity.this, cloudCategoryFullVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryManageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
                categoryExpandableListView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void updateData(CloudCategoryFullVO.CloudCategoryChild data) {
        // The shared list is cleared first so a reload replaces entries rather than appending. A
        // root with a null child list shows the empty-state layout instead.
        categoryChildList.clear();
        if (data.getChild() != null) {
            noDateLLayout.setVisibility(View.GONE);
            categoryExpandableListView.setVisibility(View.VISIBLE);
            categoryChildList.addAll(data.getChild());
            categoryManageAdapter.notifyDataSetChanged();
        } else {
            noDateLLayout.setVisibility(View.VISIBLE);
            categoryExpandableListView.setVisibility(View.GONE);
            categoryManageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns false at the first unselected top-level item. Otherwise it returns false if any
     * child is unselected, and true when all are selected or the list is null or empty. Example:
     * groups A (selected, children all selected) and B (selected, one child not) give false.
     */
    private boolean isAllSelect() {
        boolean isSelect = true;
        if (categoryChildList != null && categoryChildList.size() != 0) {
            for (int i = 0; i < categoryChildList.size(); i++) {
                CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild = categoryChildList.get(i);
                if (!cloudCategoryChild.isSelect()) {
                    return false;
                }
                for (int j = 0; j < cloudCategoryChild.getChild().size(); j++) {
                    if (!cloudCategoryChild.getChild().get(j).isSelect()) {
                        isSelect = false;
                        break;
                    }
                }
            }
        }
        return isSelect;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Reloads the tree so a category just added in CategoryAddActivity appears.
     */
    @Subscribe
    public void onCategorySelectAdd(CategorySelectAddEvent categorySelectAddEvent) {
        initData();
    }

    /**
     * The adapter reports a top-level row with firstPosition -1 and position as its index. A child
     * row has firstPosition as the group index and position as the child index.
     */
    private CategoryManageAdapter.CategoryOnClickListener categoryOnClickListener = new CategoryManageAdapter.CategoryOnClickListener() {
        @Override
        public void myClick(View view, int firstPosition, int position) {
            if (firstPosition == -1) {
                //处理一级分类
                if (!categoryChildList.get(position).isSelect()) {
                    categoryChildList.get(position).setSelect(true);
                    for (int i = 0; i < categoryChildList.get(position).getChild().size(); i++) {
                        categoryChildList.get(position).getChild().get(i).setSelect(true);
                    }
                } else {
                    categoryChildList.get(position).setSelect(false);
                    for (int i = 0; i < categoryChildList.get(position).getChild().size(); i++) {
                        categoryChildList.get(position).getChild().get(i).setSelect(false);
                    }
                }
            } else {
                //处理二级分类
                if (!categoryChildList.get(firstPosition).getChild().get(position).isSelect()) {
                    categoryChildList.get(firstPosition).getChild().get(position).setSelect(true);
                    // 判断是否二级分类都被选中,从而设置一级分类的状态
                    boolean isAllSelect = true;
                    for (int i = 0; i < categoryChildList.get(firstPosition).getChild().size(); i++) {
                        if (!categoryChildList.get(firstPosition).getChild().get(i).isSelect()) {
                            isAllSelect = false;
                        }
                    }
                    if (isAllSelect) {
                        //一级分类选中
                        categoryChildList.get(firstPosition).setSelect(true);
                    }
                } else {
                    //二级分类未选中
                    categoryChildList.get(firstPosition).getChild().get(position).setSelect(false);
                    //一级分类未选中
                    categoryChildList.get(firstPosition).setSelect(false);
                }
            }
            // After any row change, the select-all box is recomputed from the whole list and the
            // views are redrawn.
            selectCheckBox.setChecked(isAllSelect());
            categoryManageAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Collects the ids of selected second-level entries only. A selected top-level item with no
     * children adds no id.
     */
    private void deleteBatchCategory() {

        String url = String.format("https://www.shop-api.example/api/member/materialCategory/dels.jhtml");
        Map<String, Object> params = new HashMap<>();
        List<String> deleteIds = new ArrayList<String>();

        for (int i = 0; i < categoryChildList.size(); i++) {
            CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild = categoryChildList.get(i);

            cloudCategoryChild.isSelect();
            for (int j = 0; j < cloudCategoryChild.getChild().size(); j++) {
                CloudCategoryFullVO.CloudCategoryChild cloudCategoryChild2 = cloudCategoryChild.getChild().get(j);
                if (cloudCategoryChild2.isSelect()) {
                    deleteIds.add(String.valueOf(cloudCategoryChild2.getId()));
                }
            }
        }

        // With nothing selected, a prompt is shown and no request is sent.
        if (deleteIds.size() == 0) {
            Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ids go as a list of strings under the "ids" key.
        params.put("ids", deleteIds);

        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(CategoryManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // A successful delete reloads the tree from the server, which replaces the
                    // list and the selection flags with fresh data.
                    initData();
                } else {
                    Toast.makeText(CategoryManageActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryManageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // This hides the loading view and shows the list, even though onStart for this
                // request leaves both unchanged.
                acLoding.setVisibility(View.GONE);
                categoryExpandableListView.setVisibility(View.VISIBLE);
            }
        });
    }

}
