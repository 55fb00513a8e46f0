/*
 * Wraps a product list under data, reusing MerchandiselistVO.ProductList as the element type so
 * both responses share one product shape.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MainProductVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MerchandiselistVO.ProductList> productList;

        public List<MerchandiselistVO.ProductList> getProductList() {
            return productList;
        }
    }
}
