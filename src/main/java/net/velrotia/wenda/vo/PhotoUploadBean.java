package net.velrotia.wenda.vo;

import android.graphics.Bitmap;

/**
 * A photo picked for upload: the compressed file and its thumbnail.
 */
public class PhotoUploadBean {
    private String photoPath;
    private Bitmap img;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
