/*
 * Nested deal data: ProductRushListVO carries a list of ProductRushData groups, each group holds
 * ProductRush entries in lightingDealInfoList, and each ProductRush holds its own list of Product
 * items. All three classes implement Serializable, so a group can be written through Java
 * serialization as long as the List instances it holds are serializable too.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class ProductRush implements Serializable {

    private String mainTitle;
    /**
     * Java serialization of a ProductRush walks into this list, so it fails if the held List
     * implementation or any element is not serializable; Product implements Serializable so that
     * its elements qualify.
     */
    private List<Product> productList;
    private String status;
    private String subTitle;

    public String getMainTitle() {
        return mainTitle;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public String getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public static class Product implements Serializable {

        private int id;
        private String image;
        /**
         * leftQuantity is kept as a String while price is a double, so any arithmetic on it needs
         * a parse first.
         */
        private String leftQuantity;
        private String name;
        private double price;
        private int productId;
        private String productSn;
        /**
         * outStock reads false when the key is absent.
         */
        private boolean outStock;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getLeftQuantity() {
            return leftQuantity;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductSn() {
            return productSn;
        }

        public boolean isOutStock() {
            return outStock;
        }
    }

    public static class ProductRushData implements Serializable {

        private String groupName;
        private String leftDesc;
        /**
         * leftSeconds is an int and reads 0 when the key is absent.
         */
        private int leftSeconds;
        private List<ProductRush> lightingDealInfoList;
        private String rightDesc;
        private String statusName;

        public String getGroupName() {
            return groupName;
        }

        public String getLeftDesc() {
            return leftDesc;
        }

        public int getLeftSeconds() {
            return leftSeconds;
        }

        public List<ProductRush> getLightingDealInfoList() {
            return lightingDealInfoList;
        }

        public String getRightDesc() {
            return rightDesc;
        }

        public String getStatusName() {
            return statusName;
        }
    }
}
