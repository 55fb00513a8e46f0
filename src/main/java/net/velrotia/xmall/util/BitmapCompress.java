/*
 * Loads an image file downsampled to fit a bounding box, then lowers JPEG quality until the
 * encoded size falls under a kilobyte limit, and returns the re-decoded result. getImage reads the
 * bounds first, picks an inSampleSize, decodes the file, and hands the bitmap to compressImage. A
 * separate helper encodes any bitmap to JPEG bytes at a fixed quality.
 */
package net.velrotia.xmall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapCompress {
    public final static String TAG="BitmapCompress";
    /**
     * fileSize 文件大小
     * */
    public static Bitmap getImage(String filePath,int fileSize) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        float w = newOpts.outWidth;
        float h = newOpts.outHeight;

        float hh,ww;
        if (fileSize>=300*1024*1024){
            hh = 810f;
            ww = 1080f;
        }else {
            hh = 1080f;
            ww = 720f;
        }
        int be = 1;

        // The scale is rounded up. For example, a 3000-wide, 2000-high image against ww 720 gives
        // 4.17, which truncates to 4 and is then raised to 5. Square images match neither branch
        // and keep a scale of 1.
        if (w > h && w > ww) {
            Log.d(TAG,"------原始缩放比例 --------"+newOpts.outWidth/ww);
            be = (int) (newOpts.outWidth  / ww);
            if (newOpts.outWidth  / ww > be){
                be++;
            }
        } else if (w < h && h > hh) {
            Log.d(TAG,"------原始缩放比例 --------"+newOpts.outHeight/hh);
            be = (int) (newOpts.outHeight / hh);
            if (newOpts.outHeight/ hh > be){
                be++;
            }
        }
        if (be <= 0){
            be = 1;
        }
        newOpts.inSampleSize = be;//设置采样率
        Log.d(TAG,"------设置缩放比例 --------"+newOpts.inSampleSize);
        bitmap = BitmapFactory.decodeFile(filePath, newOpts);
        return compressImage(bitmap, fileSize);
    }

    /**
     * Here fileSize is a limit in KB. JPEG quality drops by 5 from 100 until the output is under
     * it or quality reaches 0, e.g. 95, then 90, and so on.
     */
    private static Bitmap compressImage(Bitmap image,int fileSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        while ( baos.toByteArray().length / 1024>=fileSize && options > 0) {    //循环判断压缩后图片是否达到fileSize KB,达到则继续压缩
            Log.d(TAG,"------ByteArray--------"+baos.toByteArray().length / 1024);

            baos.reset();//重置baos即清空baos
            options -= 5;//每次都减少5
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            Log.d(TAG,"------压缩质量--------"+options);
        }
        // The bitmap is decoded again from the JPEG bytes, so the returned bitmap carries the
        // quality loss, not just a smaller encoding.
        ByteArrayInputStream  isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm,null,null);//把ByteArrayInputStream数据生成图片
    }


    /**
     * Bitmap转换成字节
     *
     * @param target 图片
     * @return byte[] 数据
     */
    public static byte[] compressBitmap(Bitmap target) {
        // Null input returns null instead of throwing. Quality is fixed at 70.
        if (target == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.JPEG, 70, stream);// jpg格式的
        return stream.toByteArray();
    }

}
