/*
 * Response model whose data holds a list of attributes, reusing the ProductCategory type so each
 * attribute can carry its own values list.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchProductAttributeVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BatchProductCategoryVO.ProductCategory> attributes;

        public List<BatchProductCategoryVO.ProductCategory> getAttributes() {
            return attributes;
        }
    }
}
