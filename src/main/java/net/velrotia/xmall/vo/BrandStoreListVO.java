/*
 * Response model that groups brand stores by type: each group has a typeName and its brandList,
 * and each brand has a logo string and a name.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class BrandStoreListVO extends BaseVO {

    private List<BrandStoreListData> data;

    public List<BrandStoreListData> getData() {
        return data;
    }

    public static class BrandStoreListData {

        /**
         * A reference field that can be null for a group, so iterate only after a check.
         */
        private List<BrandStoreVO> brandList;
        private String typeName;

        public List<BrandStoreVO> getBrandList() {
            return brandList;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static class BrandStoreVO {

        private String logo;
        private String name;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }
    }
}
