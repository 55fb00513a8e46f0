/*
 * Shows the outcome of a goods-return request for one order item and lets the user confirm the
 * return, cancel it, or appeal with a written reason and up to five photos. onCreate runs initUI,
 * which reads the ids and status from the launching Intent and binds the views, and then initData,
 * which fetches the audit details that updateData writes into key/value rows while choosing which
 * buttons to show. Photos picked from the camera or the album come back through onActivityResult
 * and are compressed off the main thread in compress. Each photo is added to the grid adapter and
 * uploaded at once by uploadImage, which stores the returned URL on the newest grid item.
 * appealData later sends only those stored URLs, and each successful action hands status "success"
 * back to the caller and closes the screen.
 */
package net.velrotia.xmall.ui.order;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.OrderResultDetailVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 退货结果
 */

public class OrderReturnResultActivity extends BaseActivity {
    /**
     * Passed as the request flag on every request this screen makes, through requestFlag in
     * uploadImage and flag elsewhere.
     */
    private static final String TAG = OrderReturnResultActivity.class.getSimpleName();
    private LinearLayout returnGoodName;
    private LinearLayout returnGoodBuyNum;
    private LinearLayout returnGoodBuyPrice;
    private LinearLayout returnGoodNum;
    private LinearLayout returnGoodPrice;
    private LinearLayout returnGoodReason;
    private LinearLayout returnGoodResult;
    private LinearLayout returnGoodFeedBack;
    private LinearLayout returnGoodNumReal;
    private LinearLayout returnGoodMoneyReal;
    private LinearLayout returnBeginDate;
    private LinearLayout returnEndDate;
    private LinearLayout returnReasonLayout;
    private Button confirmBtn;
    private Button cancelBtn;
    private Button appealBtn;
    private RelativeLayout acLoding;
    private ScrollView scrollLayout;
    private LinearLayout btnLayout;
    private TextView textKeyName;
    private TextView textValueName;
    private TextView textKeyBuyNum;
    private TextView textValueBuyNum;
    private TextView textKeyBuyPrice;
    private TextView textValueBuyPrice;
    private TextView textKeyNum;
    private TextView textValueNum;
    private TextView textKeyPrice;
    private TextView textValuePrice;
    private TextView textKeyReason;
    private TextView textValueReason;
    private TextView textKeyResult;
    private TextView textValueResult;
    private TextView textKeyFeedBack;
    private TextView textValueFeedBack;
    private TextView textKeyNumReal;
    private TextView textValueNumReal;
    private TextView textKeyMoneyReal;
    private TextView textValueMoneyReal;
    private TextView textKeyBeginDate;
    private TextView textValueBeginDate;
    private TextView textKeyEndDate;
    private TextView textValueEndDate;
    /**
     * Price format string loaded from resources; String.format puts each amount into it, so it
     * needs one string placeholder for the value to appear.
     */
    private String priceStr;
    /**
     * Indeterminate "please wait" dialog shown during the detail-free requests: appeal, cancel and
     * confirm. Each request's onFinish dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Sent by initData and requestData; it is 0 when the Intent has no "orderItemId" extra.
     */
    private int orderItemId;
    private long userId;
    /**
     * Launch status from the Intent; updateData hides the action buttons whenever it equals
     * "success".
     */
    private String status;
    /**
     * Used only by appealData, which refuses to send while it is 0, the Intent default.
     */
    private int returnOrderItemId;
    private EditText reasonEditText;
    private GridView uploadPhotoGridView;
    private UploadPhoneAdapter uploadPhoneAdapter;
    /**
     * Handed to the grid adapter; its size is the photo count checked by the grid click handler
     * against the five-photo limit.
     */
    private List<PhotoUploadBean> fileList;
    /**
     * Formats the millisecond begin and end dates in updateData, for example a value becomes text
     * such as "2019-03-05 14:07:09" in that pattern.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so the path returned by Image.goToCamera is held at class level and shared by all
     * instances of this screen; onActivityResult falls back to it when the result carries no URI.
     */
    private static String cameraedImagePath;
    /**
     * Request code passed with the camera permission request; no other code here reads it.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return_result);
        initBackBtn();
        // initUI must run first because initData sends userId and orderItemId and its callbacks
        // touch views that initUI looks up.
        initUI();
        initData();
    }

    private void initUI() {
        priceStr = getResources().getString(R.string.price);
        // Horizontal upload dialog used only by uploadImage; its max of 100 matches the percentage
        // that progressListener computes.
        pd = new ProgressDialog(this);//创建进度条对话框
        // 设置进度条风格，风格为水平进度条
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置进度条对话框不能被取消
        pd.setCancelable(false);
        // 为进度条对话框设置提示信息
        pd.setMessage("上传中");
        // 设置进度条最大值
        pd.setMax(100);


        // Both ids default to 0 when the extra is missing.
        orderItemId = getIntent().getIntExtra("orderItemId", 0);
        returnOrderItemId = getIntent().getIntExtra("returnOrderItemId", 0);
        status = getIntent().getStringExtra("status");

        // Falls back to user id 1 when no "userId" is stored in preferences.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 1L);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        returnGoodName = (LinearLayout) findViewById(R.id.returnGoodName);
        returnGoodBuyNum = (LinearLayout) findViewById(R.id.returnGoodBuyNum);
        returnGoodBuyPrice = (LinearLayout) findViewById(R.id.returnGoodBuyPrice);
        returnGoodNum = (LinearLayout) findViewById(R.id.returnGoodNum);
        returnGoodPrice = (LinearLayout) findViewById(R.id.returnGoodPrice);
        returnGoodReason = (LinearLayout) findViewById(R.id.returnGoodReason);
        returnGoodResult = (LinearLayout) findViewById(R.id.returnGoodResult);
        returnGoodFeedBack = (LinearLayout) findViewById(R.id.returnGoodFeedBack);
        returnGoodNumReal = (LinearLayout) findViewById(R.id.returnGoodNumReal);
        returnGoodMoneyReal = (LinearLayout) findViewById(R.id.returnGoodMoneyReal);
        returnReasonLayout = (LinearLayout) findViewById(R.id.returnReasonLayout);
        returnBeginDate = (LinearLayout) findViewById(R.id.returnBeginDate);
        returnEndDate = (LinearLayout) findViewById(R.id.returnEndDate);

        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        appealBtn = (Button) findViewById(R.id.appealBtn);

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        scrollLayout = (ScrollView) findViewById(R.id.scrollLayout);
        btnLayout = (LinearLayout) findViewById(R.id.btnLayout);

        // Every row layout contains views with the same textKey and textValue ids, so each lookup
        // is scoped to its row to get that row's own label and value.
        textKeyName = (TextView) returnGoodName.findViewById(R.id.textKey);
        textKeyBuyNum = (TextView) returnGoodBuyNum.findViewById(R.id.textKey);
        textKeyBuyPrice = (TextView) returnGoodBuyPrice.findViewById(R.id.textKey);
        textKeyNum = (TextView) returnGoodNum.findViewById(R.id.textKey);
        textKeyPrice = (TextView) returnGoodPrice.findViewById(R.id.textKey);
        textKeyReason = (TextView) returnGoodReason.findViewById(R.id.textKey);
        textKeyResult = (TextView) returnGoodResult.findViewById(R.id.textKey);
        textKeyFeedBack = (TextView) returnGoodFeedBack.findViewById(R.id.textKey);
        textKeyNumReal = (TextView) returnGoodNumReal.findViewById(R.id.textKey);
        textKeyMoneyReal = (TextView) returnGoodMoneyReal.findViewById(R.id.textKey);
        textKeyBeginDate = (TextView) returnBeginDate.findViewById(R.id.textKey);
        textKeyEndDate = (TextView) returnEndDate.findViewById(R.id.textKey);

        textKeyName.setText(getResources().getString(R.string.order_return_result_name));
        textKeyBuyNum.setText(getResources().getString(R.string.order_return_result_buy_num));
        textKeyBuyPrice.setText(getResources().getString(R.string.order_return_result_buy_price));
        textKeyNum.setText(getResources().getString(R.string.order_return_result_num));
        textKeyPrice.setText(getResources().getString(R.string.order_return_result_price));
        textKeyReason.setText(getResources().getString(R.string.order_return_result_reason));
        textKeyResult.setText(getResources().getString(R.string.order_return_result_result));
        textKeyFeedBack.setText(getResources().getString(R.string.order_return_result_feed_back));
        textKeyNumReal.setText(getResources().getString(R.string.order_return_result_num_real));
        textKeyMoneyReal.setText(getResources().getString(R.string.order_return_result_money_real));
        textKeyBeginDate.setText("退货发起时间");
        textKeyEndDate.setText("退货完成时间");

        textValueName = (TextView) returnGoodName.findViewById(R.id.textValue);
        // Long product names are limited to two lines and cut off with an ellipsis at the end.
        textValueName.setMaxLines(2);
        textValueName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textValueBuyNum = (TextView) returnGoodBuyNum.findViewById(R.id.textValue);
        textValueBuyPrice = (TextView) returnGoodBuyPrice.findViewById(R.id.textValue);
        textValueNum = (TextView) returnGoodNum.findViewById(R.id.textValue);
        textValuePrice = (TextView) returnGoodPrice.findViewById(R.id.textValue);
        textValueReason = (TextView) returnGoodReason.findViewById(R.id.textValue);
        textValueResult = (TextView) returnGoodResult.findViewById(R.id.textValue);
        textValueFeedBack = (TextView) returnGoodFeedBack.findViewById(R.id.textValue);
        textValueNumReal = (TextView) returnGoodNumReal.findViewById(R.id.textValue);
        textValueMoneyReal = (TextView) returnGoodMoneyReal.findViewById(R.id.textValue);
        textValueBeginDate = (TextView) returnBeginDate.findViewById(R.id.textValue);
        textValueEndDate = (TextView) returnEndDate.findViewById(R.id.textValue);

        reasonEditText = (EditText) findViewById(R.id.reasonEditText);
        // The emoji filter replaces any other filters on this field, so the appeal reason accepts
        // no surrogate characters.
        reasonEditText.setFilters(new InputFilter[]{emojiFilter});
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        fileList = new ArrayList<>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);

        // Only a click at the position equal to the photo count, one past the last photo, opens
        // the picker; clicks on existing photos do nothing here.
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == fileList.size()) {
                    // With five photos already in the list the picker is refused and a toast shows
                    // the limit, so at most five photos can be added.
                    if (fileList.size() >= 5) {
                        Toast.makeText(OrderReturnResultActivity.this, "最多只能上传5张", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog();
                    }
                }
            }
        });
    }

    /**
     * Builds a two-choice dialog: the positive button takes a camera shot and the negative button
     * opens the album. Both results arrive later in onActivityResult.
     */
    private void showDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("照片选择");
        customBuilder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // When the camera permission is missing this tap only requests it; the camera
                    // is not opened, so the user has to choose the camera again after granting.
                    if (ContextCompat.checkSelfPermission(OrderReturnResultActivity.this, Manifest
                            .permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderReturnResultActivity.this,
                                new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // Image.goToCamera returns the path the shot will be written to, which is
                        // kept for onActivityResult in case the result Intent carries no URI.
                        cameraedImagePath = Image.goToCamera(OrderReturnResultActivity.this);
                    }
                } catch (Exception e) {
                    // Any failure while starting the camera is printed and swallowed, leaving the
                    // screen as it was.
                    e.printStackTrace();
                }

            }
        });
        customBuilder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(OrderReturnResultActivity.this);
            }
        });
        customBuilder.create().show();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or any result not RESULT_OK, are ignored and add no
        // photo.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        // A returned URI wins; without one, the previously saved camera path is
                        // used instead, either when the URI is null or when no Intent came back at
                        // all.
                        if(uri!=null) {
                            compress(uri.toString(), null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {

                        compress(null, cameraedImagePath);
                    }
                }
                break;
            case 1001:
                // This code only accepts a result that carries a URI, with no path fallback.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    compress(uri.toString(), null);
                }
                break;
        }
    }


    /**
     * 显示信息
     * @param msg 字符串
     */
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes either a content URI string or a file path and never both; a non-empty uri selects the
     * URI branch, otherwise path is used. The compression runs on a new thread and the result is
     * delivered on the main thread, where the photo is added to the grid and uploaded.
     */
    private void compress(String uri, String path) {


        if(!TextUtils.isEmpty(uri)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Compresses the image behind the URI with the bounds 1530 and 2040 and
                    // returns the path of the compressed file.
                    String imagePath = Image.compressImage(OrderReturnResultActivity.this, uri, 1530.0f, 2040.0f);
                    // An empty path is turned into an error, so the error callback below shows its
                    // message as a toast and no photo is added.
                    if(TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            if(!TextUtils.isEmpty(imagePath)) {

                                File file = new File(imagePath);
                                // Asks the media scanner to index the compressed file so it shows
                                // up in the device's media collections.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                sendBroadcast(intent);

                                PhotoUploadBean bean = new PhotoUploadBean();
                                bean.setPhotoPath(imagePath);
                                bean.setImg(BitmapFactory.decodeFile(imagePath));
                                uploadPhoneAdapter.addItem(bean);
                                // The photo is added to the adapter before uploading, because
                                // uploadImage writes the returned URL onto the last adapter item.
                                uploadImage(imagePath);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Shows the error's message, such as the empty-path message raised
                            // above.
                            Toast.makeText(OrderReturnResultActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Unlike the URI branch, this path has no empty check, so whatever
                    // compressImage returns is added to the grid and uploaded.
                    String imagePath = Image.compressImage(path, 1530.0f, 2040.0f);
                    subscriber.onNext(imagePath);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            PhotoUploadBean bean = new PhotoUploadBean();
                            bean.setPhotoPath(imagePath);
                            bean.setImg(BitmapFactory.decodeFile(imagePath));
                            uploadPhoneAdapter.addItem(bean);
                            uploadImage(imagePath);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(OrderReturnResultActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * 不允许输入的表情
     */
    public InputFilter emojiFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Scans only the inserted range start to end of source; text already in the field is
            // not checked.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Emoji outside the basic plane are stored as surrogate pairs, so finding one
                // surrogate unit rejects the whole insertion: pasting "ab" followed by an emoji
                // inserts nothing at all.
                if (type == Character.SURROGATE) {// 代理字符（表情）
                    return "";
                }
            }
            // Returning null tells the framework to keep the inserted text unchanged.
            return null;
        }

    };


    /**
     * Fills every value row from the server data and sets button visibility from the resolve
     * result and the launch status.
     */
    private void updateData(OrderResultDetailVO.OrderResultDetail data) {
        // A date of 0 means no date, so the value view is hidden instead of showing the epoch.
        if (data.getReturnDate() != 0) {
            textValueBeginDate.setVisibility(View.VISIBLE);
            textValueBeginDate.setText(format.format(new Date(data.getReturnDate())));
        } else {
            textValueBeginDate.setVisibility(View.GONE);
        }
        if (data.getCompleteDate() != 0) {
            textValueEndDate.setVisibility(View.VISIBLE);
            textValueEndDate.setText(format.format(new Date(data.getCompleteDate())));
        } else {
            textValueEndDate.setVisibility(View.GONE);
        }
        textValueName.setText(data.getPrdName());
        textValueBuyNum.setText(String.valueOf(data.getQuantity()));
        // For example a price of 99.5 is passed as "99.5" into the priceStr format.
        textValueBuyPrice.setText(String.format(priceStr, String.valueOf(data.getPrice())));
        textValueNum.setText(String.valueOf(data.getReturnQuantity()));
        textValuePrice.setText(String.format(priceStr, String.valueOf(data.getReturnAmount())));
        textValueReason.setText(data.getReturnReason());
        textValueResult.setText(data.getResolveResultMsg());
        textValueFeedBack.setText(data.getResolveReason());
        textValueNumReal.setText(String.valueOf(data.getConfirmReturnQuantity()));
        textValueMoneyReal.setText(String.format(priceStr, String.valueOf(data.getRfAmount())));
        // One listener class serves all three buttons and tells them apart by view id; they are
        // only attached once data has loaded.
        confirmBtn.setOnClickListener(new OrderReturnResultOnClickListener());
        cancelBtn.setOnClickListener(new OrderReturnResultOnClickListener());
        appealBtn.setOnClickListener(new OrderReturnResultOnClickListener());

        // Case check: "approved" with a status other than "success" shows the button bar and
        // confirm, and shows the appeal button and the reason input only when the server allows an
        // appeal.
        if (data.getResolveResult().equals("approved") && !status.equals("success")) {
            btnLayout.setVisibility(View.VISIBLE); //显示按钮布局
            confirmBtn.setVisibility(View.VISIBLE);  //显示确认退货按钮
            if (data.isShowAppealBtn()) {
                returnReasonLayout.setVisibility(View.VISIBLE);
                appealBtn.setVisibility(View.VISIBLE); //显示申诉
            }else {
                returnReasonLayout.setVisibility(View.GONE);
                appealBtn.setVisibility(View.GONE); //隐藏申诉
            }
        } else if(data.getResolveResult().equals("rejected") && !status.equals("success")){  //订单驳回的状态
            btnLayout.setVisibility(View.VISIBLE); //显示按钮布局
            appealBtn.setVisibility(View.VISIBLE); //显示申诉
            confirmBtn.setVisibility(View.GONE);  //隐藏确认退货按钮
            returnReasonLayout.setVisibility(View.VISIBLE);
        }else {
            // Any other result, or a status of "success", hides the whole button bar and the
            // reason input.
            btnLayout.setVisibility(View.GONE);
            returnReasonLayout.setVisibility(View.GONE);
        }

    }



    /**
     * Appeal and confirm send at once; cancel first asks the user to confirm in a dialog, because
     * after cancelling the return can no longer be made.
     */
    private class OrderReturnResultOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.appealBtn:
                    //申诉
                    appealData("https://www.mall.example/api/members/orders/returnOrderAppeal.jhtml");
                    break;
                case R.id.cancelBtn:
                    //撤销
                    CustomDialog.Builder customBuilder = new CustomDialog.Builder(OrderReturnResultActivity.this);
                    customBuilder.setMessage("撤销退货申请后将不能进行退货，是否撤销？");
                    customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel goes through the same requestData path as confirm, differing
                            // only in the endpoint.
                            requestData("https://www.mall.example/api/members/orders/cancelReturnOrder.jhtml");
                        }
                    });
                    customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    customBuilder.create().show();
                    break;
                case R.id.confirmBtn:
                    //确认
                    requestData("https://www.mall.example/api/members/orders/confirmReturnOrder.jhtml");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives upload progress from RestRequestBuilderProgress and shows it as a percentage in pd.
     */
    final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(long progress, long total, boolean done) {
            // Multiplies before dividing so integer division keeps precision: 512 of 2048 bytes
            // gives 512 * 100 / 2048 = 25.
            pd.setProgress((int) (progress * 100 / total));

        }
    };

    private ProgressDialog pd;

    /**
     * Uploads one compressed photo as a file field named "image" with method code 2. On success
     * the first URL in the response is stored on the newest adapter item, which appealData later
     * collects.
     */
    private void uploadImage(String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("image", new File(path));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.mall.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(params)
                .setContext(this)
                .build().uploadFile(new RestCallback<UploadImageVO>() {
            @Override
            public void onStart() {
                // The upload dialog is not cancelable, so the user waits until onFinish dismisses
                // it.
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO uploadImageVO) {
                // Assumes the photo being uploaded is still the last adapter item, since compress
                // adds it just before calling this method. A failed upload leaves that item
                // without a URL, so it is left out of the appeal.
                if (uploadImageVO.isSuccess()) {
                    uploadPhoneAdapter
                            .getData()
                            .get(uploadPhoneAdapter.getData().size() - 1)
                            .setImgUrl(uploadImageVO.getData().get(0).getUrl());
                } else {
                    Toast.makeText(OrderReturnResultActivity.this, uploadImageVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(OrderReturnResultActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }

            @Override
            public void onFinish(Object... objects) {
                // Dismissed only if showing, so a finish without a start does nothing.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }


    //申诉
    private void appealData(String url) {
        // The reason is checked before the id, so with both missing the user only sees the reason
        // prompt.
        if (reasonEditText.length() == 0) {
            showMsg("请输入申诉理由！");
            return;
        }
        // 0 is the Intent default, meaning no return order id was passed.
        if(returnOrderItemId == 0 ){
            showMsg("订单有误！");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("garageUserId", userId);
        params.put("returnOrderId", returnOrderItemId);
        params.put("reason", reasonEditText.getText().toString());
        List<String> imgs = new ArrayList<>();
        // Only photos with a non-empty URL are sent, so photos whose upload failed or has not
        // finished are silently skipped; with no photos an empty list is sent.
        if ((uploadPhoneAdapter.getData() != null) && (uploadPhoneAdapter.getData().size() != 0)) {
            for (int i = 0; i < uploadPhoneAdapter.getData().size(); i++) {
                if (!TextUtils.isEmpty(uploadPhoneAdapter.getData().get(i).getImgUrl())) {
                    imgs.add(uploadPhoneAdapter.getData().get(i).getImgUrl());
                }
            }
        }
        params.put("images", imgs);
        Logger.i(params.toString());
        // Sent with method code 3 and the parameters as a JSON body through paramJSON, unlike the
        // other requests, which use params.
        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(3)
                .clazz(BaseVO.class)
                .paramJSON(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("status", "success");
                            // Result code 1 with status "success" is what the caller gets back;
                            // the same pair is set by requestData.
                            setResult(1, intent);
                            finish();
                        } else {
                            Toast.makeText(OrderReturnResultActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // Transport failures show a generic server-error toast, while a reply that
                        // is not a success shows the server's own message instead.
                        Toast.makeText(OrderReturnResultActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Checks for null and showing before dismissing, so a finish without a
                        // matching start is harmless.
                        if ((dialog != null) && (dialog.isShowing())) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Shared by cancel and confirm: sends userId and orderItemId to the given endpoint and, on
     * success, returns "success" and finishes, keeping the same result as an appeal.
     */
    private void requestData(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderItemId", orderItemId);

        new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("status", "success");
                            setResult(1, intent);
                            finish();
                        } else {
                            Toast.makeText(OrderReturnResultActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(OrderReturnResultActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if ((dialog != null) && (dialog.isShowing())) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Loads the return audit details for orderItemId. While the request runs, the loading view
     * replaces the scroll content.
     */
    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderItemId", orderItemId);
        new RestRequest.Builder<OrderResultDetailVO>()
                .url("https://www.mall.example/api/members/orders/returnOrderAuditInfo.jhtml")
                .method(2)
                .clazz(OrderResultDetailVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<OrderResultDetailVO>() {
                    @Override
                    public void onStart() {
                        acLoding.setVisibility(View.VISIBLE);
                        scrollLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(OrderResultDetailVO orderResultDetailVO) {
                        if (orderResultDetailVO.isSuccess()) {
                            // Buttons get their listeners and visibility only here, so a failed or
                            // unsuccessful reply leaves them in their layout defaults.
                            updateData(orderResultDetailVO.getData());
                        } else {
                            Toast.makeText(OrderReturnResultActivity.this, orderResultDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(OrderReturnResultActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Runs after success and failure alike, so the content always becomes
                        // visible again, even when it was never filled.
                        acLoding.setVisibility(View.GONE);
                        scrollLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
