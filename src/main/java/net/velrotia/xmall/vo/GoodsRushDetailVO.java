/*
 * Holds a rush-sale goods response. Its data pairs a ProductDetail and its specifications with the
 * nested SalesDetail below, which carries quantities, limits, price, status and a start and end
 * value. Unlike GoodsDetailVO, it does not extend BaseVO and has no specificationVal list.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.ProductDetail;

public class GoodsRushDetailVO {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private ProductDetail productDetail;
        /**
         * Inside this class the simple name SalesDetail resolves to the nested
         * GoodsRushDetailVO.SalesDetail declared below.
         */
        private SalesDetail salesDetail;
        private List<ProductDetail.Spec> specifications;

        public ProductDetail getProductDetail() {
            return productDetail;
        }

        public SalesDetail getSalesDetail() {
            return salesDetail;
        }

        public List<ProductDetail.Spec> getSpecifications() {
            return specifications;
        }
    }

    /**
     * Fields are only primitives and strings, with no setters. A field that is never filled keeps
     * Java's default: 0 or 0.0 for numbers and null for strings.
     */
    public static class SalesDetail {

        private long endDate;
        private int leftQuantity;
        private String limitInfo;
        private int maxNum;
        private int minNum;
        private double price;
        private int purchaseTimes;
        private int quantity;
        private long startDate;
        private String status;
        private String statusName;

        public long getEndDate() {
            return endDate;
        }

        public int getLeftQuantity() {
            return leftQuantity;
        }

        public String getLimitInfo() {
            return limitInfo;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public int getMinNum() {
            return minNum;
        }

        public double getPrice() {
            return price;
        }

        public int getPurchaseTimes() {
            return purchaseTimes;
        }

        public int getQuantity() {
            return quantity;
        }

        public long getStartDate() {
            return startDate;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }
    }
}
