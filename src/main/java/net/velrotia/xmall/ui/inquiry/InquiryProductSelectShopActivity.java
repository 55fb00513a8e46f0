/*
 * Lets the user choose which supplier shops receive a new inquiry, then publishes that inquiry.
 * onCreate binds the views, initUI reads the inquiry parameters passed in as "createdata", and
 * initData posts those parameters to the shop search service. On success, updateData fills
 * inquiryShops, the list the adapter also displays, sets the selection limit and only then wires
 * the submit button. Row taps toggle the checked flags within the limit. submitData turns the
 * checked shops into a ShopVO, writes it as JSON into the same parameter map and posts the map to
 * the publish service. A successful publish opens the inquiry detail screen, posts an
 * InquiryCreateEvent and closes this screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryProductSelectShopAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.InquiryProductCreateSaveVO;
import net.velrotia.xmall.vo.InquiryProductSelectShopVO;
import net.velrotia.xmall.vo.OrderCreateRushVO;

/**
 * 选择供应商
 */
public class InquiryProductSelectShopActivity extends BaseActivity {

    private static final String TAG = InquiryProductSelectShopActivity.class.getSimpleName();
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.backBtnText)
    TextView backBtnText;
    @Bind(R.id.shopListView)
    ListView shopListView;
    @Bind(R.id.submitPartText)
    TextView submitPartText;

    /**
     * Not bound by ButterKnife; initUI takes it from the inflated list header view, so it is only
     * usable after initUI has run.
     */
    TextView shopNumText;
    @Bind(R.id.totalPartText)
    TextView totalPartText;
    @Bind(R.id.noDateLLayout)
    LinearLayout noDateLLayout;

    private InquiryProductCreateSaveVO createdata;
    /**
     * The adapter is built on this same list instance, so the code clears and refills it in place
     * and then calls notifyDataSetChanged, rather than replacing it.
     */
    private List<InquiryProductSelectShopVO.InquiryShop> inquiryShops;
    private InquiryProductSelectShopAdapter inquiryProductSelectShopAdapter;
    private ProgressDialog dialog;
    /**
     * Largest number of shops that may be checked at once; -1 means no limit and is used when the
     * server sends no limit.
     */
    private int maxSelect;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_select_shop);
        initBackBtn();
        // Must come after setContentView so the annotated views exist, and before initUI, which
        // uses them.
        ButterKnife.bind(this);
        initUI();
        // initData runs after initUI because it reads createdata and relies on the adapter and
        // list that initUI sets up.
        initData();
    }


    private void initUI() {
        gson = new Gson();
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // The same map is sent with the shop search request and later, with extra keys added, with
        // the publish request.
        createdata = (InquiryProductCreateSaveVO) getIntent().getSerializableExtra("createdata");
        inquiryShops = new ArrayList<>();
        inquiryProductSelectShopAdapter = new InquiryProductSelectShopAdapter(this, inquiryShops);
        View headView = getLayoutInflater().inflate(R.layout.layout_inquiry_product_shop_head, null);
        shopNumText = (TextView) headView.findViewById(R.id.shopNumText);
        // The header is not selectable, but it still takes list position 0, which the click
        // handler corrects for.
        shopListView.addHeaderView(headView, null, false);
        shopListView.setAdapter(inquiryProductSelectShopAdapter);
        shopListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list position into an index into inquiryShops by skipping the header;
                // tapping the first shop gives position 1 and index 0.
                position = position - 1;
                // Unchecking is always allowed; only checking a new shop is limited.
                if (inquiryShops.get(position).getChecked()) {
                    inquiryShops.get(position).setChecked(!inquiryShops.get(position).getChecked());
                } else {
                    int checkedNum = 0;
                    for (int i = 0; i < inquiryShops.size(); i++) {
                        if (inquiryShops.get(i).getChecked()) {
                            checkedNum++;
                        }
                    }
                    // With maxSelect 3 and three shops already checked, tapping a fourth shows the
                    // limit toast and returns before the adapter or counter is refreshed.
                    if (maxSelect != -1 && (checkedNum >= maxSelect)) {
                        Toast.makeText(InquiryProductSelectShopActivity.this, "最多" + maxSelect + "家", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        inquiryShops.get(position).setChecked(!inquiryShops.get(position).getChecked());
                    }
                }
                inquiryProductSelectShopAdapter.notifyDataSetChanged();
                updateSelectNum();
            }
        });
        backBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Walks the shops in list order and copies only the id and supplierId of each checked shop
     * into a new ShopVO; returns an empty ShopVO when nothing is checked.
     */
    private ShopVO getSelectShop() {
        ShopVO shopVO = new ShopVO();
        for (int i = 0; i < inquiryShops.size(); i++) {
            InquiryProductSelectShopVO.InquiryShop temp = inquiryShops.get(i);
            if (temp.getChecked()) {
                // ShopBean is a non-static inner class, so each bean is created through its ShopVO
                // instance.
                ShopVO.ShopBean shopBean = shopVO.new ShopBean();
                shopBean.setId(temp.getId());
                shopBean.setSupplierId(temp.getSupplierId());
                shopVO.addBean(shopBean);
            }
        }
        return shopVO;
    }

    private void submitData() {
        ShopVO shopVO = null;
        // With an empty shop list, shopVO stays null and the inquiry is published with no "shops"
        // key. Selection is required only when shops were offered.
        if (inquiryShops.size() != 0) {
            shopVO = getSelectShop();
            if (shopVO.getShops().size() == 0) {
                Toast.makeText(InquiryProductSelectShopActivity.this, "请最少选择一个供应商", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (shopVO != null) {
            // Gson writes the object as JSON with a "shops" array of id and supplierId pairs.
            createdata.getMap().put("shops", gson.toJson(shopVO));
            // Selected count over offered count; for example, 2 checked out of 5 gives "2/5".
            createdata.getMap().put("shopMatchSelected", shopVO.getShops().size() + "/" + inquiryShops.size());
        } else {
            createdata.getMap().put("shopMatchSelected", "0/0");
        }
        Logger.i(createdata.getMap().toString());
        new RestRequestBuilder<OrderCreateRushVO>()
                .method(2)
                .url("https://www.parts-mall.example/api/enquiry/publish.jhtml")
                .requestFlag(TAG)
                .clazz(OrderCreateRushVO.class)
                .params(createdata.getMap())
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<OrderCreateRushVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                        // Blocks the submit button while the request runs so the inquiry cannot be
                        // published twice; onFinish makes it clickable again.
                        submitPartText.setClickable(false);
                    }

                    @Override
                    public void onSuccess(OrderCreateRushVO orderCreateRushVO) {
                        if (orderCreateRushVO.isSuccess()) {
                            // The detail screen is opened, the event posted and this screen closed
                            // only when the response has an id. Otherwise the screen stays open
                            // with no message.
                            if (orderCreateRushVO.getData().getId() != null) {
                                Intent intent = new Intent(InquiryProductSelectShopActivity.this, InquiryDetailActivity.class);
                                intent.putExtra("inquiryId", orderCreateRushVO.getData().getId());
                                startActivity(intent);
                                Toast.makeText(InquiryProductSelectShopActivity.this, "创建询货单成功！", Toast.LENGTH_SHORT).show();
                                // Lets other subscribers on the shared bus know that an inquiry
                                // was created.
                                BusProvider.getInstance().post(new InquiryCreateEvent());
                                InquiryProductSelectShopActivity.this.finish();
                            }
                        } else {
                            Toast.makeText(InquiryProductSelectShopActivity.this, orderCreateRushVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(InquiryProductSelectShopActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        // The check avoids dismissing a dialog that is no longer showing.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        submitPartText.setClickable(true);
                    }
                });
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The search request sends the full inquiry parameter map so the server can match shops to
        // it.
        Logger.i(createdata.getMap().toString());
        new RestRequestBuilder<InquiryProductSelectShopVO>()
                .method(2)
                .url("https://www.parts-mall.example/api/enquiry/supplierShops/search.jhtml")
                .requestFlag(TAG)
                .clazz(InquiryProductSelectShopVO.class)
                .params(createdata.getMap())
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<InquiryProductSelectShopVO>() {
                    @Override
                    public void onStart() {
                        acLoding.setVisibility(View.VISIBLE);
                        noDateLLayout.setVisibility(View.GONE);
                        // The list and the empty-data view are both hidden while loading, so only
                        // the loading view is visible.
                        shopListView.setVisibility(View.GONE);
                        submitPartText.setClickable(false);
                    }

                    @Override
                    public void onSuccess(InquiryProductSelectShopVO inquiryProductSelectShopVO) {
                        acLoding.setVisibility(View.GONE);
                        noDateLLayout.setVisibility(View.GONE);
                        // The list is shown even when the response reports failure; in that case
                        // only the server message is shown.
                        shopListView.setVisibility(View.VISIBLE);
                        if (inquiryProductSelectShopVO.isSuccess()) {
                            updateData(inquiryProductSelectShopVO.getData());
                        } else {
                            Toast.makeText(InquiryProductSelectShopActivity.this, inquiryProductSelectShopVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        acLoding.setVisibility(View.GONE);
                        // A network failure shows the empty-data view instead of the list.
                        noDateLLayout.setVisibility(View.VISIBLE);
                        shopListView.setVisibility(View.GONE);
                        Toast.makeText(InquiryProductSelectShopActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        // This restores clickability only. The submit click listener is set in
                        // updateData, so tapping submit does nothing until a successful search.
                        submitPartText.setClickable(true);
                    }
                });
    }


    private void updateData(InquiryProductSelectShopVO.InquiryProductSelectShop inquiryProductSelectShop) {
        // Clearing first means a repeated load replaces the shop list rather than adding to it.
        inquiryShops.clear();
        if (inquiryProductSelectShop.getShops() != null && inquiryProductSelectShop.getShops().size() != 0)

        {
            inquiryShops.addAll(inquiryProductSelectShop.getShops());
            inquiryProductSelectShopAdapter.notifyDataSetChanged();
        } else

        {
            // An absent or empty shop list switches the screen to the empty-data view.
            noDateLLayout.setVisibility(View.VISIBLE);
            shopListView.setVisibility(View.GONE);
        }
        // A null limit is unboxed only in the non-null branch, so a missing value becomes -1 (no
        // limit) and never causes an unboxing error.
        maxSelect = inquiryProductSelectShop.getMaxSelectedLimit() == null ? -1 :
                inquiryProductSelectShop.getMaxSelectedLimit();
        updateSelectNum();
        // Submission becomes possible only here, after a successful search.
        submitPartText.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * JSON body for the "shops" parameter: a list of id and supplierId pairs for the checked
     * shops.
     */
    class ShopVO {
        private List<ShopBean> shops;

        public ShopVO() {
            this.shops = new ArrayList<>();
        }

        public void addBean(ShopBean bean) {
            shops.add(bean);
        }

        public List<ShopBean> getShops() {
            return shops;
        }

        public void setShops(List<ShopBean> shops) {
            this.shops = shops;
        }

        public class ShopBean {
            private int id;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            private int supplierId;

            public int getSupplierId() {
                return supplierId;
            }

            public void setSupplierId(int supplierId) {
                this.supplierId = supplierId;
            }
        }
    }

    /**
     * Counts the checked shops again on every call. It is run after each allowed toggle and after
     * each load to refresh the header line and the selected-count footer.
     */
    private void updateSelectNum() {
        int checkedNum = 0;
        for (int i = 0; i < inquiryShops.size(); i++) {
            if (inquiryShops.get(i).getChecked()) {
                checkedNum++;
            }
        }
        shopNumText.setText("您的询货单将发送给以下供应商");
        totalPartText.setText("已选供应商" + checkedNum + "家");
    }

    private class My extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }
    }
}
