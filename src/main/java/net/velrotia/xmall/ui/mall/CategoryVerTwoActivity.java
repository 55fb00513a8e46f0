/*
 * Browses product categories three levels deep. Root categories load when the screen is created.
 * Tapping a non-leaf root slides in a second-level panel and the letter side bar, then fetches
 * that category's children; tapping a non-leaf second-level item slides in a third panel that is
 * filled the same way. Tapping a leaf opens the merchandise list for that category id. All levels
 * share one title view, and the back key or a tap on a panel's blank area closes the topmost open
 * panel and restores the title beneath it.
 */
package net.velrotia.xmall.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CategoryVerTwoAdapter;
import net.velrotia.xmall.adapter.CategoryVerTwoOtherAdapter;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.LetterSideBar;
import net.velrotia.xmall.vo.CategoryOtherLevelVO;
import net.velrotia.xmall.vo.CategoryVO;

/**
 * Which panel is on top is read from view visibility, not from a separate field: if the third
 * panel is visible it is on top, otherwise the second panel, otherwise only the root list shows.
 */
public class CategoryVerTwoActivity extends BaseActivity {

    private static final String TAG = CategoryVerTwoActivity.class.getSimpleName();

    /**
     * Shown and hidden together with the second-level panel; its touches scroll whichever child
     * panel is on top.
     */
    private LetterSideBar letterView;
    /**
     * 一级目录控件
     */
    private ListView oneLevelListView;
    private CategoryVerTwoAdapter categoryVerTwoAdapter;
    /**
     * Root loading view: visible while the root request runs, then swapped back for the root list.
     */
    private LinearLayout oneLevelLayout;

    /**
     * 二级目录控件
     */
    private LinearLayout twoLevelLayout;
    /**
     * Tapping this area closes the second-level panel, handled by CategoryVerTwoOnClickListener.
     */
    private LinearLayout twoLevelBlankLayout;
    private ListView twoLevelListView;
    /**
     * Shown in place of the second-level list while its children are fetched.
     */
    private LinearLayout twoLevelLoadingLayout;
    /**
     * 动画
     */
    private Animation animationOpen;
    /**
     * The open and close animations are single instances reused for both panels and the letter
     * bar, restarted on each open or close.
     */
    private Animation animationClose;

    private TextView titleTextView;

    /**
     * Root categories backing the root adapter; initOneLevelData refills this same list object in
     * place rather than reassigning it, so the object handed to the adapter in initUI is the one
     * updated.
     */
    private List<Category> categories;
    /**
     * 标题
     */
    private String titleStr = "";

    /**
     * Children of the chosen root, refilled in place when initOtherLevelData is called with true;
     * the letter bar reads it by index, so its order must match the adapter's rows.
     */
    private List<CategoryOtherLevelVO.Category> categorieTwoLevel;
    private CategoryVerTwoOtherAdapter categoryVerTwoLevelAdapter;

    /**
     * 标题
     */
    private String titleTwoLevelStr = "";
    /**
     * 三级目录控件
     */
    private LinearLayout threeLevelLayout;
    private LinearLayout threeLevelBlankLayout;
    private ListView threeLevelListView;
    private LinearLayout threeLevelLoadingLayout;
    /**
     * Children of the chosen second-level item, filled by initOtherLevelData called with false.
     */
    private List<CategoryOtherLevelVO.Category> categorieThreeLeVel;
    private CategoryVerTwoOtherAdapter categoryVerThreeLevelAdapter;
    /**
     * 标题
     */
    private String titleThreeStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, which finds every view by id, and initOneLevelData
        // comes last because its callbacks use those views and the adapter.
        setContentView(R.layout.activity_category_ver_two);

        initBackBtn();
        initUI();
        initOneLevelData();
    }

    private void initUI() {
        categories = new ArrayList<Category>();
        categorieTwoLevel = new ArrayList<CategoryOtherLevelVO.Category>();
        categorieThreeLeVel = new ArrayList<CategoryOtherLevelVO.Category>();

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // Root title, put back when the second-level panel closes.
        titleStr = getResources().getString(R.string.main_all_category);
        /**
         * 二级、三级分类动画
         */
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);
        /**
         * 导航侧边条
         */
        letterView = (LetterSideBar) findViewById(R.id.letterView);
        /**
         * 设置第一级目录控件
         */
        oneLevelListView = (ListView) findViewById(R.id.oneLevelListView);
        oneLevelLayout = (LinearLayout) findViewById(R.id.oneLevelLayout);
        /**
         * 设置第二级目录控件
         */
        twoLevelLayout = (LinearLayout) findViewById(R.id.twoLevelLayout);
        twoLevelBlankLayout = (LinearLayout) findViewById(R.id.twoLevelBlankLayout);
        twoLevelListView = (ListView) findViewById(R.id.twoLevelListView);
        twoLevelLoadingLayout = (LinearLayout) findViewById(R.id.twoLevelLoadingLayout);
        // Each blank layout gets its own listener instance, and the listener tells them apart by
        // view id.
        twoLevelBlankLayout.setOnClickListener(new CategoryVerTwoOnClickListener());
        /**
         * 设置第三级目录控件
         */
        threeLevelLayout = (LinearLayout) findViewById(R.id.threeLevelLayout);
        threeLevelBlankLayout = (LinearLayout) findViewById(R.id.threeLevelBlankLayout);
        threeLevelListView = (ListView) findViewById(R.id.threeLevelListView);
        threeLevelLoadingLayout = (LinearLayout) findViewById(R.id.threeLevelLoadingLayout);
        threeLevelBlankLayout.setOnClickListener(new CategoryVerTwoOnClickListener());

        categoryVerTwoAdapter = new CategoryVerTwoAdapter(this, categories);
        oneLevelListView.setAdapter(categoryVerTwoAdapter);
        oneLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = categoryVerTwoAdapter.getItem(position);
                // A leaf root opens nothing; it only receives the selection highlight below.
                if (category.isLeaf() == false) {
                    titleTwoLevelStr = category.getName();
                    titleTextView.setText(titleTwoLevelStr);
                    // Panel and letter bar become visible at once while the child request runs, so
                    // the loading view shows inside the already open panel.
                    twoLevelLayout.startAnimation(animationOpen);
                    twoLevelLayout.setVisibility(View.VISIBLE);
                    letterView.startAnimation(animationOpen);
                    letterView.setVisibility(View.VISIBLE);

                    // true routes the response into the second-level list and its loading view.
                    initOtherLevelData(String.valueOf(category.getId()), true);
                }
                /**
                 * 第一层点击以后的选中背景处理
                 */
                categoryVerTwoAdapter.eidtSelect(position);
            }
        });

        categoryVerTwoLevelAdapter = new CategoryVerTwoOtherAdapter(this, categorieTwoLevel);
        twoLevelListView.setAdapter(categoryVerTwoLevelAdapter);
        twoLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryOtherLevelVO.Category category = categoryVerTwoLevelAdapter.getItem(position);
                /**
                 * 第二层点击以后的选中背景处理
                 */
                categoryVerTwoLevelAdapter.eidtSelect(position);
                // Non-leaf items open the third panel; leaves skip it and go straight to the goods
                // list.
                if (category.getLeaf() == false) {

                    titleThreeStr = category.getName();
                    titleTextView.setText(titleThreeStr);
                    /**
                     * 加载第三层动画
                     */
                    threeLevelLayout.startAnimation(animationOpen);
                    threeLevelLayout.setVisibility(View.VISIBLE);

                    initOtherLevelData(String.valueOf(category.getId()), false);
                } else {
                    // Only the category id, as a string, is passed to the goods list; the other
                    // two constructor arguments are null.
                    GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, String.valueOf(category.getId()), null);
                    Intent intent = new Intent(CategoryVerTwoActivity.this, MerchandiseListActivity.class);
                    intent.putExtra("goodsList", goodsListParcelable);
                    startActivity(intent);
                    /**
                     * 启动商品列表页
                     * umeng统计代码
                     */
                    UmengUtil.umengMobclick(CategoryVerTwoActivity.this, category.getName(), "category_item");
                }
            }
        });

        categoryVerThreeLevelAdapter = new CategoryVerTwoOtherAdapter(this, categorieThreeLeVel);
        threeLevelListView.setAdapter(categoryVerThreeLevelAdapter);
        // Third-level items are not checked for leaf status; every tap opens the goods list.
        threeLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryOtherLevelVO.Category category = categoryVerThreeLevelAdapter.getItem(position);
                /**
                 * 第三层点击以后的选中背景处理
                 */
                categoryVerThreeLevelAdapter.eidtSelect(position);
                /**
                 * 启动商品列表页
                 */
                GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, String.valueOf(category.getId()), null);
                Intent intent = new Intent(CategoryVerTwoActivity.this, MerchandiseListActivity.class);
                intent.putExtra("goodsList", goodsListParcelable);
                startActivity(intent);
                UmengUtil.umengMobclick(CategoryVerTwoActivity.this, category.getName(), "category_item");
            }
        });

        /**
         * 设置列表字母导航栏
         */
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letterStr) {

                // The third panel is checked first because it lies over the second one, and the
                // side bar is only visible while the second panel is open.
                if (threeLevelLayout.getVisibility() == View.VISIBLE) {
                    if (categoryVerThreeLevelAdapter != null) {
                        int size = categoryVerThreeLevelAdapter.getCount();
                        // Selects the first item whose pinyin initial equals the touched letter;
                        // because the list is sorted by initial, that is the start of the letter's
                        // block. Example: initials A, B, C, C and letter C give selection 2. With
                        // no match the list does not move.
                        for (int i = 0; i < size; i++) {
                            CategoryOtherLevelVO.Category category = categorieThreeLeVel.get(i);
                            String pinyin = category.getPinyinInitial();
                            if (pinyin.equals(letterStr)) {
                                threeLevelListView.setSelection(i);
                                break;
                            }
                        }
                    }
                } else {
                    if (twoLevelLayout.getVisibility() == View.VISIBLE) {
                        if (categoryVerTwoLevelAdapter != null) {
                            int size = categoryVerTwoLevelAdapter.getCount();
                            for (int i = 0; i < size; i++) {
                                CategoryOtherLevelVO.Category category = categorieTwoLevel.get(i);
                                String pinyin = category.getPinyinInitial();
                                if (pinyin.equals(letterStr)) {
                                    twoLevelListView.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取第一层分类
     */
    private void initOneLevelData() {

        // Fetches the root categories with no parameters; onStart hides the root list behind the
        // loading view and onFinish swaps them back.
        RestRequest<CategoryVO> restRequest = new RestRequest.Builder<CategoryVO>()
                .url("https://www.partsmall.example/api/products/getRootCategory.jhtml")
                .method(1)
                .clazz(CategoryVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<CategoryVO>() {
            @Override
            public void onStart() {
                oneLevelListView.setVisibility(View.GONE);
                oneLevelLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(CategoryVO categoryVO) {

                // An unsuccessful response leaves the current list untouched and shows the
                // server's message.
                if (categoryVO.isSuccess()) {
                    categories.clear();
                    categories.addAll(categoryVO.getData());
                    categoryVerTwoAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CategoryVerTwoActivity.this, categoryVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryVerTwoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                oneLevelListView.setVisibility(View.VISIBLE);
                oneLevelLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获得下面子分类
     *
     * @param parentId
     */
    private void initOtherLevelData(String parentId, final boolean bool) {

        // parentId is the tapped category's id, turned into a string by both callers.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentId", parentId);

        RestRequest<CategoryOtherLevelVO> restRequest = new RestRequest.Builder<CategoryOtherLevelVO>()
                .url("https://www.partsmall.example/api/products/getSubCategoriesByParent.jhtml")
                .method(2)
                .params(params)
                .clazz(CategoryOtherLevelVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<CategoryOtherLevelVO>() {
            @Override
            public void onStart() {
                // bool picks the target level in every callback: true for the second-level panel,
                // false for the third.
                if (bool == true) {
                    twoLevelListView.setVisibility(View.GONE);
                    twoLevelLoadingLayout.setVisibility(View.VISIBLE);
                } else {
                    threeLevelListView.setVisibility(View.GONE);
                    threeLevelLoadingLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(CategoryOtherLevelVO categoryVO) {

                if (categoryVO.isSuccess()) {
                    // Sorts the response's own list in place before copying it, so both child
                    // panels are ordered by pinyin initial for the letter bar.
                    CompareTrain c = new CompareTrain();
                    Collections.sort(categoryVO.getData(), c);
                    if (bool == true) {
                        // Clear then addAll keeps the list object given to the adapter, and
                        // notifyDataSetChanged redraws it.
                        categorieTwoLevel.clear();
                        categorieTwoLevel.addAll(categoryVO.getData());
                        categoryVerTwoLevelAdapter.notifyDataSetChanged();

                    } else {
                        categorieThreeLeVel.clear();
                        categorieThreeLeVel.addAll(categoryVO.getData());
                        categoryVerThreeLevelAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(CategoryVerTwoActivity.this, categoryVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryVerTwoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Undoes onStart for the same level: the list comes back and its loading view
                // hides.
                if (bool == true) {
                    twoLevelListView.setVisibility(View.VISIBLE);
                    twoLevelLoadingLayout.setVisibility(View.GONE);
                } else {
                    threeLevelListView.setVisibility(View.VISIBLE);
                    threeLevelLoadingLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one panel at a time from the top, restores the title beneath it and returns
        // without calling super, so the activity stays open. The default back handling runs only
        // when both panels are closed. Other keys return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (threeLevelLayout.getVisibility() == View.VISIBLE) {
                titleTextView.setText(titleTwoLevelStr);
                // The letter bar stays open here because it belongs to the second-level panel.
                threeLevelLayout.startAnimation(animationClose);
                threeLevelLayout.setVisibility(View.GONE);

                return false;
            } else if (twoLevelLayout.getVisibility() == View.VISIBLE) {
                titleTextView.setText(titleStr);
                twoLevelLayout.startAnimation(animationClose);
                twoLevelLayout.setVisibility(View.GONE);
                letterView.startAnimation(animationClose);
                letterView.setVisibility(View.GONE);

                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Closes a panel when its blank area is tapped, the same way as the back key. Each case checks
     * visibility first, so tapping a panel that is already hidden does nothing.
     */
    class CategoryVerTwoOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.twoLevelBlankLayout:

                    if (twoLevelLayout.getVisibility() == View.VISIBLE) {

                        titleTextView.setText(titleStr);
                        twoLevelLayout.startAnimation(animationClose);
                        twoLevelLayout.setVisibility(View.GONE);
                        letterView.startAnimation(animationClose);
                        letterView.setVisibility(View.GONE);
                    }
                    break;


                case R.id.threeLevelBlankLayout:

                    if (threeLevelLayout.getVisibility() == View.VISIBLE) {

                        titleTextView.setText(titleTwoLevelStr);
                        threeLevelLayout.startAnimation(animationClose);
                        threeLevelLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * 比较类
     */
    class CompareTrain implements Comparator<CategoryOtherLevelVO.Category> {
        @Override
        public int compare(CategoryOtherLevelVO.Category car1, CategoryOtherLevelVO.Category car2) {
            // Orders by pinyin initial with String.compareTo, so "B" sorts before "D". Equal
            // initials compare as 0, and because Collections.sort is stable they keep their
            // response order.
            return car1.getPinyinInitial().compareTo(car2.getPinyinInitial());
        }
    }
}
