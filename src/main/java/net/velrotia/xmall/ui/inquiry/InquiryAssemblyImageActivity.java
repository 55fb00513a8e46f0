/*
 * Shows a parts diagram image full screen and draws a marker frame over one region of it, with
 * vehicle and part details. The region's corners x1,y1 and x2,y2 arrive as intent extras in the
 * bitmap's own pixels, along with the image URL and the text values. Once the image loader
 * finishes, the completion callback reads the ImageView's matrix to get the displayed size. It
 * treats the image as centred on the screen and turns the region into margins that place lineView.
 * The labels are filled in the same callback, so they stay empty until the image has loaded.
 */
package net.velrotia.xmall.ui.inquiry;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseActivity;

public class InquiryAssemblyImageActivity extends BaseActivity {

    private ImageView image;
    /**
     * Region corners in bitmap pixels; 0 when the extra is missing.
     */
    private Double x1;
    private Double x2;
    private Double y1;
    private Double y2;
    private String img;
    private View lineView;
    private String potsNumber;
    private String oem;
    private RelativeLayout backLayout;
    private TextView vinText;
    private String vin;
    private String carModel;
    private TextView modelText;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_assembly_image);

        fullScreen(this);

        x1 = getIntent().getDoubleExtra("x1", 0);
        x2 = getIntent().getDoubleExtra("x2", 0);
        y1 = getIntent().getDoubleExtra("y1", 0);
        y2 = getIntent().getDoubleExtra("y2", 0);
        img = getIntent().getStringExtra("img");
        potsNumber = getIntent().getStringExtra("potsNumber");
        oem = getIntent().getStringExtra("oem");
        vin = getIntent().getStringExtra("vin");
        carModel = getIntent().getStringExtra("carModel");
        image = (ImageView) findViewById(R.id.image);
        lineView = findViewById(R.id.lineView);
        vinText = (TextView) findViewById(R.id.vinText);
        modelText = (TextView) findViewById(R.id.modelText);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initImg();

    }

    private void initImg() {
        // XmallApplication.options supplies the display options; the started, failed and progress
        // callbacks do nothing.
        imageLoader.displayImage(img, image, XmallApplication.options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                //获取屏幕参数信息
                WindowManager wm = getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                // Screen size in pixels, used as the area the image is taken to be centred in.
                wm.getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;

                // Without a drawable there is no size to scale by, so the marker is neither made
                // visible nor positioned and the labels are not filled.
                if (image.getDrawable() != null) {

                    lineView.setVisibility(View.VISIBLE);


                    //获取图片原始宽度
                    int w = image.getDrawable().getBounds().width();
                    //获取图片原始高度
                    int h = image.getDrawable().getBounds().height();
                    //获取Matix值矩阵
                    Matrix mMatrix = image.getImageMatrix();
                    // getValues fills only the first nine entries of this array.
                    float[] values = new float[10];
                    //获得包含矩阵信息的float[] values数组
                    mMatrix.getValues(values);
                    //图片显示缩放率
                    float re = values[Matrix.MSCALE_X];
                    //图片显示高度
                    int mImageHeight = (int) (h * values[Matrix.MSCALE_Y]);
                    //图片显示宽度
                    int mImageWidth = (int) (w * re);
                    //图片在屏幕中居中时的偏移
                    double offsetX = (widthPixels - mImageWidth) / 2;
                    // Example: a 1080×1920 screen showing an image 1080×800 gives offsetX 0 and
                    // offsetY 560.
                    double offsetY = (heightPixels - mImageHeight) / 2;
                    //标记框到屏幕四边的距离
                    double left = x1 / bitmap.getWidth() * mImageWidth + offsetX;
                    // left and top are the distances from the screen edges to the region's near
                    // corner, right and bottom to its far corner; each bitmap coordinate is scaled
                    // by displayed size over bitmap size. Example: a bitmap 2000 wide shown 1000
                    // wide with offsetX 40, x1 400 and x2 1200 gives left 240 and right 40 +
                    // 800/2000×1000 = 440.
                    double right = offsetX + (bitmap.getWidth() - x2) / bitmap.getWidth() * mImageWidth;
                    double top = y1 / bitmap.getHeight() * mImageHeight + offsetY;
                    double bottom = offsetY + (bitmap.getHeight() - y2) / bitmap.getHeight() * mImageHeight;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineView.getLayoutParams();
                    // The cast above requires lineView's parent to be a FrameLayout; each computed
                    // distance is reduced by 15 before it is used as a margin.
                    layoutParams.setMargins((int) left - 15, (int) top - 15, (int) right - 15, (int) bottom - 15);
                    lineView.setLayoutParams(layoutParams);

                    // A null or empty VIN shows 无 instead.
                    if (!TextUtils.isEmpty(vin)) {
                        vinText.setText("车架号：" + vin);
                    } else {
                        vinText.setText("车架号：" + "无");
                    }

                    // Null extras appear as the text "null" through string concatenation.
                    modelText.setText("车型：" + carModel + "\n零件号：" + oem + " 位置：" + potsNumber);

                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
    }
}
