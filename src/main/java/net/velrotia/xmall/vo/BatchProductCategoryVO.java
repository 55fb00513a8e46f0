/*
 * Response model for categories; its ProductCategory entries are also the element type of the
 * attribute and brand responses.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchProductCategoryVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ProductCategory> categories;

        public List<ProductCategory> getCategories() {
            return categories;
        }
    }

    public static class ProductCategory {

        private int id;
        private String name;
        /**
         * Same type as the enclosing entry, so entries form a tree: a category holding two values,
         * each with a null or empty list, is two levels deep.
         */
        private List<ProductCategory> values;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ProductCategory> getValues() {
            return values;
        }
    }
}
