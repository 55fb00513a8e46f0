/*
 * Response model holding one category tree: data is the root node, and each node lists its
 * children in child.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CloudCategoryFullVO extends BaseVO {

    private CloudCategoryChild data;

    public CloudCategoryChild getData() {
        return data;
    }

    public static class CloudCategoryChild {

        /**
         * Same type as the node, so the type sets no depth limit; walk it recursively and stop on
         * a null or empty list.
         */
        private List<CloudCategoryChild> child;
        private int id;
        private String name;
        private boolean select;

        public List<CloudCategoryChild> getChild() {
            return child;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
