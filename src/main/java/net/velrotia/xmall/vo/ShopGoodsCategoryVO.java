/*
 * Describes a two-level category tree. Each top entry in data.categoryList has text, a treePath
 * and a list of children, and each child has its own text and treePath but no further children.
 */
package net.velrotia.xmall.vo;

import java.util.List;

/**
 * Does not extend BaseVO, so none of BaseVO's members are available on it.
 */
public class ShopGoodsCategoryVO {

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

            /**
             * May be null when an entry has no children, so check it before iterating.
             */
            private List<ChildrenBean> children;
            private String text;
            private String treePath;

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public String getText() {
                return text;
            }

            public String getTreePath() {
                return treePath;
            }

            public static class ChildrenBean {

                private String text;
                private String treePath;

                public String getText() {
                    return text;
                }

                public String getTreePath() {
                    return treePath;
                }
            }
        }
    }
}
