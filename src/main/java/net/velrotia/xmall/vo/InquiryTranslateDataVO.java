/*
 * Holds one TranslateResultBean, a list of TranslateResultListBean rows and a list of
 * ImdQuoteListBean quotes, and InquiryTranslateVO carries it as its data field. The outer class
 * and the three list and result types implement Serializable. Quotes let callers change carted and
 * price; rows let them change select; all other fields are read-only here.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
 * removing a member changes it and stops earlier serialized bytes from being read back.
 */
public class InquiryTranslateDataVO implements Serializable {

    private List<ImdQuoteListBean> imdQuoteList;
    /**
     * A single result kept apart from translateResultList; nothing here keeps it in step with any
     * row of that list.
     */
    private TranslateResultBean translateResult;
    private List<TranslateResultListBean> translateResultList;

    public List<ImdQuoteListBean> getImdQuoteList() {
        return imdQuoteList;
    }

    public TranslateResultBean getTranslateResult() {
        return translateResult;
    }

    public List<TranslateResultListBean> getTranslateResultList() {
        return translateResultList;
    }

    public static class TranslateResultBean implements Serializable {

        private String partGroupId;
        private String partName;
        private String partNo;
        /**
         * Kept as a String, like every field of this class, so numeric use needs parsing.
         */
        private String ssssPrice;

        public String getPartGroupId() {
            return partGroupId;
        }

        public String getPartName() {
            return partName;
        }

        public String getPartNo() {
            return partNo;
        }

        public String getSsssPrice() {
            return ssssPrice;
        }
    }

    public static class ImdQuoteListBean implements Serializable {

        private String brand;
        private boolean carted;
        private String logisticsInfo;
        /**
         * Boxed Double with a setter, so it can be null or replaced after loading while the rest
         * of the quote stays fixed.
         */
        private Double price;
        private int productId;
        private String quality;
        private String stock;
        private String warranty;
        private List<ImUserListBean> imUserList;
        private List<PhoneListBean> phoneList;

        public String getBrand() {
            return brand;
        }

        public boolean getCarted() {
            return carted;
        }

        public void setCarted(boolean carted) {
            this.carted = carted;
        }

        public String getLogisticsInfo() {
            return logisticsInfo;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public int getProductId() {
            return productId;
        }

        public String getQuality() {
            return quality;
        }

        public String getStock() {
            return stock;
        }

        public String getWarranty() {
            return warranty;
        }

        public List<ImUserListBean> getImUserList() {
            return imUserList;
        }

        public List<PhoneListBean> getPhoneList() {
            return phoneList;
        }

        /**
         * Adds no members and does not itself implement Serializable, so instances can be
         * serialized only when ContactAgents is Serializable.
         */
        public static class ImUserListBean extends ContactAgents {
        }

        /**
         * Same pattern over ContactTel: serializable only if ContactTel is.
         */
        public static class PhoneListBean extends ContactTel {
        }
    }

    /**
     * One row of the translate list; every field except select is a String, even those named as
     * numbers, so callers compare and parse them as text.
     */
    public static class TranslateResultListBean implements Serializable {

        private String brandNumber;
        private String facNumber;
        private String imageFlag;
        private String imageNumber;
        private String isUsable;
        private String pageNumber;
        private String partGroupId;
        private String partGroupName;
        private String partName;
        private String partNo;
        private String partRemark;
        private String potsNumber;
        private String realFlag;
        private String seriesNumber;
        private String ssssPrice;
        /**
         * The only mutable field of a row, primitive and so false until setSelect is called.
         */
        private boolean select;

        public String getBrandNumber() {
            return brandNumber;
        }

        public String getFacNumber() {
            return facNumber;
        }

        public String getImageFlag() {
            return imageFlag;
        }

        public String getImageNumber() {
            return imageNumber;
        }

        public String getIsUsable() {
            return isUsable;
        }

        public String getPageNumber() {
            return pageNumber;
        }

        public String getPartGroupId() {
            return partGroupId;
        }

        public String getPartGroupName() {
            return partGroupName;
        }

        public String getPartName() {
            return partName;
        }

        public String getPartNo() {
            return partNo;
        }

        public String getPartRemark() {
            return partRemark;
        }

        public String getPotsNumber() {
            return potsNumber;
        }

        public String getRealFlag() {
            return realFlag;
        }

        public String getSeriesNumber() {
            return seriesNumber;
        }

        public String getSsssPrice() {
            return ssssPrice;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
