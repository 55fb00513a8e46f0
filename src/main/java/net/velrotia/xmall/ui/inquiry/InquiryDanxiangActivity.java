/*
 * Fetches a category tree from the server and shows each top-level category as a list row, with
 * its sub-categories laid out three to a row beneath it. Tapping a sub-category opens
 * InquiryProductSearchVehicleActivity. The inquiry settings from the launching intent go along,
 * plus the chosen sub-category's name and its joined ids. The shared data list is filled by the
 * success callback and read by the adapter, the grid builder and the click listener. The activity
 * is registered on the event bus while alive and closes itself when an InquiryCreateEvent arrives.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.ShopNavCommonVO;

/**
 * 单项询价活动
 */
public class InquiryDanxiangActivity extends BaseActivity {

    private final static String TAG = "InquiryDanxiangActivity";

    /**
     * Set to this activity in initUI. The adapter and the grid builder inflate views through it,
     * so initUI must run before any row is bound.
     */
    private Context context;

    private String vehicleMakeId;
    private String vehicleModelId;
    private String vehicleSubmodelId;

    private String vinImagePath;
    private String vin;
    private String inquiryType;
    private String inquiryTypeName;
    /**
     * Taken from the intent with a default of 0 when the extra is absent, and forwarded unchanged
     * to the next screen.
     */
    private int itemMax;
    private boolean itemDynamicParam;
    private String vehicleName;

    /**
     * Top-level categories from the last successful load. The adapter reads it by position and the
     * click listener scans it.
     */
    private List<ShopNavCommonVO.DataBean.CategoryListBean> data = new ArrayList<>();

    @Bind(R.id.progressContainer)
    LinearLayout progressContainer;
    @Bind(R.id.listContainer)
    FrameLayout listContainer;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    @Bind(R.id.listView)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_danxiang);

        ButterKnife.bind(this);

        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events to
        // a destroyed activity.
        BusProvider.getInstance().register(this);

        initBackBtn();
        // Runs before loadData so the extras and context are in place before any response can fill
        // the list.
        initUI();
        loadData();
    }

    private void initUI() {
        vehicleMakeId = getIntent().getStringExtra("vehicleMakeId");
        vehicleModelId = getIntent().getStringExtra("vehicleModelId");
        vehicleSubmodelId = getIntent().getStringExtra("vehicleSubmodelId");
        vinImagePath = getIntent().getStringExtra("vinImagePath");
        vin = getIntent().getStringExtra("vin");
        inquiryType = getIntent().getStringExtra("inquiryType");
        inquiryTypeName = getIntent().getStringExtra("inquiryTypeName");
        // Missing extras leave the string fields null, itemMax 0 and itemDynamicParam false. Each
        // is passed on as is.
        itemMax = getIntent().getIntExtra("itemMax", 0);
        itemDynamicParam = getIntent().getBooleanExtra("itemDynamicParam", false);
        vehicleName = getIntent().getStringExtra("vehicleName");


        listView.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        // The 12dp gap is converted to pixels for the current screen density.
        listView.setDividerHeight(UI.dip2px(this,12));
        listView.setHeaderDividersEnabled(true);


        context = this;
    }

    /**
     * 初始化
     * @param data
     */
    private void initialize(ShopNavCommonVO.DataBean data) {

        // Clearing first makes a reload replace the categories instead of appending to the old
        // ones.
        this.data.clear();

        this.data.addAll(data.getCategoryList());

        // A new adapter is built on each load, but it reads the same field list, so it always
        // shows the latest data.
        NavListAdapter adapter = new NavListAdapter();
        listView.setAdapter(adapter);

    }

    /**
     *  加载数据
     */
    private void loadData() {
        // The root id is formatted into the query as a fixed integer.
        String url = String.format("https://www.parts-mall.example/api/member/supplierShop/navigation/content.jhtml?rootId=%d", 2);

        RestRequest<ShopNavCommonVO> restRequest = new RestRequest.Builder<ShopNavCommonVO>()
                .url(url).method(1)
                .clazz(ShopNavCommonVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        restRequest.request(new RestCallback<ShopNavCommonVO>() {

            @Override
            public void onStart() {
                // While the request runs, the list is hidden and the progress view shown.
                // onSuccess swaps them back.
                listContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ShopNavCommonVO result) {
                progressContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                //刷新数据
                initialize(result.getData());
            }

            @Override
            public void onFailure(Exception ex) {
                // Only a toast is shown here. The visibility set in onStart is not changed.
                Toast.makeText(InquiryDanxiangActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });

    }

    /**
     *  单项,每一个item
     */
    class NavListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since the categories carry no id used here.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated only when there is no recycled view. Its holder is stored as
            // the tag, so later binds skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_shop_nav_list, viewGroup, false);

                holder = new ViewHolder();
                holder.tvCategoryName = (TextView) view.findViewById(R.id.tv_cagegory_name);
                holder.categoryLayout = (LinearLayout) view.findViewById(R.id.categoryContainer);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tvCategoryName.setText(data.get(position).getName());

            //构造滚动分类视图
            if (data.get(position).getSubCategory() != null && data.get(position).getSubCategory().size() > 0) {      //有数据
                // The grid is rebuilt on every bind, because a recycled row may still hold another
                // category's sub-category cells.
                holder.categoryLayout.setVisibility(View.VISIBLE);
                addSubCategoryToContainer(holder.categoryLayout, data.get(position));
            } else {
                // Views left from a previous position are removed. INVISIBLE keeps the row's
                // space, so heights stay stable.
                holder.categoryLayout.removeAllViews();
                holder.categoryLayout.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        class ViewHolder {
            TextView tvCategoryName;
            LinearLayout categoryLayout;
        }
    }

    /**
     * 设置标签
     * @param layout
     * @param categoryListData
     */
    private void addSubCategoryToContainer(LinearLayout layout, ShopNavCommonVO.DataBean.CategoryListBean categoryListData) {
        // This local list shadows the data field, so inside this method data means the
        // sub-categories of one group.
        List<ShopNavCommonVO.DataBean.CategoryListBean.SubCategoryBean> data = categoryListData.getSubCategory();
        if (data == null || data.isEmpty()) {      //没数据
            return;
        }

        // Removes rows from an earlier bind of this container, so cells are not stacked twice.
        layout.removeAllViews();
        // This is ceiling division by three: 7 sub-categories give (7+2)/3 = 3 rows, and 6 give 2.
        int count = (data.size() + 2) / 3;
        for (int i = 0; i < count; i++) {       //第i行
            View rowView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_shop_nav_common_category, null);
            layout.addView(rowView);

            TextView categoryTextView[] = new TextView[] {
                    (TextView) rowView.findViewById(R.id.text1),
                    (TextView) rowView.findViewById(R.id.text2),
                    (TextView) rowView.findViewById(R.id.text3)
            };
            for (int j = 0; j < categoryTextView.length; j++) {     //第j列
                // Cells are filled row by row. With 7 items, i=2, j=0 gives idx 6, the last item,
                // while j=1 and j=2 exceed the size and are hidden.
                int idx = i * categoryTextView.length + j;
                if (idx < data.size()) {
                    // All cells share one listener. It finds the tapped entry through the
                    // cell's tag.
                    categoryTextView[j].setTag(data.get(idx));
                    categoryTextView[j].setOnClickListener(mCategoryClickListener);
                    categoryTextView[j].setVisibility(View.VISIBLE);
                    categoryTextView[j].setText(data.get(idx).getName());
                } else {
                    // INVISIBLE rather than GONE keeps the remaining cells aligned in their
                    // columns.
                    categoryTextView[j].setVisibility(View.INVISIBLE);
                }

            }
        }
        layout.requestLayout();
    }

    //listView中文字的点击事件
    private View.OnClickListener mCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scan goes through every group in order, and the sub-category stored in the
            // tapped cell's tag wins. Groups without a sub-category list are skipped.
            for(int i = 0; i < data.size(); i++ ) {       //组数
                for (int j = 0; data.get(i).getSubCategory() != null && j < data.get(i).getSubCategory().size(); j++) {   //子商品数
                    // This is an identity comparison. It matches because each cell's tag holds the
                    // very object taken from this list when the grid was built.
                    if(v.getTag() == data.get(i).getSubCategory().get(j)) {

                        String idName = data.get(i).getSubCategory().get(j).getName();  //单项名称
                        // The ids list is raw. Each element is appended through string conversion
                        // when it is joined below.
                        List productCategoryIds = data.get(i).getSubCategory().get(j).getProductCategoryIds();   //单项id

                        //判断是哪一个点击了,并将用户选择的单项数据传到发现车型询价界面
                        Intent intent = new Intent(context, InquiryProductSearchVehicleActivity.class);
                        intent.putExtra("inquiryType", inquiryType);
                        intent.putExtra("inquiryTypeName", inquiryTypeName);
                        intent.putExtra("itemMax", itemMax);
                        intent.putExtra("itemDynamicParam", itemDynamicParam);
                        intent.putExtra("inquiryName", idName);

                        //多id进行字符串的拼接
                        String intkeys = "";
                        // Joins the ids with commas, for example [12, 34] becomes "12,34". A
                        // single id gets no comma.
                        for (int k=0; k<productCategoryIds.size(); k++) {
                            intkeys= intkeys +productCategoryIds.get(k);
                            if(k!=productCategoryIds.size()-1){
                                intkeys += ",";
                            }
                        }
                        // An empty id list yields an empty string, and then the extra is omitted
                        // entirely.
                        if(!TextUtils.isEmpty(intkeys)){
                            intent.putExtra("productCategoryIds",intkeys);
                        }

                        startActivity(intent);
                        // Stops after the first match, so only one screen is opened per tap.
                        return;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    //接收询价创建事件
    @Subscribe
    public void onInquiryCreate(InquiryCreateEvent event){
        // Closes this screen once an inquiry has been created, as reported through the bus.
        finish();
    }

}
