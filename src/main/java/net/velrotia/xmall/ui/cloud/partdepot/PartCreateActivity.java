/*
 * Collects a new spare part's details, up to four photos, a category and a unit, then posts them
 * to the server as a new material record. Category and unit arrive as bus events handled by the
 * two @Subscribe methods, so the activity registers on the bus in onCreate and unregisters in
 * onDestroy. A photo tap records the target slot in temporaryImageView and the chooser dialog
 * launches camera or album. onActivityResult passes the picked image to compress, which shrinks it
 * off the main thread, previews it and calls uploadImage; a successful upload stores the returned
 * URL as the slot's tag. submitData validates with checkData and sends only those URL tags.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.ProgressListener;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilderProgress;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategoryPartUnitSelectEvent;
import net.velrotia.xmall.otto.event.CategorySelectEvent;
import net.velrotia.xmall.otto.event.PartAddEditEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.category.CategorySelectActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PartCreateActivity extends BaseActivity {
    private static final String TAG = PartCreateActivity.class.getSimpleName();

    @Bind(R.id.partTypeText)
    TextView partTypeText;
    @Bind(R.id.partNameEditText)
    EditText partNameEditText;
    @Bind(R.id.partBrandEditText)
    EditText partBrandEditText;
    @Bind(R.id.partPriceBuyEditText)
    EditText partPriceBuyEditText;
    @Bind(R.id.partPriceBuySaleEditText)
    EditText partPriceBuySaleEditText;
    @Bind(R.id.partOemEditText)
    EditText partOemEditText;
    @Bind(R.id.partUnitText)
    TextView partUnitText;

    @Bind(R.id.fitBtn)
    Button fitBtn;
    @Bind(R.id.oemBtn)
    Button oemBtn;
    @Bind(R.id.partStoreNumText)
    EditText partStoreNumText;
    @Bind(R.id.partDescriptionText)
    EditText partDescriptionText;
    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.deleteImageBtnFour)
    ImageButton deleteImageBtnFour;
    @Bind(R.id.imageFour)
    ImageView imageFour;
    @Bind(R.id.submitBtn)
    Button submitBtn;

    @Bind(R.id.partCategorySelectLayout)
    RelativeLayout partCategorySelectLayout;
    @Bind(R.id.unitLayout)
    RelativeLayout unitLayout;
    private String categoryId;
    private String categoryName;
    private String unitId;
    private String unitName;
    /**
     * Sent as materialType. The oem button sets "carBrand" and the fit button sets "matchBrand",
     * and this default equals the oem choice, so a form submitted without touching either button
     * still carries a value.
     */
    private String materialType = "carBrand";
    private int serviceShopId;
    private Long userId;
    private ProgressDialog dialog;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_create);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);

        initBackBtn();

        initUI();
        // temporaryImageView is the slot waiting for a picked photo. If the activity is recreated
        // while the camera or album is open, the view id saved in onSaveInstanceState lets
        // onActivityResult still find that slot.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedImageId")) {
            temporaryImageView = (ImageView) findViewById(savedInstanceState.getInt("selectedImageId"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (temporaryImageView != null) {
            outState.putInt("selectedImageId", temporaryImageView.getId());
        }
    }

    private void initUI() {
        // dialog covers the submit request, while pd is a horizontal 0 to 100 bar for photo
        // uploads; pd is non-cancelable, so the user waits for the upload callbacks.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);


        // Shop id, user id and real name are read once from preferences and sent with each
        // submission; a missing shop id yields 0 and a missing name yields an empty string.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName", "");

        // Each image's tag starts as its own delete button and later becomes the uploaded URL as a
        // String; submitData and compress tell the two states apart with instanceof.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);
        imageFour.setTag(deleteImageBtnFour);

    }

    @OnClick({R.id.deleteImageBtnFour, R.id.deleteImageBtnOne, R.id.deleteImageBtnThree, R.id.deleteImageBtnTwo, R.id.fitBtn, R.id.oemBtn, R.id.partCategorySelectLayout, R.id.submitBtn, R.id.unitLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            // Each delete case restores the add-photo picture and hides the button. It also puts
            // the delete button back as the tag, so the old URL is no longer submitted.
            case R.id.deleteImageBtnFour:
                imageFour.setImageResource(R.drawable.btn_add_photo);
                imageFour.setTag(deleteImageBtnFour);
                deleteImageBtnFour.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnOne:
                imageOne.setImageResource(R.drawable.btn_add_photo);
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnThree:
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnTwo:
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
                break;
            case R.id.fitBtn:
                // The guard makes a tap on the already selected button do nothing, so after any
                // tap one of the two buttons holds the selected look and the other the normal
                // look.
                if (!fitBtn.isSelected()) {
                    materialType = "matchBrand";
                    editSelectButton(fitBtn);
                    editNoSelectButton(oemBtn);
                }
                break;
            case R.id.oemBtn:
                if (!oemBtn.isSelected()) {
                    materialType = "carBrand";
                    editSelectButton(oemBtn);
                    editNoSelectButton(fitBtn);
                }
                break;
            case R.id.partCategorySelectLayout:
                startActivity(new Intent(this, CategorySelectActivity.class));
                break;
            case R.id.submitBtn:
                submitData();
                break;
            case R.id.unitLayout:
                startActivity(new Intent(this, PartUnitSelectActivity.class));
                break;
            default:
                break;
        }
    }

    private ImageView temporaryImageView;

    @OnClick({R.id.imageOne, R.id.imageTwo, R.id.imageThree, R.id.imageFour})
    public void onImageClick(View view) {
        // Remembers which of the four slots was tapped. The compression and upload callbacks read
        // this field when they run, so they write into whichever slot was tapped last.
        temporaryImageView = (ImageView) view;
        showDialog();
    }

    private void editSelectButton(Button button) {
        button.setSelected(true);
        button.setBackgroundResource(R.drawable.btn_filtrate_pressed);
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void editNoSelectButton(Button button) {
        button.setSelected(false);
        button.setBackgroundResource(R.drawable.btn_filtrate_normal);
        button.setTextColor(getResources().getColor(R.color.cor6));
    }

    /**
     * Builds the request map only after checkData passes. Required fields are always sent, while
     * brand, purchase price, code and remark are sent only when non-blank after trim, and images
     * only when at least one slot holds an uploaded URL.
     */
    private void submitData() {
        if (!checkData())
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("memberUserId", String.valueOf(userId));
        map.put("memberUserName", userName);
        map.put("serviceShopId", String.valueOf(serviceShopId));
        map.put("categoryId", categoryId);
        map.put("name", partNameEditText.getText().toString().trim());
        if (!TextUtils.isEmpty(partBrandEditText.getText().toString().trim()))
            map.put("brand", partBrandEditText.getText().toString().trim());
        if (!TextUtils.isEmpty(partPriceBuyEditText.getText().toString().trim()))
            map.put("purchasePrice", partPriceBuyEditText.getText().toString().trim());
        map.put("retailPrice", partPriceBuySaleEditText.getText().toString().trim());
        if (!TextUtils.isEmpty(partOemEditText.getText().toString().trim()))
            map.put("code", partOemEditText.getText().toString().trim());
        map.put("measureUnitId", unitId);
        map.put("measureUnitName", unitName);
        map.put("materialType", materialType);
        map.put("amount", partStoreNumText.getText().toString().trim());
        if (!TextUtils.isEmpty(partDescriptionText.getText().toString().trim()))
            map.put("remark", partDescriptionText.getText().toString().trim());


        //图片tag 存放的是上传后图片的地址
        List<String> list = new ArrayList<>();
        // Slots are read in order one to four, so URLs only in slots two and four give the
        // two-element list [url2, url4]. A slot whose upload failed or is still pending keeps its
        // ImageButton tag and is skipped.
        if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())) {
            list.add((String) imageOne.getTag());
        }

        if (imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())) {
            list.add((String) imageTwo.getTag());
        }
        if (imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) {
            list.add((String) imageThree.getTag());
        }

        if (imageFour.getTag() instanceof String && !TextUtils.isEmpty((String) imageFour.getTag())) {
            list.add((String) imageFour.getTag());
        }


        if (list.size() > 0) {
            // This list value is why the map is typed Map<String, Object> rather than holding only
            // strings.
            map.put("images", list);
        }

        // On a success flag the part-added event is posted on the bus and the screen closes. On a
        // false flag or a failure only a toast appears and the form stays open for another try,
        // and onFinish dismisses the wait dialog in every case.
        new RestRequest.Builder<BaseVO>()
                .method(2)
                .url("https://www.parts.example/api/member/material/add.jhtml")
                .flag(TAG)
                .clazz(BaseVO.class)
                .params(map)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO b) {
                        if (b.isSuccess()) {
                            Toast.makeText(PartCreateActivity.this, b.getMsg(), Toast.LENGTH_SHORT).show();
                            BusProvider.getInstance().post(new PartAddEditEvent());
                            PartCreateActivity.this.finish();
                        } else {
                            Toast.makeText(PartCreateActivity.this, b.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(PartCreateActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... t) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });

    }

    /**
     * Checks the required fields in a fixed order and stops at the first one missing, so only one
     * tip shows per submit. showTip always returns false, which lets each branch report and fail
     * in one statement.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(categoryId)) {
            return showTip("请选择配件分类");
        }
        if (TextUtils.isEmpty(partNameEditText.getText().toString().trim())) {
            return showTip("配件名称不能为空");
        }
        if (TextUtils.isEmpty(partPriceBuySaleEditText.getText().toString().trim())) {
            return showTip("销售价格不能为空");
        }
        if (TextUtils.isEmpty(unitId)) {
            return showTip("请选择配件单位");
        }
        if (TextUtils.isEmpty(partStoreNumText.getText().toString().trim())) {
            return showTip("库存不能为空");
        }
        return true;
    }

    private boolean showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Unregistering here pairs with the register in onCreate; events posted after destruction no
     * longer reach this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCategorySelect(CategorySelectEvent event) {
        // categoryId is what checkData requires and what submitData sends, while the name is only
        // displayed in partTypeText.
        categoryId = event.id;
        categoryName = event.name;
        partTypeText.setText(event.name);
    }

    /**
     * Otto picks the subscriber by parameter type, so this receives only unit selections.
     */
    @Subscribe
    public void onCategoryPartUnitSelect(CategoryPartUnitSelectEvent event) {
        // unitId gates checkData and is sent as measureUnitId, with unitName sent as
        // measureUnitName.
        unitId = event.id;
        unitName = event.name;
        partUnitText.setText(event.name);
    }


    //对话框
    private void showDialog() {
        // The positive button leads to the camera and the negative button to the album, and both
        // dismiss the chooser before acting.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    //6.0版本以下不用动态获取权限，以上动态获取权限
                    if (ContextCompat.checkSelfPermission(PartCreateActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // Without the CAMERA grant this branch only requests the permission.
                        // goToCamera runs only when the permission is already held.
                        ActivityCompat.requestPermissions(PartCreateActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);

                    } else {
                        // The returned path is kept because the camera result may come back with
                        // no data URI; in that case onActivityResult compresses the file at this
                        // path instead.
                        cameraedImagePath = Image.goToCamera(PartCreateActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("相册", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(PartCreateActivity.this);
            }
        });

        builder.create().show();
    }


    /**
     * Being static, the path from goToCamera is shared by all instances of the activity and
     * outlives a recreation of this one.
     */
    private static String cameraedImagePath;
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;


    /**
     * A result with a data URI is compressed from that URI, and a camera result without one falls
     * back to the stored path. A canceled result, or an album result without a URI, leaves the
     * slot unchanged, and any exception is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                // 拍照
                case 1000:
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            Uri mImageCaptureUri = data.getData();
                            if (mImageCaptureUri != null) {
                                compress(mImageCaptureUri.toString(), null);
                            }
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    }
                    break;
                // 相册
                case 1001:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        compress(data.getData().toString(), null);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片并上传
     */
    private void compress(final String uriStr, final String path) {
        // Only one of uriStr and path is used: a non-empty uriStr wins, otherwise path, and if
        // both are empty nothing happens. Compression runs on a new thread, while the preview and
        // upload run on the main thread, since views may only be touched there.
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String filePath = Image.compressImage(PartCreateActivity.this, uriStr, 1530f, 2040f);
                    // An empty result from the URI compression is turned into an error, so the
                    // error action toasts the message and no preview or upload happens.
                    if (TextUtils.isEmpty(filePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {

                    if (!TextUtils.isEmpty(s)) {
                        File file = new File(s);
                        // Broadcasting the compressed file to the media scanner makes it visible
                        // to gallery apps; this is done only on the URI route.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        PartCreateActivity.this.sendBroadcast(intent);


                        // The delete button is shown only while the tag is still a button, that is
                        // while the slot has no uploaded URL. The tag stays the button until
                        // uploadImage succeeds.
                        if (temporaryImageView.getTag() instanceof ImageButton) {
                            ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                        }
                        temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));

                        uploadImage(s);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(PartCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (!TextUtils.isEmpty(path)) {
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {

                        // This route emits the compressed path without an emptiness check, so
                        // whatever compressImage returns goes straight to the preview and the
                        // upload.
                        String filePath = Image.compressImage(path, 1530f, 2040f);
                        subscriber.onNext(filePath);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (temporaryImageView.getTag() instanceof ImageButton) {
                            ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                        }
                        temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(s));

                        uploadImage(s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(PartCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }


    private ProgressDialog pd;
    /**
     * Converts upload byte counts to a percent for pd, multiplying before dividing in long
     * arithmetic. For example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, whereas
     * dividing first would give 0 until the end.
     */
    final ProgressListener progressListener = new ProgressListener() {
        public void onProgress(long bytesRead, long contentLength, boolean done) {
            pd.setProgress((int) (bytesRead * 100 / contentLength));
        }
    };

    /**
     * Sends the compressed file under the "image" key, with progress reported through
     * progressListener. On a success flag the URL of the first returned entry replaces the slot's
     * tag, which is what submitData later collects. A failed upload keeps the picture in the
     * preview but leaves the old tag, so that image is not submitted.
     */
    private void uploadImage(String filePath) {
        Map<String, Object> map = new HashMap<>();
        map.put("image", new File(filePath));
        new RestRequestBuilderProgress<UploadImageVO>()
                .method(2)
                .url("https://www.parts.example/api/common/upload/uploadImage.jhtml")
                .requestFlag(TAG)
                .clazz(UploadImageVO.class)
                .params(map)
                .setContext(this)
                .build()
                .uploadFile(new RestCallback<UploadImageVO>() {
                    @Override
                    public void onStart() {
                        pd.show();
                    }

                    @Override
                    public void onSuccess(UploadImageVO b) {
                        if (b.isSuccess()) {
                            // Only the first element of the returned list is used, matching the
                            // single file that was sent.
                            UploadImageVO.UploadImage image = b.getData().get(0);
                            temporaryImageView.setTag(image.getUrl());
                        } else {
                            Toast.makeText(PartCreateActivity.this, b.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(PartCreateActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                }, progressListener);
    }
}
