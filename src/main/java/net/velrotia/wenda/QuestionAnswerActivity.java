/*
 * Screen for answering a question: the user types an answer, attaches up to four photos from the
 * camera or album, links products, and the whole form is uploaded as one request. onCreate sets
 * the layout and calls initUI, which wires the photo grid, the submit button, the first empty
 * product slot and a broadcast receiver. Photo picks come back through onActivityResult, are
 * compressed on a background thread and added to the adapter that shares fileList. A product slot
 * tap records its position in flag and opens a search screen; the chosen product arrives by
 * broadcast and fills the slot at flag. submitData reads products, fileList and the answer text to
 * build the upload parameters.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.Image;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.util.UmengUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.wenda.widget.CustomDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuestionAnswerActivity extends BaseActivity {
    private static final String TAG = QuestionAnswerActivity.class.getSimpleName();
    private GridView uploadPhotoGridView;
    private TextView questionTitleText;
    private EditText questionAnswerText;
    private LinearLayout productListLayout;
    private RelativeLayout productLayout;
    private TextView productNameText;
    private Button submitBtn;
    private String questionId;

    private UploadPhoneAdapter uploadPhoneAdapter;
    private List<PhotoUploadBean> fileList;
    private QuestionAddProductBroadcastReciever questionAddProductBroadcastReciever;
    private ProgressDialog dialog;
    private List<View> productViews;
    private int flag = 0;//当前选择商品的位置（从1开始）
    /**
     * Path returned by Image.goToCamera, kept for onActivityResult when the camera result carries
     * no uri; being static, it is shared by every instance of this activity.
     */
    private static String cameraedImagePath;
    /**
     * Keys are zero-based slot indexes (flag - 1) and values are product ids, so picking a product
     * for slot 2 stores it under key 1.
     */
    private Map<Integer, String> products;
    /**
     * Zero means not yet loaded; initUI then reads the "wendaId" preference, which also defaults
     * to 0.
     */
    private int wendaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initBackBtn and initUI, because both look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        productViews = new ArrayList<>();
        products = new HashMap<>();
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        questionId = getIntent().getStringExtra("questionId");

        this.uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        this.questionTitleText = (TextView) findViewById(R.id.questionTitleText);
        questionTitleText.setText(getIntent().getStringExtra("questionTitle"));
        this.questionAnswerText = (EditText) findViewById(R.id.questionAnswerText);

        fileList = new ArrayList<>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the position just past the last photo opens the chooser, e.g.
                // position 2 when two photos exist; taps on existing photos do nothing here.
                if (position == fileList.size()) {
                    // With four photos already in fileList the chooser is refused, which caps
                    // uploads at four.
                    if (fileList.size() >= 4) {
                        Toast.makeText(QuestionAnswerActivity.this, "最多只能上传4张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showDialog();
                }
            }
        });
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new QuestionAnswerSubmit());

        this.productListLayout = (LinearLayout) findViewById(R.id.productListLayout);

        // Creates the first empty product slot; further slots are appended by the receiver as
        // slots are filled.
        addProduct();

        questionAddProductBroadcastReciever = new QuestionAddProductBroadcastReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("velrotia.xmall.wenda.create.product");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from
        // within the app reach it; older versions use the form with no permission and no handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(questionAddProductBroadcastReciever, intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(questionAddProductBroadcastReciever, intentFilter, null, null);
        }
    }

    /**
     * Submit handler that only checks the answer text; photos and products are optional.
     */
    class QuestionAnswerSubmit implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(questionAnswerText.getText().toString())) {
                submitData();
            } else {
                Toast.makeText(QuestionAnswerActivity.this, "请输入回答内容", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void submitData() {
        // Product ids are joined with a trailing "@", e.g. ids 12 and 34 give "12@34@", in the
        // HashMap's key iteration order; with no products the parameter is left out.
        String productIds = "";
        for (Integer integer : products.keySet()) {
            productIds += products.get(integer) + "@";
        }

        Map<String, Object> postParams = new HashMap<>();

        // If wendaId was never stored this sends "0", and a missing questionId extra becomes the
        // string "null" through String.valueOf.
        postParams.put("userId", String.valueOf(wendaId));
        postParams.put("questionId", String.valueOf(questionId));
        postParams.put("answerContent", questionAnswerText.getText().toString());
        if (!TextUtils.isEmpty(productIds)) {
            postParams.put("productIds", productIds);
        }
        // Each photo goes in as a File under keys images_0 to images_3, so the request is sent
        // with uploadFile rather than as plain form fields.
        if (fileList != null && fileList.size() != 0) {
            for (int i = 0; i < fileList.size(); i++) {
                postParams.put("images_" + String.valueOf(i),new File(fileList.get(i).getPhotoPath()));
            }
        }
        Logger.i(postParams.toString());
        RestRequestBuilder<BaseVO> restRequestBuilder = new RestRequestBuilder<BaseVO>();
        // The request is tagged with TAG and its response parsed into BaseVO; the callbacks below
        // show and hide the progress dialog around it.
        restRequestBuilder.method(2).url(ApiConstants.WENDA_QUESTION_ADD_ANSWER).requestFlag(TAG).clazz(BaseVO.class)
                .params(postParams).setContext(this).build().uploadFile(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO vo) {
                // On success the caller gets result code 0 with answerIsSuccess true; the
                // analytics call after finish still runs, since finish does not stop the current
                // method.
                if (vo.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("answerIsSuccess", true);
                    setResult(0, intent);
                    finish();
                    UmengUtil.umengMobclick(QuestionAnswerActivity.this, "回答", "wenda_question_answer");
                } else {
                    Toast.makeText(QuestionAnswerActivity.this, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Failures are only logged; the progress dialog is closed in onFinish, not here.
                exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {
                // The isShowing check avoids dismissing a dialog that never appeared.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 弹出dialog获取图片方式
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("相机", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The camera path is saved before the camera returns, because its result may
                // arrive without a data uri and the saved path is then the only way to find the
                // photo.
                cameraedImagePath = Image.goToCamera(QuestionAnswerActivity.this);
            }
        });
        builder.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(QuestionAnswerActivity.this);
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 falls back to the saved camera path when no uri arrives, while 1001 is
        // handled only when a uri is returned; any other code, including the product search's 4,
        // is ignored.
        switch (requestCode) {
            case 1000:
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
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        compress(uri.toString(), null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩图片
     *
     * @param uriStr 图片的uri
     * @param path   通过相机获取的路径
     */
    private void compress(final String uriStr, final String path) {
        // A uri string and a file path take separate branches; both compress with the same 612f
        // and 816f arguments on a new thread and deliver the result on the main thread, where the
        // adapter can be touched.
        if (!TextUtils.isEmpty(uriStr)) {
            //uri回调数据
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String compressPath = Image.compressImage(QuestionAnswerActivity.this, uriStr, 612f, 816f);
                    // An empty compressed path is turned into an error, whose message the error
                    // consumer shows as a toast, so no item is added.
                    if (TextUtils.isEmpty(compressPath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(compressPath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                File file = new File(s);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //启用系统媒体扫描程序进行扫描。
                                Uri contentUri = Uri.fromFile(file);
                                intent.setData(contentUri);
                                QuestionAnswerActivity.this.sendBroadcast(intent);
                                PhotoUploadBean bean = new PhotoUploadBean();
                                bean.setPhotoPath(s);
                                // The bitmap is decoded on the main thread from the compressed
                                // file and stored with its path; the path is what submitData later
                                // uploads.
                                bean.setImg(BitmapFactory.decodeFile(s));
                                uploadPhoneAdapter.addItem(bean);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(QuestionAnswerActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            //相机回调数据
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // An empty compressed path is turned into an error, so no item is added.
                    String compressPath = Image.compressImage(path, 612f, 816f);
                    if (TextUtils.isEmpty(compressPath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                        return;
                    }
                    subscriber.onNext(compressPath);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Unlike the uri branch, no media-scan broadcast is sent for camera
                            // photos before the item is added.
                            PhotoUploadBean bean = new PhotoUploadBean();
                            bean.setPhotoPath(s);
                            bean.setImg(BitmapFactory.decodeFile(s));
                            uploadPhoneAdapter.addItem(bean);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(QuestionAnswerActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports answerIsSuccess false the same way the back button does; the method
        // returns false for every key, the back key included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("answerIsSuccess", false);
            setResult(0, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void initBackBtn() {
        // Overrides the base version to attach a result of answerIsSuccess false before finishing,
        // so the caller can tell a cancelled answer from a submitted one.
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess", false);
                setResult(0, intent);
                finish();
            }
        });
    }

    /**
     * Appends an empty product slot whose delete icon and clickable area are tagged with its
     * one-based position, e.g. the third slot gets tag 3; its divider stays hidden until a product
     * fills it.
     */
    private void addProduct() {
        View view = getLayoutInflater().inflate(R.layout.item_question_answer_product, null);
        view.findViewById(R.id.lineView).setVisibility(View.GONE);
        RelativeLayout productLayout = (RelativeLayout) view.findViewById(R.id.productLayout);
        view.findViewById(R.id.productDeleteImg).setTag(productViews.size() + 1);
        productLayout.setTag(productViews.size() + 1);
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot's tag is kept in flag so the receiver knows which slot to fill when the
                // search screen broadcasts its choice.
                flag = (int) v.getTag();
                try {
                    // The search screen is loaded by class name; if it cannot be found the
                    // exception is only printed and nothing opens.
                    Class<?> c = Class.forName("net.velrotia.xmall.ui.product.SearchActivity");
                    Intent intent = new Intent(QuestionAnswerActivity.this, c);
                    intent.putExtra("questionType", "question.product");
                    // Request code 4 is not handled in onActivityResult; the picked product is
                    // delivered by broadcast instead.
                    startActivityForResult(intent, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        productViews.add(view);
        productListLayout.addView(view);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initUI, so it receives nothing after the activity
        // is destroyed.
        unregisterReceiver(questionAddProductBroadcastReciever);
        super.onDestroy();
    }

    /**
     * Fills the slot at flag with a product picked on the search screen, turning it into a link to
     * the product detail with a delete icon.
     */
    public class QuestionAddProductBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String productQuestionId = intent.getStringExtra("productQuestionId");
                String productQuestionName = intent.getStringExtra("productQuestionName");
                // A product id already present in any slot is rejected with a toast and leaves
                // every slot unchanged.
                for (Integer integer : products.keySet()) {
                    if (products.get(integer).equals(productQuestionId)) {
                        Toast.makeText(QuestionAnswerActivity.this, "请勿重复插入商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The id is stored under the zero-based key flag - 1, the same index used for
                // productViews.
                products.put(flag - 1, productQuestionId);
                ((TextView) productViews.get(flag - 1).findViewById(R.id.productNameText)).setText(productQuestionName);
                productViews.get(flag - 1).findViewById(R.id.productSelectImg).setVisibility(View.GONE);
                productViews.get(flag - 1).findViewById(R.id.productDeleteImg).setVisibility(View.VISIBLE);
                // The filled slot's click now opens the product detail, reading the id through its
                // own tag rather than flag, since flag changes when another slot is picked.
                productViews.get(flag - 1).findViewById(R.id.productLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Class<?> c = Class.forName("net.velrotia.xmall.ui.product.ProductDetailActivity");
                            Intent intent = new Intent(QuestionAnswerActivity.this, c);
                            intent.putExtra("goodsID", String.valueOf((Object) products.get((int) v.getTag() - 1)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                productViews.get(flag - 1).findViewById(R.id.lineView).setVisibility(View.VISIBLE);
                // Delete removes this slot's view from the layout and its id from products, so
                // submitData no longer sends it.
                productViews.get(flag - 1).findViewById(R.id.productDeleteImg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        productListLayout.removeView(productViews.get((int) v.getTag() - 1));
                        products.remove((int) v.getTag() - 1);
                    }
                });
                // Filling the last slot appends a new empty one, e.g. filling slot 2 of 2 adds
                // slot 3, so there is always a free slot to pick from.
                if (flag == productViews.size()) {
                    addProduct();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
