/*
 * Model of a product listing: data holds filter attributes, a category group, the products, a
 * sub-model name and a hasNext flag for paging. Attributes nest as Attributelist → AttValueList,
 * and AttValueList nests further through childBizList, forming a tree of filter values.
 * Attributelist and AttValueList have setters, and ProductList has one for batchSelect, so these
 * are the parts code can change after loading, such as marking a value checked or a product
 * selected.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MerchandiselistVO extends BaseVO {

    private ReProduct data;

    public ReProduct getData() {
        return data;
    }

    public static class ReProduct {

        private List<Attributelist> attributelist;
        /**
         * Same type as an attributelist element but held singly, so the category group is one
         * attribute with its values rather than a list.
         */
        private Attributelist categorylist;
        private List<ProductList> productlist;
        private String submodelName;
        /**
         * Primitive flag, so a missing value reads as false.
         */
        private boolean hasNext;

        public List<Attributelist> getAttributelist() {
            return attributelist;
        }

        public Attributelist getCategorylist() {
            return categorylist;
        }

        public List<ProductList> getProductlist() {
            return productlist;
        }

        public String getSubmodelName() {
            return submodelName;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }

    public static class Attributelist {

        private List<AttValueList> attValueList;
        private String attributeId;
        private String attributeName;

        public List<AttValueList> getAttValueList() {
            return attValueList;
        }

        public void setAttValueList(List<AttValueList> attValueList) {
            this.attValueList = attValueList;
        }

        public String getAttributeId() {
            return attributeId;
        }

        public void setAttributeId(String attributeId) {
            this.attributeId = attributeId;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }
    }

    public static class AttValueList {

        private String attValueId;
        private String attValueName;
        private String brandType;
        /**
         * Children of the same type make this recursive; a leaf may have null or an empty list, so
         * code walking the tree must handle both.
         */
        private List<AttValueList> childBizList;
        /**
         * Selection state changed through setIsCheak; neither constructor sets it, so it starts
         * false.
         */
        private boolean isCheak;

        /**
         * Declaring the two-argument constructor removes Java's implicit no-arg one, so this
         * restores it for code that needs to create an empty instance.
         */
        public AttValueList() {
        }

        /**
         * Builds a value with only its id and name; brandType and childBizList stay null and the
         * checked flag stays false.
         */
        public AttValueList(String attValueId, String attValueName) {
            this.attValueId = attValueId;
            this.attValueName = attValueName;
        }

        public String getAttValueId() {
            return attValueId;
        }

        public void setAttValueId(String attValueId) {
            this.attValueId = attValueId;
        }

        public String getAttValueName() {
            return attValueName;
        }

        public void setAttValueName(String attValueName) {
            this.attValueName = attValueName;
        }

        public String getBrandType() {
            return brandType;
        }

        public List<AttValueList> getChildBizList() {
            return childBizList;
        }

        public void setChildBizList(List<AttValueList> childBizList) {
            this.childBizList = childBizList;
        }

        public boolean isCheak() {
            return isCheak;
        }

        public void setIsCheak(boolean isCheak) {
            this.isCheak = isCheak;
        }
    }

    /**
     * One listed product; price is text while productPrice is a double, and neither is derived
     * from the other in this class.
     */
    public static class ProductList {

        /**
         * hits and sales are primitive ints that read as 0 when absent.
         */
        private int hits;
        private String image;
        private String interestFreeInfo;
        private String price;
        private String productId;
        private String productName;
        private double productPrice;
        private String productSn;
        private String productType;
        private String promotion;
        private int sales;
        private String supplierShopName;
        /**
         * Held as text, so any percentage formatting is whatever the string already contains.
         */
        private String wellPercent;
        private boolean allowInquiry;
        /**
         * The only ProductList field with a setter, so it is the one value code can change after
         * loading.
         */
        private boolean batchSelect;
        private boolean onSale;
        private boolean pricePermission;

        public int getHits() {
            return hits;
        }

        public String getImage() {
            return image;
        }

        public String getInterestFreeInfo() {
            return interestFreeInfo;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public String getProductSn() {
            return productSn;
        }

        public String getProductType() {
            return productType;
        }

        public String getPromotion() {
            return promotion;
        }

        public int getSales() {
            return sales;
        }

        public String getSupplierShopName() {
            return supplierShopName;
        }

        public String getWellPercent() {
            return wellPercent;
        }

        public boolean isAllowInquiry() {
            return allowInquiry;
        }

        public boolean isBatchSelect() {
            return batchSelect;
        }

        public void setBatchSelect(boolean batchSelect) {
            this.batchSelect = batchSelect;
        }

        public boolean isOnSale() {
            return onSale;
        }

        public boolean isPricePermission() {
            return pricePermission;
        }
    }
}
