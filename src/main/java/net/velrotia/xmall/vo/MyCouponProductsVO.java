/*
 * Wraps a product list under data, reusing PartsLibraryVO.Product as its element type so these
 * products share that class's shape.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class MyCouponProductsVO extends BaseVO {

    private MyCouponProductsData data;

    public MyCouponProductsData getData() {
        return data;
    }

    public static class MyCouponProductsData {

        private List<PartsLibraryVO.Product> productList;

        public List<PartsLibraryVO.Product> getProductList() {
            return productList;
        }
    }
}
