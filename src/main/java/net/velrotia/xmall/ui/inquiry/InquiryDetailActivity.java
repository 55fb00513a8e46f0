/*
 * Shows one inquiry, chosen by the inquiryId extra, as a header summary above an expandable list
 * of shops, each holding its quotations. initData asks the server for the quotations of this
 * inquiry and of the garage id saved in preferences. updateData then refills the adapter's list,
 * expands every group and fills the header. The data reloads on pull-to-refresh and whenever a
 * broadcast carrying the same inquiryId arrives. Tapping a quotation opens its details, and
 * tapping a shop with no quotations opens that shop's home page. A popup from the more button
 * leads to the home or message screen, and the unread dot on it is refreshed in onResume.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquriyDetailAdapter;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.vo.InquiryDetailShopVO;

/**
 * 询价详情
 */

public class InquiryDetailActivity extends BaseActivity {

    private final static String TAG = "InquiryDetailActivity";

    private String garageId;
    private String inquiryId;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Formats the inquiry's creation time for the header, for example "2020-01-31 14:05:09" in
     * that pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Bind(R.id.acLoding)
    RelativeLayout acLoding;

    @Bind(R.id.inquiryDetailPartListView)
    ExpandableListView inquiryDetailPartListView;

    /**
     * Created lazily in onStart and kept so onDestroy can unregister the same instance.
     */
    private InquiryDetailBroadcastReciever inquiryDetailBroadcastReciever;

    //popupwindow's view
    private PopupWindow popupWindow;
    private View viewPop;
    private LinearLayout toHomeBtn;
    private RelativeLayout toMessageBtn;
    private ImageButton moreBtn;
    private ImageView noticeImg;

    RelativeLayout inquiryFormLayout;
    TextView totalBaojiaText;
    TextView inquirySnText;
    TextView inquiryDateText;
    TextView inquiryVehicleText;
    TextView inquiryTypeText;
    TextView inquiryNumText;

    private List<InquiryDetailShopVO.InquiryDetailShop> inquiryDetailShops;
    private InquriyDetailAdapter inquriyDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);
        ButterKnife.bind(this);
        initBackBtn();

        initUI();
        initData();
    }

    @Override
    protected void onStart() {
        // 只注册一次，onDestroy 中注销
        if (inquiryDetailBroadcastReciever == null) {
            inquiryDetailBroadcastReciever = new InquiryDetailBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            // Only broadcasts with this exact action string reach onReceive.
            intentFilter.addAction("velrotia.xmall.inquiryDetail");
            // No permission and no handler are given, so onReceive runs on the main thread and may
            // touch views and call initData directly.
            registerReceiver(inquiryDetailBroadcastReciever,intentFilter,null,null);
        }

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(inquiryDetailBroadcastReciever);
        super.onDestroy();
    }


    private void initUI() {
        // The garage id is stored as a long. When it is absent, the default 0 makes it the string
        // "0" in the request.
        this.garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId",0L));
        this.inquiryId = getIntent().getStringExtra("inquiryId");

        //head
        View headView  = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_head,null);
        // Tapping the header opens the full product list of this inquiry, keyed by the same
        // inquiryId.
        inquiryFormLayout = (RelativeLayout) headView.findViewById(R.id.inquiryFormLayout);
        inquiryFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryDetailActivity.this,InquiryProductDetailActivity.class);
                intent.putExtra("inquiryId",inquiryId);
                startActivity(intent);
            }
        });
        totalBaojiaText = (TextView) headView.findViewById(R.id.totalBaojiaText);
        inquirySnText = (TextView) headView.findViewById(R.id.inquirySnText);
        inquiryDateText = (TextView) headView.findViewById(R.id.inquiryDateText);
        inquiryTypeText = (TextView) headView.findViewById(R.id.inquiryTypeText);
        inquiryVehicleText = (TextView) headView.findViewById(R.id.inquiryVehicleText);
        inquiryNumText = (TextView) headView.findViewById(R.id.inquiryNumText);

        // The header is added before setAdapter below, since older platform versions throw when a
        // header is added after an adapter is set. Passing false makes the header unselectable as
        // a list item.
        inquiryDetailPartListView.addHeaderView(headView,null,false);

        // This list instance is shared with the adapter. updateData mutates it in place and calls
        // notifyDataSetChanged instead of replacing it.
        inquiryDetailShops = new ArrayList<>();
        inquriyDetailAdapter = new InquriyDetailAdapter(this,inquiryDetailShops);
        inquiryDetailPartListView.setAdapter(inquriyDetailAdapter);

        // A null group indicator removes the default expand arrows.
        inquiryDetailPartListView.setGroupIndicator(null);
        inquiryDetailPartListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(InquiryDetailActivity.this,InquiryDetailQuotationActivity.class);
                // The quotation id is converted to a string, because the next screen reads it as a
                // string extra.
                intent.putExtra("quotationId",String.valueOf(inquriyDetailAdapter.getChild(groupPosition,childPosition).getId()));
                startActivity(intent);
                return false;
            }
        });
        inquiryDetailPartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                InquiryDetailShopVO.InquiryDetailShop group = inquriyDetailAdapter.getGroup(groupPosition);
                // 无报价
                if (group.getQuotations()==null||group.getQuotations().size() == 0) {
                    Intent intent = new Intent(InquiryDetailActivity.this,ShopHomeActivity.class);
                    intent.putExtra("shopId",String.valueOf(group.getShop().getId()));
                    startActivity(intent);
                    // Returning true consumes the click, so a shop with no quotations opens its
                    // page instead of toggling an empty group. Groups that have quotations return
                    // false and expand or collapse normally.
                    return true;
                }
                return false;
            }
        });

        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes through the same initData path as the first load.
                initData();
            }
        });

        //初始化popuwindow 和 按钮
        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop,null);
        toHomeBtn = (LinearLayout) viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout) viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView) viewPop.findViewById(R.id.noticeImg);
        // One listener class serves all three buttons and branches on the view id.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());

        popupWindow = new PopupWindow(viewPop,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup on older platform versions.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());

    }


    //刷新未读消息红点
    @Override
    public void onResume() {
        // Reads the unread count on each resume, so the dot reflects messages read on other
        // screens.
        updateUnreadLabel();
        super.onResume();
    }


    /**
     * 显示我的消息的红点
     */
    private void updateUnreadLabel() {
        // Any failure reading the count is printed and leaves the dot as it was.
        try {
            // 获取未读消息数
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateUnreadLabel(int count) {
        // A count of zero or less hides the dot. INVISIBLE keeps its space in the popup layout.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }
    }


    private void initData() {
        // Positional arguments: the first is the inquiry id in the path, the second is the garage
        // id in the query.
        String url = String.format("https://www.parts-mall.example/api/quotation/forGarege/groupList/enquiry/%1$s.jhtml?garageId=%2$s",inquiryId,garageId);

        RestRequest<InquiryDetailShopVO> restRequest = new RestRequest.Builder<InquiryDetailShopVO>()
                                                        .url(url)
                                                        .method(1)
                                                        .clazz(InquiryDetailShopVO.class)
                                                        .flag(TAG)
                                                        .setContext(this)
                                                        .build();
        restRequest.request(new RestCallback<InquiryDetailShopVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(InquiryDetailShopVO result) {
               // A response can arrive yet report failure. Then the server's message is shown and
               // the current list is kept.
               if (result.isSuccess()) {
                   updateData(result.getData());
               }else{
                   Toast.makeText(InquiryDetailActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(InquiryDetailActivity.this,ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                // Restores the list and stops the refresh spinner left running by a
                // pull-to-refresh gesture.
                acLoding.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                if (swipeRefreshLayout.isRefreshing() ) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }


    private void updateData(InquiryDetailShopVO.InquiryDetail data) {
        inquiryDetailShops.clear();
        // The shops are replaced, not appended, so repeated loads never duplicate groups.
        inquiryDetailShops.addAll(data.getShopQuotations());
        inquriyDetailAdapter.notifyDataSetChanged();

        // For a total count of 3, the header reads "收到报价单（3单）".
        totalBaojiaText.setText("收到报价单（" + data.getTotalQuotationCount() + "单）");
        //默认展开
        for (int i=0;i<inquiryDetailShops.size();i++) {
            // Expanding runs after notifyDataSetChanged, so the group positions exist. Every shop
            // starts open.
            inquiryDetailPartListView.expandGroup(i);
        }

        inquiryTypeText.setText(data.getEnquiry().getTypeText());
        inquiryVehicleText.setText(data.getEnquiry().getVehicleName());
        // An item count of 2 and a total quantity of 5 give "2项5件".
        inquiryNumText.setText(data.getEnquiry().getItemCount() + "项" + data.getEnquiry().getTotalQuantity() + "件");
        // The creation date is treated as epoch milliseconds and formatted in the device's default
        // time zone.
        inquiryDateText.setText(format.format(new Date(data.getEnquiry().getCreateDate().longValue())));
        inquirySnText.setText(data.getEnquiry().getSn());
    }

    //popupwindow 按键的点击事件
    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.moreBtn:
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }else {
                        // Each tap on the more button toggles the popup, anchored directly below
                        // that button.
                        popupWindow.showAsDropDown(moreBtn,0,0);
                    }
                    break;
                case R.id.toHomeBtn:
                    intent = new Intent(net.velrotia.xmall.ui.inquiry.InquiryDetailActivity.this, MainActivity.class);
                    intent.putExtra("cart",101);
                    startActivity(intent);
                    // This screen is finished after MainActivity is started, so back does not
                    // return here.
                    net.velrotia.xmall.ui.inquiry.InquiryDetailActivity.this.finish();
                    break;
                case R.id.toMessageBtn:
                    // The dot is hidden right away on opening messages, before the next onResume
                    // recounts.
                    noticeImg.setVisibility(View.INVISIBLE);
                    intent = new Intent(net.velrotia.xmall.ui.inquiry.InquiryDetailActivity.this, MessageActivity.class);
                    intent.putExtra("status",ConstUtil.hxStatus);
                    startActivity(intent);
                    break;
            }
        }
    }

    public class InquiryDetailBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast for the inquiry on this screen triggers a reload. Broadcasts for
            // other inquiries are ignored.
            if(intent.getStringExtra("inquiryId").equals(net.velrotia.xmall.ui.inquiry.InquiryDetailActivity.this.inquiryId)){
                net.velrotia.xmall.ui.inquiry.InquiryDetailActivity.this.initData();
            }
        }
    }

}
