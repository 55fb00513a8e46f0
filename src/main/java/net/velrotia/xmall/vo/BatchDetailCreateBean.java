/*
 * Pairs the widgets of one editable row with the product that row stands for. A caller holding the
 * bean can read the typed price from the EditText and know which product id, name and serial it
 * belongs to. Every field starts as null and is filled only through the setters. Nothing links the
 * fields to each other, so the caller must keep view and product in step itself.
 */
package net.velrotia.xmall.vo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class BatchDetailCreateBean {

    private View batchView;
    private ImageView deleteImg;
    /**
     * Holds the widget itself, not its text, so read the current input through it at the moment it
     * is needed.
     */
    private EditText intentionPriceText;
    private String productId;
    private String productName;
    private String productSn;
    private TextView textNum;

    public View getBatchView() {
        return batchView;
    }

    public void setBatchView(View batchView) {
        this.batchView = batchView;
    }

    public ImageView getDeleteImg() {
        return deleteImg;
    }

    public void setDeleteImg(ImageView deleteImg) {
        this.deleteImg = deleteImg;
    }

    public EditText getIntentionPriceText() {
        return intentionPriceText;
    }

    public void setIntentionPriceText(EditText intentionPriceText) {
        this.intentionPriceText = intentionPriceText;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public TextView getTextNum() {
        return textNum;
    }

    public void setTextNum(TextView textNum) {
        this.textNum = textNum;
    }
}
