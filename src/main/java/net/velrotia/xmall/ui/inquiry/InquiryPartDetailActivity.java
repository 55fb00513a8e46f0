/*
 * Shows one inquiry part: it loads the part by the id passed in the launching intent and fills in
 * its name, a list of bids, a two-column attribute grid and an image button, and it lets the user
 * add a bid to the cart or open the bidding shop. initData is the single loader. onCreate,
 * pull-to-refresh, a matching bus event and a successful close all call it, and each successful
 * response rebuilds the views through updateData. initUI must run before the first load because it
 * reads inquiryPartId and binds every view that the callbacks touch. The activity registers on the
 * Otto bus in onCreate and unregisters in onDestroy, and a "more" popup offers navigation to home
 * and messages.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.adapter.InquiryPartDetailAdapter;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryDetailPartUpdateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.CarActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.InquiryCurrencyAttributeVO;
import net.velrotia.xmall.vo.InquiryPartDetailVO;

public class InquiryPartDetailActivity extends BaseActivity {


    /**
     * Used as the request flag for all three requests that this activity builds.
     */
    private static final String TAG=InquiryPartDetailActivity.class.getSimpleName();
    private ListView bidListView;
    private LinearLayout partProductShowLayout;//详细规格

    private ImageButton gotoCarBtn;

    private ImageView addCarImg;
    private Animation mAnimation;

    private RelativeLayout loadingLayout;//加载界面

    private TextView partDetailNameText;
    private LinearLayout partLayout;//显示配件的信息
    private Button showImageBtn;


    private ProgressDialog dialog;//加载框

    /**
     * Set from the intent in initUI and then formatted into the detail and close URLs; it is also
     * matched against the id of incoming update events.
     */
    private String inquiryPartId;// 询价id

    /**
     * Optional extra; when it is non-empty it becomes the first entry in the image list passed to
     * the pager.
     */
    private String vinImgStr;//vin的图片链接地址

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays true until the first successful response. While it is true, each request start hides
     * the header and shows the full loading layout; after that, refreshes keep the old content
     * visible and rely on the swipe spinner only.
     */
    private boolean isFrist=true;//第一次加载询价的时候需要显示加载界面

    /**
     * popupWindow drops down under moreBtn at its content size. popupWindowCall is focusable,
     * fills the screen with a translucent background and closes when parentLayout is tapped.
     */
    private PopupWindow popupWindow,popupWindowCall;
    private View viewPop,viewPopCall;

    private LinearLayout toHomeBtn, supplierPhoneLayout;
    private RelativeLayout toMessageBtn,parentLayout;
    private ImageButton moreBtn;
    private ImageView noticeImg,carTipImg;

    private LinearLayout inquiryHeadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_part_detail);

        //订阅者模式需要注册
        BusProvider.getInstance().register(this);

        initBackBtn();
        initUI();
        // Must follow initUI, because the request callbacks use loadingLayout, inquiryHeadLayout
        // and swipeRefreshLayout, and the URL needs inquiryPartId.
        initData();
    }


    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // The extras are read here, so inquiryPartId is only valid once initUI has run.
        vinImgStr=getIntent().getStringExtra("vinImgStr");
        inquiryPartId=getIntent().getStringExtra("inquiryPartId");

        gotoCarBtn= (ImageButton) findViewById(R.id.gotoCarBtn);
        bidListView= (ListView) findViewById(R.id.bidListView);
        addCarImg= (ImageView) findViewById(R.id.addCarImg);
        loadingLayout= (RelativeLayout) findViewById(R.id.acLoding);
        partDetailNameText= (TextView) findViewById(R.id.partDetailNameText);
        partLayout= (LinearLayout) findViewById(R.id.partLayout);
        showImageBtn= (Button) findViewById(R.id.showImageBtn);

        gotoCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InquiryPartDetailActivity.this,CarActivity.class);
                startActivity(intent);
                UmengUtil.umengMobclick(InquiryPartDetailActivity.this, "配件详情-点击右上角跳转至购物车", "inquire_part_detail_right_car");
            }
        });

        viewPopCall=getLayoutInflater().inflate(R.layout.layout_inquiry_part_tel_pop,null);
        supplierPhoneLayout= (LinearLayout)viewPopCall.findViewById(R.id.supplierPhoneLayout);
        parentLayout= (RelativeLayout) viewPopCall.findViewById(R.id.parentLayout);
        // The popup is MATCH_PARENT, so this layout covers the screen and a tap anywhere on it
        // closes the popup.
        parentLayout.setOnClickListener(new View.OnClickListener() {//点击弹框消失
            @Override
            public void onClick(View v) {
                if (popupWindowCall.isShowing()) {
                    popupWindowCall.dismiss();
                }
            }
        });
        popupWindowCall=new PopupWindow(viewPopCall, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        ColorDrawable dw2 =new ColorDrawable(getResources().getColor(R.color.transparentBlack));
        popupWindowCall.setBackgroundDrawable(dw2);
        popupWindowCall.setOutsideTouchable(true);
        popupWindowCall.update();

        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);//刷新动画
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses the normal loader, and its onFinish callback stops the
                // spinner whether the request succeeds or fails.
                initData();
            }
        });

        //更多
        viewPop = getLayoutInflater().inflate(R.layout.layout_product_detail_pop, null);
        toHomeBtn = (LinearLayout)viewPop.findViewById(R.id.toHomeBtn);
        toMessageBtn = (RelativeLayout)viewPop.findViewById(R.id.toMessageBtn);
        noticeImg = (ImageView)viewPop.findViewById(R.id.noticeImg);
        // Each button gets its own PopWinOnclick instance, and each instance tells the buttons
        // apart by view id.
        toHomeBtn.setOnClickListener(new PopWinOnclick());
        toMessageBtn.setOnClickListener(new PopWinOnclick());
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw1 =new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw1);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        moreBtn = (ImageButton) findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new PopWinOnclick());

        mAnimation= AnimationUtils.loadAnimation(this, R.anim.anim_cart_inquiry);
        // Hides addCarImg when the animation ends, so the image is visible only while the
        // animation plays.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addCarImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        carTipImg=(ImageView)findViewById(R.id.carTipImg);

        inquiryHeadLayout=(LinearLayout)findViewById(R.id.inquiryHeadLayout);
    }

    @Override
    public void onResume() {
        // Refreshes the unread dot each time the screen comes to the foreground, for example after
        // returning from MessageActivity.
        updateUnreadLabel();
        super.onResume();
    }
    private void updateUnreadLabel() {
        // Any exception from the count lookup is only printed, so the dot keeps its previous
        // state.
        try {
            updateUnreadLabel(TencentMessageNumUtil.getAllMessageNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void updateUnreadLabel(int count) {
        // Any positive count shows the dot. Zero or a negative count makes it INVISIBLE, which
        // keeps its space in the layout.
        if (count > 0) {
            noticeImg.setVisibility(View.VISIBLE);
        } else {
            noticeImg.setVisibility(View.INVISIBLE);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // finished activity.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onPartBid(InquiryDetailPartUpdateEvent event) {
        // Only events for this part trigger a reload; events for other parts are ignored.
        if(event.id.equals(inquiryPartId)){
           initData();
        }
    }

    private void initData() {
        String url= String.format("https://www.shop.example/api/enquiry/item/forGarage/%1$s.jhtml",inquiryPartId);
        RestRequest<InquiryPartDetailVO> partDetailVORestRequest=new RestRequest.Builder<InquiryPartDetailVO>()
                .url(url)
                .method(1)
                .clazz(InquiryPartDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        partDetailVORestRequest.request(new RestCallback<InquiryPartDetailVO>() {
            @Override
            public void onStart() {
                // The loading layout appears only until the first successful load, so later
                // reloads do not blank the screen.
                if(isFrist){
                    inquiryHeadLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(InquiryPartDetailVO response) {
                if (response.isSuccess()) {
                    // Swaps the views back only when the loading layout is actually showing, which
                    // happens only during the first load.
                    if(loadingLayout.getVisibility()== View.VISIBLE){
                        inquiryHeadLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                    isFrist=false;
                    InquiryPartDetailVO.InquiryPartVO inquiryPartVO= response.getData();
                    updateData(inquiryPartVO);
                } else {
                    // On an unsuccessful response the earlier content stays as it was. If this was
                    // the first load, isFrist stays true and the loading layout stays visible.
                    Toast.makeText(InquiryPartDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryPartDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // Runs after both success and failure, so the refresh spinner never stays on.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void updateData(InquiryPartDetailVO.InquiryPartVO inquiryPartVO) {
        partDetailNameText.setText(inquiryPartVO.getName());
        // final so the adapter callbacks can capture it; each callback's position indexes into
        // this list.
        final List<InquiryPartDetailVO.InquiryPartBidVO> bids = inquiryPartVO.getBidList();
        bidListView.setAdapter(new InquiryPartDetailAdapter(this, bids, new InquiryPartDetailAdapter.InquiryPartCall() {
            @Override
            public void myClick(View v, int position) {
                // Adds one unit of the chosen bid. The start height comes from the list row at
                // that position.
                addCar(String.valueOf(bids.get(position).getId()), 1, getScrollY(position));
            }
        }, new InquiryPartDetailAdapter.InquiryPartShop() {
            @Override
            public void myClick(View v, int position) {
                Intent intent = new Intent(InquiryPartDetailActivity.this, ShopHomeActivity.class);
                intent.putExtra("shopId", String.valueOf(bids.get(position).getShopId()));
                startActivity(intent);
            }
        }));
        //配件的信息
        final List<InquiryCurrencyAttributeVO> paramList=inquiryPartVO.getParamList();
        // Clears the rows from the previous load, so a refresh replaces the grid instead of
        // appending to it.
        partLayout.removeAllViews();
        // Holds the current row across iterations, so an odd index fills the right half of the row
        // created at the even index before it.
        View v = null;
        // Attributes go two per row. For example, with 3 attributes, i=0 creates a row and fills
        // its left side, i=1 fills the right side and adds the row, and i=2 creates a second row
        // that is added at once because it is the last. An empty list adds no rows.
        for(int i=0;i<paramList.size();i++){
                final InquiryCurrencyAttributeVO attribute=paramList.get(i);

                if (i % 2 == 0) {
                    v = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_attribute, null);

                    TextView key_left_text = (TextView) v.findViewById(R.id.keyLeftText);
                    TextView valueLeftText = (TextView) v.findViewById(R.id.valueLeftText);
                    key_left_text.setText(attribute.getName());
                    valueLeftText.setText("："+attribute.getValue());

                    if (i == paramList.size() - 1) {
                        partLayout.addView(v);
                    }

                } else {
                    TextView key_right_text = (TextView) v.findViewById(R.id.keyRightText);
                    TextView valueRightText = (TextView) v.findViewById(R.id.valueRightText);
                    key_right_text.setText(attribute.getName());
                    valueRightText.setText("："+attribute.getValue());
                    partLayout.addView(v);
                }
        }

            //显示规格的图片
            final ArrayList<CharSequence> urls=new ArrayList<CharSequence>();
            // The VIN image comes first and the part images follow, so the pager, opened at
            // position 0, starts on the VIN image when there is one.
            if(!TextUtils.isEmpty(vinImgStr)){
                urls.add(vinImgStr);
            }
            if (inquiryPartVO.getImages() != null && inquiryPartVO.getImages().size() != 0) {
                for (int i = 0; i < inquiryPartVO.getImages().size(); i++) {
                    String url=inquiryPartVO.getImages().get(i);
                    urls.add(url);
                }
            }

            // The label is the total count, e.g. one VIN image plus two part images gives "3张图片".
            showImageBtn.setText(urls.size()+"张图片");

            // With no images the button gets the gray style and no new click listener is set.
            if(urls.size()!=0){
                showImageBtn.setTextColor(getResources().getColor(R.color.cor6));
                showImageBtn.setBackgroundResource(R.drawable.btn_inquiry_part_img_normal);
                showImageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(InquiryPartDetailActivity.this,ImagePagerActivity.class);
                        intent.putExtra("position", 0);
                        intent.putCharSequenceArrayListExtra("imgList", urls);
                        startActivity(intent);
                        UmengUtil.umengMobclick(InquiryPartDetailActivity.this, "配件详情-点击查看图片", "inquire_part_detail_image");
                    }
                });

            }else{
                showImageBtn.setTextColor(getResources().getColor(R.color.cor11));
                showImageBtn.setBackgroundResource(R.drawable.btn_inquiry_part_close_gray);
            }
    }

    //保存IM用户信息到本地
    private void saveImUserInfo(InquiryPartDetailVO.ImInfoVO imInfoVO) {
        // Stores the nickname and avatar, joined by a comma, under the IM username as the
        // preference key.
        PreferenceUtils.setParam(this,imInfoVO.getUsername(),imInfoVO.getNickname()+","+imInfoVO.getAvatar());
    }

    /**
     * 关闭询价
     */
    private void closeInqury() {
        // The part id goes into the path, and on success the page reloads so it shows the closed
        // state.
        String url= String.format("https://www.shop.example/api/enquiry/item/%1$s/close.jhtml",inquiryPartId);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("map","map");
        RestRequest<BaseVO> inquiryVORestRequest=new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();

        inquiryVORestRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                // The same modal dialog is used by addCar, and onFinish dismisses it after both
                // success and failure.
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
                if (response.isSuccess()) {//重新刷新这一页
                    initData();
                } else {
                    Toast.makeText(InquiryPartDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryPartDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // Dismisses only when showing, so this is harmless if the dialog was already
                // closed.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addCar(String bidId,final int cartCount,final float startY) {
        // The chosen bid's id is formatted into the URL path.
        String url= String.format("https://www.shop.example/api/enquiry/bid/%1$s/choose.jhtml",bidId);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("map","map");
        RestRequest<BaseVO> addCarRestRequest=new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build();

        addCarRestRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO response) {
                if (response.isSuccess()) {
                    Toast.makeText(InquiryPartDetailActivity.this,"加入购物车成功",Toast.LENGTH_SHORT).show();
                    // Shows the cart tip marker after a successful add; failures show only the
                    // server message.
                    carTipImg.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(InquiryPartDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(InquiryPartDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    // dp转px
    private int getHeight(int offset) {
        // Uses the application context's display metrics, so the result depends only on screen
        // density.
        DisplayMetrics dm = XmallApplication.applicationContext.getResources().getDisplayMetrics();
        // Converts dp to px and rounds to the nearest pixel with +0.5f. For 48 dp, density 2.0
        // gives 96.5, which truncates to 96, and density 1.5 gives 72.5, which truncates to 72.
        return (int)(offset * dm.density + 0.5f);
    }

    /**
     * Returns the top, in px, of the visible child that belongs to the given adapter position,
     * counting one extra child ahead. getChildAt indexes only visible children, so the first
     * visible position is subtracted; for example, with first visible 3 and position 5, child
     * index 3 is used. If that child is not laid out or is partly scrolled above the list top, it
     * falls back to 48 dp.
     */
    public int getScrollY(int position) {
        int i = bidListView.getFirstVisiblePosition();
        View view = null;

        // When i is 0, both branches give the same index, position + 1.
        if (i == 0) {
            view = bidListView.getChildAt(position + 1);
        } else {
            view = bidListView.getChildAt(position + 1 - i);
        }

        if(view==null){
            return getHeight(48);
        }

        int top = view.getTop();
        if (top < 0) {
            return getHeight(48);
        }
        return top;
    }



    //popwindow点击事件
    class PopWinOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The menu button and the two popup entries share
            // this listener class.
            switch (v.getId()){
                case R.id.moreBtn:
                    if(popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }else{
                        // Each tap on moreBtn toggles the popup under the button, and only opening
                        // it is tracked.
                        popupWindow.showAsDropDown(moreBtn, 0, 0);
                        UmengUtil.umengMobclick(InquiryPartDetailActivity.this, "配件详情-点击右上角", "inquire_part_detail_more_right");
                    }
                    break;
                case R.id.toMessageBtn:
                    // Hides the unread dot right away, before the message screen opens.
                    noticeImg.setVisibility(View.INVISIBLE);
                    Intent intentMsg = new Intent(InquiryPartDetailActivity.this,MessageActivity.class);
                    intentMsg.putExtra("status", ConstUtil.hxStatus);
                    startActivity(intentMsg);
                    UmengUtil.umengMobclick(InquiryPartDetailActivity.this, "配件详情-点击商品跳转至商品详情页", "inquire_part_detail_right_message");
                    break;
                case R.id.toHomeBtn:
                    Intent intent = new Intent(InquiryPartDetailActivity.this, MainActivity.class);
                    // Passes the "cart" extra with value 101 to MainActivity.
                    intent.putExtra("cart", 101);
                    startActivity(intent);
                    // Finishes this screen after starting MainActivity, so Back does not return to
                    // this page.
                    InquiryPartDetailActivity.this.finish();
                    UmengUtil.umengMobclick(InquiryPartDetailActivity.this, "配件详情-点击右上角跳转至首页", "inquire_part_detail_right_main");
                    break;
            }
        }
    }


}
