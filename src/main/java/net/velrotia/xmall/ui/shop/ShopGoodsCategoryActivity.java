/*
 * Lists a shop's display categories and opens ShopGoodsSearchActivity with the shop id and a
 * category tree path when one is chosen. onCreate reads the shop id from the intent, and only when
 * it is present does loadData request the categories for that shop and the stored user. initialize
 * copies the response into data and attaches a new CategoryListAdapter. For each row, getView
 * either makes the top-level name clickable (no subcategories) or shows a view-all link and a
 * two-per-line grid built by addSubCategoryToContainer. Subcategory taps go through
 * mCategoryClickListener, which finds the tapped entry by comparing its shown text against data.
 */
package net.velrotia.xmall.ui.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ShopGoodsCategoryVO;

public class ShopGoodsCategoryActivity extends BaseNetActivity {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.btn_all_goods)
    TextView btnAllGoods;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;

    /**
     * Taken from the intent extra, then used both in the request URL and in every search launch.
     */
    private String shopId;

    /**
     * Top-level categories, shared by the adapter and mCategoryClickListener and replaced on each
     * successful load.
     */
    private List<ShopGoodsCategoryVO.DataBean.CategoryListBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_category);
        ButterKnife.bind(this);
        setTitle("商品分类");
        shopId = getIntent().getStringExtra("shopId");
        // Without a shop id no request is made, so the list never gets an adapter.
        if(null==shopId){
            showToast("shopId获取失败");
            return ;
        }
        loadData();
    }

    private void loadData() {
        // The user id comes from stored preferences and is a long, hence the %d in the URL.
        long uId = PreferenceUtil.getInstance(this).getUserId();
        String url = String.format("https://www.parts-mall.example/api/member/supplierShops/%s/displayCategories.jhtml?memberUserId=%d",shopId,uId);

        request(url, null, 1, ShopGoodsCategoryVO.class, new RestCallback<ShopGoodsCategoryVO>() {
            @Override
            public void onStart() {
                listContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ShopGoodsCategoryVO response) {
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                initialize(response.getData());
            }

            @Override
            public void onFailure(Exception error) {
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                showToast(error.getMessage());
            }

            @Override
            public void onFinish(Object... objects) {

            }
        });



    }

    private void initialize(ShopGoodsCategoryVO.DataBean dataBean) {
        //initView
        data.clear();
        data.addAll(dataBean.getCategoryList());
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter();
        listView.setAdapter(categoryListAdapter);
        // set click listener
        btnAllGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty category is non-null, so the search screen runs a search immediately in
                // its onCreate.
                UI.startActivity(ShopGoodsSearchActivity.class,"shopId",shopId,"category","");
            }
        });
    }

    class CategoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder from its tag, so inflating and binding happen only
            // once per row view.
            ViewHolder itemHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(ShopGoodsCategoryActivity.this).inflate(R.layout.item_shop_goods_category_list, parent, false);
                itemHolder = new ViewHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still carry a listener from a leaf row, so it is cleared before
            // the row's case is decided.
            itemHolder.tvCagegoryName.setText(data.get(position).getText());
            //首先处理大分类
            itemHolder.tvCagegoryName.setOnClickListener(null);
            //二级分类的个数
            int subCategorySize = data.get(position).getChildren().size();
            // 是否显示 查看所有分类
            itemHolder.tvAllCategory.setVisibility((subCategorySize > 0) ? View.VISIBLE : View.GONE);
            //是否显示 展开箭头
            itemHolder.imageArrow.setVisibility((subCategorySize > 0) ? View.GONE : View.VISIBLE);
            // Example: a category with 3 children shows view-all and the grid and hides the arrow;
            // one with 0 children shows the arrow and makes its name open the search instead.
            if (subCategorySize > 0) {
                //添加二级分类到 container
                itemHolder.categoryContainer.setVisibility(View.VISIBLE);
                // Builds the grid on every bind, because the recycled container may hold another
                // category's rows.
                addSubCategoryToContainer(itemHolder.categoryContainer, data.get(position));
                // 查看所有分类的点击事件
                itemHolder.tvAllCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final so the listener opens the tree path of the category
                        // this row was bound to.
                        UI.startActivity(ShopGoodsSearchActivity.class,"shopId",shopId,"category",data.get(position).getTreePath());
                    }
                });
            } else {
                // 删除所有子元素
                itemHolder.categoryContainer.removeAllViews();
                // removeAllViews above drops grid rows left by a recycled row that had
                // subcategories.
                itemHolder.categoryContainer.setVisibility(View.GONE);
                itemHolder.tvCagegoryName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UI.startActivity(ShopGoodsSearchActivity.class,"shopId",shopId,"category",data.get(position).getTreePath());
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_cagegory_name)
            TextView tvCagegoryName;
            @Bind(R.id.categoryContainer)
            LinearLayout categoryContainer;
            @Bind(R.id.tv_all_category)
            TextView tvAllCategory;
            @Bind(R.id.image_arrow)
            ImageView imageArrow;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * Rebuilds the container with one inflated line per pair of subcategories; does nothing for a
     * null or empty list.
     */
    private void addSubCategoryToContainer(LinearLayout categoryContainer, ShopGoodsCategoryVO.DataBean.CategoryListBean categoryListBean) {
        List<ShopGoodsCategoryVO.DataBean.CategoryListBean.ChildrenBean> subCategories = categoryListBean.getChildren();
        if (null != subCategories && !subCategories.isEmpty()) {
            categoryContainer.removeAllViews();
            // 每个布局放两个子分类
            int layoutSize = (subCategories.size() + 1) / 2; //4个元素  2个布局
            for (int i = 0; i < layoutSize; i++) {
                //填充layout
                View layoutView = LayoutInflater.from(this).inflate(R.layout.layout_shop_goods_category, null);
                categoryContainer.addView(layoutView);
                TextView[] textViews = new TextView[2];
                textViews[0] = (TextView) layoutView.findViewById(R.id.text1);
                textViews[1] = (TextView) layoutView.findViewById(R.id.text2);
                for (int j = 0; j < 2; j++) {
                    if (i * 2 + j < subCategories.size()) {
                        textViews[j].setOnClickListener(mCategoryClickListener);
                        textViews[j].setVisibility(View.VISIBLE);
                        textViews[j].setText(subCategories.get(i * 2 + j).getText());
                    } else {
                        // INVISIBLE rather than GONE keeps the space, so a lone name stays in the
                        // left half of its line.
                        textViews[j].setVisibility(View.INVISIBLE);
                    }
                }
            }
            categoryContainer.requestLayout();

        }
    }
    /**
     * One listener serves every subcategory view and recovers the tapped entry by matching text.
     * If two parents have a child with the same text, the first match in data order decides the
     * tree path.
     */
    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < data.get(i).getChildren().size(); j++) {
                        if (((TextView) v).getText().toString().equals(data.get(i).getChildren().get(j).getText())) {
                            Class<ShopGoodsSearchActivity> clazz = ShopGoodsSearchActivity.class;

                            String category = data.get(i).getChildren().get(j).getTreePath();
                            UI.startActivity(clazz, "shopId", shopId, "category",category);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a category with a null children list, is printed and the
                // tap is ignored.
                e.printStackTrace();
            }


        }
    };
}
