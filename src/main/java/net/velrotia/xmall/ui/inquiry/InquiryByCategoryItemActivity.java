/*
 * Lets the user pick part groups under a left-hand column of top-level categories, keeping the
 * picks in a horizontal strip at the top. onCreate binds views, registers on the Otto bus, reads
 * facNumber, seriesNumber and any earlier selection from the intent, then loads the categories
 * with an empty sysId. Each category entry shows a child fragment per sys_id that is created once
 * and later hidden or shown again. Add and remove events arriving on the bus update selectedList,
 * and the title button posts that list as a finish event and closes; onDestroy undoes the bus
 * registration.
 */
package net.velrotia.xmall.ui.inquiry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryCategorySelectedAdapter;
import net.velrotia.xmall.fragment.InquiryByCategoryItemFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedFinishEvent;
import net.velrotia.xmall.otto.event.InquiryByCategorySelectedVO;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;
import net.velrotia.xmall.vo.InquiryCreateCategorySelectedVO;

public class InquiryByCategoryItemActivity extends BaseActivity {
    private static final String TAG = InquiryByCategoryItemActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.selectedRecyclerView)
    RecyclerView selectedRecyclerView;
    @Bind(R.id.categoryLayout)
    LinearLayout categoryLayout;
    @Bind(R.id.tools_scrlllview)
    ScrollView toolsScrlllview;
    @Bind(R.id.categoryAllLayout)
    LinearLayout categoryAllLayout;
    @Bind(R.id.contentContainer)
    FrameLayout contentContainer;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    /**
     * Both default to "LY" when the intent omits them; both go into the category request and into
     * each child fragment.
     */
    private String facNumber;
    private String seriesNumber;
    private InquiryCategoryItemVO rootCategoryVO;
    /**
     * sys_id of the category whose fragment is visible; null until the first updateChildCategory
     * call, so nothing is hidden on that call.
     */
    private String currentCategorySelected = null;
    /**
     * These three arrays are filled in parallel by updateData, indexed by each category's position
     * in rootCategoryVO data; changeTextColor relies on them having the same length.
     */
    private TextView[] toolsTextViews;
    private View[] views;
    private View[] viewLines;
    private InquiryCreateCategorySelectedVO inquiryCreateCategorySelectedVO; // 选定的分类
    private InquiryCategorySelectedAdapter inquiryCategorySelectedAdapter;
    /**
     * Shared with the strip adapter by reference, seeded from any earlier selection passed in the
     * intent, then changed in place by bus events.
     */
    private List<InquiryCategoryItemVO.DataBean> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_by_category_item);
        ButterKnife.bind(this);
        // Registering here lets events posted while this screen lives reach
        // onInquiryByCategorySelected; onDestroy unregisters it.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        selectedList = new ArrayList<>();
        facNumber = getIntent().getStringExtra("facNumber");
        seriesNumber = getIntent().getStringExtra("seriesNumber");
        inquiryCreateCategorySelectedVO = (InquiryCreateCategorySelectedVO) getIntent().getSerializableExtra("InquiryCreateCategorySelectedVO");
        // getDataBeans is read only after the null check on the extra; a missing or empty earlier
        // selection leaves the list empty.
        if (inquiryCreateCategorySelectedVO != null && inquiryCreateCategorySelectedVO.getDataBeans().size() != 0) {
            selectedList.addAll(inquiryCreateCategorySelectedVO.getDataBeans());
        }

        if (TextUtils.isEmpty(facNumber)) {
            facNumber = "LY";
        }
        if (TextUtils.isEmpty(seriesNumber)) {
            seriesNumber = "LY";
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向布局
        selectedRecyclerView.setLayoutManager(layoutManager);
        inquiryCategorySelectedAdapter = new InquiryCategorySelectedAdapter(this, selectedList);
        selectedRecyclerView.setAdapter(inquiryCategorySelectedAdapter);


        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size() != 0) {
                    // Posts the live selectedList object itself, not a copy; with nothing picked
                    // the button only shows a toast and the screen stays open.
                    BusProvider.getInstance().post(new InquiryByCategorySelectedFinishEvent(selectedList));
                    finish();
                } else {
                    showToast("请选择分类");
                }
            }
        });
    }

    private void initData(String sysId) {
        String url = "https://www.shop.example/api/enquiry/category/part/common/names.jhtml";

        Map<String, String> maps = new HashMap<>();
        maps.put("facNumber", facNumber);
        maps.put("seriesNumber", seriesNumber);
        // An empty sysId, as passed from onCreate, is sent unchanged; the response's data list
        // becomes the left-hand categories.
        maps.put("sysId", sysId);

        new RestRequest.Builder<InquiryCategoryItemVO>().url(url).method(3).clazz(InquiryCategoryItemVO.class).paramJSON(maps).flag(TAG).setContext(this).build().request(new RestCallback<InquiryCategoryItemVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(InquiryCategoryItemVO response) {
                // The category column is shown for any delivered response, even one flagged
                // unsuccessful; only a request failure hides it.
                categoryAllLayout.setVisibility(View.VISIBLE);
                if (response.isSuccess()) {
                    rootCategoryVO = response;
                    updateData();
                } else {
                    Toast.makeText(InquiryByCategoryItemActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                categoryAllLayout.setVisibility(View.GONE);
                Toast.makeText(InquiryByCategoryItemActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... obj) {
            }
        });
    }

    private void updateData() {
        try {
            // Arrays are sized to the data count. An empty list gives zero-length arrays, then
            // get(0) below throws, and the catch swallows it, leaving the column empty.
            toolsTextViews = new TextView[rootCategoryVO.getData().size()];//tab名称列表
            views = new View[rootCategoryVO.getData().size()];
            viewLines = new View[rootCategoryVO.getData().size()];
            for (int i = 0; i < rootCategoryVO.getData().size(); i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_inquiry_category_left, null);//获得item布局文件
                // The view id is the data index, so CategoryOnClickListener can read v.getId()
                // back as the position into rootCategoryVO data and the arrays; for three
                // categories the ids are 0, 1 and 2.
                itemView.setId(i);
                itemView.setOnClickListener(new CategoryOnClickListener());//设置监听
                TextView itemTextView = (TextView) itemView.findViewById(R.id.text);//通过获得item布局文件的id来获得显示TextView
                itemTextView.setText(rootCategoryVO.getData().get(i).getSys_name());//设置每个tab的名称
                View lineView = itemView.findViewById(R.id.viewLine);
                categoryLayout.addView(itemView);//将item加进布局
                toolsTextViews[i] = itemTextView;
                viewLines[i] = lineView;
                views[i] = itemView;
            }

            // The first category is highlighted and its fragment shown by default.
            changeTextColor(0);
            updateChildCategory(rootCategoryVO.getData().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateChildCategory(InquiryCategoryItemVO.DataBean dataBean) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The previously shown category's fragment is hidden in the same transaction before the
        // new one is shown or added.
        String fragmentTag = getChildFragmentTag(currentCategorySelected);

        if (fragmentTag != null) {
            Fragment fragment = fm.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }

        // Fragments are found by a tag built from sys_id, so revisiting a category reuses its
        // existing fragment, scrolled to the top, instead of creating another.
        Fragment fragmentByTag = fm.findFragmentByTag(getChildFragmentTag(dataBean.getSys_id()));
        if (fragmentByTag != null) { //如果之前已经被加过
            ft.show(fragmentByTag);
            ((InquiryByCategoryItemFragment) fragmentByTag).scrollToTop();
        } else {
            // New fragments receive the selection the screen started with from the intent, not the
            // current selectedList.
            fragmentByTag = InquiryByCategoryItemFragment.newInstance(dataBean.getSys_id(), facNumber, seriesNumber, inquiryCreateCategorySelectedVO);
            ft.add(R.id.contentContainer, fragmentByTag, getChildFragmentTag(dataBean.getSys_id()));
        }
        ft.commit();
        // Recorded after the commit so the next call can find and hide this fragment.
        this.currentCategorySelected = dataBean.getSys_id();
    }

    /**
     * Returns null for a null sysId, which lets updateChildCategory skip hiding on its first call;
     * for example, sysId "12" gives "child_fragment_tag_12".
     */
    private String getChildFragmentTag(String sysId) {
        String result = null;
        if (sysId != null) {
            result = "child_fragment_tag_" + sysId;
        }
        return result;
    }

    /**
     * id is a position index. Every other entry gets a white background, a hidden underline and
     * the default color, and the chosen one gets the highlight; an id outside the arrays throws.
     */
    private void changeTextColor(int id) {
        //循环将所有的tab改成默认的字体颜色和背景颜色
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {  //点中的除外
                views[i].setBackgroundResource(android.R.color.white);
                viewLines[i].setVisibility(View.GONE);
                toolsTextViews[i].setTextColor(getResources().getColor(R.color.cor6));
            }
        }

        //设置选中的字体颜色和背景颜色
        views[id].setBackgroundResource(R.color.cor16); //设置背景颜色
        viewLines[id].setVisibility(View.VISIBLE);
        toolsTextViews[id].setTextColor(getResources().getColor(R.color.colorPrimary));//设置文本颜色

    }

    @Subscribe
    public void onInquiryByCategorySelected(InquiryByCategorySelectedVO inquiryByCategorySelectedVO) {
        // Type 1 appends the bean and type 0 removes it; any other type only refreshes the strip.
        if (inquiryByCategorySelectedVO.getType() == 1) {//添加
            selectedList.add(inquiryByCategorySelectedVO.getDataBean());
        } else if (inquiryByCategorySelectedVO.getType() == 0) {//删除
            // remove(Object) drops the first element equal to the bean. The loop then drops the
            // first remaining element with the same partgroup id, if any, and stops.
            selectedList.remove(inquiryByCategorySelectedVO.getDataBean());
            for (int i = 0; i < selectedList.size(); i++) {
                if (TextUtils.equals(selectedList.get(i).getPartgroup_id(), inquiryByCategorySelectedVO.getDataBean().getPartgroup_id())) {
                    selectedList.remove(selectedList.get(i));
                    break;
                }
            }
        }
        inquiryCategorySelectedAdapter.notifyDataSetChanged();
        // Scrolls the strip to its last item so a new pick is visible; with an empty list the
        // position passed is -1.
        selectedRecyclerView.scrollToPosition(inquiryCategorySelectedAdapter.getItemCount() - 1);
    }


    /**
     * Maps a tap on a category entry back to its index through the view id set in updateData, then
     * highlights it and shows its fragment.
     */
    public class CategoryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            changeTextColor(v.getId());
            updateChildCategory(rootCategoryVO.getData().get(v.getId()));
        }
    }
}
