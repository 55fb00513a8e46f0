/*
 * Response model listing categories below the top level, each with an id, a name, a pinyinInitial
 * and a leaf flag.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class CategoryOtherLevelVO extends BaseVO {

    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    public static class Category {

        private int id;
        /**
         * Read through getLeaf rather than isLeaf; defaults to false when not set.
         */
        private boolean leaf;
        private String name;
        private String pinyinInitial;

        public int getId() {
            return id;
        }

        public boolean getLeaf() {
            return leaf;
        }

        public String getName() {
            return name;
        }

        public String getPinyinInitial() {
            return pinyinInitial;
        }
    }
}
