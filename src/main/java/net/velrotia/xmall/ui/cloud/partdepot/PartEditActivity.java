/*
 * Lets the user edit an existing stock part (a PartDepot passed in the intent) and save the
 * changes to the server. The form is filled from that record. Category and unit are changed
 * through selection screens whose results arrive as bus events. Each of the four image slots holds
 * its state in its view tag: a String URL means an image, and the slot's delete button means it
 * was cleared. Photos from camera or album are compressed off the main thread, shown in the slot
 * last tapped, and uploaded; the returned URL replaces the tag. Submitting validates the form,
 * sends the fields plus every String tag, and on success posts PartEditEvent and closes.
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

import com.nostra13.universalimageloader.core.ImageLoader;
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
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategoryPartUnitSelectEvent;
import net.velrotia.xmall.otto.event.CategorySelectEvent;
import net.velrotia.xmall.otto.event.PartEditEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.category.CategorySelectActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartDepotVO;
import net.velrotia.xmall.vo.UploadImageVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 编辑配件
 */
public class PartEditActivity extends BaseActivity {

    /**
     * Used as the request flag for both network calls, so they can be told apart from other
     * screens' requests.
     */
    private static final String TAG = "PartEditActivity";
    @Bind(R.id.partTypeText)
    TextView partTypeText;

    @Bind(R.id.partNameEditText)
    EditText partNameEditText;

    @Bind(R.id.partOemEditText)
    EditText partOemEditText;

    @Bind(R.id.partBrandEditText)
    EditText partBrandEditText;

    @Bind(R.id.partPriceBuyEditText)
    EditText partPriceBuyEditText;

    @Bind(R.id.partPriceBuySaleEditText)
    EditText partPriceBuySaleEditText;

    @Bind(R.id.partUnitText)
    TextView partUnitText;

    @Bind(R.id.partStoreNumText)
    EditText partStoreNumText;

    @Bind(R.id.partDescriptionText)
    EditText partDescriptionText;

    @Bind(R.id.oemBtn)
    Button oemBtn;

    @Bind(R.id.fitBtn)
    Button fitBtn;

    @Bind(R.id.submitBtn)
    Button submitBtn;

    @Bind(R.id.imageOne)
    ImageView imageOne;

    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;

    @Bind(R.id.imageTwo)
    ImageView imageTwo;

    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;

    @Bind(R.id.imageThree)
    ImageView imageThree;

    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;

    @Bind(R.id.imageFour)
    ImageView imageFour;

    @Bind(R.id.deleteImageBtnFour)
    ImageButton deleteImageBtnFour;

    @Bind(R.id.partCategorySelectLayout)
    RelativeLayout partCategorySelectLayout;  //配件类型

    @Bind(R.id.unitLayout)
    RelativeLayout unitLayout;  //配件单位


    /**
     * Holds "carBrand" or "matchBrand" from the two toggle buttons. It is overwritten from the
     * record in initUI and sent as-is on submit, even when it matches neither button.
     */
    private String materialType = "carBrand"; //车型 or 通用件
    /**
     * Both IDs are kept as Strings because they go straight into the request map; initUI converts
     * the record's values with String.valueOf.
     */
    private String categoryId;  //配件类型Id
    private String categoryName; //配件类型名称
    private String materialId; //物料ID
    private String unitId; //配件单位
    private String unitName;

    /**
     * Read from preferences in initUI. Of these three, only serviceShopId is sent with the edit
     * request.
     */
    private String userName;
    private int serviceShopId;
    private Long userId;

    /**
     * The record being edited, taken from the "partDetail" extra. initUI dereferences it at once,
     * so the activity must be started with that extra.
     */
    private PartDepotVO.PartDepot partDepotDetail;

    /**
     * dialog is the indeterminate wait shown during submit; pd is the 0–100 horizontal bar shown
     * during image upload.
     */
    private ProgressDialog dialog;
    private ProgressDialog pd;//进度条对话框
    /**
     * Static, so the path is shared by every instance in the process. The camera branch of
     * onActivityResult falls back to it when the result intent carries no URI.
     */
    private static String cameraedImagePath; //相机拍照后得到的图片路径
    /**
     * Set before the picker dialog opens and read again when compression and upload finish. If
     * another slot is tapped in between, the result lands in that later slot.
     */
    private ImageView temporaryImageView;//保存用户当时正在为哪张ImageView添加图片,在该选项卡选择图片后可以直接在原位置显示相应图片
    /**
     * Slot order one to four, matching the order of URLs in the record's comma-separated image
     * string.
     */
    private List<ImageView> imageViewList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Request code passed to requestPermissions for the camera permission.
     */
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_edit);
        initBackBtn();
        // Views must be bound before the activity registers on the bus, because both bus handlers
        // write to bound TextViews.
        ButterKnife.bind(this);
        //注册Bus
        BusProvider.getInstance().register(this);
        initUI();
    }

    /**
     * Builds both progress dialogs, loads user values from preferences, then copies every field of
     * the record into the form and sets up the type buttons and images.
     */
    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("上传中");
        pd.setMax(100);

        imageViewList = new ArrayList<>();
        imageViewList.add(imageOne);
        imageViewList.add(imageTwo);
        imageViewList.add(imageThree);
        imageViewList.add(imageFour);

        // A missing shop ID defaults to 0 and a missing name to an empty string.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName", "");

        partDepotDetail = (PartDepotVO.PartDepot) getIntent().getSerializableExtra("partDetail");

        partTypeText.setText(partDepotDetail.getMaterialCategoryName());
        partNameEditText.setText(partDepotDetail.getName());
        partOemEditText.setText(partDepotDetail.getCode());
        partBrandEditText.setText(partDepotDetail.getBrand());
        partPriceBuyEditText.setText(String.valueOf(partDepotDetail.getPurchasePrice()));
        // A null client price is shown as "0.0", so the sale-price field starts non-empty and
        // passes that check in checkData.
        partPriceBuySaleEditText.setText(String.valueOf(partDepotDetail.getClientPrice() ==null?0.0:partDepotDetail.getClientPrice()));
        partUnitText.setText(partDepotDetail.getMeasureUnitName());
        partStoreNumText.setText(String.valueOf(partDepotDetail.getAmount()));

        if (!TextUtils.isEmpty(partDepotDetail.getRemark())) {
            partDescriptionText.setText(partDepotDetail.getRemark());
        }

        // String.valueOf turns a null ID into the text "null", which TextUtils.isEmpty does not
        // treat as empty.
        categoryId = String.valueOf(partDepotDetail.getMaterialCategoryId());
        categoryName = partDepotDetail.getMaterialCategoryName();
        materialType = partDepotDetail.getMaterialType();
        materialId = String.valueOf(partDepotDetail.getId());

        unitId = String.valueOf(partDepotDetail.getMeasureUnitId());
        // For a null unit name this also yields "null"; unitName is sent to the server as is.
        unitName = String.valueOf(partDepotDetail.getMeasureUnitName());

        // Only the two known types select a button. Any other value leaves both buttons in their
        // layout state until the user taps one.
        if (TextUtils.equals(materialType, "carBrand")) {
            editSelectButton(oemBtn);
            editNoSelectButton(fitBtn);
        } else if (TextUtils.equals(materialType, "matchBrand")) {
            editSelectButton(fitBtn);
            editNoSelectButton(oemBtn);
        }

        // Each shown URL is also stored as the slot's tag, which is how submitData later knows the
        // slot still holds an image. For example, "a,b,c,d,e" fills four slots with a to d, and e
        // is dropped by the i != 4 bound.
        if (!TextUtils.isEmpty(partDepotDetail.getImage())) {
            String[] imagesStr = partDepotDetail.getImage().split(",");
            for (int i = 0; i < imagesStr.length && i != 4; i++) {
                imageLoader.displayImage(imagesStr[i], imageViewList.get(i), XmallApplication.options, null);
                imageViewList.get(i).setTag(imagesStr[i]);
            }
        }
    }

    /**
     * Handles the selection screens, the type toggle, submit and the four delete buttons; image
     * slots are handled separately by onImageClick.
     */
    @OnClick({R.id.partCategorySelectLayout, R.id.unitLayout, R.id.oemBtn, R.id.fitBtn, R.id.submitBtn, R.id.deleteImageBtnOne, R.id.deleteImageBtnTwo, R.id.deleteImageBtnThree, R.id.deleteImageBtnFour})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.partCategorySelectLayout:
                // Only starts the screen. categoryId and the unit fields change only in the bus
                // handlers below.
                startActivity(new Intent(PartEditActivity.this, CategorySelectActivity.class));
                break;
            case R.id.unitLayout:
                startActivity(new Intent(PartEditActivity.this, PartUnitSelectActivity.class));
                break;
            case R.id.oemBtn:
                // isSelected is kept in step by editSelectButton/editNoSelectButton, so tapping
                // the already selected button does nothing.
                if (!oemBtn.isSelected()) {
                    materialType = "carBrand";
                    editSelectButton(oemBtn);
                    editNoSelectButton(fitBtn);
                }
                break;
            case R.id.fitBtn:
                if (!fitBtn.isSelected()) {
                    materialType = "matchBrand";
                    editSelectButton(fitBtn);
                    editNoSelectButton(oemBtn);
                }
                break;
            case R.id.submitBtn:
                submitData();
                break;
            case R.id.deleteImageBtnOne://图片为从网络得来，所以删除父布局还继续显示加号，不代表服务器删除
                imageOne.setImageResource(R.drawable.btn_add_photo);
                // Tagging the slot with its own delete button does two jobs. submitData skips it
                // because it is not a String, and compress shows the button again once a new photo
                // fills the slot.
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnTwo:
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnThree:
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
                break;
            case R.id.deleteImageBtnFour:
                imageFour.setImageResource(R.drawable.btn_add_photo);
                imageFour.setTag(deleteImageBtnFour);
                deleteImageBtnFour.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Remembers which slot was tapped so the chosen photo can be placed back in that slot.
     */
    @OnClick({R.id.imageOne, R.id.imageTwo, R.id.imageThree, R.id.imageFour})
    public void onImageClick(View view) {
        temporaryImageView = (ImageView) view;
        showDialog();
    }

    /**
     * 提示信息
     *
     * @param info
     */
    private boolean showTip(String info) {
        // Always returns false so checkData can show the message and fail in one return statement.
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters so bus events are no longer delivered to this finished activity.
        super.onDestroy();
        //取消注册
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe()
    public void onCategoryPartUnitSelect(CategoryPartUnitSelectEvent event) {
        // Both the ID and the name are kept; the ID feeds checkData and measureUnitId, and the
        // name is sent as measureUnitName.
        unitId = event.id;
        unitName = event.name;
        partUnitText.setText(event.name);
    }

    @Subscribe()
    public void onCategorySelect(CategorySelectEvent event) {
        // Replaces the category loaded from the record. categoryName is stored, but only
        // categoryId is sent with the edit request.
        categoryId = event.id;
        categoryName = event.name;
        partTypeText.setText(event.name);
    }

    /**
     * 编辑物料提交数据
     */
    private void submitData() {
        // checkData shows its own toast, so a failed check just returns without sending anything.
        if (!checkData()) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("materialId", materialId);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("categoryId", categoryId);
        params.put("name", partNameEditText.getText().toString().trim());
        // Brand, purchase price, code and remark are optional: each is added only when its trimmed
        // text is non-empty. The other fields are always sent.
        if (!TextUtils.isEmpty(partBrandEditText.getText().toString().trim())) {
            params.put("brand", partBrandEditText.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(partPriceBuyEditText.getText().toString().trim())) {
            params.put("purchasePrice", partPriceBuyEditText.getText().toString().trim());
        }
        // The sale price is sent as "retailPrice"; checkData has already ensured it is non-empty.
        params.put("retailPrice", partPriceBuySaleEditText.getText().toString().trim());
        if (!TextUtils.isEmpty(partOemEditText.getText().toString().trim())) {
            params.put("code", partOemEditText.getText().toString().trim());
        }

        params.put("measureUnitId", unitId);
        params.put("measureUnitName", unitName);

        params.put("materialType", materialType);
        params.put("amount", partStoreNumText.getText().toString().trim());
        if (!TextUtils.isEmpty(partDescriptionText.getText().toString().trim())) {
            params.put("remark", partDescriptionText.getText().toString().trim());
        }

        // Images are gathered in slot order, skipping slots whose tag is null or the delete
        // button. For example, URLs in slots one and three give images = [url1, url3].
        List<String> imageList = new ArrayList<>();
        if (imageOne.getTag() instanceof String && !TextUtils.isEmpty((String) imageOne.getTag())) { //具体类型为String不为空的时候说明有图片
            imageList.add((String) imageOne.getTag());
        }
        if (imageTwo.getTag() instanceof String && !TextUtils.isEmpty((String) imageTwo.getTag())) { //具体类型为String不为空的时候说明有图片
            imageList.add((String) imageTwo.getTag());
        }
        if (imageThree.getTag() instanceof String && !TextUtils.isEmpty((String) imageThree.getTag())) { //具体类型为String不为空的时候说明有图片
            imageList.add((String) imageThree.getTag());
        }
        if (imageFour.getTag() instanceof String && !TextUtils.isEmpty((String) imageFour.getTag())) { //具体类型为String不为空的时候说明有图片
            imageList.add((String) imageFour.getTag());
        }

        // The "images" key is left out entirely when no slot holds a URL.
        if (imageList.size() > 0) {
            params.put("images", imageList);
        }

        RestRequest<BaseVO> request = new RestRequest.Builder<BaseVO>()
                .method(2)
                .url("https://www.parts-shop.example/api/member/material/editMaterial.jhtml")
                .flag(TAG)
                .clazz(BaseVO.class)
                .params(params)
                .setContext(PartEditActivity.this)
                .build();
        request.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO data) {
                // A response can arrive without error yet report failure. Only isSuccess() decides
                // whether the list screen is notified and the activity closes; otherwise the
                // server message is shown and the form stays open.
                if (data.isSuccess()) {
                    Toast.makeText(PartEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    //发出事件
                    BusProvider.getInstance().post(new PartEditEvent());
                    finish();
                } else {
                    Toast.makeText(PartEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objs) {
                // Runs after success or failure, so the wait dialog is closed on both paths.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure, so only one message is shown: name, sale
     * price, unit, then stock count. Brand, code, purchase price and remark are not checked.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(partNameEditText.getText().toString().trim())) {
            return showTip("配件名称不能为空");
        }

        if (TextUtils.isEmpty(partPriceBuySaleEditText.getText().toString().trim())) {
            return showTip("销售价格不能为空");
        }

        // unitId comes from the record or the unit selection event rather than a text field.
        if (TextUtils.isEmpty(unitId)) {
            return showTip("请选择配件单位");
        }

        if (TextUtils.isEmpty(partStoreNumText.getText().toString().trim())) {
            return showTip("库存不能为空");
        }
        return true;
    }

    /**
     * 选择照片还是在相册
     */
    private void showDialog() {
        // The positive button asks for the camera, the negative one for the album; both report
        // back through onActivityResult.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogs, int which) {
                dialogs.dismiss();
                try {//照相只需要申请照相权限
                    // Without CAMERA permission it only asks for it, and the camera is not opened
                    // on this tap. The path from Image.goToCamera is saved for the no-URI case in
                    // onActivityResult.
                    if (ContextCompat.checkSelfPermission(PartEditActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {//检查是否已被授权
                        ActivityCompat.requestPermissions(PartEditActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {//有权限就可以照相
                        cameraedImagePath = Image.goToCamera(PartEditActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The album needs no permission request here; the chosen image arrives in the 1001
                // branch of onActivityResult.
                Image.goToAlbum(PartEditActivity.this);
            }
        });

        builder.create().show();
    }


    /**
     * 从图库返回的图片或相机返回的图片统一在此处理返回图片uri
     *
     * @param requestCode 1000为相机，1001为相册
     * @param resultCode
     * @param data         如果resultCode==Activity.RESULT_OK,data==null,说明是调用相机没有拍照，就不用调用压缩图片了
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch prefers a URI in the result and otherwise uses the saved file path.
        // The album branch requires a URI. A non-OK result is ignored.
        try {
            //从摄像头和相册给temporary赋值具体的图片
            if (requestCode == 1000) {
                if (resultCode == Activity.RESULT_OK) {
                    // A result intent can exist but carry no URI, so the URI is checked before
                    // falling back to the saved path.
                    if (data != null) {//部分手机即使没有拍照成功，也会有一个data对象，这时需要进一步判断
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(uri.toString(), null);//decode uri and compress image
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }
                }
            } else if (requestCode == 1001) {
                // With no URI in the album result nothing happens, and the slot keeps its previous
                // image and tag.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            compress(uri.toString(), null);//decode uri and compress image
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the URI when it is non-empty, otherwise the file path; with neither it does nothing.
     * Compression runs on a new thread, and the view update and upload run on the main thread.
     */
    private void compress(final String uriStr, final String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // Decodes the URI and writes a compressed copy, returning its path; an empty
                    // path is turned into an error that shows as a toast.
                    String path = Image.compressImage(PartEditActivity.this, uriStr, 1530, 2040);//以1530x2040为基本分辨率来压缩
                    if (TextUtils.isEmpty(path)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Broadcasts a media scan so the compressed file appears in the gallery;
                        // only the URI branch does this.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        PartEditActivity.this.sendBroadcast(intent);
                        // A slot cleared earlier gets its delete button shown again. The slot's
                        // tag remains the button or the old URL until the upload replaces it with
                        // the new URL.
                        if (temporaryImageView.getTag() instanceof ImageButton) {
                            ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                        }
                        temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                        uploadImage(path);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(PartEditActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The file-path branch passes the compressor's result on without checking for
                    // an empty path.
                    subscriber.onNext(Image.compressImage(path, 1530, 2040));//以1530x2040为基本分辨率来压缩
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    // Same display-and-upload steps as the URI branch, but with no media scan.
                    if (temporaryImageView.getTag() instanceof ImageButton) {
                        ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                    }
                    temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                    uploadImage(path);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(PartEditActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uploads the compressed file as the "image" field. On success, the first returned URL becomes
     * the tag of the current slot, which is what submitData later sends.
     */
    private void uploadImage(String path) {
        Map<String, Object> params = new HashMap<>();
        params.put("image", new File(path));
        new RestRequestBuilderProgress<UploadImageVO>().method(2).url("https://www.parts-shop.example/api/common/upload/uploadImage.jhtml").requestFlag(TAG).clazz(UploadImageVO.class).params(params).setContext(PartEditActivity.this).build()
                .uploadFile(new RestCallback<UploadImageVO>() {
            @Override
            public void onStart() {
                pd.show();
            }

            @Override
            public void onSuccess(UploadImageVO data) {
                if (data.isSuccess()) {
                    // Only the first entry of the returned list is used. The URL is written to
                    // whichever slot temporaryImageView points to when the response arrives.
                    temporaryImageView.setTag(data.getData().get(0).getUrl());
                } else {
                    Toast.makeText(PartEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... objs) {
                // Dismissed in onFinish so the non-cancelable bar is closed on both success and
                // failure.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, progressListener);
    }

    /**
     * 进度变化监听
     */
    final ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress(long progress, long total, boolean done) {
            // Converts bytes sent to a whole percentage for pd, whose max is 100. For example, 512
            // of 2048 bytes gives 51200 / 2048 = 25.
            int percentage = (int) (progress * 100 / total);
            pd.setProgress(percentage);
        }
    };

    /**
     * 设置选中按钮
     *
     * @param selectButton 选中的按钮
     */
    private void editSelectButton(Button selectButton) {
        // Sets the selected state that onClick checks, together with the highlighted background
        // and primary text colour.
        selectButton.setSelected(true);
        selectButton.setBackgroundResource(R.drawable.btn_filtrate_pressed);
        selectButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Clears the selected state and restores the normal background and text colour, so a later tap
     * on this button switches the type.
     */
    private void editNoSelectButton(Button selectButton) {
        selectButton.setSelected(false);
        selectButton.setBackgroundResource(R.drawable.btn_filtrate_normal);
        selectButton.setTextColor(getResources().getColor(R.color.cor6));
    }
}
