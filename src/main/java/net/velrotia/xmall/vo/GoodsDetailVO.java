/*
 * Holds a goods detail response whose data groups a ProductDetail, a SalesDetail and two
 * specification lists. Every value is read-only through getters.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.ProductDetail;

public class GoodsDetailVO extends BaseVO {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private ProductDetail productDetail;
        private SalesDetail salesDetail;
        /**
         * Each entry is a raw String array, so its values are reached by index rather than through
         * named getters.
         */
        private List<String[]> specificationVal;
        private List<ProductDetail.Spec> specifications;

        public ProductDetail getProductDetail() {
            return productDetail;
        }

        public SalesDetail getSalesDetail() {
            return salesDetail;
        }

        public List<String[]> getSpecificationVal() {
            return specificationVal;
        }

        public List<ProductDetail.Spec> getSpecifications() {
            return specifications;
        }
    }
}
