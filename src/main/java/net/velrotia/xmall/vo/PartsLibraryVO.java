/*
 * Response wrapper for one page of Product entries, where PartsLibrary pairs the productlist with
 * a hasNext flag. Each Product carries an image, name, serial, id, price and three permission or
 * sale flags read from the payload. It also has num and isSelect, which callers change through
 * setters.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class PartsLibraryVO extends BaseVO {

    private PartsLibrary data;

    public PartsLibrary getData() {
        return data;
    }

    public static class PartsLibrary {

        private boolean hasNext;
        private List<Product> productlist;

        public boolean getHasNext() {
            return hasNext;
        }

        public List<Product> getProductlist() {
            return productlist;
        }
    }

    public static class Product {

        private String image;
        /**
         * The flags whose fields begin with "is" are read through getIsAllowInquiry and
         * getIsOnSale. isSelect, however, uses isSelect() with the setter setIsSelect.
         */
        private boolean isAllowInquiry;
        private boolean isOnSale;
        /**
         * num starts at 0 and is only changed through setNum. No range is enforced, so negative
         * values are stored as given.
         */
        private int num;
        private double price;
        private boolean pricePermission;
        private int productId;
        private String productName;
        private String productSn;
        private boolean isSelect;

        public String getImage() {
            return image;
        }

        public boolean getIsAllowInquiry() {
            return isAllowInquiry;
        }

        public boolean getIsOnSale() {
            return isOnSale;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice() {
            return price;
        }

        public boolean getPricePermission() {
            return pricePermission;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductSn() {
            return productSn;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setIsSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
