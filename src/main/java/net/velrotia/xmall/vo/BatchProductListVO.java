/*
 * Response model for one page of batch products: data wraps a hasNext flag and a productList whose
 * rows hold the products. The only mutable field is each product's batchSelect flag, which the
 * caller toggles while choosing products.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchProductListVO extends BaseVO {

    private BatchProductListDetail data;

    public BatchProductListDetail getData() {
        return data;
    }

    public static class BatchProduct {

        private int id;
        private String name;
        /**
         * Kept as a String, so any sum or comparison needs parsing first.
         */
        private String price;
        private String sn;
        private String thumbnailImageUrl;
        /**
         * Defaults to false, so every product starts unselected until setBatchSelect is called.
         */
        private boolean batchSelect;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getSn() {
            return sn;
        }

        public String getThumbnailImageUrl() {
            return thumbnailImageUrl;
        }

        public boolean isBatchSelect() {
            return batchSelect;
        }

        public void setBatchSelect(boolean batchSelect) {
            this.batchSelect = batchSelect;
        }
    }

    public static class BatchProductListDetail {

        /**
         * Boxed Boolean that is null when absent, so test it with Boolean.TRUE.equals rather than
         * unboxing it.
         */
        private Boolean hasNext;
        private ProductListBean productList;

        public Boolean getHasNext() {
            return hasNext;
        }

        public ProductListBean getProductList() {
            return productList;
        }

        public static class ProductListBean {

            private List<BatchProduct> rows;

            public List<BatchProduct> getRows() {
                return rows;
            }
        }
    }
}
