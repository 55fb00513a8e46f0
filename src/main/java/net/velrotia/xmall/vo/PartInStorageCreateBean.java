/*
 * Plain holder, not a parsed response. It pairs a part's id, name and serial strings with the
 * Android views of one on-screen row: a delete icon, the row view, a quantity text and a price
 * input. All of these are set through setters.
 */
package net.velrotia.xmall.vo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class PartInStorageCreateBean {

    /**
     * These fields hold view references, which keep those views reachable for as long as this bean
     * is held.
     */
    private ImageView deleteImg;
    private String partId;
    private View partView;
    private TextView textNum;
    private EditText usedPriceText;
    private String partName;
    private String partSn;

    public ImageView getDeleteImg() {
        return deleteImg;
    }

    public void setDeleteImg(ImageView deleteImg) {
        this.deleteImg = deleteImg;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public View getPartView() {
        return partView;
    }

    public void setPartView(View partView) {
        this.partView = partView;
    }

    public TextView getTextNum() {
        return textNum;
    }

    public void setTextNum(TextView textNum) {
        this.textNum = textNum;
    }

    public EditText getUsedPriceText() {
        return usedPriceText;
    }

    public void setUsedPriceText(EditText usedPriceText) {
        this.usedPriceText = usedPriceText;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartSn(String partSn) {
        this.partSn = partSn;
    }
}
