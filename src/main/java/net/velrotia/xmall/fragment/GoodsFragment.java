/*
 * Shows one product's detail page inside a GoodsDetailActivity. Once the activity exists, it posts
 * a detail request built from the product and user ids in its arguments. It then fills an
 * auto-scrolling image pager with page dots, the price area, an attribute list and a summary of
 * the current spec from the response. Counts and prices from that response stay in fields, so the
 * ask-price button can check them and, after a successful inquiry, lower the remaining inquiry
 * count. Most results also go to an optional ProductSpecsCallback, which only receives them if it
 * is set before the detail response arrives. Spec data is converted on a background thread and
 * handed back on the UI thread.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.AutoScrollViewPager;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.GoodsDetailPagerAdapter;
import net.velrotia.xmall.bean.ProductDetail;
import net.velrotia.xmall.ui.product.GoodsDetailActivity;
import net.velrotia.xmall.vo.AskPriceVO;
import net.velrotia.xmall.vo.GoodsDetailVO;
import net.velrotia.xmall.vo.SalesDetail;

/**
 * 商品详情页面,包括商品、价格、参数等信息
 */
public class GoodsFragment extends Fragment implements View.OnClickListener {

    /**
     * Used as the flag for both requests built here and as the key passed to
     * RestRequest.cancelRequest in onDestroy, so both requests share one cancellation key.
     */
    private static final String TAG = "GoodsFragment";
    /**
     * Argument keys written by newInstance and read back by onCreate; the two places must use the
     * same constants.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_PRODUCT_ID = "productId";
    private GoodsDetailPagerAdapter imgPagerAdapter;
    private String userId;
    private String productId;
    private AutoScrollViewPager imgViewPager;
    private RadioGroup dotRadioGroup;
    /**
     * Set by the cast in onAttach, so the hosting activity must be a GoodsDetailActivity or
     * attaching throws ClassCastException.
     */
    private GoodsDetailActivity mActivity;
    private FrameLayout productAttrLayout;
    private RelativeLayout authPriceLayout;//有权限时显示
    private RelativeLayout noAuthPriceLayout;//无权限时显示
    /**
     * authPriceText shows a price prefixed with the ¥ sign; showPrice and setCurrentPrice both
     * write it, and authPriceHintText is switched together with it.
     */
    private TextView authPriceText,//有权限时
            authPriceHintText;
    private Button askPriceBtn;
    private TextView authGoldNumText,//有权限的修币数
            noAuthGoldNumText;//无权限时的修币数
    private TextView productNameText,//商品名称
            productSaleText,//商品促销
            inqueryTimesText,//商品查询次数
            purchaseTimesText;//商品采购次数
    private ProgressDialog loadingDialog;//页面加载中的框
    /**
     * Both prices stay 0 until showPrice reads a ProductSale, and they are what onAskPrice reports
     * after a successful inquiry.
     */
    private float taxPrice;//含税价格
    private float price;//商品价格
    /**
     * Loaded once from the detail response and then only lowered locally by each successful
     * inquiry; it is never fetched again.
     */
    private int inqueryTimes;//查询次数
    private int purchaseTimes;//采购次数
    /**
     * inventoryNum and isBook together decide the stock gate in requestPrice: zero stock still
     * allows an inquiry when booking is possible.
     */
    private int inventoryNum;//库存数
    private boolean isBook;//是否可以预约 库存数为0，不能预约的时候视为无货
    /**
     * Only forwarded through onTimes; nothing in this fragment reads it otherwise.
     */
    private int bookDate;//预约天数
    private View divideView;//分割线
    private LinearLayout currentSpecsLayout;//显示当前规格的布局
    private RelativeLayout specsLayout;//显示当前规格的布局

    public GoodsFragment() {

    }


    /**
     * Passes the ids through the arguments Bundle, which the fragment framework keeps when it
     * recreates the fragment through the empty constructor, so both ids survive recreation.
     */
    public static GoodsFragment newInstance(String userId, String productId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_USER_ID, userId);
        bundle.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; a fragment built with the bare constructor has no
        // arguments Bundle, and this dereference then throws.
        userId = getArguments().getString(ARG_USER_ID);
        productId = getArguments().getString(ARG_PRODUCT_ID);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        imgViewPager = (AutoScrollViewPager) view.findViewById(R.id.autoScrollViewPager);
        dotRadioGroup = (RadioGroup) view.findViewById(R.id.dotRadioGroup);
        productAttrLayout = (FrameLayout) view.findViewById(R.id.productAttrLayout);

        productNameText = (TextView) view.findViewById(R.id.productNameText);

        authGoldNumText = (TextView) view.findViewById(R.id.authGoldNumText);
        noAuthGoldNumText = (TextView) view.findViewById(R.id.noAuthGoldNumText);

        authPriceLayout = (RelativeLayout) view.findViewById(R.id.authPriceLayout);
        // The price layouts, the nav button and the spec row all make the same call to open the
        // activity's drawer; the null check covers a click that arrives while the fragment is
        // detached.
        authPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.openDrawLayout();
                }
            }
        });

        noAuthPriceLayout = (RelativeLayout) view.findViewById(R.id.noAuthPriceLayout);
        noAuthPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.noAuthPriceLayout) {
                    if (mActivity != null) {
                        mActivity.openDrawLayout();
                    }
                }
            }
        });

        inqueryTimesText = (TextView) view.findViewById(R.id.inqueryTimesText);
        purchaseTimesText = (TextView) view.findViewById(R.id.purchaseTimesText);
        authPriceText = (TextView) view.findViewById(R.id.authPriceText);
        authPriceHintText = (TextView) view.findViewById(R.id.authPriceHintText);
        askPriceBtn = (Button) view.findViewById(R.id.askPriceBtn);
        productSaleText = (TextView) view.findViewById(R.id.productSaleText);
        // The ask-price button goes through the fragment's own onClick, which dispatches on the
        // view id.
        askPriceBtn.setOnClickListener(this);
        view.findViewById(R.id.navBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.openDrawLayout();
                }
            }
        });


        divideView = view.findViewById(R.id.divideView);
        specsLayout = (RelativeLayout) view.findViewById(R.id.specsLayout);
        specsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.openDrawLayout();
                }
            }
        });

        currentSpecsLayout = (LinearLayout) view.findViewById(R.id.currentSpecsLayout);

        // mActivity is already set here, because onAttach runs before onCreateView. The dialog is
        // only created here; the detail request's onStart shows it and onFinish dismisses it.
        loadingDialog = new ProgressDialog(mActivity);
        loadingDialog.setMessage("正在加载，请稍候...");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts only after onCreateView has bound every view field, because the
        // response handlers write straight into those views.
        requestGoodsDetail(productId, userId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll follows the resume/pause cycle; addImgListToView also starts it once the
        // images arrive, but only when there is more than one image.
        imgViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        imgViewPager.stopAutoScroll();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (GoodsDetailActivity) activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the ask-price button is registered with this listener; the other clickable views
        // have their own anonymous listeners.
        if (id == R.id.askPriceBtn) {
            requestPrice();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the fragment goes away, then passes TAG
        // to cancelRequest, the same flag both requests here carry.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        RestRequest.cancelRequest(TAG);
        super.onDestroy();
    }

    /**
     * Optional; every use in this class checks it for null first, so a host that never sets it
     * only loses the notifications.
     */
    private ProductSpecsCallback productSpecsCallback;

    public void setProductSpecsCallback(ProductSpecsCallback productSpecsCallback) {
        this.productSpecsCallback = productSpecsCallback;
    }

    /**
     * Switches the displayed price between the plain and the tax-inclusive value that showPrice
     * stored last. Float concatenation prints a trailing .0 for whole numbers: taxPrice 10f shows
     * "¥10.0", price 12.5f shows "¥12.5".
     */
    public void setCurrentPrice(boolean isTaxPrice) {
        String priceUnit = String.valueOf('\u00a5');
        if (!isTaxPrice) {
            String priceStr = priceUnit + price;
            authPriceText.setText(priceStr);
            authPriceHintText.setText(R.string.discount_agent_price);
        } else {
            String taxPriceStr = priceUnit + taxPrice;
            authPriceText.setText(taxPriceStr);
            authPriceHintText.setText(R.string.agent_price);
        }
    }

    /**
     * 请求最新报价
     */
    public void requestPrice() {
        // The checks run in a fixed order: purchase count, then stock or booking, then remaining
        // inquiries. The first one that fails shows a toast and returns before any request is
        // built. For example, inventoryNum 0 with isBook true passes the stock check.
        if (purchaseTimes == 0) {
            Toast.makeText(mActivity, "您的采购数为0，不能询价购买", Toast.LENGTH_SHORT).show();
            return;
        }
        if (inventoryNum == 0 && !isBook) {//库存数为0且不能预约时不能询价
            Toast.makeText(mActivity, "库存数为0，不能询价购买", Toast.LENGTH_SHORT).show();
            return;
        }

        if (inqueryTimes == 0) {
            Toast.makeText(mActivity, "您没有询价次数了", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same product and user query parameters are appended as for the detail request.
        String url = "https://www.shop.example/api/products/inqueryProPrice.jhtml";
        String requestUrl = getRequestUrl(url, productId, userId);
        // Uses the same TAG flag as the detail request, so the cancelRequest call in onDestroy
        // covers this one too.
        RestRequest<AskPriceVO> askPriceRequest = new RestRequest.Builder<AskPriceVO>()
                .url(requestUrl).method(1).clazz(AskPriceVO.class)
                .flag(TAG).setContext(getActivity())
                .build();
        askPriceRequest.request(new RestCallback<AskPriceVO>() {
            @Override
            public void onStart() {
                // The button stays disabled from onStart until onFinish re-enables it, which stops
                // repeated taps from sending parallel inquiries.
                askPriceBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(final AskPriceVO askPriceVO) {
                // A result counts only when both the outer response and the nested inquirys object
                // report success. An outer failure shows the server message, while a missing or
                // failed inquirys object changes nothing on screen.
                if (askPriceVO.isSuccess()) {
                    AskPriceVO.Inquerys inquerys = askPriceVO.getData().getInquerys();
                    if (inquerys != null && inquerys.isSuccess()) {
                        try {
                            // A successful inquiry shows the priced layout. The prices reported to
                            // the callback are the price and taxPrice fields loaded with the
                            // detail, not values read from askPriceVO.
                            authPriceLayout.setVisibility(View.VISIBLE);
                            noAuthPriceLayout.setVisibility(View.GONE);

                            // The local count drops by one per success; for example, 3 becomes 2,
                            // and once it reaches 0 the gate at the top of requestPrice blocks
                            // further inquiries.
                            inqueryTimes--;
                            inqueryTimesText.setText(String.valueOf(inqueryTimes));
                            if (productSpecsCallback != null) {
                                productSpecsCallback.onTimes(inqueryTimes, purchaseTimes, inventoryNum, isBook, bookDate);
                                productSpecsCallback.onAskPrice(price, taxPrice);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The server's message is shown as given, whatever its content.
                    String msg = askPriceVO.getMsg();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                // Runs after either success or failure, so the button is re-enabled on both paths.
                askPriceBtn.setEnabled(true);
            }
        });

    }

    /**
     * Appends the values unencoded; ids "42" and "7" give baseUrl + "?productid=42&userid=7". A
     * null id is appended as the text "null" by StringBuilder.
     */
    private String getRequestUrl(String baseUrl, String productId, String userId) {
        StringBuilder requestUrl = new StringBuilder(baseUrl);
        requestUrl.append("?productid=").append(productId);
        requestUrl.append("&userid=").append(userId);
        return requestUrl.toString();
    }

    /**
     * 加载商品详情数据
     */
    private void requestGoodsDetail(String productId, String userId) {
        String url = "https://www.shop.example/api/products/productDetail.jhtml";
        String requestUrl = getRequestUrl(url, productId, userId);
        RestRequest<GoodsDetailVO> goodsDetailRequest = new RestRequest.Builder<GoodsDetailVO>()
                .url(requestUrl).method(1).clazz(GoodsDetailVO.class)
                .flag(TAG).setContext(getActivity())
                .build();
        goodsDetailRequest.request(new RestCallback<GoodsDetailVO>() {

            @Override
            public void onStart() {
                // The isShowing check keeps a dialog that is already visible from being shown a
                // second time.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccess(GoodsDetailVO obj) {
                // A response that is not successful, or has no ProductDetail, leaves the page
                // unfilled. onFinish still dismisses the dialog.
                if (obj.isSuccess()) {
                    GoodsDetailVO.Data data = obj.getData();
                    ProductDetail productDetail = data.getProductDetail();
                    if (productDetail == null) {
                        return;
                    }
                    //设置商品详情图片
                    List<ProductDetail.ProductImageData> productImageData = productDetail.getProductImageData();
                    // Images are handled first, and the main image goes to the callback
                    // separately.
                    addImgListToView(productImageData);

                    //商品大图
                    String productMainImage = productDetail.getImage();
                    if (productSpecsCallback != null) {
                        productSpecsCallback.onImage(productMainImage);
                    }

                    // Stays 0 when there is no sales detail or product sale, so the suggested
                    // retail row then shows "¥0.0".
                    float marketPrice = 0.00f;
                    //处理商品价格
                    SalesDetail salesDetail = data.getSalesDetail();
                    if (salesDetail != null) {
                        SalesDetail.ProductSale productSale = salesDetail.getProductSale();
                        if (productSale != null)
                            marketPrice = productSale.getMarketPrice();
                        // showPrice runs before showProductAttr and sets the price fields and the
                        // inquiry and purchase counts that requestPrice checks later.
                        showPrice(salesDetail);
                    }

                    //商品属性等数据
                    showProductAttr(productDetail, marketPrice);

                    //商品规格等数据
                    List<ProductDetail.Spec> specs = obj.getData().getSpecifications();
                    // Spec conversion starts only when the spec list is non-empty. The combination
                    // list may still be null; the worker thread checks it.
                    if (specs != null && !specs.isEmpty()) {
                        List<String[]> specificationVal = obj.getData().getSpecificationVal();

                        asyncHandleProductSpecs(specs, specificationVal);
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * 将商品详情图片加入到ViewPager中
     */
    private void addImgListToView(List<ProductDetail.ProductImageData> productImageData) {
        // With no images, the list falls back to a single drawable URI, which gives one dot and no
        // looping.
        List<CharSequence> imgList = new ArrayList<>();
        if (productImageData == null || productImageData.isEmpty()) {
            imgList.add("drawable://" + R.drawable.global_default_img);
        } else {
            for (ProductDetail.ProductImageData imageData : productImageData) {
                imgList.add(imageData.getLarge());
            }
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Dots are 10 px when densityDpi is exactly DENSITY_HIGH and 15 px for every other
        // density. The values are raw pixels, not dp.
        int density = displayMetrics.densityDpi;//获取当前屏幕密度
        int dimension = 15;
        if (density == DisplayMetrics.DENSITY_HIGH) {
            dimension = 10;
        }

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        int size = imgList.size();
        // Each image gets one dot whose view id equals its index, so check(0) selects the first
        // dot and onPageSelected can check a dot by image index.
        for (int i = 0; i < size; i++) {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.layout_dot, null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dimension, dimension);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            radioButton.setId(i);
            dotRadioGroup.addView(radioButton, layoutParams);
        }
        dotRadioGroup.check(0);

        // The offscreen limit equals the image count, so the pager keeps every image page created.
        imgViewPager.setOffscreenPageLimit(size);
        imgPagerAdapter = new GoodsDetailPagerAdapter(mActivity, imgList);
        // Looping and the 4000 ms auto-scroll apply only with two or more images; a single image
        // stays static.
        if (size > 1) {
            imgPagerAdapter.setInfiniteLoop(true);
            imgViewPager.setInterval(4000);
            imgViewPager.startAutoScroll();
        } else {
            imgPagerAdapter.setInfiniteLoop(false);
        }
        imgViewPager.setAdapter(imgPagerAdapter);
        imgViewPager.setOnPageChangeListener(new ImgPageChangeListener());
    }

    private class ImgPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (imgPagerAdapter != null) {
                // The pager position goes through the adapter's getPosition, and the result is
                // used as the dot id to check.
                int imgPagePosition = imgPagerAdapter.getPosition(position);
                dotRadioGroup.check(imgPagePosition);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * 显示商品价格及相关信息
     * 报价规则描述：
     * 1.如果有权限则显示价格布局
     * 2.如果没权限但可查询，则显示询价布局
     * 3.如果没权限也不可查询，则隐藏价格和询价布局
     */
    private void showPrice(SalesDetail salesDetail) {
        // These fields overwrite whatever was stored before, and they feed the gates in
        // requestPrice.
        inqueryTimes = salesDetail.getInqueryTimes();
        inqueryTimesText.setText(String.valueOf(inqueryTimes));

        purchaseTimes = salesDetail.getPurchaseTimes();
        purchaseTimesText.setText(String.valueOf(purchaseTimes));

        SalesDetail.ProductSale productSale = salesDetail.getProductSale();
        // Without a ProductSale, stock, booking and booking days keep their earlier values (0,
        // false and 0 on first load), onTimes is not sent, and the price fields stay unset.
        if (productSale != null) {
            inventoryNum = salesDetail.getProductSale().getStock();
            isBook = salesDetail.getProductSale().isReserve();//是否可以预约
            bookDate = salesDetail.getProductSale().getReservePeriod();//预约天数


            if (productSpecsCallback != null)
                productSpecsCallback.onTimes(inqueryTimes, purchaseTimes, inventoryNum, isBook, bookDate);

            String priceUnit = String.valueOf('\u00A5');

            //商品当前价格
            price = productSale.getPrice();
            taxPrice = productSale.getTaxPrice();

            // The price text is written only for a positive price; otherwise authPriceText keeps
            // whatever it held before.
            if (price > 0) {
                String priceStr = priceUnit + price;
                authPriceText.setText(priceStr);
                authPriceHintText.setText(R.string.discount_agent_price);
            }
            // The early return happens only when a callback is set. An off-shelf product with a
            // callback skips the visibility rules below and onAskPrice. Without a callback, the
            // permission branches run regardless.
            if (productSpecsCallback != null) {
                productSpecsCallback.onOffShelf(productSale.isOffShelf());
                if (productSale.isOffShelf()) {
                    return;
                }
            }
        }


        // onAskPrice reports (price, taxPrice) when the user has price permission, (0, 0) when
        // only inquiry is allowed, and (-1, -1) when neither is.
        if (salesDetail.isPricePermission()) {//有权限
            authPriceLayout.setVisibility(View.VISIBLE);
            noAuthPriceLayout.setVisibility(View.GONE);
            //回调给activity做页面的处理
            if (productSpecsCallback != null)
                productSpecsCallback.onAskPrice(price, taxPrice);
        } else {//没权限
            if (salesDetail.isAllowInquiry()) {//可以查询
                authPriceLayout.setVisibility(View.GONE);
                noAuthPriceLayout.setVisibility(View.VISIBLE);
                //回调给activity做页面的处理
                if (productSpecsCallback != null)
                    productSpecsCallback.onAskPrice(0, 0);
            } else {//不能查询，隐藏价格和询价相关布局
                authPriceLayout.setVisibility(View.GONE);
                noAuthPriceLayout.setVisibility(View.GONE);
                authPriceHintText.setVisibility(View.INVISIBLE);
                authPriceText.setVisibility(View.INVISIBLE);
                //回调给activity做页面的处理
                if (productSpecsCallback != null)
                    productSpecsCallback.onAskPrice(-1, -1);
            }
        }
    }


    /**
     * onImage, onTimes, onOffShelf and onAskPrice come from the detail response handling. The spec
     * methods arrive later from the worker thread, posted on the UI thread. onTimes and onAskPrice
     * are sent again after each successful inquiry.
     */
    public interface ProductSpecsCallback {
        void onTimes(int inqueryTimes, int purchaseTimes, int inventoryNum, boolean isBook, int bookDate);

        void onImage(String productMainImage);

        void setSpecsText(List<TextView> textViewList);

        void onSpecesList(List<SpecsItem> specsList);

        void onSpecesCombineList(List<SpecsCombine> specsCombineList);

        void onAskPrice(float price, float taxPrice);

        void onOffShelf(boolean offShelf);
    }


    /**
     * 显示商品属性和参数信息
     */

    private void showProductAttr(ProductDetail productDetail, float marketPrice) {
        // All rows go into this vertical container, which is added to productAttrLayout at the
        // end. Each call therefore appends another block of rows.
        LinearLayout wrapView = new LinearLayout(mActivity);
        wrapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapView.setOrientation(LinearLayout.VERTICAL);
        //商品名称
        String productName = productDetail.getName();
        productNameText.setText(productName);
        //商品促销
        List<ProductDetail.Promotion> productDetailPromotion = productDetail.getPromotion();
        // Only the first promotion's title is shown; a null or empty list hides the promotion
        // text.
        if (productDetailPromotion == null || productDetailPromotion.size() == 0) {
            productSaleText.setVisibility(View.GONE);
        } else {
            productSaleText.setVisibility(View.VISIBLE);
            String productSaleStr = productDetailPromotion.get(0).getTitle();
            productSaleText.setText(productSaleStr);
        }

        // The same coin count goes into both layouts, so it shows whichever price layout is
        // visible.
        String xiuxiuCoinStr = String.valueOf(productDetail.getXiuxiuCoin());
        authGoldNumText.setText(xiuxiuCoinStr);
        noAuthGoldNumText.setText(xiuxiuCoinStr);


        //修修编号
        String sn = productDetail.getSn();
        // This row and the fixed rows after it are always added; missing values show as empty text
        // rather than removing the row.
        String xiuxiuCodeStr = "";
        if (!TextUtils.isEmpty(sn)) {
            xiuxiuCodeStr = sn;
        }
        View sSnView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView sSnKeyText = (TextView) sSnView.findViewById(R.id.attrKeyText);
        TextView sSnValueText = (TextView) sSnView.findViewById(R.id.attrValueText);
        sSnKeyText.setText("修修编号");
        sSnValueText.setText(xiuxiuCodeStr);
        wrapView.addView(sSnView);

        //厂商
        String productFirmName = productDetail.getProductFirmName();
        if (productFirmName == null) {
            productFirmName = "";
        }
        View productFirmNameView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView productFirmNameKeyText = (TextView) productFirmNameView.findViewById(R.id.attrKeyText);
        TextView productFirmNameValueText = (TextView) productFirmNameView.findViewById(R.id.attrValueText);
        productFirmNameKeyText.setText("生产厂商");
        productFirmNameValueText.setText(productFirmName);
        wrapView.addView(productFirmNameView);

        //品牌
        String brandName = productDetail.getBrandName();
        if (brandName == null) {
            brandName = "";
        }
        View brandNameView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView brandNameKeyText = (TextView) brandNameView.findViewById(R.id.attrKeyText);
        TextView brandNameValueText = (TextView) brandNameView.findViewById(R.id.attrValueText);
        brandNameKeyText.setText("品牌");
        brandNameValueText.setText(brandName);
        wrapView.addView(brandNameView);

        //型号
        String productModel = productDetail.getPn();
        if (productModel == null) {
            productModel = "";
        }
        View productModelView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView productModelKeyText = (TextView) productModelView.findViewById(R.id.attrKeyText);
        TextView productModelValueText = (TextView) productModelView.findViewById(R.id.attrValueText);
        productModelKeyText.setText("厂商型号");
        productModelValueText.setText(productModel);
        wrapView.addView(productModelView);


        //分割线
        View divideLine = new View(getActivity());
        // The divider is 1 px high with weight 1, and its margins are raw pixels.
        LinearLayout.LayoutParams divideLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, 1);
        divideLP.setMargins(0, 20, 40, 20);
        divideLine.setLayoutParams(divideLP);
        divideLine.setBackgroundColor(getResources().getColor(R.color.goodLine));
        wrapView.addView(divideLine);

        //建议零售价
        View marketPriceView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView marketPriceKeyText = (TextView) marketPriceView.findViewById(R.id.attrKeyText);
        TextView marketPriceValueText = (TextView) marketPriceView.findViewById(R.id.attrValueText);
        marketPriceKeyText.setText("建议零售价");
        // Uses the same float formatting as the price text, so a marketPrice of 99f shows "¥99.0".
        marketPriceValueText.setText(String.valueOf('¥') + marketPrice);
        wrapView.addView(marketPriceView);


        //总销量
        int sales = productDetail.getSales();
        View salesView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView salesKeyText = (TextView) salesView.findViewById(R.id.attrKeyText);
        TextView salesValueText = (TextView) salesView.findViewById(R.id.attrValueText);
        salesKeyText.setText("总销量");
        // A count of 120 shows as "120件".
        salesValueText.setText(sales + "件");
        wrapView.addView(salesView);


        //好评率
        String wellpercent = productDetail.getWellpercent();
        if (wellpercent == null) {
            wellpercent = "";
        }
        View wellpercentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView wellpercentKeyText = (TextView) wellpercentView.findViewById(R.id.attrKeyText);
        TextView wellpercentValueText = (TextView) wellpercentView.findViewById(R.id.attrValueText);
        wellpercentKeyText.setText("好评率");
        wellpercentValueText.setText(wellpercent);
        wrapView.addView(wellpercentView);


        //包装单位
        String unit = productDetail.getUnit();
        if (unit == null) {
            unit = "";
        }
        View unitView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView unitKeyText = (TextView) unitView.findViewById(R.id.attrKeyText);
        TextView unitValueText = (TextView) unitView.findViewById(R.id.attrValueText);
        unitKeyText.setText("包装单位");
        unitValueText.setText(unit);
        wrapView.addView(unitView);


        //保修
        String warranty = productDetail.getWarranty();
        if (warranty == null) {
            warranty = "";
        }
        View warrantyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView warrantyKeyText = (TextView) warrantyView.findViewById(R.id.attrKeyText);
        TextView warrantyValueText = (TextView) warrantyView.findViewById(R.id.attrValueText);
        warrantyKeyText.setText("三包");
        warrantyValueText.setText(warranty);
        wrapView.addView(warrantyView);


        //运费说明
        String packInfo = productDetail.getPackInfo();
        if (packInfo == null) {
            packInfo = "";
        }
        View packInfoView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_attr, null);
        TextView packInfoKeyText = (TextView) packInfoView.findViewById(R.id.attrKeyText);
        TextView packInfoValueText = (TextView) packInfoView.findViewById(R.id.attrValueText);
        packInfoKeyText.setText("运费说明");
        packInfoValueText.setText(packInfo);
        wrapView.addView(packInfoView);

        //分割线
        View divideLine1 = new View(getActivity());
        LinearLayout.LayoutParams divideLine1LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, 1);
        divideLine1LP.setMargins(0, 20, 40, 20);
        divideLine1.setLayoutParams(divideLine1LP);
        divideLine1.setBackgroundColor(getResources().getColor(R.color.goodLine));
        wrapView.addView(divideLine1);

        //其他
        List<Map<String, String>> attributeInfo = productDetail.getAttributeInfo();
        // Each entry of each non-empty map becomes one row, in that map's own key iteration order.
        // Null or empty maps are skipped.
        if (attributeInfo != null && !attributeInfo.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            //商品属性
            for (Map<String, String> attr : attributeInfo) {
                if (attr == null || attr.isEmpty()) {
                    continue;
                }
                Set<String> attrKeySet = attr.keySet();
                for (String key : attrKeySet) {
                    View view = inflater.inflate(R.layout.layout_goods_detail_attr, null);
                    TextView attrKeyText = (TextView) view.findViewById(R.id.attrKeyText);
                    TextView attrValueText = (TextView) view.findViewById(R.id.attrValueText);
                    attrKeyText.setText(key);
                    attrValueText.setText(attr.get(key));
                    wrapView.addView(view);
                }
            }
        }

        productAttrLayout.addView(wrapView);
    }

    /**
     * 异步处理商品规格等数据
     *
     * @param data            规格项列表
     * @param specsCombineArr 规格id组合，每组最后一项为对应的商品id
     */
    private void asyncHandleProductSpecs(final List<ProductDetail.Spec> data, final List<String[]> specsCombineArr) {
        // The background thread only builds plain lists. Everything that touches views or the
        // callback is posted back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // The last element of each array is taken as the product id, and the earlier
                // elements are joined with no separator. For example, ["12","34","p9"] gives
                // specsIdCombineStr "1234" and productId "p9". A one-element array gives an empty
                // combination string.
                if (specsCombineArr != null && !specsCombineArr.isEmpty()) {
                    //保存规格id的组合及其对应的商品id
                    final List<SpecsCombine> specsCombineList = new ArrayList<>();
                    for (String[] specsIds : specsCombineArr) {
                        if (specsIds == null) {
                            continue;
                        }
                        SpecsCombine specsCombine = new SpecsCombine();
                        StringBuilder specIdCombineStr = new StringBuilder();
                        for (int index = 0, size = specsIds.length; index < size; index++) {
                            if (index == specsIds.length - 1) {
                                specsCombine.productId = specsIds[index];
                            } else {
                                specIdCombineStr.append(specsIds[index]);
                            }
                        }
                        specsCombine.specsIdCombineStr = specIdCombineStr.toString();
                        Logger.i("productId:" + specsCombine.productId
                                + ",specsIdCombineStr:" + specsCombine.specsIdCombineStr);

                        specsCombineList.add(specsCombine);
                    }
                    // The combination list is posted even if every array was null, in which case
                    // it is empty, and it is sent before the spec items.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (productSpecsCallback != null) {
                                productSpecsCallback.onSpecesCombineList(specsCombineList);
                            }
                        }
                    });
                }

                //转换最具体的商品规格数据
                final List<SpecsItem> specsItemList = new ArrayList<>();
                // Null specs are skipped. An empty attribute name ends the whole run, so no item
                // list is posted, although the combination list may already have been.
                for (ProductDetail.Spec spec : data) {
                    if (spec == null) {
                        continue;
                    }
                    String attributeName = spec.getAttributeName();
                    if (TextUtils.isEmpty(attributeName)) {
                        return;
                    }
                    Logger.d(attributeName);
                    SpecsItem specsItem = new SpecsItem();
                    specsItem.attributeName = attributeName;
                    specsItem.attributeId = spec.getAttributeId();
                    specsItem.selectId = spec.getSelectId();
                    List<Map<String, String>> attributeValList = spec.getAttributeValList();
                    if (attributeValList != null && !attributeValList.isEmpty()) {
                        Logger.d("attributeValList：" + attributeValList.size());
                        for (Map<String, String> attrVal : attributeValList) {
                            if (attrVal != null && !attrVal.isEmpty()) {
                                Set<String> idSet = attrVal.keySet();
                                for (String id : idSet) {
                                    boolean isChecked = false;
                                    // A value is marked checked when its key equals the decimal
                                    // text of selectId; for example, selectId 5 matches the key
                                    // "5".
                                    if (id.equals(String.valueOf(specsItem.selectId))) {
                                        isChecked = true;
                                    }

                                    SpecsVal specsVal = new SpecsVal(id, attrVal.get(id), isChecked);
                                    specsItem.specsValList.add(specsVal);
                                }
                            }
                        }
                    }
                    specsItemList.add(specsItem);
                }

                // On the UI thread the callback receives the items first, and then
                // showCurrentSpecs builds the summary rows from the same list.
                if (!specsItemList.isEmpty()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (productSpecsCallback != null) {
                                productSpecsCallback.onSpecesList(specsItemList);
                            }
                            showCurrentSpecs(specsItemList);
                        }
                    });


                }
            }
        }.start();
    }

    /**
     * 规格id的组合及其对应的商品id
     */
    public static class SpecsCombine {
        /**
         * The spec ids joined with no separator, paired with the product id taken from the last
         * element of the source array.
         */
        public String specsIdCombineStr;
        public String productId;
    }

    /**
     * 某个规格项下的具体规格值
     */
    public static class SpecsVal {
        public String id;//规格值id
        public String name;//规格值Name
        public boolean isChecked;//是否选中
        /**
         * Nothing in this class sets it to false; it starts as true for every value built by the
         * worker thread.
         */
        public boolean isEnabled = true;//是否可用，默认可用

        public SpecsVal(String id, String name, boolean isChecked) {
            this.id = id;
            this.name = name;
            this.isChecked = isChecked;
        }
    }

    /**
     * 某个规格项，比如颜色，下面的值有，灰色，金色
     */
    public static class SpecsItem {
        public String attributeName;
        public int attributeId;//规格项id
        public int selectId;//默认选中的具体规格id

        /**
         * Initialised here so that the worker thread can add values straight after creating the
         * item.
         */
        public List<SpecsVal> specsValList = new ArrayList<>();

    }

    /**
     * 显示当前规格，即默认选中的具体规格
     */
    private void showCurrentSpecs(List<SpecsItem> specsItems) {
        // Makes the spec row and its divider visible and adds one key/value view per spec item.
        // The value text stays empty when no value is checked. The value TextViews are then handed
        // to the callback so it can write to them later.
        final List<TextView> valueTVs = new ArrayList<>();
        specsLayout.setVisibility(View.VISIBLE);
        divideView.setVisibility(View.VISIBLE);
        for (int i = 0, size = specsItems.size(); i < size; i++) {
            SpecsItem specsItem = specsItems.get(i);
            final View currentSpecsView = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_specs_show, null);
            final TextView keyText = (TextView) currentSpecsView.findViewById(R.id.keyText);
            TextView valueText = (TextView) currentSpecsView.findViewById(R.id.valueText);
            keyText.setText(specsItem.attributeName);
            for (SpecsVal specsVal : specsItem.specsValList) {
                if (specsVal.isChecked) {
                    valueText.setText(specsVal.name);
                    break;
                }
            }
            valueTVs.add(valueText);
            currentSpecsLayout.addView(currentSpecsView);
        }
        if (productSpecsCallback != null) {
            productSpecsCallback.setSpecsText(valueTVs);
        }
    }
}
