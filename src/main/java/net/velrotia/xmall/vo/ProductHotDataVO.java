/*
 * One page of products that reuses MerchandiselistVO.ProductList items, plus a hasNext flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ProductHotDataVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MerchandiselistVO.ProductList> productList;
        /**
         * A missing hasNext key leaves this false, the same value as an explicit false.
         */
        private boolean hasNext;

        public List<MerchandiselistVO.ProductList> getProductList() {
            return productList;
        }

        public boolean getHasNext() {
            return hasNext;
        }
    }
}
