/*
 * Describes a category menu. data.categoryList holds named groups, and each group has
 * sub-categories that carry a name, a String id and a list of product category ids. It does not
 * extend BaseVO.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class ShopNavCommonVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CategoryListBean> categoryList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public static class CategoryListBean {

            private String name;
            private List<SubCategoryBean> subCategory;

            public String getName() {
                return name;
            }

            public List<SubCategoryBean> getSubCategory() {
                return subCategory;
            }

            public static class SubCategoryBean {

                private String name;
                /**
                 * A raw List with no element type, so the compiler does not check what it holds;
                 * callers must cast elements, and a wrong cast fails at run time with
                 * ClassCastException.
                 */
                private List productCategoryIds;
                private String id;

                public String getName() {
                    return name;
                }

                public List getProductCategoryIds() {
                    return productCategoryIds;
                }

                public String getId() {
                    return id;
                }
            }
        }
    }
}
