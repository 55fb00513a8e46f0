/*
 * Shows a supplier shop's detail page. onCreate binds the views, prepares the inherited pop-up
 * menu and requests the detail for the inherited shopId, sending the current garage id as
 * memberId. A successful response goes to setData2View, which fills the image carousel, counters,
 * scores, list rows and qualification thumbnails, and wires the call and chat buttons to that
 * response's contact lists. AutoScrollImgListener keeps the dot indicator in step with the
 * carousel by mapping pager positions back to image indexes through ShopDetailPagerAdapter. The
 * favorite button picks add or delete from its current label and reports the new state as the
 * activity result.
 */
package net.velrotia.xmall.ui.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.vo.ContactAgents;
import net.velrotia.xmall.vo.ContactTel;
import net.velrotia.xmall.vo.ShopDetailVO;

public class ShopDetailActivity extends BaseShopActivity {

    @Bind(R.id.btn_shoucang)
    TextView tvShouCang;
    @Bind(R.id.btn_more)
    ImageButton btnMore;
    @Bind(R.id.dotsGroup)
    RadioGroup radioGroup;
    @Bind(R.id.autoScrollViewPager)
    AutoScrollViewPager autoScrollViewPager;
    @Bind(R.id.btn_call)
    TextView btnCall;
    @Bind(R.id.btn_chat)
    TextView btnChat;

    @Bind(R.id.tv_shop_name)
    TextView tvShopName;
    @Bind(R.id.tv_shop_score)
    TextView tvShopScore;
    @Bind(R.id.tv_shop_introduce)
    TextView tvShopIntroduce;
    @Bind(R.id.tv_address)
    TextView tvAddress;

    @Bind(R.id.tv_shop_goods_count)
    TextView tvShopGoodsCount;
    @Bind(R.id.tv_goods_sale_count)
    TextView tvGoodsSaleCount;
    @Bind(R.id.tv_deal_count)
    TextView tvDealCount;
    @Bind(R.id.tv_visit_count)
    TextView tvVisitCount;

    @Bind(R.id.tv_total_score)
    TextView tvTotalScore;
    @Bind(R.id.tv_shangpin_manyidu)
    TextView tvShangpinManyidu;
    @Bind(R.id.tv_jishu_shuipin)
    TextView tvJishuShuipin;
    @Bind(R.id.tv_fuwu_taidu)
    TextView tvFuwuTaidu;
    @Bind(R.id.tv_shouhou_shuipin)
    TextView tvShouhouShuipin;
    @Bind(R.id.tv_shangpin_fenlei)
    TextView tvShangpinFenlei;
    @Bind(R.id.tv_shangpin_pinpai)
    TextView tvShangpinPinpai;
    @Bind(R.id.tv_qiche_pinpai)
    TextView tvQichePinpai;
    @Bind(R.id.tv_shop_begin_date)
    TextView tvShopBeginDate;
    @Bind(R.id.imgContainerLayout)
    LinearLayout imgContainer;

    @Bind(R.id.shopIntroDetail)
    TextView shopIntroDetail;
    @Bind(R.id.progress_bar)
    ContentLoadingProgressBar progressBar;

    @Bind(R.id.productTypeLayout)
    LinearLayout productTypeLayout;
    @Bind(R.id.productTypeLineView)
    View productTypeLineView;
    @Bind(R.id.productBrandLayout)
    LinearLayout productBrandLayout;
    @Bind(R.id.productBrandLineView)
    View productBrandLineView;
    @Bind(R.id.productCarBrandLayout)
    LinearLayout productCarBrandLayout;
    @Bind(R.id.productCarBrandLineView)
    View productCarBrandLineView;


    /**
     * Non-empty qualification file paths in server order, filled by setData2View. The same list
     * builds the thumbnails and is handed whole to the full-screen viewer, so each thumbnail's tag
     * is an index into it. The capacity of 5 is only a starting size, not a limit.
     */
    ArrayList<CharSequence> qualificationImgs = new ArrayList<CharSequence>(5);

    /**
     * Kept as a field because AutoScrollImgListener needs its getPosition to turn virtual pager
     * positions into dot indexes.
     */
    private ShopDetailPagerAdapter autoScrollImgPagerAdapter;

    /**
     * Activity reference used to build dialogs and toasts from inside anonymous listeners, where
     * this would be the listener.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        ButterKnife.bind(this);
        context = ShopDetailActivity.this;

        // The btn_more handler calls popupWindow.isShowing, so the menu is prepared here before
        // any click can arrive.
        initPopMenu();

        loadData();

    }

    private void loadData() {

        // The shop id is placed in the path and the current garage id is appended as the memberId
        // query parameter.
        String url = String.format("https://www.shop-api.example/api/member/supplierShops/%s/detail.jhtml", shopId);
        String current_garage_id = XmallApplication.xmallApplication.getGarageId();
        url += "?memberId=" + current_garage_id;
        request(url, null, 1, ShopDetailVO.class, new RestCallback<ShopDetailVO>() {
            @Override
            public void onStart() {
                progressBar.show();
            }

            @Override
            public void onSuccess(ShopDetailVO response) {
                // A response can arrive without a transport error and still report failure; then
                // only the server's message is toasted and no view is filled.
                if (response.isSuccess()) {
                    setData2View(response.getData());
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(ex.getMessage());
            }

            @Override
            public void onFinish(Object... args) {
                // Hides the spinner that onStart showed.
                progressBar.hide();
            }
        });
    }

    private void setData2View(final ShopDetailVO.DataBean o) {

        final ShopDetailVO.DataBean.SupplierShopBean shop = o.getSupplierShop();

        // The label itself stores the favorite state: onClick compares the text to decide between
        // delete and add, so these strings must match the ones used there exactly.
        tvShouCang.setText(shop.isFavorited() ? "取消收藏" : "收藏商铺");

        // The logo comes first, then the gallery images. getImages must not return null because
        // isEmpty is called on it; if both sources are empty, initAutoScrollImages substitutes a
        // default drawable.
        List<String> imgs = new ArrayList<String>();
        if (!TextUtils.isEmpty(shop.getShopLogo())) {
            imgs.add(shop.getShopLogo());
        }
        if (!shop.getImages().isEmpty()) {
            imgs.addAll(shop.getImages());
        }
        initAutoScrollImages(imgs);

        tvShopName.setText(shop.getShopName());
        tvShopScore.setText(shop.getTotalScore());
        tvShopIntroduce.setText(shop.getShopIntro());
        tvAddress.setText(shop.getAddress());

        // The counts are numbers and are turned into text with String.valueOf, while the score
        // getters are passed straight to setText.
        tvShopGoodsCount.setText(String.valueOf(shop.getProductTotalCount()));
        tvGoodsSaleCount.setText(String.valueOf(shop.getProductShowCount()));
        tvDealCount.setText(String.valueOf(shop.getDealCount()));
        tvVisitCount.setText(String.valueOf(shop.getMonthVisitCount()));

        // The contact lists are appended to, not replaced, so they grow each time this method
        // runs.
        servicePhones.addAll(shop.getServiceTels());
        serviceIMs.addAll(shop.getServiceIMs());


        //商品评分
        tvTotalScore.setText(shop.getTotalScore());
        tvShangpinManyidu.setText(shop.getProductScore());
        tvJishuShuipin.setText(shop.getTechScore());
        tvFuwuTaidu.setText(shop.getServiceScore());
        tvShouhouShuipin.setText(shop.getAfterSaleScore());

        //商铺信息
        if (shop.getProductCategoryNames() == null || shop.getProductCategoryNames().size() == 0) {
            productTypeLayout.setVisibility(View.GONE);
            productTypeLineView.setVisibility(View.GONE);
        } else {
            tvShangpinFenlei.setText(convertToText(shop.getProductCategoryNames()));
        }

        if (shop.getProductBrandNames() == null || shop.getProductBrandNames().size() == 0) {
            productBrandLayout.setVisibility(View.GONE);
            productBrandLineView.setVisibility(View.GONE);
        } else {
            tvShangpinPinpai.setText(convertToText(shop.getProductBrandNames()));
        }

        if (shop.getVehicleMakeNames() == null || shop.getVehicleMakeNames().size() == 0) {
            productCarBrandLayout.setVisibility(View.GONE);
            productCarBrandLineView.setVisibility(View.GONE);
        } else {
            tvQichePinpai.setText(convertToText(shop.getVehicleMakeNames()));
        }

        tvShopBeginDate.setText(shop.getShopSetUpDate());

        //店铺资质文件
        if (shop.getQualificationFiles() != null && shop.getQualificationFiles().size() > 0) {
            for (int i = 0; i < shop.getQualificationFiles().size(); i++) {
                if (!TextUtils.isEmpty(shop.getQualificationFiles().get(i))) {
                    qualificationImgs.add(shop.getQualificationFiles().get(i));
                }
            }

            initShopImages();
        }

        //店铺介绍详情
        shopIntroDetail.setText(shop.getShopIntroDetail());

        // With exactly one contact the dialer opens at once. With several, a picker lists "name
        // tel" and the choice is dialed. With none, a toast is shown. The lists are read from o
        // when the button is clicked.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (o.getSupplierShop().getContactTels().size() != 0 && o.getSupplierShop().getContactTels().size() == 1) {
                    String userTel = o.getSupplierShop().getContactTels().get(0).getUserTel();
                    String userName = o.getSupplierShop().getContactTels().get(0).getUsername();
                    callToSupplier(userTel, userName, shop.getSupplierId(), shop.getShopName());
                } else if (o.getSupplierShop().getContactTels().size() != 0) {
                    String[] strings = new String[o.getSupplierShop().getContactTels().size()];
                    for (int i = 0; i < o.getSupplierShop().getContactTels().size(); i++) {
                        ContactTel contactTel = o.getSupplierShop().getContactTels().get(i);
                        strings[i] = contactTel.getUsername() + "  " + contactTel.getUserTel();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Selecting a contact with an empty phone number does nothing.
                            String phoneStr = o.getSupplierShop().getContactTels().get(which).getUserTel();
                            if (TextUtils.isEmpty(phoneStr)) {
                                return;
                            }
                            String userName = o.getSupplierShop().getContactTels().get(which).getUsername();
                            callToSupplier(phoneStr, userName, shop.getSupplierId(), shop.getShopName());
                        }
                    }).create().show();
                } else {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same one, many or none branching as the call button, applied to the contact agents.
        // Picker rows show the username and the supplier username, and the chosen agent's IM id
        // goes to getEaseAccount with true.
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (o.getSupplierShop().getContactAgents().size() != 0 && o.getSupplierShop().getContactAgents().size() == 1) {
                    getEaseAccount(o.getSupplierShop().getContactAgents().get(0).getSupplierUserIM(), true);
                } else if (o.getSupplierShop().getContactAgents().size() != 0) {
                    String[] strings = new String[o.getSupplierShop().getContactAgents().size()];
                    for (int i = 0; i < o.getSupplierShop().getContactAgents().size(); i++) {
                        ContactAgents agents = o.getSupplierShop().getContactAgents().get(i);
                        strings[i] = agents.getUsername() + "  " + agents.getSupplierUsername();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getEaseAccount(o.getSupplierShop().getContactAgents().get(which).getSupplierUserIM(), true);
                        }
                    }).create().show();
                } else {
                    Toast.makeText(context, "暂无联系人", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void callToSupplier(String phoneStr, String userName, int supplierId, String shopName) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call. A call event is then posted to StatisticManager with a null first argument.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
        startActivity(intent);
        StatisticManager.getInstance().post(CallEvent.createSupplierEvent(null, phoneStr, userName, supplierId, shopName));
    }


    /**
     * Builds the carousel items and one dot per item. An empty input becomes a single default
     * drawable URI, so count is at least 1.
     */
    private void initAutoScrollImages(List<String> imgs) {
        List<CharSequence> images = new ArrayList<CharSequence>();
        if (imgs.isEmpty()) {
            images.add("drawable://" + R.drawable.global_default_img);
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                images.add(imgs.get(i));
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        // 轮播图导航小圆点
        int size = 15;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            size = 10;
        }
        int count = images.size();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_dot, null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(size, size);
            layoutParams.leftMargin = 5;    // 5px
            layoutParams.rightMargin = 5;   // 5px
            // The dot's id equals its image index, so radioGroup.check(index) selects the matching
            // dot.
            radioButton.setId(i);
            radioGroup.addView(radioButton, layoutParams);
        }

        radioGroup.check(0);
        // Setting the limit to the image count keeps every real page alive instead of recycling
        // it.
        autoScrollViewPager.setOffscreenPageLimit(count);
        autoScrollImgPagerAdapter = new ShopDetailPagerAdapter(this, images);

        // With two or more images the adapter loops and the pager advances every 4000 ms. A single
        // image stays finite, so it cannot be swiped past.
        if (count > 1) {
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        // The adapter is attached only after its loop flag is set, because getCount reads that
        // flag.
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        autoScrollViewPager.addOnPageChangeListener(new AutoScrollImgListener());
    }

    private void initShopImages() {
        // Existing thumbnails are removed first, so the container matches qualificationImgs.
        imgContainer.removeAllViews();
        for (int i = 0; i < qualificationImgs.size(); i++) {
            ImageView itemLayout = (ImageView) LayoutInflater.from(this).inflate(R.layout.img_item_shop_detail, null);
            imgContainer.addView(itemLayout);
            // The index stored as the tag is what mImageClickListener reads to open the viewer at
            // this image.
            itemLayout.setTag(i);
            itemLayout.setOnClickListener(mImageClickListener);
            ImageLoader.getInstance().displayImage(qualificationImgs.get(i).toString(), itemLayout, XmallApplication.options);
        }
        imgContainer.requestLayout();
    }

    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the thumbnail's index in qualificationImgs, so the viewer opens on the
            // tapped image within the full list.
            int index = (int) v.getTag();  //第几张图片
            ArrayList<CharSequence> allImages = qualificationImgs;
            UI.showImages(allImages, index);
        }
    };

    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual position back to an image index. For example, with 3 images,
            // position 7 becomes 7 % 3 = 1, which checks the dot whose id is 1.
            position = autoScrollImgPagerAdapter.getPosition(position);
            radioGroup.check(position);
        }
    }

    /**
     * Joins names with the separator between items: [A, B, C] gives "A、B、C", [A] gives "A", and an
     * empty list gives an empty string.
     */
    private String convertToText(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            sb.append(names.get(i));
            if (i < names.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    @OnClick({R.id.btn_shoucang, R.id.btn_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shoucang:
                // Decides between delete and add from the label that setData2View or the previous
                // toggle set.
                if (tvShouCang.getText().equals("取消收藏")) {
                    deleteFavorite(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已取消收藏");
                            tvShouCang.setText("收藏商铺");
                            Intent data = new Intent();
                            data.putExtra("fav", false);
                            // Returns the new favorite state in the "fav" extra, so the launching
                            // screen can update. A later toggle overwrites the earlier result.
                            setResult(RESULT_OK, data);
                        }
                    });
                } else {
                    addFavorite(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已加入收藏");
                            tvShouCang.setText("取消收藏");
                            Intent data = new Intent();
                            data.putExtra("fav", true);
                            setResult(RESULT_OK, data);
                        }
                    });
                }
                break;
            case R.id.btn_more:
                // Shows the menu below btnMore, or closes it if it is already open.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(btnMore);
                }
                break;
            default:
                break;
        }
    }
}
