package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class BatchDdetailVO extends BaseVO implements Serializable {

    private BatchDdetail data;

    public BatchDdetail getData() {
        return data;
    }

    public static class BatchDdetail implements Serializable {

        private String categoryIds;
        private String description;
        private Long expireDate;
        private String freight;
        private String frontCategoryIds;
        private String itemTotalPrice;
        private List<BatchItem> items;
        private Integer minQuantity;
        private double productTotalPrice;
        private String saleCategoryName;
        private String saleCategoryType;
        private String savedPrice;
        private String sn;
        private String statusCode;
        private String statusText;
        private Long submitDate;
        private String totalPrice;
        private Integer totalQuantity;
        private int validItemNum;
        private Integer saleOrderId;
        private String saleOrderSn;
        private int id;

        public String getCategoryIds() {
            return categoryIds;
        }

        public String getDescription() {
            return description;
        }

        public Long getExpireDate() {
            return expireDate;
        }

        public String getFreight() {
            return freight;
        }

        public String getFrontCategoryIds() {
            return frontCategoryIds;
        }

        public String getItemTotalPrice() {
            return itemTotalPrice;
        }

        public List<BatchItem> getItems() {
            return items;
        }

        public Integer getMinQuantity() {
            return minQuantity;
        }

        public double getProductTotalPrice() {
            return productTotalPrice;
        }

        public String getSaleCategoryName() {
            return saleCategoryName;
        }

        public String getSaleCategoryType() {
            return saleCategoryType;
        }

        public String getSavedPrice() {
            return savedPrice;
        }

        public String getSn() {
            return sn;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusText() {
            return statusText;
        }

        public Long getSubmitDate() {
            return submitDate;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public Integer getTotalQuantity() {
            return totalQuantity;
        }

        public int getValidItemNum() {
            return validItemNum;
        }

        public Integer getSaleOrderId() {
            return saleOrderId;
        }

        public String getSaleOrderSn() {
            return saleOrderSn;
        }

        public int getId() {
            return id;
        }
    }

    public static class BatchItem implements Serializable {

        private String bulkPrice;
        private String expectPrice;
        private boolean outStock;
        private int productId;
        private String productImage;
        private String productName;
        private String productPrice;
        private String productSn;
        private Integer quantity;
        private String remarks;

        public String getBulkPrice() {
            return bulkPrice;
        }

        public String getExpectPrice() {
            return expectPrice;
        }

        public boolean getOutStock() {
            return outStock;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public String getProductSn() {
            return productSn;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
