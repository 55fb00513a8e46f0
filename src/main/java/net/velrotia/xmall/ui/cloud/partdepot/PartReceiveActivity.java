/*
 * A scanning screen that only logs each decoded code and resumes scanning at once. Its view, data
 * and listener hooks are empty. The camera is bound to the layout's surface and viewfinder on
 * every resume.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.activity.CaptureActivity;
import com.google.zxing.client.view.ViewfinderView;

import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;

public class PartReceiveActivity extends CaptureActivity implements SurfaceHolder.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_receive);
        initView();
        initData();
        initListener();
    }

    public void initView() {

    }

    public void initData() {

    }

    public void initListener() {

    }

    @Override
    public void handleDecode(Result rawResult, Bitmap bitmap) {
        super.handleDecode(rawResult, bitmap);
        Logger.i(rawResult.getText());
        // Scanning restarts immediately, with no delay and no lookup.
        continueScan();
    }

    @Override
    public void handleCamera() {
        // The views are looked up by id each time the camera is set up.
        init(this, (SurfaceView) findViewById(R.id.svCameraScan), (ViewfinderView) findViewById(R.id.vfvCameraScan));
        super.handleCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleCamera();
    }
}
