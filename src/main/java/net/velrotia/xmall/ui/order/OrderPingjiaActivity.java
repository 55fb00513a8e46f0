/*
 * Builds a review form for one order and submits it as a single request. The form has one item
 * view per order item and a shop-level footer with three ratings and a comment box. Each item view
 * gets a ViewHolder, appended to holders in item order, so holders, data and the imageUrls keys
 * all share the same index. Image uploads return through onUploadSuccess: the URL is stored under
 * that item's index and a thumbnail is added. onSubmit then flattens every holder's text, score
 * and URLs into indexed parameters. On server success the screen finishes and posts an
 * OrderPingjiaEvent carrying orderInfo.
 */
package net.velrotia.xmall.ui.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.OrderPingjiaEvent;
import net.velrotia.xmall.ui.AbsUploadImageActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderVO;

public class OrderPingjiaActivity extends AbsUploadImageActivity {
    TextView tvShopName;

    RatingBar ratingBarService;

    RatingBar ratingBarTech;

    RatingBar ratingBarSaleAfter;

    EditText editShop;

    LinearLayout listContainer;

    Button btnCommit;

    View footerView;
    ImageView pen;

    List<OrderVO.OrderItem> data;
    OrderVO.OrderInfo orderInfo;

    /**
     * Uploaded image URLs per item, keyed by item index. A list is created lazily on the first
     * upload, so items without uploads have no entry.
     */
    SparseArray<List<String>> imageUrls = new SparseArray<>();
    /**
     * One holder per order item, in the same order as data, so holders.get(i) describes
     * data.get(i).
     */
    List<ViewHolder> holders = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pingjia);
        orderInfo = (OrderVO.OrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Without order info there is nothing to build, so the screen closes before initView would
        // dereference data.
        if (orderInfo == null) {
            finish();
            return;
        }
        data = orderInfo.getOrderItemList();
        initView();
    }

    private void initView() {

        btnCommit = (Button) findViewById(R.id.btn_commit);

        listContainer = (LinearLayout) findViewById(R.id.list_container);
        // Each item view is followed by a 10dp spacer view, so the container's children are not
        // one per item; item views are reached through holders, not by child index.
        for (int i = 0; i < data.size(); i++) {
            listContainer.addView(createItem(data.get(i), i));
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UI.dip2px(this, 10)));
            listContainer.addView(view);
        }

        footerView = LayoutInflater.from(this).inflate(R.layout.layout_order_pingjia_bottom, null);
        tvShopName = (TextView) footerView.findViewById(R.id.tv_shop_name);
        ratingBarService = (RatingBar) footerView.findViewById(R.id.ratingBar_service);
        ratingBarTech = (RatingBar) footerView.findViewById(R.id.ratingBar_tech);
        ratingBarSaleAfter = (RatingBar) footerView.findViewById(R.id.ratingBar_afterSale);
        editShop = (EditText) footerView.findViewById(R.id.edit_shop);
        // The footer is added after all items and spacers, so it stays at the bottom of the list.
        listContainer.addView(footerView);
        pen = (ImageView) footerView.findViewById(R.id.image_pen1);
        // The shop name is taken from the first order item.
        tvShopName.setText(data.get(0).getSupplierName());

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        editShop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pen hint is shown only while the shop comment is empty.
                pen.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Creating the holder binds and fills the inflated view and registers it in holders at the
     * same index as the item.
     */
    View createItem(OrderVO.OrderItem item, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_order_product_pingjia, null);
        ViewHolder holder = new ViewHolder(itemView, item, position);
        holders.add(holder);
        return itemView;
    }


    /**
     * 提交评价
     */
    private void onSubmit() {

        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", PreferenceUtil.getInstance(this).getUserId());
        params.put("itemCount", data.size());
        params.put("order.id", orderInfo.getOrderId());
        // The shop id is taken from the first shop order only.
        params.put("supplierShopId", orderInfo.getShopOrders().get(0).getSupplierShopId());
        // Ratings are truncated to whole numbers, so a 3.5-star rating is sent as 3.
        params.put("serviceScore", (int)ratingBarService.getRating());
        params.put("techScore", (int)ratingBarTech.getRating());
        params.put("afterSaleScore", (int)ratingBarSaleAfter.getRating());
        params.put("shopReviewContent", editShop.getText().toString());
        // Merges the per-item entries built from holders and imageUrls into the same request map.
        params.putAll(getItemsPingjia());


        request(
                "https://www.shop.example/api/orders/reviews/review.jhtml",
                params,
                2,
                BaseVO.class,
                new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        showProgress("提交中...");
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        // The event is posted only when the server reports success; on a business
                        // failure the server message is shown and the form stays open for another
                        // try.
                        if (baseVO.isSuccess()) {
                            showToast("评价成功！");
                            finish();

                            OrderPingjiaEvent event = new OrderPingjiaEvent();
                            event.orderInfo = orderInfo;
                            BusProvider.getInstance().post(event);
                        } else {
                            showToast(baseVO.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        showToast(exception.getMessage());
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Called on completion, so the progress shown in onStart is cleared
                        // whether the request succeeded or failed.
                        stopProgress();
                    }
                }
        );

    }


    /**
     * For item index 1 this produces items_1_orderItemId, items_1_content and items_1_score. It
     * adds items_1_images only if that item has at least one uploaded URL, so items without images
     * omit the key entirely.
     */
    private HashMap<String, Object> getItemsPingjia() {
        HashMap<String, Object> items = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            String keyId = String.format("items_%d_orderItemId", i);
            String keyContent = String.format("items_%d_content", i);
            String keyScore = String.format("items_%d_score", i);
            String keyImages = String.format("items_%d_images", i);

            items.put(keyId, data.get(i).getOrderItemId());
            items.put(keyContent, holders.get(i).getPingjiaText());
            items.put(keyScore, holders.get(i).getScore());

            if (imageUrls.get(i) != null && !imageUrls.get(i).isEmpty()) {
                items.put(keyImages, imageUrls.get(i));
            }

        }

        return items;
    }


    @Override
    public void onUploadSuccess(String url, Bitmap bitmap, Object extra) {
        // The extra is read as the item index. This is the same position the item's add button
        // passes to showUploadImageDialog.
        int position = (int) extra;

        if (imageUrls.indexOfKey(position) < 0) {
            imageUrls.put(position, new ArrayList<String>());
        }
        imageUrls.get(position).add(url);

        LinearLayout eachItemContainer = holders.get(position).layoutImgContainer;
        addImageToViewContainer(eachItemContainer, bitmap, position);

        // After the fifth URL for an item, its add button is hidden, capping each item at five
        // images.
        if (imageUrls.get(position).size() == 5) {
            eachItemContainer.findViewById(R.id.btn_add_pic).setVisibility(View.GONE);
        }
    }

    @Override
    public void onUploadFail(String error, Object extra) {
        showToast(error);
    }


    /**
     * Adds a removable thumbnail for one uploaded image. Its delete button keeps the container and
     * the URL list for that position in step.
     */
    private void addImageToViewContainer(final LinearLayout container, Bitmap bitmap, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.image_grid_item, null);
        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        Button btnDel = (Button) view.findViewById(R.id.btn_del_img);
        btnDel.setVisibility(View.VISIBLE);
        pic.setImageBitmap(bitmap);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = UI.dip2px(this, 4);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        // Inserting before the current last child keeps thumbnails ahead of whatever view sits at
        // the end of the container.
        container.addView(view, container.getChildCount() - 1);

        btnDel.setTag(view);
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail's child index is reused as the index into the URL list. This
                // relies on thumbnails sitting at the same indices as their URLs, in upload order.
                int index = container.indexOfChild((View) v.getTag());
                container.removeViewAt(index);
                imageUrls.get(position).remove(index);

                // Removing an image below the five-image cap makes the add button visible again.
                if (imageUrls.get(position).size() < 5) {
                    View imgAdd = container.findViewById(R.id.btn_add_pic);
                    imgAdd.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    /**
     * Binds one item layout via ButterKnife and fills it from its order item. position is the
     * index shared with data, holders and imageUrls, and it is passed to the upload dialog.
     */
    class ViewHolder {

        @Bind(R.id.tv_product_name)
        TextView tvProductName;

        @Bind(R.id.img_product)
        ImageView imgProduct;

        @Bind(R.id.ratingBar)
        RatingBar ratingBar;

        @Bind(R.id.btn_add_pic)
        ImageView imageAdd;

        @Bind(R.id.layout_img_container)
        LinearLayout layoutImgContainer;

        @Bind(R.id.edit_input)
        EditText editInput;

        @Bind(R.id.image_pen)
        ImageView imgPen;

        OrderVO.OrderItem item;
        int position;

        ViewHolder(View view, OrderVO.OrderItem orderItem, int position) {
            ButterKnife.bind(this, view);
            this.item = orderItem;
            this.position = position;
            initView();
        }

        void initView() {
            tvProductName.setText(item.getOrderItemName());
            ImageLoader.getInstance().displayImage(item.getImageUrl(), imgProduct, XmallApplication.options);

            imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploadImageDialog(position);
                }
            });
            editInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    imgPen.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }


        String getPingjiaText() {
            return editInput.getText().toString();
        }

        int getScore() {
            // Like the shop ratings, a fractional item rating is truncated, so 4.5 becomes 4.
            return (int) ratingBar.getRating();
        }
    }


}
