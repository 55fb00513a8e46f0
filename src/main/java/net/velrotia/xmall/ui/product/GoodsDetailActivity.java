/*
 * Shows one product's detail screen: it hosts a GoodsFragment in contentLayout and receives that
 * product's image, counts, stock, prices, shelf state and spec data back through the
 * ProductSpecsCallback methods. A side drawer holds the spec picker, with one grid per spec group.
 * Picking a value looks up the matching product id in the combination list and reloads the
 * fragment through changeProduct. That reload resets the shared purchase state: purchaseNum,
 * inventoryNum and isSelectedPrice. The two price radio buttons set priceFlag, which is sent with
 * memberId, productId and the quantity when adding to the cart. Spec data is accepted only while
 * specsAdapterList is empty, and the combination list must arrive before the spec list for the
 * two-group enabling in onSpecesList to find any matches.
 */
package net.velrotia.xmall.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.GoodsFragment;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.AddToCartVO;

/**
 * Activity that implements the fragment's callbacks and handles every click on its own buttons and
 * price rows through onClick.
 */
@Deprecated
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, GoodsFragment.ProductSpecsCallback {

    private DrawerLayout drawerLayout;
    private RelativeLayout navLayout;
    private ImageView image;
    private RelativeLayout noAuthPriceLayout;
    private RelativeLayout noAuthAskPriceLayout;
    private LinearLayout authPriceLayout;
    /**
     * Untaxed and taxed price choices; their listeners in initViews keep only one of them checked
     * and set priceFlag.
     */
    private RadioButton priceRadioBtn, taxPriceRadioBtn;
    private TextView inqueryTimesText, purchaseTimesText, priceText, taxPriceText, purchaseNumText, inventoryNumText,
            productStatus;
    private TextView bookDayNumText;
    private LinearLayout hasProduct, bookProduct;
    private Button askPriceBtn, addToCartBtn, sureBtn;

    /**
     * Used as the request flag in requestAddToCart, so onDestroy can cancel by it.
     */
    private static final String TAG = GoodsDetailActivity.class.getSimpleName();
    /**
     * Taken from the intent extras, with stored preferences as the fallback; both are sent with
     * the cart request.
     */
    private String memberId, userId;
    /**
     * priceFlag is "notax" or "tax", set by the radio listeners; it stays null until one of them
     * fires.
     */
    private String productId, priceFlag;
    private float price, taxPrice;
    /**
     * purchaseNum is held between 1 and inventoryNum by the minus and plus buttons; inventoryNum
     * comes from onTimes and is reset to 0 by changeProduct.
     */
    private int purchaseNum, inventoryNum;
    /**
     * Gate for adding to the cart: set by a priced onAskPrice or a radio check, and cleared on
     * every product change.
     */
    private boolean isSelectedPrice;
    /**
     * Booking items may be added to the cart even with zero stock.
     */
    private boolean isBook;

    private LinearLayout packSpecsLayout;
    /**
     * Spec groups with their values; the same SpecsVal objects are shared with the adapters, so
     * flag changes show in both.
     */
    private List<GoodsFragment.SpecsItem> specsItemList = new ArrayList<>();
    /**
     * Each entry maps a concatenated value-id string to a product id; it is read both when
     * enabling values and when switching products.
     */
    private List<GoodsFragment.SpecsCombine> specsCombineList = new ArrayList<>();
    /**
     * One adapter per group, indexed by group position; once it is non-empty, further spec
     * callbacks are ignored.
     */
    private List<SpecsAdapter> specsAdapterList = new ArrayList<>();
    private DisplayImageOptions displayImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras win; missing ids fall back to preferences before the emptiness check.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userID");
        productId = intent.getStringExtra("goodsID");
        memberId = intent.getStringExtra("memberId");

        if (userId == null) {
            // The preference fallback defaults to 1, so a missing userId or memberId becomes a
            // numeric string and never fails the check below.
            userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 1));
        }
        if(memberId == null){
            memberId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 1));
        }

        // A missing goodsID, or any extra passed as an empty string, ends the screen before any
        // layout is set, so no view is initialised.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(memberId)) {
            finish();
        } else {
            setContentView(R.layout.activity_goods_detail);

            // Views must exist before changeProduct, which writes to purchaseNumText and
            // inventoryNumText.
            initViews();
            // Placeholder image for loading, empty URL and failure; disk cache only, with RGB_565
            // and in-sample scaling to keep bitmaps small.
            displayImageOptions =  new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading)
                    .showImageForEmptyUri(R.drawable.img_loading)
                    .showImageOnFail(R.drawable.img_loading)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            changeProduct();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only extras that are present replace the current ids, so a new intent with just goodsID
        // keeps the earlier user and member.
        super.onNewIntent(intent);
        if (intent.getStringExtra("userID") != null) {
            userId = intent.getStringExtra("userID");
        }

        if (intent.getStringExtra("goodsID") != null) {
            productId = intent.getStringExtra("goodsID");
        }
        if(intent.getStringExtra("memberId") != null){
            memberId = intent.getStringExtra("memberId");
        }
        // Reloads the fragment for the new ids; the spec grids already built stay, because spec
        // callbacks are ignored once adapters exist.
        changeProduct();
    }

    /**
     * Opens the spec drawer only if it is not already open.
     */
    public void openDrawLayout() {
        if (!drawerLayout.isDrawerOpen(navLayout))
            drawerLayout.openDrawer(navLayout);
    }

    @Override
    public void onClick(View v) {
        // The price rows check their radio button, whose listener then does the real work.
        switch (v.getId()) {
            case R.id.discountPriceLayout:
                priceRadioBtn.setChecked(true);
                break;
            case R.id.taxPriceLayout:
                taxPriceRadioBtn.setChecked(true);
                break;
            case R.id.addToCartBtn:
                // Adding needs a chosen price and, unless the item is a booking, stock above zero;
                // sureBtn below runs the same checks.
                if (!isSelectedPrice) {
                    Toast.makeText(this, "请先询价", Toast.LENGTH_SHORT).show();
                } else {
                    if(inventoryNum == 0 && !isBook) {
                        Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        requestAddToCart(memberId, productId, purchaseNum, priceFlag);
                    }
                }
                break;
            // The cart button has no action here.
            case R.id.cartBtn:
                break;
            case R.id.subBtn:
                // Both steppers do nothing while stock is zero; otherwise they clamp to
                // 1..inventoryNum, e.g. with stock 3 and quantity 3, plus gives 4, which is
                // clamped back to 3.
                if (inventoryNum > 0) {
                    purchaseNum--;
                    if (purchaseNum < 1) {
                        purchaseNum = 1;
                    }
                    purchaseNumText.setText(String.valueOf(purchaseNum));
                }
                break;
            case R.id.plusBtn:
                if (inventoryNum > 0) {
                    purchaseNum++;
                    if (purchaseNum > inventoryNum) {
                        purchaseNum = inventoryNum;
                    }
                    purchaseNumText.setText(String.valueOf(purchaseNum));
                }
                break;
            case R.id.askPriceBtn:
                // Treats the first fragment in the manager as the GoodsFragment placed by
                // changeProduct and asks it to request a price.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    GoodsFragment goodsFragment = (GoodsFragment) fragments.get(0);
                    goodsFragment.requestPrice();
                }
                break;
            case R.id.sureBtn:
                if (!isSelectedPrice) {
                    Toast.makeText(this, "请先询价", Toast.LENGTH_SHORT).show();
                } else {
                    if(inventoryNum == 0 && !isBook) {
                        Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    } else {
                        requestAddToCart(memberId, productId, purchaseNum, priceFlag);
                    }
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels requests built with flag(TAG), such as the cart request, before the views go
        // away.
        RestRequest.cancelRequest(TAG);
        super.onDestroy();
    }

    /**
     * Sends the cart add with the quantity as a string; the callbacks below drive the button state
     * and the user feedback.
     */
    private void requestAddToCart(String memberId, String prodId, int quantity, String priceFlag) {
         Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("prodId", prodId);
        params.put("quantity", String.valueOf(quantity));
        params.put("priceFlag", priceFlag);
        RestRequest.Builder<AddToCartVO> builder = new RestRequest.Builder<>();
        // flag(TAG) ties this request to the cancel in onDestroy.
        builder.url("https://www.parts-mall.example/api/carts/add.jhtml")
                .method(2)
                .params(params)
                .clazz(AddToCartVO.class)
                .flag(TAG)
                .setContext(this);
        RestRequest<AddToCartVO> restRequest = builder.build();
        restRequest.request(new RestCallback<AddToCartVO>() {
            @Override
            public void onStart() {
                // Disables the add button while the request runs so repeated taps do not send
                // duplicates; onFinish enables it again.
                addToCartBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(AddToCartVO addToCartVO) {
                // A reply can arrive but still report failure; in that case the server's message
                // is shown instead.
                if(addToCartVO.isSuccess()) {
                    Toast.makeText(GoodsDetailActivity.this, "已加入购物车", Toast.LENGTH_SHORT).show();
                    // After a success the spec drawer closes if it was open.
                    if(drawerLayout.isDrawerOpen(navLayout))drawerLayout.closeDrawer(navLayout);
                } else {
                    String errMsg = addToCartVO.getMsg();
                    Toast.makeText(GoodsDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // An exception without a message shows an empty toast rather than passing null.
                String errMsg = e.getMessage() != null ? e.getMessage() : "";
                Toast.makeText(GoodsDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... results) {
                addToCartBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onSpecesList(List<GoodsFragment.SpecsItem> specsList) {
        if (specsAdapterList.isEmpty()) {
            specsItemList.clear();
            specsItemList.addAll(specsList);

            int specsSize = specsList.size();
            if (specsSize == 2) {
                String specsId = null;
                // The label lets the inner loop jump straight to the next group once the first
                // checked value of group 0 is found.
                list1:
                for (int i = 0;i < specsSize; i++) {

                    List<GoodsFragment.SpecsVal> specsValList = specsList.get(i).specsValList;
                    if (i == 0) {
                        for (GoodsFragment.SpecsVal val : specsValList) {
                            if (val.isChecked) {
                                specsId = val.id;
                                continue list1;
                            }
                        }
                    } else if (i == 1) {
                        for (GoodsFragment.SpecsVal val : specsValList) {
                            // Keys are plain concatenations with no separator, e.g. checked id
                            // "12" plus value "5" gives "125", which is enabled only if a
                            // combination has that string.
                            String specsStr = specsId + val.id;
                            for (GoodsFragment.SpecsCombine specsCombine : specsCombineList) {
                                if (specsCombine.specsIdCombineStr.equals(specsStr)) {
                                    // This only ever sets isEnabled to true; values without a
                                    // match keep the flag they came with.
                                    val.isEnabled = true;
                                    break;
                                }
                            }
                        }
                        specsId = null;

                    }
                }
            }

            // Builds the grids once; after this specsAdapterList is non-empty and this callback
            // becomes a no-op.
            showSpecsDataToView();
        }
    }

    @Override
    public void onSpecesCombineList(List<GoodsFragment.SpecsCombine> specsCombineList) {
        if (specsAdapterList.isEmpty()) {
            this.specsCombineList.clear();
            this.specsCombineList.addAll(specsCombineList);
        }
    }

    @Override
    public void onTimes(int inqueryTimes, int purchaseTimes, int inventoryNum, boolean isBook, int days) {
        inqueryTimesText.setText(String.valueOf(inqueryTimes));
        purchaseTimesText.setText(String.valueOf(purchaseTimes));
        this.inventoryNum = inventoryNum;
        this.isBook = isBook;
        if(isBook) {
            productStatus.setText("预定");
            hasProduct.setVisibility(View.GONE);
            bookProduct.setVisibility(View.VISIBLE);
            bookDayNumText.setText(String.valueOf(days));
        } else {
            productStatus.setText("现货");
            bookProduct.setVisibility(View.GONE);
            hasProduct.setVisibility(View.VISIBLE);
            inventoryNumText.setText(String.valueOf(this.inventoryNum));
        }
    }

    @Override
    public void onAskPrice(float salePrice, float taxSalePrice) {
        if (salePrice == 0) {
            noAuthPriceLayout.setVisibility(View.VISIBLE);
            authPriceLayout.setVisibility(View.GONE);
            noAuthAskPriceLayout.setVisibility(View.VISIBLE);
        } else if (salePrice == -1) {
            noAuthPriceLayout.setVisibility(View.GONE);
            addToCartBtn.setText("暂无购买权");
            addToCartBtn.setEnabled(false);
            sureBtn.setText("暂无购买权");
            sureBtn.setEnabled(false);
        } else {
            noAuthPriceLayout.setVisibility(View.VISIBLE);
            authPriceLayout.setVisibility(View.VISIBLE);
            noAuthAskPriceLayout.setVisibility(View.GONE);

            this.price = salePrice;
            this.taxPrice = taxSalePrice;
            authPriceLayout.setVisibility(View.VISIBLE);
            noAuthAskPriceLayout.setVisibility(View.GONE);
            priceText.setText("￥" + String.valueOf(price));
            taxPriceText.setText("￥" + String.valueOf(taxPrice));
            // Checking the untaxed button fires its listener only when its state changes; if it
            // was already checked, priceFlag keeps its earlier value.
            isSelectedPrice = true;
            priceRadioBtn.setEnabled(true);
            priceRadioBtn.setChecked(true);
            taxPriceRadioBtn.setEnabled(true);
            taxPriceRadioBtn.setChecked(false);
        }
    }

    @Override
    public void onOffShelf(boolean isOffShelf) {
        if (isOffShelf) {
            noAuthPriceLayout.setVisibility(View.GONE);
            authPriceLayout.setVisibility(View.GONE);
            noAuthAskPriceLayout.setVisibility(View.GONE);
            addToCartBtn.setText("商品已下架");
            addToCartBtn.setEnabled(false);
            sureBtn.setText("商品已下架");
            sureBtn.setEnabled(false);
        } else {
            addToCartBtn.setText("加入购物车");
            addToCartBtn.setEnabled(true);
            sureBtn.setText("确定");
            sureBtn.setEnabled(true);
        }
    }

    @Override
    public void onImage(String url) {
        // Loads the product image with the options built in onCreate.
        ImageLoader.getInstance().displayImage(url, image, displayImageOptions);
    }

    @Override
    public void setSpecsText(List<TextView> textViews) {
        if (!specsAdapterList.isEmpty()) {
            if (specsAdapterList.size() == textViews.size()) {
                int adapterSize = specsAdapterList.size();
                for (int i = 0; i < adapterSize; i++) {
                    specsAdapterList.get(i).setTextView(textViews.get(i));
                }
            }
        }
    }

    private void changeProduct() {
        // Starting a new product resets quantity to 1, stock to 0 and the price gate, so adding is
        // blocked until a new price arrives.
        purchaseNum = 1;
        purchaseNumText.setText(String.valueOf(purchaseNum));
        inventoryNum = 0;
        inventoryNumText.setText(String.valueOf(inventoryNum));
        isSelectedPrice = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fresh fragment is made for the current ids; registering this activity as its callback
        // is what routes product data back here.
        GoodsFragment goodsFragment = GoodsFragment.newInstance(userId, productId);
        goodsFragment.setProductSpecsCallback(this);
        fragmentTransaction.replace(R.id.contentLayout, goodsFragment);
        fragmentTransaction.commit();
    }

    private void showSpecsDataToView() {
        // Adds one inflated block per group to packSpecsLayout; the adapter's group index equals
        // its position in specsAdapterList, which onChecked relies on.
        int specsGroupSize = specsItemList.size();
        for (int i = 0; i < specsGroupSize; i++) {
            final GoodsFragment.SpecsItem specsItem = specsItemList.get(i);

            // Inflated without a parent, so the layout params, including a 30-pixel top margin,
            // are set by hand.
            View convertView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.layout_goods_specs, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 30;
            convertView.setLayoutParams(layoutParams);

            TextView specsText = (TextView) convertView.findViewById(R.id.textView);
            specsText.setText(specsItem.attributeName);

            final List<GoodsFragment.SpecsVal> specsValList = specsItem.specsValList;
            GridView specsGridView = (GridView) convertView.findViewById(R.id.gridView);
            final SpecsAdapter specsAdapter = new SpecsAdapter(i, specsValList, new SpecsCallback() {
                @Override
                public void onChecked(int groupPos, GoodsFragment.SpecsVal specsVal) {
                    /**选规格**/
                    int specsSize = specsAdapterList.size();
                    Logger.d("specsSize:" + specsSize + ",groupPos:" + groupPos);
                    if (specsSize == 1) {
                        // With a single group, the combination matching the picked value is taken.
                        for (GoodsFragment.SpecsCombine specsCombine : specsCombineList) {
                            if (specsCombine.specsIdCombineStr.equals(specsVal.id)) {
                                productId = specsCombine.productId;
                                Logger.d("请求商品:" + productId);
                                changeProduct();
                                break;
                            }
                        }
                    } else if (specsSize == 2) {
                        // After a pick in group 0, each value in group 1 is enabled if the pair
                        // exists and otherwise disabled and unchecked; a still-checked match
                        // switches product, e.g. with only "125" known, picking "12" keeps "5" and
                        // switches to its product, while "7" is disabled.
                        if (groupPos == 0) {
                            SpecsAdapter specsAdapter1 = specsAdapterList.get(groupPos + 1);
                            int val2Size = specsAdapter1.getCount();
                            for (int i = 0; i < val2Size; i++) {
                                GoodsFragment.SpecsVal specsVal2 = specsAdapter1.getItem(i);
                                boolean isNotFind = true;
                                String specsStr = specsVal.id + specsVal2.id;
                                for (GoodsFragment.SpecsCombine specsCombine : specsCombineList) {
                                    if (specsCombine.specsIdCombineStr.equals(specsStr)) {
                                        Logger.d("specsVal2.isChecked:" + specsVal2.isChecked);
                                        if (specsVal2.isChecked) {
                                            String productId = specsCombine.productId;
                                            GoodsDetailActivity.this.productId = productId;
                                            changeProduct();
                                        }
                                        specsVal2.isEnabled = true;
                                        isNotFind = false;
                                        Logger.d("已选择的规格名字:" + specsVal2.name);
                                        specsAdapter1.notifyDataSetChanged();
                                        break;
                                    }
                                }
                                if (isNotFind) {
                                    specsVal2.isEnabled = false;
                                    specsVal2.isChecked = false;
                                    specsAdapter1.notifyDataSetChanged();
                                }
                            }
                        } else if (groupPos == 1) {
                            // After a pick in group 1, the product comes from the checked value of
                            // group 0 paired with the new value.
                            SpecsAdapter specsAdapter1 = specsAdapterList.get(groupPos - 1);
                            int val1Size = specsAdapter1.getCount();
                            for (int i = 0; i < val1Size; i++) {
                                GoodsFragment.SpecsVal specsVal1 = specsAdapter1.getItem(i);
                                if (specsVal1.isChecked) {
                                    String specsStr = specsVal1.id + specsVal.id;
                                    for (GoodsFragment.SpecsCombine specsCombine : specsCombineList) {
                                        if (specsCombine.specsIdCombineStr.equals(specsStr)) {
                                            String productId = specsCombine.productId;
                                            GoodsDetailActivity.this.productId = productId;
                                            Logger.d("请求商品:" + productId);
                                            changeProduct();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            });
            specsGridView.setAdapter(specsAdapter);
            specsAdapterList.add(specsAdapter);
            packSpecsLayout.addView(convertView);
        }
    }

    private void initViews() {
        // Finds all the views and routes the buttons and price rows to onClick.
        initToolbar();

        navLayout = (RelativeLayout) findViewById(R.id.navLayout);
        packSpecsLayout = (LinearLayout) findViewById(R.id.packSpecsLayout);

        image = (ImageView) findViewById(R.id.image);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        noAuthPriceLayout = (RelativeLayout) findViewById(R.id.noAuthPriceLayout);
        noAuthAskPriceLayout = (RelativeLayout) findViewById(R.id.noAuthAskPriceLayout);
        authPriceLayout = (LinearLayout) findViewById(R.id.authPriceLayout);
        priceRadioBtn = (RadioButton) findViewById(R.id.priceRadioBtn);
        taxPriceRadioBtn = (RadioButton) findViewById(R.id.taxPriceRadioBtn);
        inqueryTimesText = (TextView) findViewById(R.id.inqueryTimesText);
        purchaseTimesText = (TextView) findViewById(R.id.purchaseTimesText);
        priceText = (TextView) findViewById(R.id.priceText);
        taxPriceText = (TextView) findViewById(R.id.taxPriceText);
        purchaseNumText = (TextView) findViewById(R.id.purchaseNumText);
        inventoryNumText = (TextView) findViewById(R.id.inventoryNumText);
        productStatus = (TextView) findViewById(R.id.productStatus);
        bookDayNumText = (TextView) findViewById(R.id.bookDayNumText);

        hasProduct = (LinearLayout) findViewById(R.id.hasProduct);
        bookProduct = (LinearLayout) findViewById(R.id.bookProduct);
        askPriceBtn = (Button) findViewById(R.id.askPriceBtn);
        askPriceBtn.setOnClickListener(this);
        addToCartBtn = (Button) findViewById(R.id.addToCartBtn);
        addToCartBtn.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);
        findViewById(R.id.plusBtn).setOnClickListener(this);
        findViewById(R.id.cartBtn).setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        findViewById(R.id.discountPriceLayout).setOnClickListener(this);
        findViewById(R.id.taxPriceLayout).setOnClickListener(this);


        // create ActionBarDrawerToggle
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, //host Activity
                drawerLayout,         //DrawerLayout object
                R.string.open,  //open drawer description
                R.string.close  //close drawer description
        ) {
            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        //将ActionBarDrawerToggle和DrawerLayout进行关联
        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.btn_toolbar_back));
        // Lets the toggle follow the drawer's open and close events.
        drawerLayout.setDrawerListener(drawerToggle);

        // The spec drawer starts closed.
        drawerLayout.closeDrawer(navLayout);

        // The two buttons exclude each other by hand: checking one unchecks the other, records the
        // price gate and flag, and tells the fragment which price to show (false for untaxed, true
        // for taxed).
        priceRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSelectedPrice = true;
                    if (taxPriceRadioBtn.isChecked()) taxPriceRadioBtn.setChecked(false);
                    priceFlag = "notax";
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && !fragments.isEmpty()) {
                        GoodsFragment goodsFragment = (GoodsFragment) fragments.get(0);
                        goodsFragment.setCurrentPrice(false);
                    }
                }
            }
        });
        taxPriceRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSelectedPrice = true;
                    if (priceRadioBtn.isChecked()) priceRadioBtn.setChecked(false);
                    priceFlag = "tax";
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments != null && !fragments.isEmpty()) {
                        GoodsFragment goodsFragment = (GoodsFragment) fragments.get(0);
                        goodsFragment.setCurrentPrice(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen, then normal menu handling continues.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        if (drawerLayout.isDrawerOpen(navLayout)) drawerLayout.closeDrawer(navLayout);
        else super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open drawer or runs the back action; returning false reports the
        // key as not handled. Other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if (drawerLayout.isDrawerOpen(navLayout)) drawerLayout.closeDrawer(navLayout);
        else super.onBackPressed();
        return false;
    }

    /**
     * Reports a selection as the group index plus the chosen value object.
     */
    private interface SpecsCallback {
        void onChecked(int groupPos, GoodsFragment.SpecsVal specsVal);
    }

    /**
     * Grid adapter for one spec group; selection and enabled state live on the shared SpecsVal
     * objects, and this adapter only draws them and reports checks.
     */
    private class SpecsAdapter extends BaseAdapter {
        private int groupPos;
        private List<GoodsFragment.SpecsVal> specsValList;
        private TextView textView;
        private SpecsCallback specsCallback;

        /**
         * Keeps the caller's list reference, so flag changes made by the activity show on the next
         * refresh.
         */
        SpecsAdapter(int groupPos, List<GoodsFragment.SpecsVal> specsValList, SpecsCallback specsCallback){
            this.groupPos = groupPos;
            this.specsValList = specsValList;
            this.specsCallback = specsCallback;
        }

        /**
         * Optional label that shows the checked value's name; it is set through setSpecsText.
         */
        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        public int getCount() {
            return specsValList.size();
        }

        @Override
        public GoodsFragment.SpecsVal getItem(int position) {
            return specsValList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_goods_detail_specs, parent, false);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsFragment.SpecsVal specsVal = getItem(position);
            holder.checkBox.setText(specsVal.name);
            holder.checkBox.setEnabled(specsVal.isEnabled);

            if (specsVal.isEnabled) {
                if (specsVal.isChecked) {
                    holder.checkBox.setTextColor(0xffffffff);
                } else {
                    holder.checkBox.setTextColor(getResources().getColor(R.color.goods_detail_value));
                }
            } else {
                holder.checkBox.setTextColor(getResources().getColor(R.color.goods_detail_key));
            }
            // Keeps the group label in sync whenever a checked row is drawn.
            if(specsVal.isChecked) {
                if (textView != null)
                    textView.setText(specsVal.name);
            }
            // The tag is set before setChecked, so any listener that fires reads this row's value
            // even on a recycled view.
            holder.checkBox.setTag(specsVal);
            holder.checkBox.setChecked(specsVal.isChecked);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checks are acted on: the new value is marked, the others in the group
                    // are cleared, and the grid is redrawn before the activity is told of the
                    // pick.
                    if(isChecked) {
                        GoodsFragment.SpecsVal specsVal = (GoodsFragment.SpecsVal) buttonView.getTag();
                        specsVal.isChecked = isChecked;
                        if (textView != null)
                            textView.setText(specsVal.name);
                        for (GoodsFragment.SpecsVal specsVal1 : specsValList) {
                            if(specsVal1 != specsVal)
                                specsVal1.isChecked = false;
                        }
                        notifyDataSetChanged();
                        if (specsCallback != null)
                            specsCallback.onChecked(groupPos, specsVal);
                    }
                }
            });
            return convertView;
        }


        /**
         * Caches the row's button so getView skips the lookup on reuse.
         */
        class ViewHolder {
            RadioButton checkBox;
        }

    }

}
