package net.velrotia.xmall.ui.inquiry;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.bean.PhotoUploadBean;
import net.velrotia.xmall.model.InquirySpeechPartModel;
import net.velrotia.xmall.model.InquirySpeechStringModel;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.Image;
import net.velrotia.xmall.view.CustomDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InquiryProductCreateActivity extends BaseNetActivity {
    /**
     * Static so the path survives until the camera result arrives, since the camera may return no
     * data and this path is the only way to find the photo.
     */
    private static String cameraedImagePath;
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();
    private LinearLayout itemLayout;
    private LinearLayout addLayout;
    private String inquiryType;
    private String facNumber;
    private String seriesNumber;
    private int parNum = 0;//商品总数量
    private TextView descriptionText;
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    private ArrayList<String> qualitiesList;
    private String qualitiesStr = "";
    private String inquiryName;

    private ImageView temporaryImageView;
    private int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    @Bind(R.id.tv_part_by_edit_find)
    TextView tvPartByEditFind;
    Set<String> partNameSet;
    @Bind(R.id.tv_part_num_item)
    TextView tvPartNumItem;

    /**
     * Remembers which of the row images opened the chooser, because the picked or taken photo is
     * written into that image when it comes back.
     */
    class ImageViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }


    /**
     * Builds one item row and adds it to both itemLayout and inquiryCreateBeans at the same
     * position; index -1 appends, and any other index inserts there and renumbers all rows.
     */
    private void addInquiryItem(boolean isFirst, String defaultName, int num, int index) {
        final InquiryCreateBean inquiryCreateBean = new InquiryCreateBean();

        //1=index 2=partName 3=OEM 4=Image 5=clear
        final View view = getLayoutInflater().inflate(R.layout.layout_inquiry_product_create_item, null);
        LinearLayout viewHeadLayout = (LinearLayout)view.findViewById(R.id.viewHeadLayout);
        //整块配件解析信息
        final RelativeLayout partNameLayout = (RelativeLayout) view.findViewById(R.id.partNameLayout);
        final RelativeLayout quoteResultLayout = (RelativeLayout) view.findViewById(R.id.quoteResultLayout);
        final RelativeLayout partNumLayout=(RelativeLayout)view.findViewById(R.id.partNumLayout);
        final TextView noticeText = (TextView) view.findViewById(R.id.noticeText);
        TextView tv_yima_head_show = (TextView) view.findViewById(R.id.tv_yima_head_show);
        // With 0 this renders "解析结果(0)" with the number in red.
        tv_yima_head_show.setText(Html.fromHtml(String.format(yiMaStr, 0)));
        inquiryCreateBean.setTv_yima_head_show(tv_yima_head_show);
        final RelativeLayout partNumHeadLayout=(RelativeLayout)view.findViewById(R.id.partNumHeadLayout);
        final TextView tv_part_num=(TextView)view.findViewById(R.id.tv_part_num);
        if(index==-1){
            tv_part_num.setText(String.valueOf(inquiryCreateBeans.size() + 1));
            tv_part_num.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }
        else {
            tv_part_num.setText(String.valueOf(index + 1));
            tv_part_num.setVisibility(View.VISIBLE);
            partNumHeadLayout.setVisibility(View.GONE);
        }
        //左指示部分
        final TextView indexText = (TextView) view.findViewById(R.id.tv_part_num);
        //部件名
        final TextView partNameEditText = (TextView) view.findViewById(R.id.partNameEditText);
        if (!TextUtils.isEmpty(inquiryName)) {
            partNameEditText.setText(inquiryName);
        }

        // A non-empty defaultName overrides the inquiryName that was set just above.
        if (!TextUtils.isEmpty(defaultName)) {
            partNameEditText.setText(defaultName);
        }
        //OEM
        final EditText partOemEditText = (EditText) view.findViewById(R.id.partOemEditText);
        final TextView textNum = (TextView) view.findViewById(R.id.textNum);
        textNum.setText(String.valueOf(num));
        // parNum is the running total of all row counts, and every change to a row count has to be
        // mirrored here.
        parNum += num;

        LinearLayout minusLayout = (LinearLayout) view.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = textNum.getText().toString();
                try {
                    Integer i = Integer.parseInt(t);
                    // A row count never goes below 1, and a text that cannot be parsed is logged
                    // and leaves the count and total unchanged.
                    if (i > 1) {
                        TextView textNum = (TextView) view.findViewById(R.id.textNum);
                        textNum.setText(String.valueOf(i - 1));
                        parNum--;
                        editPartNum();
                        editPriceShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = textNum.getText().toString();
                try {
                    Integer i = Integer.parseInt(t);
                    TextView textNum = (TextView) view.findViewById(R.id.textNum);
                    textNum.setText(String.valueOf(i + 1));
                    parNum++;
                    editPartNum();
                    editPriceShow();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ImageView clearText = (ImageView) view.findViewById(R.id.iv_delete_img);

        if (isFirst) {
            clearText.setVisibility(View.GONE);

            noticeText.setVisibility(View.GONE);
            if (TextUtils.equals(inquiryType, "part")) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        } else {
            clearText.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        }
        if (index == -1) {
            // On append the tag is taken before the bean is added, so it equals the new row's
            // 1-based position; with two rows present the new row gets 3.
            clearText.setTag(inquiryCreateBeans.size() + 1);
        } else {
            // When index is not -1, updateIndex() runs after the insert and rewrites this tag, so
            // only the append branch's value is kept.
            clearText.setTag(index + 1 + 1);
        }

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag is 1-based and deleteItem takes a 0-based list index.
                deleteItem(Integer.parseInt(v.getTag().toString()) - 1);
            }
        });
        // quoteResultLayout carries the delete button as its tag, the same link the name and
        // quality views use to find the row position.
        quoteResultLayout.setTag(clearText);
        inquiryCreateBean.setQuoteResultLayout(quoteResultLayout);
        //解码信息传值
        final LinearLayout ll_quote_detail = (LinearLayout) view.findViewById(R.id.ll_quote_detail);
        final ImageView iv_yima_duoge = (ImageView) view.findViewById(R.id.iv_yima_duoge);
        final ImageView iv_yima_wu = (ImageView) view.findViewById(R.id.iv_yima_wu);

        inquiryCreateBean.setLl_quote_detail(ll_quote_detail);
        inquiryCreateBean.setIv_yima_duoge(iv_yima_duoge);
        inquiryCreateBean.setIv_yima_wu(iv_yima_wu);

        partNameEditText.setTag(clearText);
        //点击查询部件
        partNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name view's tag is the row's delete button, whose own tag is the row's
                // 1-based position, so position - 1 indexes inquiryCreateBeans.
                int position = Integer.parseInt(((View) v.getTag()).getTag().toString());

                Intent intent = new Intent(InquiryProductCreateActivity.this, InquirySearchByNameActivity.class);
                intent.putExtra("position", position);
                if (!TextUtils.isEmpty(inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString())) {
                    intent.putExtra("searchName", inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString());
                }
                if (!TextUtils.isEmpty(facNumber)) {
                    intent.putExtra("facNumber", facNumber);
                }
                if (!TextUtils.isEmpty(seriesNumber)) {
                    intent.putExtra("seriesNumber", seriesNumber);
                }
                startActivity(intent);
            }
        });

        final TextView tv_quality_name = (TextView) view.findViewById(R.id.tv_quality_name);
        tv_quality_name.getPaint().setFakeBoldText(true);
        tv_quality_name.setTag(clearText);
        inquiryCreateBean.setTv_quality_name(tv_quality_name);
        //点击质量等级
        tv_quality_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(((View) v.getTag()).getTag().toString());
                Intent intent = new Intent(InquiryProductCreateActivity.this, InquiryQualitySelectActivity.class);
                intent.putExtra("position", position);

                // A preselection is sent only when the row already has quality codes.
                if (inquiryCreateBeans.get(position - 1).getQualityCodeList() != null && inquiryCreateBeans.get(position - 1).getQualityCodeList().size() != 0) {
                    intent.putStringArrayListExtra("selected", inquiryCreateBeans.get(position - 1).getQualityCodeList());
                }
                startActivity(intent);
            }
        });
        if (!TextUtils.isEmpty(qualitiesStr)) {
            tv_quality_name.setText(qualitiesStr);
        }

        if (qualitiesList != null && qualitiesList.size() != 0) {
            inquiryCreateBean.setQualityCodeList(qualitiesList);
        }

        //删除按钮
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean12 = inquiryCreateBeans.get(0);
            inquiryCreateBean12.getDeleteImage().setVisibility(View.VISIBLE);
            inquiryCreateBean12.getNoticeText().setVisibility(View.GONE);
        }
        final ImageButton deleteImageBtnOne = (ImageButton) view.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) view.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) view.findViewById(R.id.deleteImageBtnThree);

        final LinearLayout ll_yima_detail=(LinearLayout)view.findViewById(R.id.ll_yima_detail);
        inquiryCreateBean.setLl_yima_detail(ll_yima_detail);
        //Image
        final ImageView imageOne = (ImageView) view.findViewById(R.id.imageOne);
        final ImageView imageTwo = (ImageView) view.findViewById(R.id.imageTwo);
        final ImageView imageThree = (ImageView) view.findViewById(R.id.imageThree);

        //价格信息
        final LinearLayout singleItemLayout = (LinearLayout) view.findViewById(R.id.singleItemLayout);
        final LinearLayout moreItemLayout = (LinearLayout) view.findViewById(R.id.moreItemLayout);
        final TextView ssssPriceText = (TextView) view.findViewById(R.id.ssssPriceText);
        final TextView jiemapeijianText = (TextView) view.findViewById(R.id.jiemapeijianText);

        // Each image's tag is its delete button; compress() shows that button when a photo lands
        // in the image.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);

        //Image的点击事件
        imageOne.setOnClickListener(new ImageViewOnClickListener());
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());
        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageOne.setImageResource(R.drawable.btn_add_photo);
                // The tag is set back to the delete button so a later photo can show it again.
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });
        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });
        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });

        inquiryCreateBean.setSingleItemLayout(singleItemLayout);
        inquiryCreateBean.setMoreItemLayout(moreItemLayout);
        inquiryCreateBean.setSsssPriceText(ssssPriceText);
        inquiryCreateBean.setJiemapeijianText(jiemapeijianText);
        inquiryCreateBean.setTextNum(textNum);
        inquiryCreateBean.setIndexText(indexText);
        inquiryCreateBean.setPartNameEditText(partNameEditText);
        inquiryCreateBean.setPartOemEditText(partOemEditText);
        inquiryCreateBean.setImage1(imageOne);
        inquiryCreateBean.setImage2(imageTwo);
        inquiryCreateBean.setImage3(imageThree);
        inquiryCreateBean.setDeleteImage(clearText);
        inquiryCreateBean.setInquiryView(view);
        inquiryCreateBean.setNoticeText(noticeText);


        if (index == -1) {
            inquiryCreateBeans.add(inquiryCreateBean);
        } else {
            inquiryCreateBeans.add(index, inquiryCreateBean);
        }
        // An index of -1 makes addView append, matching the add() call above.
        itemLayout.addView(view, index);
        editBottom();
        if (index != -1) {
            updateIndex();
        }
        editPartNum();
    }

    /**
     * Removes the row at a 0-based index from the layout and the list, renumbers the rest and
     * updates the count, part name and price displays.
     */
    private void deleteItem(int position) {
        InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(position);
        //删除改变总数量
        parNum = parNum - Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
        editPartNum();
        itemLayout.removeView(inquiryCreateBean.getInquiryView());
        inquiryCreateBeans.remove(inquiryCreateBean);
        updateIndex();
        editBottom();
        editPriceShow();
        // This assumes partNameSet has been created before any row is deleted.
        if (inquiryCreateBean.getPartNameEditText() != null) {
            partNameSet.remove(inquiryCreateBean.getPartNameEditText().getText().toString());
            // The label shows the number of distinct part names, and the hint for finding a part
            // by editing is shown only when none are left.
            if (partNameSet.size() != 0) {
                tvPartNumItem.setText(String.valueOf(partNameSet.size()));
                tvPartByEditFind.setVisibility(View.GONE);
            } else {
                tvPartNumItem.setText("");
                tvPartByEditFind.setVisibility(View.VISIBLE);
            }
        }

            getallSupplier();

    }

    /**
     * Renumbers every row from 1 in list order.
     */
    private void updateIndex() {
        for (int i = 0; i < inquiryCreateBeans.size(); i++) {
            InquiryCreateBean r = inquiryCreateBeans.get(i);
            r.getIndexText().setText(String.valueOf(i + 1));
            // The delete button's tag is the 1-based position read by the row listeners, so it has
            // to be renumbered after every insert or removal along with the visible index.
            r.getDeleteImage().setTag(i + 1);
        }
        // With one row left its delete button is hidden, so the last row cannot be removed.
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(0);
            inquiryCreateBean.getDeleteImage().setVisibility(View.GONE);
            inquiryCreateBean.getNoticeText().setVisibility(View.GONE);
            if (TextUtils.equals(inquiryType, "part")) {
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        }
    }

    /*
    图片加载
     */

    private void showDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("照片选择");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // This tap only asks for the camera permission; the camera is not opened on
                    // this branch.
                    if (ContextCompat.checkSelfPermission(InquiryProductCreateActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(InquiryProductCreateActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        cameraedImagePath = Image.goToCamera(InquiryProductCreateActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Image.goToAlbum(InquiryProductCreateActivity.this);
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception while handling a result is logged and the result is dropped.
        try {
            switch (requestCode) {
                //拍照
                case 1000:
                    if (resultCode == RESULT_OK) {
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                compress(uri.toString(), null);
                            } else {
                                // With no Uri in the result, the photo is taken from the path
                                // saved when the camera was opened.
                                compress(null, cameraedImagePath);
                            }
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    }
                    break;
                //相册
                case 1001:
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            compress(data.getData().toString(), null);
                        }
                    }
                    break;

                //语音识别结果
                case 2000:
                    if (resultCode == RESULT_OK && data != null) {
                        String speechStrModel = data.getStringExtra("speechStrModel");
                        if (!TextUtils.isEmpty(speechStrModel)) {
                            Gson gson = new Gson();
                            List<InquirySpeechStringModel> models = gson.fromJson(speechStrModel, new TypeToken<List<InquirySpeechStringModel>>() {
                            }.getType());

                            // A set keeps a part selected in several recognised phrases from being
                            // added more than once.
                            Set<String> partNameSets=new HashSet<>();
                            for (int i = 0; i < models.size(); i++) {

                                InquirySpeechStringModel inquirySpeechStringModel=models.get(i);
                                if(models.get(i).getParts()==null||models.get(i).getParts().size()==0){
                                    continue;
                                }
                                for(int j=0;j<models.get(i).getParts().size();j++){
                                  if(((InquirySpeechPartModel) inquirySpeechStringModel.getParts().get(j)).isSelect()){
                                      partNameSets.add(((InquirySpeechPartModel) inquirySpeechStringModel.getParts().get(j)).getPartName());
                                  }
                                }
                            }

                            //删掉空项目
                            for(int i=0;i<inquiryCreateBeans.size();i++){
                                if(TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())){
                                    deleteItem(i);
                                    // deleteItem shifts the later rows down by one, so the same
                                    // index is checked again after a removal.
                                    i--;
                                }
                            }

                            for(String s:partNameSets){
                                boolean isFind=false;
                                for(int i=0;i<inquiryCreateBeans.size();i++){
                                    if(TextUtils.equals(inquiryCreateBeans.get(i).getPartNameEditText().getText(),s)){
                                        isFind=true;
                                    }
                                }
                                // Only names not already on a row get a new row, appended with
                                // count 1; its index is size() - 1 once the append is done.
                                if(!isFind){
                                    addInquiryItem(false,s,1,-1);
                                    translateCode("",s,inquiryCreateBeans.size()-1);
                                }
                            }
                        }
                    }
                    break;

                case 10000:
                    try {
                        onInquiryToDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses a picked image given as a Uri string or a camera file given as a path, shows it
     * in the tapped image and uploads it; when both are empty nothing happens.
     */
    private void compress(String uriStr, String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String compressImage = Image.compressImage(InquiryProductCreateActivity.this, uriStr, 1530.0f, 2040.0f);
                    // An empty result from compressImage is raised as an error so that the
                    // subscriber shows it as a toast instead of loading an image.
                    if (TextUtils.isEmpty(compressImage)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(compressImage);
                        subscriber.onCompleted();

                    }
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Asks the media scanner to index the compressed file so it shows up in
                        // the gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);

                        PhotoUploadBean photoUploadBean = new PhotoUploadBean();
                        photoUploadBean.setPhotoPath(path);
                        photoUploadBean.setImg(BitmapFactory.decodeFile(path));
                        // The result goes into whichever image was tapped last, so a second tap
                        // before this arrives redirects it.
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
                    Toast.makeText(InquiryProductCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            // This branch compresses the camera file from its path and has no check for an empty
            // result.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(Image.compressImage(path, 1530.0f, 2040.0f));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String compressImage) {
                    if (temporaryImageView.getTag() instanceof ImageButton) {
                        ((ImageButton) temporaryImageView.getTag()).setVisibility(View.VISIBLE);
                    }
                    temporaryImageView.setImageBitmap(BitmapFactory.decodeFile(compressImage));
                    uploadImage(compressImage);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Toast.makeText(InquiryProductCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

}
