package net.velrotia.xmall.bean;

/**
 * A photo of a service order: its path or URL, and whether it shows a delete button (false for the
 * add entry).
 */
public class ImageBean {
    private String image;
    private boolean showDelete;

    public ImageBean(String image, boolean showDelete) {
        this.image = image;
        this.showDelete = showDelete;
    }

    public String getImage() {
        return image;
    }

    public boolean isShowDelete() {
        return showDelete;
    }
}
