package net.velrotia.wenda.vo;

/**
 * An entry of the question detail menu: drawable and string resource ids.
 */
public class QuestionMenuVO {
    private int img;
    private int title;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
