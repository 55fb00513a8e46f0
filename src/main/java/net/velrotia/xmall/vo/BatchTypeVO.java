/*
 * Response model listing batch types, each with a name, two type strings, two category id strings
 * and a minimum quantity.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BatchTypeVO extends BaseVO {

    private List<CategoryBatchVO> data;

    public List<CategoryBatchVO> getData() {
        return data;
    }

    public static class CategoryBatchVO {

        /**
         * Ids are held as one String rather than a list; any splitting happens in the caller.
         */
        private String categoryIds;
        private String categoryType;
        private String frontCategoryIds;
        /**
         * Primitive int, so an absent value reads as 0.
         */
        private int minQuantity;
        private String name;
        private String type;

        public String getCategoryIds() {
            return categoryIds;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public String getFrontCategoryIds() {
            return frontCategoryIds;
        }

        public int getMinQuantity() {
            return minQuantity;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
