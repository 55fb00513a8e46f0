/*
 * Lets a user request a return for one order item and attach up to five photos. The item name,
 * purchased quantity, unit price and actual paid price come from the launching intent. The return
 * count stays between 1 and quantity, and the refund shown is always actualPayPrice times that
 * count. Camera or album images come back through onActivityResult and are compressed on a
 * background thread by compress, then added to uploadPhoneAdapter. uploadData checks the reason
 * and count, then sends the form fields and image files in one upload request; on success it sets
 * result 1 and finishes. cameraedImagePath carries the camera file path from showDialog to
 * onActivityResult.
 */
package net.velrotia.xmall.ui.order;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.UploadVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderReturnActivity extends BaseActivity {
    private final static String TAG = OrderReturnActivity.class.getSimpleName();
    private ProgressDialog dialog;

    /**
     * Formats money with at least one integer digit and exactly two decimals. For example, 19.9 ×
     * 3 gives 59.699999999999996 as a double, which is shown as "59.70".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    private EditText reasonEditText;//原因
    /**
     * Holds the return count as text. Every reader parses it with Integer.parseInt, so text that
     * is not a number throws and is reported by a toast.
     */
    private EditText textSize;//数量
    private TextView num_minus;//-
    private TextView num_add;//+
    private Button completedBtn;
    private TextView returnGoodText;
    private TextView buySizeText;
    private TextView buyPriceText;
    private TextView returnPriceText;
    /**
     * Upper bound for the return count. It is 0 when the intent has no "quantity" extra, and then
     * no count passes the 1..quantity checks.
     */
    private int quantity;//份数
    private double price;
    /**
     * Per-unit amount used for every refund calculation; price is only displayed.
     */
    private double actualPayPrice;//实际价格
    /**
     * Resource format string with one %s slot, which is filled with the df-formatted amount.
     */
    private String priceStr;
    private long userid;
    private InputMethodManager m;

    private int orderItemId;
    private String orderItemName;

    private UploadPhoneAdapter uploadPhoneAdapter;
    /**
     * Backs uploadPhoneAdapter; its size decides which grid position counts as the add cell and
     * enforces the five-photo limit.
     */
    private List<PhotoUploadBean> fileList;
    private GridView uploadPhotoGridView;
    /**
     * 相机拍照后的照片的存储路径
     */
    private static String cameraedImagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_return);
        initBackBtn();
        initUI();
    }

    /**
     * Reads the intent extras and preferences, binds views and installs all listeners. It must run
     * after setContentView, because every findViewById here depends on that layout.
     */
    private void initUI() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        priceStr = getResources().getString(R.string.price);
        orderItemName = getIntent().getStringExtra("orderItemName");
        quantity = getIntent().getIntExtra("quantity", 0);
        price = getIntent().getDoubleExtra("price", 0);
        actualPayPrice = getIntent().getDoubleExtra("actualPayPrice",0);
        orderItemId = getIntent().getIntExtra("orderItemId", 0);
        SharedPreferences preferences = PreferenceUtil.getInstance(OrderReturnActivity.this).get();
        // Falls back to user id 1 when no "userId" is stored.
        userid = preferences.getLong("userId", 1);

        completedBtn = (Button) findViewById(R.id.completedBtn);
        returnGoodText = (TextView) findViewById(R.id.returnGoodText);
        buySizeText = (TextView) findViewById(R.id.buySizeText);
        buyPriceText = (TextView) findViewById(R.id.buyPriceText);
        returnPriceText = (TextView) findViewById(R.id.returnPriceText);
        num_minus = (TextView) findViewById(R.id.num_minus);
        num_add = (TextView) findViewById(R.id.num_add);
        reasonEditText = (EditText) findViewById(R.id.reasonEditText);
        // Installs emojiFilter so that surrogate characters cannot enter the reason.
        reasonEditText.setFilters(new InputFilter[]{emojiFilter});
        textSize = (EditText) findViewById(R.id.textSize);
        // The text is set before the watcher is attached below, so the starting value triggers
        // neither a toast nor a recalculation.
        textSize.setText(String.valueOf(quantity));
        textSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field shows no toast and leaves the last
                // refund on screen.
                if (!s.toString().isEmpty()) {
                    try {
                        int orderSize = Integer.parseInt(textSize.getText().toString());
                        // Accepts only 1..quantity. With quantity 3, typing 4 shows a toast and
                        // the refund keeps its previous value.
                        if(orderSize<=quantity&&orderSize>0) {
                            double result = actualPayPrice * orderSize;
                            String str = df.format(result);
                            returnPriceText.setText(String.format(priceStr, str));
                        }else{
                            Toast.makeText(OrderReturnActivity.this, "退货数量输入有误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(OrderReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        returnGoodText.setText(orderItemName);
        buySizeText.setText(String.valueOf(quantity));
        buyPriceText.setText(String.format(priceStr, df.format(price)));
        //重要 先乘数量
        returnPriceText.setText(String.format(priceStr, df.format(actualPayPrice * quantity)));
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        fileList = new ArrayList<>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The add cell sits at position fileList.size(), just after the photos. Taps on
                // photo cells are ignored.
                if (position == fileList.size())//是加号按钮
                {
                    // At five photos the dialog is not opened, which keeps the upload to at most
                    // images_0..images_4.
                    if (fileList.size() >= 5)
                        Toast.makeText(OrderReturnActivity.this, "最多只能上传5张", Toast.LENGTH_SHORT).show();
                    else {
                        showDialog();
                    }
                }
            }
        });
        num_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int orderSize = Integer.parseInt(textSize.getText().toString());
                    // Lower bound is 1. Clicking at 1 only shows a toast.
                    if (orderSize <= 1) {
                        Toast.makeText(OrderReturnActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This setText fires the TextWatcher, which recomputes the refund as well. The
                    // following lines then write the same value again.
                    textSize.setText(String.valueOf(Integer.parseInt(textSize.getText().toString()) - 1));
                    double result = actualPayPrice * Integer.parseInt(textSize.getText().toString());
                    String str = df.format(result);
                    returnPriceText.setText(String.format(priceStr,str));

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OrderReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                }

            }
        });
        num_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int orderSize = Integer.parseInt(textSize.getText().toString());
                    // Upper bound is the purchased quantity, so clicking at quantity only shows a
                    // toast.
                    if (orderSize >= quantity) {
                        Toast.makeText(OrderReturnActivity.this, "不能大于购买数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    textSize.setText(String.valueOf(Integer.parseInt(textSize.getText().toString()) + 1));
                    double result = actualPayPrice * Integer.parseInt(textSize.getText().toString());
                    String str = df.format(result);
                    returnPriceText.setText(String.format(priceStr,str));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(OrderReturnActivity.this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                }
            }
        });
        completedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
    }




    /**
     * 照片获取方式弹出框
     */
    private void showDialog() {
        // Offers camera (positive button) or album (negative button). Both dismiss the dialog
        // before acting.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Without CAMERA permission this branch only requests it; the camera is not
                    // opened on that tap.
                    if (ContextCompat.checkSelfPermission(OrderReturnActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrderReturnActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // Keeps the returned path so that onActivityResult can compress that file
                        // when the camera result carries no URI.
                        cameraedImagePath = Image.goToCamera(OrderReturnActivity.this);
                    }
                } catch (Exception e) {
                    // Exceptions from the permission check or camera launch are only printed; the
                    // user sees nothing.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(OrderReturnActivity.this);
            }
        });

        Dialog dlg = builder.create();
        dlg.show();
    }



    /**
     * Returning "" drops the whole inserted span if any of its chars is a surrogate, which
     * includes characters outside the Basic Multilingual Plane such as most emoji. Pasting "ok😀"
     * inserts nothing, not "ok". Returning null keeps the input unchanged.
     */
    public InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                Character ch = source.charAt(i);
                int type = Character.getType(ch);
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Request code passed to requestPermissions for the camera permission.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request codes 1000 and 1001 are handled, and results other than RESULT_OK are
        // ignored.
        switch (requestCode) {
            // Prefers the URI in the returned intent. If there is no intent or no URI, it falls
            // back to the file path saved when the camera was launched.
            case 1000://来自相机
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(uri.toString(), null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }
                break;
            // An album result without a URI adds nothing.
            case 1001://来自相册
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(uri.toString(), null);
                        }
                    }
                }
                break;
        }
    }

    public void showMsg(String msg) {
        Toast.makeText(OrderReturnActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提交数据
     */
    public void uploadData() {
        // Checks the reason before the count, so a missing reason is reported first.
        if (TextUtils.isEmpty(reasonEditText.getText().toString())) {
            Toast.makeText(this, "请输入退货原因", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A parse failure here jumps to the outer catch, which asks for an integer count.
            final int orderSize = Integer.parseInt(textSize.getText().toString());
            if (orderSize<=0||orderSize > quantity) {
                Toast.makeText(this, "请输入正确退货数量", Toast.LENGTH_SHORT).show();
                return;
            }
            // Photos are read from the adapter at submit time, so all images added so far are
            // included.
            final List<PhotoUploadBean> data = uploadPhoneAdapter.getData();

            // Shown before the request and dismissed in onFinish, whether the request succeeds or
            // fails.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            Map<String, Object> requestMap = new HashMap<>();
            // Scalar fields are sent as strings. returnAmount uses the same df formatting as the
            // screen, for example "59.70" for 3 × 19.9.
            requestMap.put("userId",String.valueOf(userid));
            requestMap.put("orderItemId",String.valueOf(orderItemId));
            requestMap.put("returnQuantity",String.valueOf(orderSize));
            requestMap.put("returnAmount",df.format(actualPayPrice*orderSize));
            requestMap.put("reason",reasonEditText.getText().toString());

            // Each photo becomes a File under images_0, images_1 and so on. With no photos, no
            // image keys are added.
            for (int i = 0; i < data.size(); i++){
                requestMap.put("images_"+i,new File(data.get(i).getPhotoPath()));
            }

            Logger.i(requestMap.toString());

            // The map mixes strings and Files, and the response is parsed into UploadVO. TAG is
            // passed as the request flag.
            new RestRequestBuilder<UploadVO>().method(2).url("https://www.mall.example/api/members/orders/returnOrderApply.jhtml")
                    .requestFlag(TAG)
                    .clazz(UploadVO.class)
                    .params(requestMap)
                    .setContext(this).build().uploadFile(new RestCallback<UploadVO>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(UploadVO o) {
                    // On success it returns result code 1 with "status" = "success" and "source" =
                    // 1, then closes. Otherwise it shows the server message.
                    if (o.isSuccess()) {
                        Intent intent=new Intent();
                        intent.putExtra("status","success");
                        intent.putExtra("source",1);
                        OrderReturnActivity.this.setResult(1,intent);
                        OrderReturnActivity.this.finish();
                    } else {
                        showMsg(o.getMsg());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onFinish(Object... args) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "请输入整数退货数量", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 压缩图片
     */
    private void compress(final String path, final String tempPath) {
        // A non-empty path (a URI string) goes through the context-taking compressImage. Otherwise
        // tempPath, a file path, goes through the other overload.
        if (!TextUtils.isEmpty(path)) {

            Observable.create(new Observable.OnSubscribe<String>() {

                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Runs off the main thread. An empty result becomes an error whose message is
                    // shown as a toast.
                    String secImagePath = Image.compressImage(OrderReturnActivity.this, path, 1530, 2040);
                    if (TextUtils.isEmpty(secImagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(secImagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

                @Override
                public void call(String secImagePath) {
                    if (!TextUtils.isEmpty(secImagePath)) {
                        File file = new File(secImagePath);//得到图片
                        // Asks the media scanner to index the compressed file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        sendBroadcast(intent);
                        PhotoUploadBean uploadPhotoBean = new PhotoUploadBean();
                        uploadPhotoBean.setPhotoPath(secImagePath);

                        // Decodes the compressed file into a Bitmap, which the bean keeps for its
                        // grid thumbnail.
                        Bitmap bitmap = BitmapFactory.decodeFile(secImagePath);
                        uploadPhotoBean.setImg(bitmap);
                        uploadPhoneAdapter.addItem(uploadPhotoBean);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(OrderReturnActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {

            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String secImagePath = Image.compressImage(tempPath, 1530, 2040);
                    if (TextUtils.isEmpty(secImagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(secImagePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

                @Override
                public void call(String secImagePath) {
                    // onNext only runs with a non-empty path, because empty results go to onError
                    // instead.
                    PhotoUploadBean uploadPhotoBean = new PhotoUploadBean();
                    uploadPhotoBean.setPhotoPath(secImagePath);

                    Bitmap bitmap = BitmapFactory.decodeFile(secImagePath);
                    uploadPhotoBean.setImg(bitmap);
                    uploadPhoneAdapter.addItem(uploadPhotoBean);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(OrderReturnActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
