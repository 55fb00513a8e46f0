/*
 * Builds a left-hand menu of root categories fetched from the server and shows a
 * ChildCategoryFragment for the selected one in the content container. After the request succeeds,
 * updateData inflates one row per category and selects the first. A row click, or that first
 * selection, calls changeTextColor to move the highlight and updateChildCategory to swap
 * fragments. Child fragments are found by a tag built from the category id and are hidden rather
 * than removed, so switching back reuses them. currentCategorySelected records the visible
 * fragment's id across those swaps and across saved instance state.
 */
package net.velrotia.xmall.ui.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.fragment.ChildCategoryFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.CategoryVO;

public class CategoryAcitivity extends BaseActivity {

    private LayoutInflater inflater;
    private LinearLayout toolsLayout;//左侧添加菜单
    private LinearLayout categoryAllLayout;
    private View[] views;
    private TextView[] toolsTextViews;
    private View[] viewLines;
    /**
     * Set only when a response reports success; row clicks index its data list by the row view's
     * id.
     */
    private CategoryVO categoryVO;
    /**
     * This stays null until the first child fragment is shown or restored from saved state, so the
     * first call has nothing to hide.
     */
    private Long currentCategorySelected = null;

    private static final String TAG = CategoryAcitivity.class.getSimpleName();
    /**
     * Bundle key under which the selected category id is saved and restored.
     */
    private static final String KEY_CURRENT_CATEGORY = "current_category_selected";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any fragment swap, so the first updateChildCategory call can find and
        // hide the fragment the fragment manager re-attached under that id's tag.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_CATEGORY)) {
            currentCategorySelected = savedInstanceState.getLong(KEY_CURRENT_CATEGORY);
        }
        setContentView(R.layout.activity_category);
        initBackBtn();
        initUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only once some category has been shown, so on restore an absent key
        // leaves the field null.
        if (currentCategorySelected != null) {
            outState.putLong(KEY_CURRENT_CATEGORY, currentCategorySelected);
        }
    }

    private void initUI() {
        inflater = LayoutInflater.from(this);
        toolsLayout = (LinearLayout) findViewById(R.id.categoryLayout);
        categoryAllLayout = (LinearLayout) findViewById(R.id.categoryAllLayout);
        requestRoot();
    }

    private void requestRoot() {
        RestRequest rootReq = new RestRequest.Builder()
                .url("https://www.mall.example/api/products/getRootCategory.jhtml")
                .method(1)
                .clazz(CategoryVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        rootReq.request(new RestCallback<CategoryVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CategoryVO result) {
                // The layout is shown for any response that arrives, including one whose isSuccess
                // is false; only a failed request hides it.
                categoryAllLayout.setVisibility(View.VISIBLE);
                if (result.isSuccess()) {
                    categoryVO = result;
                    updateData();
                } else {
                    Toast.makeText(CategoryAcitivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish(Object... args) {

            }

            @Override
            public void onFailure(Exception error) {
                categoryAllLayout.setVisibility(View.GONE);
                Toast.makeText(CategoryAcitivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();

                error.printStackTrace();
            }
        });
    }

    private void updateData() {

        try {
            // Three parallel arrays sized to the category count, where slot i holds the parts of
            // row i.
            toolsTextViews = new TextView[categoryVO.getData().size()];
            views = new View[categoryVO.getData().size()];
            viewLines = new View[categoryVO.getData().size()];
            for (int i = 0; i < categoryVO.getData().size(); i++) {
                View view = inflater.inflate(R.layout.item_all_main_category, null);           //获取布局view
                // The row index becomes the view id, so a click on the third row gives id 2 and
                // selects data entry 2.
                view.setId(i);
                view.setOnClickListener(new CategoryOnClickListener());

                final TextView textView = (TextView) view.findViewById(R.id.text);        //初始化view布局中的控件
                textView.setText(categoryVO.getData().get(i).getName());
                final View viewline = view.findViewById(R.id.viewLine);

                toolsLayout.addView(view);//在左侧linearlayout中添加view

                toolsTextViews[i] = textView;
                this.viewLines[i] = viewline;
                views[i] = view;
            }
            //第一个按钮设置选中状态
            changeTextColor(0);
            // With an empty category list, changeTextColor(0) throws on the empty arrays; the
            // catch prints the stack trace and the menu stays empty.
            updateChildCategory(categoryVO.getData().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CategoryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            changeTextColor(v.getId());
            updateChildCategory(categoryVO.getData().get(v.getId()));
            // Reports the click with the category name and the event key category_list.
            UmengUtil.umengMobclick(CategoryAcitivity.this,categoryVO.getData().get(v.getId()).getName(),"category_list");
        }
    }

    /**
     * Hides the fragment for currentCategorySelected if it exists, then shows the cached fragment
     * for the new category or adds a new one under its tag, commits, and records the new id.
     */
    public void updateChildCategory(Category category) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String lastSelectedTag = getChildFragmentTag(currentCategorySelected);
        if (lastSelectedTag != null) {
            Fragment lastSelectedFM = getSupportFragmentManager().findFragmentByTag(lastSelectedTag);
            if (lastSelectedFM != null) {
                ft.hide(lastSelectedFM);
            }
        }
        String selectedTag = getChildFragmentTag(category.getId());
        Fragment selectedFM = getSupportFragmentManager().findFragmentByTag(selectedTag);
        if (selectedFM != null) {
            ft.show(selectedFM);
        } else {
            ft.add(R.id.contentContainer, ChildCategoryFragment.newInstance(category.getId()), selectedTag);
        }
        ft.commit();
        // Recorded after the transaction is built, so the next call knows which tag to hide.
        currentCategorySelected = category.getId();
    }

    private String getChildFragmentTag(Long categoryId) {
        // A null id gives a null tag, which the caller treats as nothing to hide; id 12 gives
        // child_fragment_tag_12.
        return categoryId != null ? "child_fragment_tag_" + categoryId : null;
    }

    /**
     * Resets every other row to transparent, hides its line and sets cor6, then highlights row id;
     * id must be a valid index into the row arrays.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {
                views[i].setBackgroundResource(android.R.color.transparent);
                viewLines[i].setVisibility(View.GONE);
                toolsTextViews[i].setTextColor(getResources().getColor(R.color.cor6));
            }
        }
        views[id].setBackgroundResource(android.R.color.white);
        viewLines[id].setVisibility(View.VISIBLE);
        toolsTextViews[id].setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
