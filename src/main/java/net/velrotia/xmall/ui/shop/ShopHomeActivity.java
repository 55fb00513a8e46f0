/*
 * Shows a supplier shop's home screen: a header with shop details, notice, latest review and
 * favourite state, above a paged product list. On creation the views are set up and the shop info
 * request starts. The first product page is requested only after that request succeeds, so the two
 * always run in that order. The goods loader keeps the page counter pageNo and the shared
 * productList: page 1 clears the list, and each successful page appends to it and advances the
 * counter. Pulling from the top resets to page 1 and reloads everything, while pulling from the
 * bottom fetches the next page.
 */
package net.velrotia.xmall.ui.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.ShopHomeInfoVO;
import net.velrotia.xmall.vo.ShopHomeProductListVO;

/**
 * 商铺首页
 */
public class ShopHomeActivity extends BaseShopActivity {
    /**
     * Blocking progress dialog shown only during the first shop load. It is dismissed when the
     * goods request finishes, or earlier when the shop request fails or returns an unsuccessful
     * result.
     */
    private ProgressDialog dialog;
    /**
     * Cleared as soon as the first shop request starts, so later pull-to-refresh reloads never
     * show the blocking dialog again.
     */
    private boolean isFrist = true;//是否第一次进入

    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;//清空关键字
    @Bind(R.id.searchEdit)
    EditText searchEdit;//搜索
    @Bind(R.id.btn_more)
    ImageButton btnMore;//菜单
    @Bind(R.id.tv_empty)
    TextView tvEmpty;//无商品时的提示
    @Bind(R.id.listView)
    PullToRefreshListView listView;
    private Context context;
    /**
     * Read from preferences in initView and sent as memberUserId with every product page request;
     * a null value is concatenated into the URL as the text "null".
     */
    private Long userId;// 个人id
    //listView头布局
    @Bind(R.id.tv_mark)
    TextView tvMark;//收藏
    @Bind(R.id.shop_img)
    ImageView shopImg;//头像
    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;
    @Bind(R.id.tv_shop_name)
    TextView tvShopName;//商铺名称
    @Bind(R.id.tv_shop_introduce)
    TextView tvShopIntroduce;//商铺简介
    @Bind(R.id.tv_shop_score)
    TextView tvShopScore;//商铺得分
    @Bind(R.id.tv_shop_goods_count)
    TextView tvShopGoodsCount;//商铺商品总数
    @Bind(R.id.tv_goods_sale_count)
    TextView tvGoodsSaleCount;//商铺在售商品
    @Bind(R.id.tv_visit_count)
    TextView tvVisitCount;//商铺访问量
    @Bind(R.id.tv_address)
    TextView tvAddress;//商铺地址
    @Bind(R.id.tv_deal_count)
    TextView tvDealCount;//成交量
    @Bind(R.id.btn_shop_detail)
    TextView btnShopDetail;//查看商铺资质
    @Bind(R.id.btn_shop_call)
    TextView btnShopCall;//打电话
    @Bind(R.id.btn_shop_chat)
    TextView btnShopChat;//聊天
    @Bind(R.id.alertMessageText)
    TextView alertMessageText;//公告栏
    @Bind(R.id.alertMessageLayout)
    LinearLayout alertMessageLayout;
    @Bind(R.id.ratingBar_tech)
    RatingBar ratingBarTech;//技术
    @Bind(R.id.ratingBar_service)
    RatingBar ratingBarService;//服务
    @Bind(R.id.ratingBar_afterSale)
    RatingBar ratingBarAfterSale;//售后
    //最新评价
    @Bind(R.id.tv_pingjia_label)
    TextView tvPingjiaLabel;
    @Bind(R.id.headerIconImg)
    CircleImageView headerIconImg;//用户头像
    @Bind(R.id.tv_user_name)
    TextView tvUserName;//用户名
    @Bind(R.id.tv_date)
    TextView tvDate;//评价时间
    @Bind(R.id.tv_content)
    TextView tvContent;//评价内容
    @Bind(R.id.tv_no_pingjia)
    TextView tvNoPingjia;//暂无评价
    @Bind(R.id.item_shop_pingjia_layout)
    LinearLayout itemShopPingjiaLayout;
    @Bind(R.id.tv_all_pingjing)
    TextView tvAllPingjing;//查看全部

    /**
     * Hidden at start and shown only once a page containing products arrives; it is hidden again
     * when the list ends up empty.
     */
    @Bind(R.id.tv_all_goods_label)
    TextView tvAllGoodsLabel;//全部商品
    @Bind(R.id.btn_goods_category)
    TextView btnGoodsCategory;

    /**
     * 商铺商品列表
     */
    ShopProductListAdapter shopProductListAdapter;
    /**
     * Next product page to request. A value of 1 means the next successful response replaces
     * productList rather than extending it.
     */
    private int pageNo = 1;
    /**
     * Backing list shared with shopProductListAdapter. It is changed in place, so a later
     * notifyDataSetChanged picks up the new rows.
     */
    List<ShopHomeProductListVO.DataBean.ProductListBean> productList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        context = this;
        // initView must run before loadShopInfo, because the request callbacks write into the
        // bound views and the dialog. initPopMenu prepares the popupWindow that the more button
        // toggles.
        initView();
        initPopMenu();
        loadShopInfo();
    }

    //初始化UI控件
    void initView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        userId = PreferenceUtil.getInstance(this).getUserId();

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // The header layout is attached to the list before ButterKnife.bind runs, because most of
        // the bound fields live inside that header. Binding earlier would not find them in the
        // activity's view tree.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shop_home_head, null);
        listView.getRefreshableView().addHeaderView(view, null, false);
        ButterKnife.bind(this);

        tvAllGoodsLabel.setVisibility(View.GONE);
        // Until the first page arrives, only pulling up is allowed. setProductList then picks the
        // mode from the size of each page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions count the list's header rows, so 2 is subtracted to index
                // productList. For example, position 2 maps to the first product and position 5
                // maps to index 3.
                UI.startActivity(ProductDetailActivity.class, "goodsID", String.valueOf(productList.get(position - 2).getProductId()));
            }

        });
        shopProductListAdapter = new ShopProductListAdapter(this, productList);
        listView.setAdapter(shopProductListAdapter);
        // Two-sided listener: a pull from the top does nothing and a pull from the bottom loads
        // the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGoods();
            }

        });
        // A visible footer means the user pulled up, so the next page is fetched. Otherwise it was
        // a pull from the top: resetting pageNo to 1 makes the goods load that follows the shop
        // reload clear the list before refilling it.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isFooterShown()) {
                    loadGoods();
                } else {
                    pageNo = 1;
                    loadShopInfo();
                }
            }
        });
        //搜索
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转到搜索页
                 */
                UI.startActivity(ShopGoodsSearchActivity.class, "shopId", shopId);
            }
        });


    }

    /**
     * Handles the header buttons bound by ButterKnife. Category, detail and search screens receive
     * the shopId that the base activity holds.
     */
    @OnClick({R.id.btn_goods_category, R.id.tv_mark, R.id.btn_shop_detail, R.id.btn_more})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_goods_category:

                UI.startActivity(ShopGoodsCategoryActivity.class, "shopId", shopId);
                break;
            case R.id.btn_more:
                // Toggles the menu popup, so a second tap on the more button closes it instead of
                // showing it again.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(btnMore);//参考对象是自身
                }
                break;
            case R.id.btn_shop_detail://查看商铺详情
                UI.startActivityForResult(ShopDetailActivity.class, 1, "shopId", shopId);
                break;
            case R.id.tv_mark://加入收藏
                // The label text is the only favourite state kept here, so comparing it with the
                // favourited label decides between removing and adding. The label and background
                // change only inside the Runnable passed to the base class call.
                if (tvMark.getText().equals("已收藏")) {
                    deleteFavorite(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已取消收藏");
                            tvMark.setText("收藏");
                            tvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shoucang));
                        }
                    });
                } else {
                    addFavorite(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已加入收藏");
                            tvMark.setText("已收藏");
                            tvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_quxiaoshoucang));
                        }
                    });
                }
                break;
        }
    }

    /**
     * 获取商铺信息
     */
    private void loadShopInfo() {
        // Shop home request, built from shopId and memberId, which both come from the base
        // activity.
        String url = String.format("https://www.mall.example/api/member/supplierShops/%s/home.jhtml", shopId);
        url += "?memberId=" + memberId;
        request(url, null, 1, ShopHomeInfoVO.class, new RestCallback<ShopHomeInfoVO>() {

            @Override
            public void onStart() {
                // The progress dialog appears only on the first load. Later refreshes show the
                // list's own indicator. The dialog is closed in loadGoods' onFinish, or here on failure.
                if (isFrist) {
                    dialog.show();
                    isFrist = false;
                }
            }

            @Override
            public void onSuccess(ShopHomeInfoVO shopHomeInfoVO) {
                // On success the header is filled and then the goods request starts. The dialog
                // and refresh indicator are left open for loadGoods' onFinish to close.
                if (shopHomeInfoVO.isSuccess()) {
                    setShopInfo(shopHomeInfoVO.getData());
                    setPingjiaInfo(shopHomeInfoVO.getData().getReviewInfo());
                    loadGoods();
                } else {
                    showToast(shopHomeInfoVO.getMsg());
                    dialog.dismiss();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
                dialog.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void onFinish(Object... obj) {


            }
        });
    }

    /**
     * 设置商铺评价信息
     */
    private void setPingjiaInfo(ShopHomeInfoVO.DataBean.ReviewInfoBean data) {
        // With no review info or no latest review, the label shows zero and the placeholder text
        // replaces the review card.
        if (data == null || data.getLatestReview() == null) {
            /**
             * 暂无评价
             */
            tvPingjiaLabel.setText("评价(0)");
            tvAllPingjing.setVisibility(View.GONE);
            itemShopPingjiaLayout.setVisibility(View.GONE);
            tvNoPingjia.setVisibility(View.VISIBLE);
        } else {
            itemShopPingjiaLayout.setVisibility(View.VISIBLE);
            tvNoPingjia.setVisibility(View.GONE);
            // The total review count goes into the label through %d, so getReviewSum must yield an
            // integer type.
            tvPingjiaLabel.setText(String.format("评价(%d)", data.getReviewSum()));
            ShopHomeInfoVO.DataBean.ReviewInfoBean.LatestReviewBean latestReviewBean = data.getLatestReview();
            // Falls back to the bundled avatar when the reviewer has no icon URL.
            if (TextUtils.isEmpty(latestReviewBean.getMemberUserIcon())) {
                headerIconImg.setImageResource(R.drawable.img_header_oneself);
            } else {
                ImageLoader.getInstance().displayImage(latestReviewBean.getMemberUserIcon(), headerIconImg);
            }
            tvUserName.setText(latestReviewBean.getMemberName());
            // %tF formats the date as year-month-day, so getReviewDate must return a Date,
            // Calendar or long.
            tvDate.setText(String.format("%tF", latestReviewBean.getReviewDate()));
            float f = latestReviewBean.getTechScore();
            ratingBarTech.setRating(f);
            f = latestReviewBean.getServiceScore();
            ratingBarService.setRating(f);
            f = latestReviewBean.getAfterSaleScore();
            ratingBarAfterSale.setRating(f);
            tvContent.setText(latestReviewBean.getContent());

            // The link to the full review list appears only for a positive count. A latest review
            // that comes with a zero sum still shows the card, but without the link.
            if (data.getReviewSum() > 0) {
                tvAllPingjing.setText("查看全部");
                tvAllPingjing.setVisibility(View.VISIBLE);
                tvAllPingjing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UI.startActivity(ShopPingjiaActivity.class, "shopId", shopId);
                    }
                });
            } else {
                tvAllPingjing.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置商铺信息
     */
    private void setShopInfo(final ShopHomeInfoVO.DataBean info) {
        /**
         * 获取商家电话和聊天账号
         */
        final ShopHomeInfoVO.DataBean.SupplierShopBean supplierShopBean = info.getSupplierShop();//商家信息
        // Service numbers and IM accounts are appended to lists held by the base activity on each
        // successful shop load.
        servicePhones.addAll(supplierShopBean.getServiceTels());
        serviceIMs.addAll(supplierShopBean.getServiceIMs());
        // The logo is loaded only for a non-empty URL; otherwise shopImg keeps its layout image.
        if (!TextUtils.isEmpty(supplierShopBean.getShopLogo())) {
            ImageLoader.getInstance().displayImage(supplierShopBean.getShopLogo(), shopImg, XmallApplication.options);
        }
        tvShopName.setText(supplierShopBean.getShopName());//商铺名称
        tvShopIntroduce.setText(supplierShopBean.getShopIntro());//商铺简介
        tvShopScore.setText(supplierShopBean.getTotalScore());//商铺得分
        if (TextUtils.isEmpty(supplierShopBean.getAddress())) {
            tvAddress.setText("地址：无");
        } else {
            tvAddress.setText("地址：" + supplierShopBean.getAddress());//商铺地址
        }

        tvShopGoodsCount.setText(String.valueOf(supplierShopBean.getProductTotalCount()));//商铺商品总数
        tvGoodsSaleCount.setText(String.valueOf(supplierShopBean.getProductShowCount()));//商铺在售商品
        tvDealCount.setText(String.valueOf(supplierShopBean.getDealCount()));//成交量
        tvVisitCount.setText(String.valueOf(supplierShopBean.getMonthVisitCount()));//访问量
        // The server's favourite flag sets both the label and the background. The label text set
        // here later decides which action the tv_mark click performs.
        if (supplierShopBean.isFavorited()) {//已收藏
            tvMark.setText("已收藏");
            tvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_quxiaoshoucang));
        } else {
            tvMark.setText("收藏");
            tvMark.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shoucang));
        }
        /**
         * 打电话
         */
        btnShopCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero contacts shows a toast, and exactly one contact is dialled directly. With
                // more contacts, a picker lists "name  number" rows. For example, three contacts
                // give three rows, and tapping row 1 dials contact index 1.
                if (info.getSupplierShop().getContactTels().size() == 0) {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                } else if (info.getSupplierShop().getContactTels().size() == 1) {
                    final String phone = info.getSupplierShop().getContactTels().get(0).getUserTel();
                    String applicant = info.getSupplierShop().getContactTels().get(0).getUsername();
                    callToSupplier(phone, applicant, supplierShopBean.getSupplierId(), supplierShopBean.getShopName());
                } else {
                    String[] dialogArrays = new String[info.getSupplierShop().getContactTels().size()];
                    for (int i = 0; i < info.getSupplierShop().getContactTels().size(); i++) {
                        ShopHomeInfoVO.DataBean.SupplierShopBean.ContactTelsBean bean = info.getSupplierShop().getContactTels().get(i);
                        dialogArrays[i] = bean.getUsername() + "  " + bean.getUserTel();
                    }
                    new AlertDialog.Builder(context)
                            .setItems(dialogArrays, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String phone = info.getSupplierShop().getContactTels().get(which).getUserTel();
                                    // A picked contact with an empty number only closes the
                                    // picker; nothing is dialled or recorded.
                                    if (!TextUtils.isEmpty(phone)) {
                                        String applicant = info.getSupplierShop().getContactTels().get(which).getUsername();
                                        callToSupplier(phone, applicant, supplierShopBean.getSupplierId(), supplierShopBean.getShopName());
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        /**
         * 聊天
         */
        btnShopChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the call button, but uses contact agents. The chosen agent's IM id is
                // passed to getEaseAccount, and each picker row shows the username and the
                // supplier username.
                if (info.getSupplierShop().getContactAgents().size() == 0) {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                } else if (info.getSupplierShop().getContactAgents().size() == 1) {
                    getEaseAccount(info.getSupplierShop().getContactAgents().get(0).getSupplierUserIM(), true);
                } else {
                    String[] dialogArrays = new String[info.getSupplierShop().getContactAgents().size()];
                    for (int i = 0; i < info.getSupplierShop().getContactAgents().size(); i++) {
                        ShopHomeInfoVO.DataBean.SupplierShopBean.ContactAgentsBean bean = info.getSupplierShop().getContactAgents().get(i);
                        dialogArrays[i] = bean.getUsername() + "  " + bean.getSupplierUsername();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(dialogArrays, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getEaseAccount(info.getSupplierShop().getContactAgents().get(which).getSupplierUserIM(), true);
                        }
                    }).create().show();
                }
            }
        });
        /**
         * 设置公告栏
         */
        if (!TextUtils.isEmpty(supplierShopBean.getShopNotice())) {
            alertMessageText.setVisibility(View.VISIBLE);
            alertMessageText.setText(supplierShopBean.getShopNotice());
        } else {
            alertMessageText.setVisibility(View.GONE);
        }
    }

    private void callToSupplier(String phone, String applicant, int supplierId, String supplierName) {
        // ACTION_DIAL opens the dialer with the number filled in without placing the call, so the
        // event below is posted whether or not the user goes on to call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        CallEvent callEvent = CallEvent.createSupplierEvent(null, phone, applicant, supplierId, supplierName);
        StatisticManager.getInstance().post(callEvent);
    }

    /**
     * 获取商品列表信息
     */
    private void loadGoods() {
        String url = String.format("https://www.mall.example/api/member/supplierShops/%s/productList.jhtml", shopId);
        // Query parameters: memberId from the base activity, the current pageNo, and the stored
        // user id.
        url += "?memberId=" + memberId + "&pageNo=" + pageNo + "&memberUserId=" + userId;

        request(url, null, 1, ShopHomeProductListVO.class, new RestCallback<ShopHomeProductListVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ShopHomeProductListVO productListVO) {
                if (productListVO.isSuccess()) {
                    setProductList(productListVO.getData());
                } else {
                    showToast(productListVO.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... obj) {
                // onFinish runs after both success and failure, so this is where the first-load
                // dialog and the pull indicator close on the normal path.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 设置商品列表信息
     */
    private void setProductList(ShopHomeProductListVO.DataBean data) {
        // A page-1 response replaces the list. This is how a refresh from the top drops the
        // products that were loaded before.
        if (pageNo == 1) {
            productList.clear();
        }
        // A non-empty page appends and shows the label. An empty page leaves earlier items
        // untouched, and the empty placeholder appears only when no products are held at all.
        if (data.getProductList() != null && data.getProductList().size() > 0) {
            productList.addAll(data.getProductList());
            tvAllGoodsLabel.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else if (productList.isEmpty()) {
            tvAllGoodsLabel.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
        listView.onRefreshComplete();
        // A page of 20 or more is treated as a sign that more may follow, so both pull directions
        // are allowed. A shorter page leaves only refresh from the top. For example, 20 items
        // gives BOTH, and 7 items gives PULL_FROM_START.
        if (data.getProductList() != null && data.getProductList().size() >= 20) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        shopProductListAdapter.notifyDataSetChanged();
        // Advances after every successful response, including an empty one, so the next pull-up
        // asks for the following page number.
        pageNo++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the shop detail launch in onClick. Only the label text is
        // updated, and a missing "fav" extra counts as favourited.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            boolean isFav = data.getBooleanExtra("fav", true);
            tvMark.setText(isFav ? "已收藏" : "收藏");
        }
    }
}
