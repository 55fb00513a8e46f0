/*
 * Describes groups of brands. Each data entry has a name and a brand list, and each brand carries
 * a code, a name, a child list of SupplierCatalogBrandNewChildVO.DataBean, and expand and select
 * flags.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class SupplierCatalogBrandNewVO extends BaseVO {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<MakeListBean> brandList;
        private String name;

        public List<MakeListBean> getBrandList() {
            return brandList;
        }

        public String getName() {
            return name;
        }

        public static class MakeListBean {

            private String brandCode;
            private String brandName;
            /**
             * Has a setter, so the child list can be attached after the brand object exists; until
             * then getChildList returns null.
             */
            private List<SupplierCatalogBrandNewChildVO.DataBean> childList;
            /**
             * expand and select are mutable state kept alongside the data; both are false until
             * set.
             */
            private boolean expand;
            private boolean select;

            public String getBrandCode() {
                return brandCode;
            }

            public String getBrandName() {
                return brandName;
            }

            public List<SupplierCatalogBrandNewChildVO.DataBean> getChildList() {
                return childList;
            }

            public void setChildList(List<SupplierCatalogBrandNewChildVO.DataBean> childList) {
                this.childList = childList;
            }

            public boolean isExpand() {
                return expand;
            }

            public void setExpand(boolean expand) {
                this.expand = expand;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
