/*
 * Shows a read-only breakdown of one batch purchase order that arrives in the starting intent, and
 * lets the user open the editing screen for it. onCreate registers the activity on the event bus.
 * initUI then reads the serialized order, binds its items to the list, and fills the summary texts
 * and the note. It also sets whether the edit text is visible, based on the order's status code. A
 * tap on the edit text does one of three things: it shows a warning when the total quantity is
 * zero, it asks for confirmation when the order is quoted, or it opens BatchDetailUpdateActivity
 * directly. A BatchDetailUpdateEvent on the bus finishes this screen, and onDestroy unregisters
 * from the bus.
 */
package net.velrotia.xmall.ui.batch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.BatchDetailPartAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailUpdateEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.CustomDialogOneBtn;
import net.velrotia.xmall.vo.BatchDdetailVO;

public class BatchDetailPartActivity extends BaseActivity {
    private TextView batchNoteText;
    private TextView batchNumText;
    private TextView xmallPriceText;
    private TextView batchPriceText;
    private ListView batchPartListView;
    private List<BatchDdetailVO.BatchItem> batchItemList;
    private BatchDdetailVO batchDetailData;
    private BatchDetailPartAdapter batchDetailPartAdapter;

    private LinearLayout batchNoteShowLayout;
    private LinearLayout batchNoteLayout;

    /**
     * Format string loaded from resources in initUI and applied with String.format to the total
     * price and batch price; it must be loaded before getPrice is called.
     */
    private String priceFormat;

    private TextView minQuantityText;
    DecimalFormat df = new DecimalFormat("#0.00");

    private TextView batchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_detail_part);
        // Registration lets onBatchDetailUpdate receive events; it is balanced by the unregister
        // call in onDestroy.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        priceFormat = this.getResources().getString(R.string.price);
        // Precondition: the caller must put a BatchDdetailVO under "batchDetailData". Its
        // getData() result is used below without any null check.
        batchDetailData = (BatchDdetailVO) getIntent().getSerializableExtra("batchDetailData");
        batchPartListView = (ListView) findViewById(R.id.batchPartListView);
        batchNoteShowLayout = (LinearLayout) findViewById(R.id.batchNoteShowLayout);
        batchNoteLayout = (LinearLayout) findViewById(R.id.batchNoteLayout);
        batchNoteText = (TextView) findViewById(R.id.batchNoteText);
        batchNumText = (TextView) findViewById(R.id.batchNumText);
        xmallPriceText = (TextView) findViewById(R.id.xmallPriceText);
        batchPriceText = (TextView) findViewById(R.id.batchPriceText);
        minQuantityText = (TextView) findViewById(R.id.minQuantityText);

        BatchDdetailVO.BatchDdetail data = batchDetailData.getData();
        // The list shows the order's item list exactly as received; the adapter does no reloading
        // here.
        batchDetailPartAdapter = new BatchDetailPartAdapter(this, data.getItems());
        batchPartListView.setAdapter(batchDetailPartAdapter);
        // TextUtils.isEmpty treats both null and "" as empty, so the note row appears only for a
        // real description.
        if(!TextUtils.isEmpty(data.getDescription())){
            batchNoteLayout.setVisibility(View.VISIBLE);
            batchNoteText.setText(data.getDescription());
        }else{
            batchNoteLayout.setVisibility(View.GONE);
        }

        batchNumText.setText(String.valueOf(data.getTotalQuantity()));//订购总数量
        xmallPriceText.setText(String.format(priceFormat, data.getProductTotalPrice()));//XMALL价格
        if (TextUtils.equals(data.getStatusCode(), "submitted")) {
            batchPriceText.setText(getPrice(data.getItemTotalPrice()));//批采价
        } else {
            batchPriceText.setText(getPrice(data.getItemTotalPrice()));//批采价
        }
        // batchEditText must be looked up before editButtonByStatus runs, because that method
        // changes its visibility.
        batchEditText = (TextView) findViewById(R.id.batchEditText);
        editButtonByStatus(data.getStatusCode());
        // The minimum total purchase quantity is concatenated straight into the label, so a null
        // value would print as "null".
        minQuantityText.setText("（最低合计采购量" + data.getMinQuantity() + "）");

        batchEditText.setOnClickListener(new BatchDetailPartOnClickListener());

    }

    //编辑按钮是否显示
    private void editButtonByStatus(String statusCode) {
        // The edit text is visible for unsubmitted, submitted and quoted orders, and hidden for
        // confirmed, paid and canceled ones. Any other code, including null, leaves the visibility
        // that the layout gives it.
        if (TextUtils.equals(statusCode, "unsubmitted")) {
            batchEditText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(statusCode, "submitted")) {
            batchEditText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(statusCode, "quoted")) {
            batchEditText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(statusCode, "confirmed")) {
            batchEditText.setVisibility(View.GONE);
        } else if (TextUtils.equals(statusCode, "paid")) {
            batchEditText.setVisibility(View.GONE);
        } else if (TextUtils.equals(statusCode, "canceled")) {
            batchEditText.setVisibility(View.GONE);
        }
    }


    /**
     * 格式化价格，价格为空时显示报价后可见
     */
    private String getPrice(String price) {
        // Only null gets the placeholder text meaning "visible after quotation". An empty string
        // is still passed to String.format.
        return (price == null ? "报价后可见" : String.format(priceFormat, price));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister call the bus would keep a reference to a destroyed activity and
        // keep delivering events to it.
        BusProvider.getInstance().unregister(this);
    }


    /**
     * 批采单编辑后关闭当前页面
     */
    @Subscribe
    public void onBatchDetailUpdate(BatchDetailUpdateEvent event) {
        // The update screen is started from this activity, so an update event means the data shown
        // here is stale and the screen closes.
        finish();
    }


    /**
     * Handles only the batch edit text; clicks on any other view id fall through the switch and do
     * nothing.
     */
    class BatchDetailPartOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.batchEditText:
                    // A total ordered quantity of zero blocks editing. A one-button dialog says
                    // the items are out of stock and suggests choosing substitutes, and the update
                    // screen is not opened.
                    if (batchDetailData.getData().getTotalQuantity().intValue() == 0) {//订购总数量等于0 不允许修改
                        CustomDialogOneBtn.Builder builder = new CustomDialogOneBtn.Builder(BatchDetailPartActivity.this);
                        builder.setMessage("当前批采单下商品市场上缺货，无法编辑！建议您选择其他可替代商品进行批采。");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create().show();
                    } else {
                        // For a quoted order, editing causes a new quotation, so a confirm/cancel
                        // dialog comes first. The update screen opens only on confirm.
                        if (TextUtils.equals(batchDetailData.getData().getStatusCode(), "quoted")) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(BatchDetailPartActivity.this);
                            builder.setMessage("编辑批采单系统将会重新进行报价，继续编辑？");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(BatchDetailPartActivity.this, BatchDetailUpdateActivity.class);
                                            // The id and status are passed as strings through
                                            // String.valueOf, so a null status arrives in the
                                            // update screen as the text "null".
                                            intent.putExtra("batchOrderId", String.valueOf(batchDetailData.getData().getId()));
                                            intent.putExtra("batchStatus", String.valueOf(batchDetailData.getData().getStatusCode()));
                                            startActivity(intent);

                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // Unsubmitted and submitted orders, and any other status with a
                            // nonzero quantity, go straight to the update screen with the same two
                            // extras.
                            Intent intent = new Intent(BatchDetailPartActivity.this, BatchDetailUpdateActivity.class);
                            intent.putExtra("batchOrderId", String.valueOf(batchDetailData.getData().getId()));
                            intent.putExtra("batchStatus", String.valueOf(batchDetailData.getData().getStatusCode()));
                            startActivity(intent);
                        }


                    }

                    break;
            }
        }
    }
}
