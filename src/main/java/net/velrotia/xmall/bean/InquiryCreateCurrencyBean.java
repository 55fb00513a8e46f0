/*
 * Groups the views of one part row of the inquiry form, so code can later read or reset them
 * without searching the layout again. Each setter only stores the reference it is given, and each
 * getter returns that same object. Text typed into partBrandEditText, or shown on an attribute's
 * value label, is therefore read live from the view rather than from a stored copy. AttributeData
 * pairs an attribute's display name with the label that shows its current pick.
 */
package net.velrotia.xmall.bean;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One part row of the general inquiry form: its views and its attribute value labels.
 */
public class InquiryCreateCurrencyBean {
    /**
     * The row's root view, kept alongside its child views so the whole row and its fields can be
     * handled together.
     */
    private View inquiryView;
    private TextView indexText;
    private TextView textNum;
    private TextView brandNameText;
    private EditText partBrandEditText;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView deleteImage;
    /**
     * Holds the caller's own list, not a copy: entries added to that list after
     * setAttributeTextList show up here. It is null until that setter is called.
     */
    private List<AttributeData> attributeTextList;

    public View getInquiryView() {
        return inquiryView;
    }

    public void setInquiryView(View inquiryView) {
        this.inquiryView = inquiryView;
    }

    public TextView getIndexText() {
        return indexText;
    }

    public void setIndexText(TextView indexText) {
        this.indexText = indexText;
    }

    public TextView getTextNum() {
        return textNum;
    }

    public void setTextNum(TextView textNum) {
        this.textNum = textNum;
    }

    public TextView getBrandNameText() {
        return brandNameText;
    }

    public void setBrandNameText(TextView brandNameText) {
        this.brandNameText = brandNameText;
    }

    public EditText getPartBrandEditText() {
        return partBrandEditText;
    }

    public void setPartBrandEditText(EditText partBrandEditText) {
        this.partBrandEditText = partBrandEditText;
    }

    public ImageView getImage1() {
        return image1;
    }

    public void setImage1(ImageView image1) {
        this.image1 = image1;
    }

    public ImageView getImage2() {
        return image2;
    }

    public void setImage2(ImageView image2) {
        this.image2 = image2;
    }

    public ImageView getImage3() {
        return image3;
    }

    public void setImage3(ImageView image3) {
        this.image3 = image3;
    }

    public ImageView getDeleteImage() {
        return deleteImage;
    }

    public void setDeleteImage(ImageView deleteImage) {
        this.deleteImage = deleteImage;
    }

    public List<AttributeData> getAttributeTextList() {
        return attributeTextList;
    }

    public void setAttributeTextList(List<AttributeData> attributeTextList) {
        this.attributeTextList = attributeTextList;
    }

    /** An attribute's name and the label that shows its picked value. */
    public static class AttributeData {
        private String displayName;
        /**
         * Holds the label itself, not its text, so the picked value is whatever the view shows at
         * the moment it is read.
         */
        private TextView valueTextView;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public TextView getValueTextView() {
            return valueTextView;
        }

        public void setValueTextView(TextView valueTextView) {
            this.valueTextView = valueTextView;
        }
    }
}
