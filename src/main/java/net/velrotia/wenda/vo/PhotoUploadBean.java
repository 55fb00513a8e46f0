package net.velrotia.wenda.vo;

import android.graphics.Bitmap;

/**
 * A photo picked for upload: the compressed file, its thumbnail and, once uploaded, its URL.
 */
public class PhotoUploadBean {
    private String photoPath;
    private Bitmap img;
    private String imgUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
