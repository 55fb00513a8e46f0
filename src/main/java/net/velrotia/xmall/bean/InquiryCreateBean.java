/*
 * Gathers, for one part row of the inquiry form, the views the screen inflated for that row and
 * the data found for its part, so code handling the row can reach both through one object. It
 * creates no views and runs no logic. Each field is null until its setter is called, and every
 * setter stores the given reference as it is. Lists are kept by reference too, so changing a list
 * obtained from a getter changes what this row holds.
 */
package net.velrotia.xmall.bean;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.vo.InquiryQuoteVO;
import net.velrotia.xmall.vo.InquiryTranslateDataVO;

/**
 * One part row of the inquiry form: its views, the decoded part, the chosen qualities and the
 * quotes found for it.
 */
public class InquiryCreateBean {
    /**
     * The row's root view. The other view fields are stored separately and are not looked up from
     * it here.
     */
    private View inquiryView;
    private TextView indexText;
    /**
     * Declared as a TextView, not an EditText, so its getter offers only TextView methods to
     * callers.
     */
    private TextView partNameEditText;
    /**
     * Typed as EditText, unlike partNameEditText above.
     */
    private EditText partOemEditText;
    private TextView textNum;
    private TextView noticeText;
    /**
     * image1 to image3 are three separate image slots, each with its own getter and setter, and no
     * list holds them.
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView deleteImage;
    private ImageView ivCannotUse;
    private LinearLayout singleItemLayout;
    private LinearLayout moreItemLayout;
    /**
     * ssssPriceText, jiemapeijianText and miaobaoNumText are labels stored through their own
     * setters. This class never writes text to them.
     */
    private TextView ssssPriceText;
    private TextView jiemapeijianText;
    private TextView miaobaoNumText;
    /**
     * llQuoteList, ll_quote_head, ll_quote_detail and ll_yima_detail are layout containers that
     * the caller fills or shows. The bean only stores them.
     */
    private LinearLayout llQuoteList;
    private LinearLayout ll_quote_head;
    private LinearLayout ll_quote_detail;
    private LinearLayout ll_yima_detail;
    private RelativeLayout quoteResultLayout;
    private ImageView iv_array_img;
    private ImageView iv_yima_wu;
    private ImageView iv_yima_duoge;
    private TextView tv_yima_head_show;
    private TextView tv_quality_name;
    private Spinner qualitySpinner;
    /**
     * A list of price labels stored by reference through setPriceTextViews. Its order and size are
     * whatever the caller built.
     */
    private List<TextView> priceTextViews;
    /**
     * Declared as ArrayList rather than List, so setQualityCodeList accepts only an ArrayList or
     * one of its subclasses.
     */
    private ArrayList<String> qualityCodeList;
    /**
     * The whole decode result for the part, kept beside the single entry in
     * translateResultListBean. The two are set separately, and nothing here keeps them in step.
     */
    private InquiryTranslateDataVO inquiryTranslateDataVO;
    /**
     * Its type is nested in InquiryTranslateDataVO, but it is stored as its own reference and not
     * read out of the field above.
     */
    private InquiryTranslateDataVO.TranslateResultListBean translateResultListBean;
    /**
     * The quotes found for this part. The field is null until setQuoteList is called, so null and
     * an empty list are different states here.
     */
    private List<InquiryQuoteVO.DataBean> quoteList;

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

    public TextView getPartNameEditText() {
        return partNameEditText;
    }

    public void setPartNameEditText(TextView partNameEditText) {
        this.partNameEditText = partNameEditText;
    }

    public EditText getPartOemEditText() {
        return partOemEditText;
    }

    public void setPartOemEditText(EditText partOemEditText) {
        this.partOemEditText = partOemEditText;
    }

    public TextView getTextNum() {
        return textNum;
    }

    public void setTextNum(TextView textNum) {
        this.textNum = textNum;
    }

    public TextView getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(TextView noticeText) {
        this.noticeText = noticeText;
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

    public ImageView getIvCannotUse() {
        return ivCannotUse;
    }

    public void setIvCannotUse(ImageView ivCannotUse) {
        this.ivCannotUse = ivCannotUse;
    }

    public LinearLayout getSingleItemLayout() {
        return singleItemLayout;
    }

    public void setSingleItemLayout(LinearLayout singleItemLayout) {
        this.singleItemLayout = singleItemLayout;
    }

    public LinearLayout getMoreItemLayout() {
        return moreItemLayout;
    }

    public void setMoreItemLayout(LinearLayout moreItemLayout) {
        this.moreItemLayout = moreItemLayout;
    }

    public TextView getSsssPriceText() {
        return ssssPriceText;
    }

    public void setSsssPriceText(TextView ssssPriceText) {
        this.ssssPriceText = ssssPriceText;
    }

    public TextView getJiemapeijianText() {
        return jiemapeijianText;
    }

    public void setJiemapeijianText(TextView jiemapeijianText) {
        this.jiemapeijianText = jiemapeijianText;
    }

    public TextView getMiaobaoNumText() {
        return miaobaoNumText;
    }

    public void setMiaobaoNumText(TextView miaobaoNumText) {
        this.miaobaoNumText = miaobaoNumText;
    }

    public LinearLayout getLlQuoteList() {
        return llQuoteList;
    }

    public void setLlQuoteList(LinearLayout llQuoteList) {
        this.llQuoteList = llQuoteList;
    }

    public LinearLayout getLl_quote_head() {
        return ll_quote_head;
    }

    public void setLl_quote_head(LinearLayout ll_quote_head) {
        this.ll_quote_head = ll_quote_head;
    }

    public LinearLayout getLl_quote_detail() {
        return ll_quote_detail;
    }

    public void setLl_quote_detail(LinearLayout ll_quote_detail) {
        this.ll_quote_detail = ll_quote_detail;
    }

    public LinearLayout getLl_yima_detail() {
        return ll_yima_detail;
    }

    public void setLl_yima_detail(LinearLayout ll_yima_detail) {
        this.ll_yima_detail = ll_yima_detail;
    }

    public void setQuoteResultLayout(RelativeLayout quoteResultLayout) {
        this.quoteResultLayout = quoteResultLayout;
    }

    public ImageView getIv_array_img() {
        return iv_array_img;
    }

    public void setIv_array_img(ImageView iv_array_img) {
        this.iv_array_img = iv_array_img;
    }

    public ImageView getIv_yima_wu() {
        return iv_yima_wu;
    }

    public void setIv_yima_wu(ImageView iv_yima_wu) {
        this.iv_yima_wu = iv_yima_wu;
    }

    public void setIv_yima_duoge(ImageView iv_yima_duoge) {
        this.iv_yima_duoge = iv_yima_duoge;
    }

    public TextView getTv_yima_head_show() {
        return tv_yima_head_show;
    }

    public void setTv_yima_head_show(TextView tv_yima_head_show) {
        this.tv_yima_head_show = tv_yima_head_show;
    }

    public TextView getTv_quality_name() {
        return tv_quality_name;
    }

    public void setTv_quality_name(TextView tv_quality_name) {
        this.tv_quality_name = tv_quality_name;
    }

    public Spinner getQualitySpinner() {
        return qualitySpinner;
    }

    public List<TextView> getPriceTextViews() {
        return priceTextViews;
    }

    public void setPriceTextViews(List<TextView> priceTextViews) {
        this.priceTextViews = priceTextViews;
    }

    /**
     * Returns the stored list itself, so adding codes through the result changes the row's quality
     * codes.
     */
    public ArrayList<String> getQualityCodeList() {
        return qualityCodeList;
    }

    public void setQualityCodeList(ArrayList<String> qualityCodeList) {
        this.qualityCodeList = qualityCodeList;
    }

    public InquiryTranslateDataVO getInquiryTranslateDataVO() {
        return inquiryTranslateDataVO;
    }

    public void setInquiryTranslateDataVO(InquiryTranslateDataVO inquiryTranslateDataVO) {
        this.inquiryTranslateDataVO = inquiryTranslateDataVO;
    }

    public InquiryTranslateDataVO.TranslateResultListBean getTranslateResultListBean() {
        return translateResultListBean;
    }

    public void setTranslateResultListBean(InquiryTranslateDataVO.TranslateResultListBean translateResultListBean) {
        this.translateResultListBean = translateResultListBean;
    }

    public List<InquiryQuoteVO.DataBean> getQuoteList() {
        return quoteList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through
     * getQuoteList.
     */
    public void setQuoteList(List<InquiryQuoteVO.DataBean> quoteList) {
        this.quoteList = quoteList;
    }
}
