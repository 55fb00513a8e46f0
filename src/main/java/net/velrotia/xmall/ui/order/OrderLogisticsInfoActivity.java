/*
 * Fetches the logistics log for one order item and builds the page from it. onCreate binds the
 * layout, reads the "orderItemId" intent extra and then sends a request whose URL contains that
 * id. On success, updateData inflates one row per forward log entry into llLogisticsInfo and one
 * row per return log entry into llCollectLayout. Each row's views are reached through a fresh
 * ViewHolder. Tapping any shown image opens ImagePagerActivity with a one-element image list.
 */
package net.velrotia.xmall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.view.RoundImageView;
import net.velrotia.xmall.vo.OrderLogisticsInfoVO;

/**
 * OrderLogisticsInfoActivity
 * <p/>
 * 用途：物流动态信息页面
 *
 */
public class OrderLogisticsInfoActivity extends BaseActivity {

    /**
     * Passed to the request builder as its flag, so it labels every request this screen sends.
     */
    private static final String TAG = "OrderLogisticsInfoActivity";
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.ll_logistics_info)
    LinearLayout llLogisticsInfo;
    @Bind(R.id.view_return)
    View viewReturn;
    @Bind(R.id.ll_collect_layout)
    LinearLayout llCollectLayout;
    /**
     * The ImageLoader singleton shared by every row's receipt and goods images, all drawn with
     * XmallApplication.options.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set in initUI from the intent and read in initData. If the extra is absent it stays null,
     * and String.format writes the text "null" into the path.
     */
    private String orderItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_logistics_info);
        // Must follow setContentView, because the @Bind fields are looked up by id in the layout
        // that call inflated.
        ButterKnife.bind(this);
        initBackBtn();

        initUI();
        // Runs after initUI because the request URL needs orderItemId to be set already.
        initData();
    }

    private void initUI() {
        orderItemId = getIntent().getStringExtra("orderItemId");
    }

    private void initData() {
        // The id fills the %1$s slot, so an id of "123" makes the path segment after "po/" read
        // "123/logistics/logs.jhtml".
        String url = String.format("https://www.shop.example/api/members/orders/po/%1$s/logistics/logs.jhtml", orderItemId);
        new RestRequest.Builder<OrderLogisticsInfoVO>()
                .url(url)
                .method(1)
                .clazz(OrderLogisticsInfoVO.class)
                .flag(TAG)
                .setContext(OrderLogisticsInfoActivity.this)
                .build()
                .request(new RestCallback<OrderLogisticsInfoVO>() {
                    @Override
                    public void onStart() {

                    }

                    // A response can arrive but still report failure. Only when isSuccess() is
                    // true is the payload handed to updateData; otherwise the server's own message
                    // is toasted and the page is left unchanged.
                    @Override
                    public void onSuccess(OrderLogisticsInfoVO object) {
                        if (object.isSuccess()) {

                            updateData(object.getData());

                        } else {
                            Toast.makeText(OrderLogisticsInfoActivity.this, object.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(OrderLogisticsInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... args) {

                    }
                });
    }

    /**
     * Fills two independent sections from one payload. The forward list adds rows to
     * llLogisticsInfo, and the return list adds rows to llCollectLayout and decides whether that
     * section and its divider are visible. Each list is handled in its own order, one inflated row
     * per entry.
     */
    private void updateData(OrderLogisticsInfoVO.DataBean data) {
        // An empty or null forward list adds no rows, but processing still continues to the return
        // section below.
        if (data.getLogisticsLogs() == null || data.getLogisticsLogs().size() == 0) {

        } else {
            for (int j = 0; j < data.getLogisticsLogs().size(); j++) {
                // Each entry gets its own newly inflated row, inflated with no parent, and the row
                // is attached only at the end of the iteration. Rows therefore appear in list
                // order.
                View v = getLayoutInflater().inflate(R.layout.item_order_logistics_info, null);
                ViewHolder holders =
                        new ViewHolder(v);
                holders.tvTitle.setText(data.getLogisticsLogs().get(j).getTitle());
                holders.tvSendDateShow.setText(data.getLogisticsLogs().get(j).getSubTitle1());
                holders.tvSendDate.setText(data.getLogisticsLogs().get(j).getOptTime());
                holders.tvSendLogisticsNameShow.setText(data.getLogisticsLogs().get(j).getSubTitle2());
                // All entries write into the same few TextViews of one row, so for each field the
                // last entry with a non-empty value wins. For example, names "A", "" and "B" leave
                // "B" shown.
                for (int k = 0; k < data.getLogisticsLogs().get(j).getSubTitle2Values().size(); k++) {
                    if (!TextUtils.isEmpty(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getName())) {
                        holders.tvSendLogisticsName.setText(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getName());
                    }
                    // The empty check and the case-sensitive TextUtils.equals together mean only
                    // the exact string "true" sets the type label; "True" or null leaves the
                    // layout's text.
                    if (!TextUtils.isEmpty(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getIsXiuXiuLogistics()) && TextUtils.equals(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getIsXiuXiuLogistics(), "true")) {
                        holders.tvSendLogisticsType.setText("(统配)");
                    }
                    if (!TextUtils.isEmpty(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getNo())) {
                        holders.tvSendLogisticsPiaohao.setText(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getNo());
                    }

                    // The receipt block becomes visible only when some entry has a non-empty
                    // image. A later entry's image and click listener replace an earlier one's.
                    if (!TextUtils.isEmpty(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getImg())) {
                        holders.llSendPiaohao.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getImg(), holders.ivSendPiaohao, XmallApplication.options, null);
                        // A final local copy is taken so the anonymous listener captures this
                        // entry's URL rather than reading the loop state when it is clicked.
                        final String img = data.getLogisticsLogs().get(j).getSubTitle2Values().get(k).getImg();
                        holders.ivSendPiaohao.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The pager always receives a single-image list, so it opens on
                                // exactly the tapped image.
                                ArrayList<CharSequence> newList = new ArrayList<CharSequence>();
                                newList.add(img);
                                Intent intent = new Intent(OrderLogisticsInfoActivity.this, ImagePagerActivity.class);
                                intent.putCharSequenceArrayListExtra("imgList", newList);
                                intent.putExtra("image_is_show_indicator", true);
                                startActivity(intent);

                            }
                        });
                    }

                }

                // The goods-image strip stays in its layout state when there are no goods images,
                // and is shown as soon as there is at least one.
                if (data.getLogisticsLogs().get(j).getGoodsImg() == null || data.getLogisticsLogs().get(j).getGoodsImg().size() == 0) {
                } else {

                    holders.llGoodsSendImg.setVisibility(View.VISIBLE);

                    // Index w of this list is the slot used for image w, so the add order fixes
                    // the on-screen order of the images.
                    List<ImageView> shopImgLayout = new ArrayList<ImageView>();
                    shopImgLayout.add(holders.ivSendImg1);
                    shopImgLayout.add(holders.ivSendImg2);
                    shopImgLayout.add(holders.ivSendImg3);
                    shopImgLayout.add(holders.ivSendImg4);
                    shopImgLayout.add(holders.ivSendImg5);
                    shopImgLayout.add(holders.ivSendImg6);

                    // only as many images as there are image slots are shown
                    for (int w = 0; w < data.getLogisticsLogs().get(j).getGoodsImg().size() && w < shopImgLayout.size(); w++) {
                        // With 8 goods images, w stops at 6, so images 7 and 8 are dropped; with 2
                        // images, slots 3 to 6 keep no image and no listener.
                        imageLoader.displayImage(data.getLogisticsLogs().get(j).getGoodsImg().get(w), shopImgLayout.get(w), XmallApplication.options, null);
                        final String img = data.getLogisticsLogs().get(j).getGoodsImg().get(w);
                        shopImgLayout.get(w).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ArrayList<CharSequence> newList = new ArrayList<CharSequence>();
                                newList.add(img);
                                Intent intent = new Intent(OrderLogisticsInfoActivity.this, ImagePagerActivity.class);
                                intent.putCharSequenceArrayListExtra("imgList", newList);
                                intent.putExtra("image_is_show_indicator", true);
                                startActivity(intent);

                            }
                        });
                    }
                }

                // The row is attached only after all its fields and listeners are set.
                llLogisticsInfo.addView(v);
            }

        }

        // The divider view and the return container are hidden or shown together, so an empty
        // return list leaves no leftover separator.
        if (data.getBackLogisticsLogs() == null || data.getBackLogisticsLogs().size() == 0) {
            viewReturn.setVisibility(View.GONE);
            llCollectLayout.setVisibility(View.GONE);
        } else {
            viewReturn.setVisibility(View.VISIBLE);
            llCollectLayout.setVisibility(View.VISIBLE);
            for (int l = 0; l < data.getBackLogisticsLogs().size(); l++) {
                View v = getLayoutInflater().inflate(R.layout.item_order_logistics_info, null);
                ViewHolder holders =
                        new ViewHolder(v);
                // Only return rows reveal this extra block; forward rows leave it in its layout
                // state.
                holders.llSend2.setVisibility(View.VISIBLE);
                holders.tvTitle.setText(data.getBackLogisticsLogs().get(l).getTitle());
                holders.tvSendDateShow.setText(data.getBackLogisticsLogs().get(l).getSubTitle1());
                holders.tvSendDate.setText(data.getBackLogisticsLogs().get(l).getOptTime());
                // Only the first SubTitle2Values entry is used here, and only its name, unlike the
                // forward rows, which loop over all entries.
                holders.tvUserDate.setText(data.getBackLogisticsLogs().get(l).getSubTitle2Values().get(0).getName());
                holders.tvSendUserShow.setText(data.getBackLogisticsLogs().get(l).getSubTitle2());
                // An empty SubTitle3 hides the whole carrier block and skips the carrier loop, so
                // the carrier fields are left unfilled.
                if (TextUtils.isEmpty(data.getBackLogisticsLogs().get(l).getSubTitle3())) {
                    holders.llLogistics.setVisibility(View.GONE);
                } else {
                    holders.tvSendLogisticsNameShow.setText(data.getBackLogisticsLogs().get(l).getSubTitle3());
                    // Same last-non-empty-wins rule as the forward loop, but reading
                    // SubTitle3Values into the same carrier and receipt views.
                    for (int n = 0; n < data.getBackLogisticsLogs().get(l).getSubTitle3Values().size(); n++) {
                        if (!TextUtils.isEmpty(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getName())) {
                            holders.tvSendLogisticsName.setText(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getName());
                        }
                        if (!TextUtils.isEmpty(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getIsXiuXiuLogistics()) && TextUtils.equals(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getIsXiuXiuLogistics(), "true")) {
                            holders.tvSendLogisticsType.setText("(统配)");
                        }
                        if (!TextUtils.isEmpty(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getNo())) {
                            holders.tvSendLogisticsPiaohao.setText(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getNo());
                        }

                        if (!TextUtils.isEmpty(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getImg())) {
                            holders.llSendPiaohao.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getImg(), holders.ivSendPiaohao, XmallApplication.options, null);
                            final String img = data.getBackLogisticsLogs().get(l).getSubTitle3Values().get(n).getImg();
                            holders.ivSendPiaohao.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ArrayList<CharSequence> newList = new ArrayList<CharSequence>();
                                    newList.add(img);
                                    Intent intent = new Intent(OrderLogisticsInfoActivity.this, ImagePagerActivity.class);
                                    intent.putCharSequenceArrayListExtra("imgList", newList);
                                    intent.putExtra("image_is_show_indicator", true);
                                    startActivity(intent);

                                }
                            });
                        }

                    }

                }

                // Goods images in return rows follow the same six-slot cap and one-image pager
                // behaviour as in forward rows.
                if (data.getBackLogisticsLogs().get(l).getGoodsImg() == null || data.getBackLogisticsLogs().get(l).getGoodsImg().size() == 0) {
                } else {

                    holders.llGoodsSendImg.setVisibility(View.VISIBLE);

                    List<ImageView> shopImgLayout = new ArrayList<ImageView>();
                    shopImgLayout.add(holders.ivSendImg1);
                    shopImgLayout.add(holders.ivSendImg2);
                    shopImgLayout.add(holders.ivSendImg3);
                    shopImgLayout.add(holders.ivSendImg4);
                    shopImgLayout.add(holders.ivSendImg5);
                    shopImgLayout.add(holders.ivSendImg6);

                    // only as many images as there are image slots are shown
                    for (int w = 0; w < data.getBackLogisticsLogs().get(l).getGoodsImg().size() && w < shopImgLayout.size(); w++) {
                        imageLoader.displayImage(data.getBackLogisticsLogs().get(l).getGoodsImg().get(w), shopImgLayout.get(w), XmallApplication.options, null);
                        final String img = data.getBackLogisticsLogs().get(l).getGoodsImg().get(w);
                        shopImgLayout.get(w).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ArrayList<CharSequence> newList = new ArrayList<CharSequence>();
                                newList.add(img);
                                Intent intent = new Intent(OrderLogisticsInfoActivity.this, ImagePagerActivity.class);
                                intent.putCharSequenceArrayListExtra("imgList", newList);
                                intent.putExtra("image_is_show_indicator", true);
                                startActivity(intent);

                            }
                        });
                    }
                }
                // Return rows go into llCollectLayout, which was made visible above before the
                // first row was added.
                llCollectLayout.addView(v);
            }

        }

    }

    /**
     * Holds the bound views of one inflated log row. A new holder is built for each row and never
     * reused, so every holder's fields always refer to its own row.
     */
    static class ViewHolder {
        @Bind(R.id.tv_send_date)
        TextView tvSendDate;
        @Bind(R.id.tv_send_date_show)
        TextView tvSendDateShow;
        @Bind(R.id.tv_send_logistics_name)
        TextView tvSendLogisticsName;
        @Bind(R.id.tv_send_logistics_name_show)
        TextView tvSendLogisticsNameShow;
        @Bind(R.id.tv_send_logistics_type)
        TextView tvSendLogisticsType;
        @Bind(R.id.tv_send_logistics_piaohao)
        TextView tvSendLogisticsPiaohao;
        @Bind(R.id.ll_send_piaohao)
        LinearLayout llSendPiaohao;
        @Bind(R.id.iv_send_piaohao)
        RoundImageView ivSendPiaohao;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.ll_send_layout)
        LinearLayout llSendLayout;
        @Bind(R.id.ll_send_iamge_1)
        LinearLayout llSendIamge1;
        @Bind(R.id.iv_send_img_1)
        RoundImageView ivSendImg1;
        @Bind(R.id.ll_send_iamge_2)
        LinearLayout llSendIamge2;
        @Bind(R.id.iv_send_img_2)
        RoundImageView ivSendImg2;
        @Bind(R.id.ll_send_iamge_3)
        LinearLayout llSendIamge3;
        @Bind(R.id.iv_send_img_3)
        RoundImageView ivSendImg3;
        @Bind(R.id.ll_send_iamge_4)
        LinearLayout llSendIamge4;
        @Bind(R.id.iv_send_img_4)
        RoundImageView ivSendImg4;
        @Bind(R.id.ll_send_iamge_5)
        LinearLayout llSendIamge5;
        @Bind(R.id.iv_send_img_5)
        RoundImageView ivSendImg5;
        @Bind(R.id.ll_send_iamge_6)
        LinearLayout llSendIamge6;
        @Bind(R.id.iv_send_img_6)
        RoundImageView ivSendImg6;
        @Bind(R.id.ll_goods_send_img)
        LinearLayout llGoodsSendImg;
        @Bind(R.id.tv_user_date)
        TextView tvUserDate;
        @Bind(R.id.tv_send_user_show)
        TextView tvSendUserShow;
        @Bind(R.id.ll_send_2)
        LinearLayout llSend2;
        @Bind(R.id.ll_logistics)
        LinearLayout llLogistics;

        /**
         * Binds each field to the child with the matching id inside the given row view, so the
         * view must be inflated from a layout that contains all of these ids.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
