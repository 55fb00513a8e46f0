/*
 * Collects photos in a grid. Each one is uploaded when it is picked, and onUploadSuccess adds its
 * bitmap and server URL to the adapter. 保存 sends every collected URL as shop images to the
 * garage's add-images call. On success the screen returns result code 1 with isTrue=true and
 * closes; a failed upload or a rejected save only shows a toast.
 */
package net.velrotia.xmall.ui.owner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.R;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.xmall.ui.AbsUploadImageActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;

/**
 * Adds photos to the shop album: each picked photo is uploaded at once, and 保存 adds their URLs
 * to the album (the album's list and delete calls' sibling). Returns result code 1 with
 * isTrue=true once saved.
 */
public class UploadPhoneActivity extends AbsUploadImageActivity {

    /**
     * The adapter's data is the only record of the uploaded photos, and save reads its URLs from
     * it.
     */
    private UploadPhoneAdapter uploadPhoneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_phone);
        GridView uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        uploadPhoneAdapter = new UploadPhoneAdapter(this, new ArrayList<PhotoUploadBean>());
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        // With three photos, cells 0 to 2 are photos and do nothing when tapped; only position 3,
        // one past the data, calls showUploadImageDialog.
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add-photo button.
                if (position == uploadPhoneAdapter.getData().size()) {
                    showUploadImageDialog(0);
                }
            }
        });
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * URLs are sent in grid order; with no photos, no request is made and a toast asks for one.
     */
    private void save() {
        List<String> imageUrls = new ArrayList<>();
        for (PhotoUploadBean bean : uploadPhoneAdapter.getData()) {
            imageUrls.add(bean.getImgUrl());
        }
        if (imageUrls.isEmpty()) {
            showToast("请添加照片");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("imageType", "shop");
        params.put("imageUrls", imageUrls);
        // The garage id comes from preferences and is 1 when none is stored.
        long garageId = PreferenceUtil.getInstance(this).get().getLong("garageId", 1);
        // The garage id fills the %1$s slot of the request path.
        String url = String.format("https://www.shop.example/api/member/%1$s/images/add.jhtml", String.valueOf(garageId));
        // The reply is parsed into a BaseVO; DefaultRestCallback covers the other callbacks.
        request(url, params, 2, BaseVO.class, new DefaultRestCallback<BaseVO>() {
            @Override
            public void onSuccess(BaseVO baseVO) {
                // The screen closes only when the server reports success; otherwise its message is
                // shown and the photos stay in the grid for another try.
                if (baseVO.isSuccess()) {
                    setResult(1, new Intent().putExtra("isTrue", true));
                    finish();
                } else {
                    showToast(baseVO.getMsg());
                }
            }
        });
    }

    @Override
    public void onUploadSuccess(String url, Bitmap bitmap, Object tag) {
        PhotoUploadBean bean = new PhotoUploadBean();
        // The bitmap is kept for display in the grid, and the URL is kept for save.
        bean.setImg(bitmap);
        bean.setImgUrl(url);
        uploadPhoneAdapter.addItem(bean);
    }

    @Override
    public void onUploadFail(String errorMsg, Object tag) {
        // A failed upload adds nothing to the grid, so that picture is never part of a save.
        showToast(errorMsg);
    }
}
