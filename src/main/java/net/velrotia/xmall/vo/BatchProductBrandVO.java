/*
 * Response model whose data holds a list of brands, typed as ProductCategory so each brand has an
 * id, a name and a nested values list.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchProductBrandVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BatchProductCategoryVO.ProductCategory> brands;

        public List<BatchProductCategoryVO.ProductCategory> getBrands() {
            return brands;
        }
    }
}
