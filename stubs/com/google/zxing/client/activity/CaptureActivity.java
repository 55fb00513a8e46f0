// Stand-in for the barcode scan screen of a zxing Android fork (not served; zxing core is). There
// is no camera here: the screen binds its preview surface and viewfinder but no frame is ever
// decoded, so handleDecode is only reached if a subclass or test calls it.
package com.google.zxing.client.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.view.ViewfinderView;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    public void init(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    /** Opens the preview on the bound surface; without a camera nothing is drawn into it. */
    public void handleCamera() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView.getHolder().addCallback(this);
        }
    }

    /** A code was read: the viewfinder shows the frame it came from. */
    public void handleDecode(Result result, Bitmap barcode) {
        if (viewfinderView != null) {
            viewfinderView.drawResultBitmap(barcode);
        }
    }

    /** Scans again after a decode: the viewfinder drops the last frame. */
    public void continueScan() {
        if (viewfinderView != null) {
            viewfinderView.drawResultBitmap(null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
