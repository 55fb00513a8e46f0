/*
 * Shows a captured photo whose path arrives in the "PicRecogPath" intent extra, turned upright
 * from its EXIF orientation. It asks the user to type the vehicle frame number by hand. A
 * 17-character entry is handed back to the caller as the "vin" extra with RESULT_OK and the screen
 * closes. Any other length keeps the screen open and shows a toast.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.IOException;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.PwdEditText;

public class InquiryProductSearchFailActivity extends BaseActivity {
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.iv_vin)
    ImageView ivVin;
    @Bind(R.id.edt)
    PwdEditText edt;
    @Bind(R.id.tv_submit)
    Button tvSubmit;

    private String PicRecogPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_product_search_fail);
        ButterKnife.bind(this);

        initBackBtn();
        initUI();
    }

    private void initUI() {
        // Rotation is requested so the preview matches how the photo was taken, not how its pixels
        // were stored.
        Bitmap bitmap = loadBitmap(getIntent().getStringExtra("PicRecogPath"), true);
        ivVin.setImageBitmap(bitmap);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edt.getShowText();
                // Only the length is checked, so any 17 characters pass. For example, 16
                // characters show the toast and nothing is returned.
                if (code.length()==17) {
                    Intent intent =new Intent();
                    intent.putExtra("vin",code);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    showToast("请输入正确的车架号");
                }
            }
        });
    }

    /**
     * Decodes the file at full size with no sampling or rotation.
     */
    public static Bitmap loadBitmap(String fileName) {//参数传进来的是照片的路径
        return BitmapFactory.decodeFile(fileName);
    }

    /**
     * Decodes the file, then reads its EXIF orientation tag with a default of 0. Rotate-90,
     * rotate-180 and rotate-270 map to those angles. Every other value, including mirrored
     * orientations, leaves the angle at 0. For example, ORIENTATION_ROTATE_90 produces a copy
     * turned 90 degrees clockwise. If the EXIF data cannot be read, the decoded bitmap is returned
     * unrotated.
     */
    public static Bitmap loadBitmap(String fileName, boolean needRotate) {
        if (!needRotate) {
            return loadBitmap(fileName);
        }
        Bitmap bitmap = loadBitmap(fileName);
        int angle = 0;
        android.media.ExifInterface exifInterface = null;
        try {
            exifInterface = new android.media.ExifInterface(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        }
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Builds a new filtered bitmap from the whole source through the rotation matrix. For
            // 90 and 270 this swaps width and height.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
