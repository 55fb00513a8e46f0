/*
 * Collects search criteria for batch orders and hands them to the result screen. initData loads
 * the order categories into the parallel typeNameArry and typeCodeArry arrays, which the type
 * dialog then offers, while the status dialog uses fixed parallel arrays. One click listener class
 * dispatches on the view id to open the date pickers or the two choice dialogs, or to run the
 * search. Picking a type or status stores its code in typeCode or statusCode, and the search
 * button turns the picked dates into millisecond timestamps before putting everything into the
 * intent.
 */
package net.velrotia.xmall.ui.batch;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.BatchTypeVO;

public class BatchListFilterActivity extends BaseActivity {
    private static final String TAG = BatchListFilterActivity.class.getSimpleName();
    private EditText batchSnEditText;
    private LinearLayout batchBeginDateLayout;
    private LinearLayout batchEndDateLayout;
    private TextView batchBeginDateText;
    private TextView batchEndDateText;
    private LinearLayout batchListFilterLayout;
    private RelativeLayout batchTypeLayout;
    private RelativeLayout batchStatusLayout;
    private TextView batchTypeText;
    private TextView batchStatusText;
    private Button batchFilterBtn;
    /**
     * The date pickers open on the current date as captured when the activity was created.
     */
    private Calendar c = Calendar.getInstance();
    /**
     * Empty until a type is picked, and sent as is, so a search without a chosen type passes an
     * empty code.
     */
    private String typeCode = "";
    /**
     * Defaults to the first status code, so a search without a chosen status matches the list
     * screen's default.
     */
    private String statusCode = "all";
    private String[] typeNameArry;
    private String[] typeCodeArry;
    /**
     * Names and codes line up by index: the name at position i in the dialog maps to the code at
     * position i.
     */
    private String[] statusNameArry = {"全部", "未提交", "待报价","已报价","未支付","已支付","已作废"};
    private String[] statusCodeArry = {"all", "unsubmitted", "submitted","quoted","confirmed","paid","canceled"};
    private RelativeLayout loadingLayout;

    /**
     * Parses the picked date text with a fixed time of day appended; parsing accepts the unpadded
     * month and day that the pickers write.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_list_filter);

        /**
         * 实现返回按钮
         */
        initBackBtn();

        initUI();
        // Categories load after initUI, because the callbacks toggle the loading and filter
        // layouts.
        initData();
    }

    private void initUI() {
        batchSnEditText = (EditText) this.findViewById(R.id.batchSnEditText);
        batchBeginDateLayout = (LinearLayout) this.findViewById(R.id.batchBeginDateLayout);
        batchEndDateLayout = (LinearLayout) this.findViewById(R.id.batchEndDateLayout);
        batchBeginDateText = (TextView) this.findViewById(R.id.batchBeginDateText);
        batchEndDateText = (TextView) this.findViewById(R.id.batchEndDateText);
        batchTypeLayout = (RelativeLayout) this.findViewById(R.id.batchTypeLayout);
        batchStatusLayout = (RelativeLayout) this.findViewById(R.id.batchStatusLayout);
        batchTypeText = (TextView) this.findViewById(R.id.batchTypeText);
        batchStatusText = (TextView) this.findViewById(R.id.batchStatusText);
        batchFilterBtn = (Button) this.findViewById(R.id.batchFilterBtn);
        loadingLayout = (RelativeLayout) this.findViewById(R.id.acLoding);
        batchListFilterLayout = (LinearLayout) this.findViewById(R.id.batchListFilterLayout);

        batchBeginDateText.setOnClickListener(new BatchListFilterOnClickListener());
        batchEndDateText.setOnClickListener(new BatchListFilterOnClickListener());
        batchStatusLayout.setOnClickListener(new BatchListFilterOnClickListener());
        batchTypeLayout.setOnClickListener(new BatchListFilterOnClickListener());
        batchFilterBtn.setOnClickListener(new BatchListFilterOnClickListener());
    }

    private void initData() {
        String url = "https://www.autoparts.example/api/bulkOrder/categories.jhtml";
        RestRequest<BatchTypeVO> request = new RestRequest.Builder<BatchTypeVO>()
                .url(url)
                .method(1)
                .clazz(BatchTypeVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<BatchTypeVO>() {
            @Override
            public void onStart() {
                // The form stays hidden until the category load ends; onFinish shows it again
                // whether or not the load worked.
                loadingLayout.setVisibility(View.VISIBLE);
                batchListFilterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(BatchTypeVO batchTypeVO) {

                if (batchTypeVO.isSuccess()) {
                    List<BatchTypeVO.CategoryBatchVO> vos = batchTypeVO.getData();
                    // An empty or missing list leaves the type arrays as they were.
                    if (vos != null && vos.size() != 0) {
                        typeNameArry = new String[vos.size()];
                        typeCodeArry = new String[vos.size()];
                        for (int i = 0; i < vos.size(); i++) {
                            BatchTypeVO.CategoryBatchVO vo = vos.get(i);
                            typeNameArry[i] = vo.getName();
                            typeCodeArry[i] = vo.getType();
                        }
                    }
                } else {
                    Toast.makeText(BatchListFilterActivity.this, batchTypeVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(BatchListFilterActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }



            @Override
            public void onFinish(Object... params) {
                loadingLayout.setVisibility(View.GONE);
                batchListFilterLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * One listener class serves all five clickable views and keeps no state, so a separate
     * instance per view behaves the same.
     */
    class BatchListFilterOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.batchBeginDateText:
                    new DatePickerDialog(BatchListFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                            // The picker's month is zero-based, so 1 is added: month index 2 is
                            // written as 3. Day and month are not zero-padded.
                            batchBeginDateText.setText(i + "-" + (i2 + 1) + "-" + i3);
                        }
                    },
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.batchEndDateText:
                    new DatePickerDialog(BatchListFilterActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                            batchEndDateText.setText(i + "-" + (i2 + 1) + "-" + i3);
                        }
                    },
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.batchFilterBtn:


                    try {
                        // Zero stands for an unset date and keeps that date out of the intent.
                        long beginDate = 0;
                        long endDate = 0;
                        if (!TextUtils.isEmpty(batchBeginDateText.getText().toString())) {
                            // Begin uses the start of the day and end uses its last second, so a
                            // range with the same begin and end date still covers that whole day.
                            Date date = format.parse(batchBeginDateText.getText().toString() + " 00:00:00");
                            beginDate = date.getTime();
                        }

                        if (!TextUtils.isEmpty(batchEndDateText.getText().toString())) {
                            Date dateEnd = format.parse(batchEndDateText.getText().toString() + " 23:59:59");
                            endDate = dateEnd.getTime();
                        }
                        // The dates are compared only when an end date is set; with only a begin
                        // date there is no upper bound to check against.
                        if (endDate != 0 && beginDate > endDate) {
                            Toast.makeText(BatchListFilterActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String batchSn = batchSnEditText.getText().toString();
                        Intent intent = new Intent(BatchListFilterActivity.this, BatchListFilterResultActivity.class);
                        // The order number is sent every time, even when it is empty.
                        intent.putExtra("batchSn", batchSn);
                        if (beginDate != 0) {
                            intent.putExtra("beginDate", String.valueOf(beginDate));
                        }
                        if (endDate != 0) {
                            intent.putExtra("endDate", String.valueOf(endDate));
                        }
                        intent.putExtra("typeCode", typeCode);
                        intent.putExtra("statusCode", statusCode);
                        startActivity(intent);
                    } catch (ParseException e) {
                        // When a date cannot be parsed, the trace is printed and no search is
                        // started.
                        e.printStackTrace();
                    }
                    break;
                case R.id.batchTypeLayout:

                    // Offers the categories loaded by initData; a choice updates the label and
                    // typeCode together.
                    new AlertDialog.Builder(BatchListFilterActivity.this)
                            .setItems(typeNameArry, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // i is the index of the selected item
                                    batchTypeText.setText(typeNameArry[i].toString());
                                    typeCode = typeCodeArry[i];

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                    break;
                case R.id.batchStatusLayout:


                    new AlertDialog.Builder(BatchListFilterActivity.this)
                            .setItems(statusNameArry, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    // i is the index of the selected item

                                    batchStatusText.setText(statusNameArry[i].toString());
                                    // The search button later sends statusCode; the label only
                                    // shows the chosen name.
                                    statusCode = statusCodeArry[i];
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

                    break;
            }
        }
    }
}
